package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;

import unnamed.ThemedView;
import unnamed.ViewUtils;

public class SelectionContextMenuItem extends ThemedView {

    private static final int ITEM_WIDTH = 51;
    private static final int ITEM_HEIGHT = 32;
    private static final int TEXT_SIZE = 13;
    private static final int ITEM_MARGIN = 1;
    private static final int CORNER_RADIUS = 3;

    private String displayText = "";

    private Paint textPaint;
    private Paint bgPaint;
    private RectF bgRect = new RectF();

    public SelectionContextMenuItem(Context context) {
        super(context);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        bgPaint = new Paint();
        initPaints();
    }

    private void initPaints() {
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(), TEXT_SIZE));
        textPaint.setColor(LeTheme.getColor("SelectionContextMenuItem_TextColor"));
        bgPaint.setColor(LeTheme.getColor("SelectionContextMenuItem_BackgroundColor"));
    }

    @Override
    public void onThemeChanged(){
        super.onThemeChanged();
        initPaints();
    }

    public void setDisplayText(String text) {
        displayText = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isPressed()) {
            bgRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setAntiAlias(true);
            canvas.drawRoundRect(bgRect,
                    ViewUtils.dpToPx(getContext(), CORNER_RADIUS), ViewUtils.dpToPx(getContext(), CORNER_RADIUS), bgPaint);
        }

        TextMeasureUtils.drawCenteredText(canvas, textPaint, displayText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPreMeasuredWidth();
        int height = getPreMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    public int getMargin() {
        return ViewUtils.dpToPx(getContext(), ITEM_MARGIN);
    }

    public int getPreMeasuredWidth() {
        return ViewUtils.dpToPx(getContext(), ITEM_WIDTH);
    }

    public int getPreMeasuredHeight() {
        return ViewUtils.dpToPx(getContext(), ITEM_HEIGHT);
    }
}
