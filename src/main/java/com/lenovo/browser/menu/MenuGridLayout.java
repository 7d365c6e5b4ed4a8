/*
 * Arranges menu items in a grid of four columns, giving each child a quarter of the available
 * width and a third of the available height. Its own height is three times the first child's
 * measured height, capped at the available height. onLayout places child i at row i / 4 and column
 * i % 4, using the first child's size as the cell pitch.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.view.ViewGroup;

import com.lenovo.browser.core.Logger;

import unnamed.DebugUtils;
import unnamed.ViewUtils;

public class MenuGridLayout extends ViewGroup {
    public static final int COLUMNS = 4;
    public static final int ROWS = 3;

    public MenuGridLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        int itemWidth = w / COLUMNS;
        int itemHeight = h / ROWS;

        for (int i = 0; i < getChildCount(); ++i) {
            ViewUtils.measureView(getChildAt(i), itemWidth, itemHeight);
        }

        // The height is always three rows, matching ROWS, however many children exist. For
        // example, five children 100 px tall give 300 px, unless the available height is smaller.
        int childCount = 3;
        int childrenHeight = getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight() * childCount;
        if (childrenHeight > h)
            childrenHeight = h;

        setMeasuredDimension(w, childrenHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemWidth = 0;
        int itemHeight = 0;

        if (getChildCount() == 0)
            return;

        for (int i = 0; i < getChildCount(); ++i) {
            int row = i / COLUMNS;
            int col = i % COLUMNS;
            // Every cell uses the first child's measured size. With 90 by 100 px cells, child 5
            // sits at row 1, column 1, which is (90, 100).
            itemWidth = getChildAt(0).getMeasuredWidth();
            itemHeight = getChildAt(0).getMeasuredHeight();
            ViewUtils.placeView(getChildAt(i), col * itemWidth, row * itemHeight);
        }
    }

    /**
     * Logs "test" and then prints the debug info from DebugUtils.
     */
    public void runTest() {
        Logger.info("test");
        DebugUtils.printTestInfo();
    }
}
