/*
 * Lays out the RSS reading screen: a swipeable ViewPager fills the space above a bottom RssToolbar
 * and, on KitKat and later, starts below the status bar. A theme change reapplies the feature
 * wallpaper and the status-bar icon color, and refresh also updates the toolbar. The inner pager
 * records the horizontal distance of each gesture's first move, so isPagerAtEdge can detect a
 * rightward drag on the first page.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;

import unnamed.ThemeListener;
import unnamed.ViewUtils;

public class RssContainerView extends ViewGroup implements ThemeListener {
    private SwipeViewPager pager;
    private RssToolbar toolBar;
    private int topInset;

    public RssContainerView(Context context) {
        super(context);
        initViews();
        onThemeChanged();
    }

    private void initViews() {
        topInset = ViewUtils.getStatusBarHeight(getContext());

        pager = new SwipeViewPager(getContext());
        // Gives the pager a fixed view id; a ViewPager driven by a fragment adapter needs an id to
        // host its fragments.
        pager.setId(0x1024);
        addView(pager);

        toolBar = new RssToolbar(getContext());
        toolBar.updateImageButton();
        addView(toolBar);
        toolBar.enableShare();
    }

    @Override
    public void onThemeChanged() {
        LeTheme.setFeatureWallpaper(this);
        applyNightTheme();
    }

    private void applyNightTheme() {
        // The status-bar icon color is set, with false, only outside the night theme; in the night
        // theme it is left unchanged.
        if (!LeThemeManager.getInstance().isNightTheme()) {
            StatusBarUtil.setStatusBarIconColor(LeMainActivity.instance, false);
        }
    }

    void refresh() {
        onThemeChanged();
        if (toolBar != null) {
            toolBar.updateImageButton();
            toolBar.onThemeChanged();
        }
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void resetToolBar() {
        if (toolBar != null) {
            toolBar.updateImageButton();
        }
    }

    public RssToolbar getToolBar() {
        return toolBar;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int mh = getMeasuredHeight();
        int th = toolBar.getMeasuredHeight();
        // The toolbar is pinned to the bottom edge; the pager starts at the status-bar inset only
        // where onMeasure also reserved that inset.
        int toolBarTop = mh - th;
        if (StatusBarUtil.isKitKatOrLater()) {
            ViewUtils.layoutView(pager, 0, topInset);
        } else {
            ViewUtils.layoutView(pager, 0, 0);
        }
        ViewUtils.layoutView(toolBar, 0, toolBarTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        ViewUtils.measureView(toolBar, width, height);
        // The toolbar is measured against the full height first so its height can be subtracted;
        // for example, a height of 1920 with a 144-pixel toolbar and a 72-pixel inset on KitKat or
        // later leaves 1704 for the pager.
        int availableHeight = height - toolBar.getMeasuredHeight();
        if (StatusBarUtil.isKitKatOrLater()) {
            availableHeight -= topInset;
        }
        ViewUtils.measureView(pager, width, availableHeight);
    }

    boolean isPagerAtEdge() {
        // False only on page 0 when the gesture's first move went right; for example, a down at
        // x=100 followed by a move at 130 gives 30, so this returns false.
        return !(pager.getCurrentItem() == 0 && pager.getDragDistance() > 0.f);
    }

    private class SwipeViewPager extends ViewPager {
        private float downX = -1.f;
        private float dragDistance = 0.f;

        public SwipeViewPager(Context context) {
            super(context);
        }

        public float getDragDistance() {
            return dragDistance;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                resetDrag();
            }
            float currentX = ev.getX();
            // -1 means no start point yet. The first event after a reset sets downX, and the next
            // event at a different x fixes dragDistance; later moves leave it unchanged until the
            // next ACTION_DOWN.
            if (downX == -1.f) {
                downX = currentX;
            } else if (dragDistance == 0.f) {
                dragDistance = currentX - downX;
            }
            return super.dispatchTouchEvent(ev);
        }

        private void resetDrag() {
            downX = -1.f;
            dragDistance = 0.f;
        }
    }
}
