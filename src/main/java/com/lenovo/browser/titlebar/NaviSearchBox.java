/*
 * Draws a fixed-height search box with a hint string painted directly on it and a search button
 * pinned near its right edge. A touch-down anywhere on the box asks a BaseSuggestController to
 * open search with empty text. The constructor sets the fields first, then adds the child button,
 * then applies the theme background, and the layout and drawing code depend on all three being
 * done.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.BaseFrameView;
import unnamed.DensityUtils;

public class NaviSearchBox extends BaseFrameView {
    public static final int SEARCH_BOX_HEIGHT = 32;
    private static final int TEXT_PADDING = 8;

    private ThemedSearchButton searchButton;
    private String hintText;
    private TitleBarCallback boxListener;
    private Paint textPaint;
    private int textLeft;
    private int boxHeight;
    private int rightInset;

    public NaviSearchBox(Context context) {
        super(context);
        setTag("navi_searchbox");
        // Frame views skip onDraw unless this flag is cleared, and the hint text is drawn in
        // onDraw rather than by a child view.
        setWillNotDraw(false);

        initFields();
        initChildViews();
        onThemeChanged();
        boxListener = new BaseSuggestController(getContext());
    }

    private void initFields() {
        hintText = getResources().getString(R.string.input_keyword);
        textLeft = DensityUtils.dip2px(getContext(), TEXT_PADDING);
        boxHeight = DensityUtils.dip2px(getContext(), SEARCH_BOX_HEIGHT);
        // This value is in raw pixels, not dp, so onLayout leaves the button exactly 1 px from the
        // right edge on every density.
        rightInset = 1;
        textPaint = LeThemeOldApi.getTitlePaint();
    }

    private void initChildViews() {
        searchButton = new ThemedSearchButton(getContext(), R.string.common_search);
        addView(searchButton);
        // A non-clickable button with no listener does not consume touches, so presses on it reach
        // this box's onTouchEvent and open search like any other press.
        searchButton.setClickable(false);
    }

    @Override
    public void onThemeChanged() {
        DensityUtils.setBackground(this, LeTheme.getDrawable("navi_search_bg"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the parent's spec, but height is always the 32 dp constant; at density
        // 2 that is 64 px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), boxHeight);
        DensityUtils.measureView(searchButton, 0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getMeasuredWidth() - rightInset - searchButton.getMeasuredWidth();
        // This centres the button vertically, e.g. a 64 px box and a 40 px button give y = 12.
        int y = (getMeasuredHeight() - searchButton.getMeasuredHeight()) / 2;
        DensityUtils.layoutView(searchButton, x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colour and size are set again on every draw, so a theme or text-size change shows up on
        // the next redraw.
        textPaint.setColor(LeThemeOldApi.getTitlebarText());
        textPaint.setTextSize(ThemeTextSizes.getTextSize(3));
        int x = textLeft;
        int y = TextMeasureUtils.getCenteredY(getMeasuredHeight(), textPaint);
        canvas.drawText(hintText, x, y, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (boxListener != null) {
                // Only ACTION_DOWN triggers this, and the event still goes to super afterwards.
                boxListener.showSearch("");
            }
        }
        return super.onTouchEvent(event);
    }
}
