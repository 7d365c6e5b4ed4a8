/*
 * Draws a row of page dots inside a fixed 28 by 24 dp box. The dot at the selected index uses the
 * "on" drawable and every other dot uses the "off" drawable. The spot count must be set before
 * measuring, because a count of zero measures the view as zero by zero. setSelectIndex moves the
 * selection and schedules a redraw, and a theme change reloads both drawables.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.theme.LeTheme;

import unnamed.ThemeAware;
import unnamed.ViewUtils;

public class IndicatorView extends View implements ThemeAware {
    private static final int WIDTH_DP = 28;
    private static final int HEIGHT_DP = 24;

    private Drawable onDrawable;
    private Drawable offDrawable;
    private int spotCount = 0;
    private int selectedIndex = 0;
    private int heightPx;
    private int widthPx;

    public IndicatorView(Context context) {
        super(context);

        heightPx = ViewUtils.dpToPx(getContext(), HEIGHT_DP);
        widthPx = ViewUtils.dpToPx(getContext(), WIDTH_DP);

        // Loads both drawables now, so they are in place before the first measure and draw.
        this.onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        onDrawable = LeTheme.getDrawable("menu_indicator_on");
        offDrawable = LeTheme.getDrawable("menu_indicator_off");
    }

    public void setSpotCount(int count) {
        // Nothing is invalidated or re-laid-out here, so a new count only shows after the next
        // measure and draw.
        spotCount = count;
    }

    public void setSelectIndex(int index) {
        selectedIndex = index;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (spotCount == 0)
            setMeasuredDimension(0,0);
        else
            setMeasuredDimension(widthPx,heightPx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < spotCount; i++) {
            // Integer division splits the width into equal slots. For example, 28 dp at 3 px per
            // dp is 84 px; with 3 spots each slot is 28 px, and a 12 px icon lands at x = 8, 36
            // and 64.
            int spotWidth = widthPx / spotCount;

            int x = (spotWidth - onDrawable.getIntrinsicWidth()) / 2 + i * spotWidth;
            // The off drawable is placed with the on drawable's size, centred vertically in the
            // measured height.
            int y = (getMeasuredHeight() - onDrawable.getIntrinsicHeight()) / 2;

            if ( i != selectedIndex) {   //Draw in off state
                ViewUtils.drawAt(canvas,offDrawable,x,y);
            }   
            else{
                ViewUtils.drawAt(canvas,onDrawable,x,y);
            }
        }
    }
}
