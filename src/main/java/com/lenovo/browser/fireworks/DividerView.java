package com.lenovo.browser.fireworks;

import android.content.Context;
import android.view.View;

import unnamed.ViewUtils;

/**
 * The empty gap between two groups of cards in the fireworks list; the list's background shows
 * through it.
 */
public class DividerView extends View {
    private static final int HEIGHT_DP = 8;

    public DividerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ViewUtils.dpToPx(getContext(), HEIGHT_DP));
    }
}
