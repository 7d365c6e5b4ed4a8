/*
 * Draws one line of themed secondary text, horizontally centred, in a view of fixed 48dp height
 * that takes whatever width it is offered. The constructor applies the current theme. setText
 * loads a string resource and schedules a redraw, while onThemeChanged refreshes the paint's size
 * and colour without redrawing.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.ThemeListener;
import unnamed.ViewUtils;

public class RssEmptyView extends View implements ThemeListener {
    private static final int EMPTY_HEIGHT_DP = 48;
    private Paint paint;
    private String text;

    public RssEmptyView(Context context) {
        super(context);
        initPaint();
        onThemeChanged();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    public void setText(int res_id) {
        this.text = getContext().getString(res_id);
        // postInvalidate may be called from any thread, so the text can be set off the UI thread.
        postInvalidate();
    }

    @Override
    public void onThemeChanged() {
        this.paint.setTextSize(ThemeTextSizes.getSubTextSize());
        this.paint.setColor(LeThemeOldApi.getSubTextColor());
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Width is taken from the spec whatever its mode; height ignores the spec entirely.
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), ViewUtils.dipToPx(getContext(), EMPTY_HEIGHT_DP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The y argument is the baseline, placed at the text size in pixels: with a 14px size the
        // baseline sits at y 14, near the top of the 48dp area.
        canvas.drawText(this.text, TextMeasureUtils.getCenteredX(getMeasuredWidth(), this.paint, this.text), (int) this.paint.getTextSize(), this.paint);
    }
}
