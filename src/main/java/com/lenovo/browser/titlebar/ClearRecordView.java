/*
 * Draws a full-width, fixed-height button labelled with the clear-search-record string, with a
 * theme divider line across its top and a state-aware background below it. updateVisibility ties
 * whether it shows to whether LeSearchRecordManager holds any records. onThemeChanged must have
 * loaded both drawables before the view is measured or drawn, and the constructor ensures this by
 * calling it.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.DensityUtils;
import unnamed.TextButton;

public class ClearRecordView extends TextButton {
    public static final int PADDING_DP = 10;
    public static final int NO_OFFSET = 0;

    private Drawable dividerDrawable;
    private Drawable backgroundDrawable;

    public ClearRecordView(Context context) {
        super(context, context.getResources().getString(R.string.sug_clear_search_record));
        setTag("search_clear");
        onThemeChanged();
    }

    /**
     * Shows the view only while the search record manager reports records, and returns true only
     * in that case, so callers can tell whether the clear action is available.
     */
    public boolean updateVisibility() {
        boolean enabled = false;
        if (LeSearchRecordManager.getInstance().isRecordEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            enabled = true;
        }
        invalidate();
        return enabled;
    }

    @Override
    public void onThemeChanged() {
        dividerDrawable = LeTheme.getDrawable("divide_line");
        backgroundDrawable = LeTheme.getDrawable("common_item_bg");
        // Registering this view as the callback routes the drawable's invalidations into
        // invalidateDrawable below, which redraws the view.
        backgroundDrawable.setCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = ThemeTextSizes.getItemHeight();
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Keeps the background's pressed and focused look in step with the view's state;
        // backgroundDrawable must already be set when this runs.
        backgroundDrawable.setState(getDrawableState());
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The divider takes its intrinsic height at the top and the background fills the rest, so
        // with a 2 px divider on a 48 px tall view the background spans y 2 to 48.
        int dividerHeight = dividerDrawable.getIntrinsicHeight();
        backgroundDrawable.setBounds(0, dividerHeight, getMeasuredWidth(), getMeasuredHeight());
        backgroundDrawable.draw(canvas);
        dividerDrawable.setBounds(0, 0, getMeasuredWidth(), dividerHeight);
        dividerDrawable.draw(canvas);

        final int Y_OFFSET = DensityUtils.dip2px(getContext(), NO_OFFSET);
        Paint pt;
        // Disabled wins over pressed, and pressed wins over focused; only the plain state sets a
        // color on its paint here.
        if (!isEnabled()) {
            pt = LeThemeOldApi.getTextDisabledPaint();
        } else if (isPressed()) {
            pt = LeThemeOldApi.getTextPressPaint();
        } else if (isFocused()) {
            pt = LeThemeOldApi.getTextFocusPaint();
        } else {
            pt = LeThemeOldApi.getTextPaint();
            pt.setColor(LeThemeOldApi.getButtonTextColor());
        }

        int x = TextMeasureUtils.getCenteredX(getMeasuredWidth(), pt, text);
        // The label is centred in the height left below Y_OFFSET, which comes from NO_OFFSET (0
        // dp).
        int y = Y_OFFSET + TextMeasureUtils.getCenteredY(getMeasuredHeight() - Y_OFFSET, pt);
        canvas.drawText(text, x, y, pt);
    }
}
