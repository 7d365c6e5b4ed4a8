/*
 * Top bar of fixed height with a back button at the left, whose tap asks the PluginController
 * singleton to close the activity, and a title painted directly on the canvas. The constructor
 * stores the title and computes pixel sizes, the text paint and two slide animations. It then
 * creates the button and binds its listener, in that order. onMeasure and onLayout place the
 * button, and onDraw ellipsizes and draws the title in the space to its right.
 */
package com.lenovo.browser.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.TextMeasureUtils;

import unnamed.ViewUtils;

public class PluginTitleBar extends ViewGroup {
    private static final int BAR_HEIGHT = 46;
    private static final int BACKGROUND_COLOR = 0xFFF3F3F3;
    private static final int BUTTON_SIZE = 32;
    private static final int BUTTON_MARGIN = 6;
    private static final int TEXT_MARGIN = 16;
    private static final int ITEM_HEIGHT = 46;
    private static final int TEXT_SIZE = 19;
    private static final int TEXT_COLOR = 0xFF191919;

    private static final int ANIM_DURATION = 300;

    private Paint textPaint;

    private Button backButton;

    /**
     * Both move on Y in pixels, from one bar height above the bar down to 0 and back up.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    private int barHeight;
    private int buttonSize;
    private int leftMargin;
    private int textGap;
    /**
     * Space kept clear to the right of the title, derived from the ITEM_HEIGHT constant.
     */
    private int rightPadding;

    private String title;

    public PluginTitleBar(Context context, String title) {
        super(context);
        this.title = title;
        initSizesAndAnimations();
        initBackButton();
        bindListeners();
    }

    private void initSizesAndAnimations() {
        barHeight = ViewUtils.dipToPixel(getContext(), BAR_HEIGHT);
        buttonSize = ViewUtils.dipToPixel(getContext(), BUTTON_SIZE);
        leftMargin = ViewUtils.dipToPixel(getContext(), BUTTON_MARGIN);
        textGap = ViewUtils.dipToPixel(getContext(), TEXT_MARGIN);
        rightPadding = ViewUtils.dipToPixel(getContext(), ITEM_HEIGHT);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextSize(ViewUtils.dipToPixel(getContext(), TEXT_SIZE));

        showAnimation = new TranslateAnimation(0, 0, -barHeight, 0);
        showAnimation.setDuration(ANIM_DURATION);

        hideAnimation = new TranslateAnimation(0, 0, 0, -barHeight);
        hideAnimation.setDuration(ANIM_DURATION);
    }

    private void initBackButton() {
        setBackgroundColor(BACKGROUND_COLOR);
        // A ViewGroup skips onDraw by default; clearing this flag lets the title be drawn.
        setWillNotDraw(false);

        backButton = new Button(getContext());
        backButton.setBackgroundResource(R.drawable.titlebar_back);
        addView(backButton);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PluginController.getInstance().closeActivity();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at barHeight, regardless of the parent's height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), barHeight);

        ViewUtils.measureView(backButton, buttonSize, buttonSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = leftMargin;
        int y = (getMeasuredHeight() - buttonSize) / 2;

        ViewUtils.layoutView(backButton, x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so the back button paints over the title wherever the
        // two meet.
        drawTitle(canvas);
        super.onDraw(canvas);
    }

    private void drawTitle(Canvas canvas) {
        if (!TextUtils.isEmpty(title)) {

            // The available width is what remains after the left margin, the button, the text gap
            // and the right padding. The title is ellipsized to fit it, and getCenteredX's offset
            // is added to the text start x1. For example, with pixel sizes leftMargin 12,
            // buttonSize 64, textGap 32 and rightPadding 92, a 720-pixel bar leaves 720 - 200 =
            // 520 pixels, starting at x 108.
            int width = getMeasuredWidth() - (leftMargin + buttonSize + textGap + rightPadding);

            String title = TextMeasureUtils.ellipsizeEnd(this.title, textPaint, width);

            int x1 = leftMargin + buttonSize + textGap;
            int x2 = TextMeasureUtils.getCenteredX(width, textPaint, title);
            int y = TextMeasureUtils.getCenteredY(barHeight, textPaint);

            canvas.drawText(title, x1 + x2, y, textPaint);
        }
    }
}
