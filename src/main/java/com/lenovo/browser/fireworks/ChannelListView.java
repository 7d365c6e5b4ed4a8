package com.lenovo.browser.fireworks;

import android.content.Context;
import android.widget.AbsListView;

import unnamed.ThemeListener;

/**
 * The fireworks feed list: a pull-to-refresh list that also tells which way the user scrolls and
 * when the top is reached or left.
 */
public class ChannelListView extends PullRefreshListView implements ThemeListener {

    public interface OnScrollDirectionListener {
        void onScrollDown();

        void onScrollUp();

        void onScrollToTop();

        void onLeaveTop();
    }

    private OnScrollDirectionListener directionListener;
    private int lastFirstItem;
    private int lastTop;
    private boolean atTop = true;

    public ChannelListView(Context context) {
        super(context);
    }

    public void setOnScrollDirectionListener(OnScrollDirectionListener listener) {
        directionListener = listener;
    }

    /** A finished load leaves the footer ready for the next page. */
    public void setIsLoadCompleted(boolean completed) {
        if (completed) {
            onLoadComplete(true, true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (directionListener == null || getChildCount() == 0) {
            return;
        }
        int top = getChildAt(0).getTop();
        boolean down = firstVisibleItem > lastFirstItem || (firstVisibleItem == lastFirstItem && top < lastTop);
        boolean up = firstVisibleItem < lastFirstItem || (firstVisibleItem == lastFirstItem && top > lastTop);
        if (down) {
            directionListener.onScrollDown();
        } else if (up) {
            directionListener.onScrollUp();
        }
        boolean nowAtTop = firstVisibleItem == 0 && top >= 0;
        if (nowAtTop && !atTop) {
            directionListener.onScrollToTop();
        } else if (!nowAtTop && atTop) {
            directionListener.onLeaveTop();
        }
        atTop = nowAtTop;
        lastFirstItem = firstVisibleItem;
        lastTop = top;
    }

    @Override
    public void onThemeChanged() {
        if (mHeaderView != null) {
            mHeaderView.onThemeChanged();
        }
        if (mFooterView != null) {
            mFooterView.onThemeChanged();
        }
        invalidateViews();
    }
}
