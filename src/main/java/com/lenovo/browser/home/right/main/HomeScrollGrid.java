/*
 * Wraps a MainPageGridView in a scrolling container and keeps the two in step. The container
 * creates the grid once from the item list, places it at its top-left corner, and forwards most
 * public calls to it. On a configuration change it finds the grid row at the current scroll offset
 * and scrolls to a row converted by the ratio of new to saved column counts. Touch interception is
 * held back while the grid handles a touch, and each scroll change first lets the grid reposition
 * its bars.
 */
package com.lenovo.browser.home.right.main;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;

import java.util.List;

import unnamed.BaseGridView;
import unnamed.ScrollContainer;
import unnamed.ViewUtils;

public class HomeScrollGrid extends ScrollContainer {

    private List<MainPageItem> items;
    private MainPageGridView gridView;
    private ContentPositionListener positionListener;

    /**
     * Recorded at the first layout and refreshed on each configuration change; nothing in this
     * class reads it.
     */
    int gridHeight = 0;//网格测量高度
    /**
     * The column count from before the current configuration change. It is assumed to be 4 until
     * the first change updates it.
     */
    int columnCount = 4;//默认列数
    int scrollRow = 4;//当前滚动位置所在行

    public interface ContentPositionListener {
        void onContentPositionChanged(int newL, int newT, int oldL, int oldT);
    }

    public HomeScrollGrid(Context context, List<MainPageItem> items) {
        super(context);
        this.items = items;
        initGridView();
    }

    private void initGridView() {
        gridView = new MainPageGridView(getContext(), items);
        gridView.setScrollView(this);
        addView(gridView);
    }

    public void setContentPositionListener(ContentPositionListener listener) {
        positionListener = listener;
    }

    public void setGridOffset(int offset) {
        gridView.showStoreTag(offset);
    }

    public void setGridEnabled(boolean enabled) {
        gridView.setRssTagVisible(enabled);
    }

    public void refreshGrid() {
        gridView.refreshItems();
    }

    public BaseGridView getGridView() {
        return gridView;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gridView != null) {
            int curY = getScrollY();
            scrollRow = gridView.getRowAt(curY);

            if (scrollRow != 0) {//第0行无需调整滚动位置
                //按列数变化换算目标行
                double scrollFinalRow = Math.floor(scrollRow * gridView.getColNum() / columnCount);

                animateScrollTo(
                        0,
                        (int) (gridView.getPadding() + scrollFinalRow * gridView.getItemHeight())
                );
            }

            //变量重新赋值
            gridHeight = gridView.getMeasuredHeight();
            // Saved after the scroll so the next change converts from this layout's column count.
            columnCount = gridView.getColNum();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the grid keep a touch it is already handling, instead of the
        // container taking it over as a scroll.
        if (gridView.isHandlingTouch()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full offered size whatever the spec mode, and measures the grid with the
        // parent's specs unchanged.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        gridView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The grid always sits at the origin. Scrolling moves the content, not the grid's layout
        // position.
        ViewUtils.layoutAt(gridView, 0, 0);

        if (gridHeight == 0) {
            gridHeight = gridView.getMeasuredHeight();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Bars are repositioned before the superclass handles the scroll.
        gridView.updateBarPositions();
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Passes the positions to the listener if one is set; with none it does nothing.
     */
    public void dispatchPositionChanged(int newL, int newT, int oldL, int oldT) {
        if (positionListener != null) {
            positionListener.onContentPositionChanged(newL, newT, oldL, oldT);
        }
    }

    /**
     * Both queries return false when there is no grid, instead of failing.
     */
    public boolean isDragging() {
        return gridView != null && gridView.isDragging();
    }

    public boolean canScrollGrid(boolean moveUp) {
        return gridView != null && gridView.canScroll(moveUp);
    }
}
