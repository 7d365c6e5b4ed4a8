/*
 * Extends ListView with a pull-down header that triggers a refresh and a footer that triggers
 * loading more items. At the top of the list, touch moves resize the header by the finger distance
 * divided by PULL_RESISTANCE. A release past the measured header height calls
 * RefreshListener.onRefresh, and a Scroller then animates the header back through computeScroll.
 * The view is its own scroll listener: it shows the footer only when the rows overflow the screen
 * and calls onLoadMore when the last item appears. Callers end each cycle with stopRefresh or
 * onLoadComplete, and an outside scroll listener receives every scroll callback passed on.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.lenovo.browser.R;

public class PullRefreshListView extends ListView implements OnScrollListener {

    final private static int STATE_IDLE = 0;
    /**
     * Finger travel is divided by this, so a 90 px drag grows the header by 50 px.
     */
    final private static float PULL_RESISTANCE = 1.8f;
    final private static int SCROLL_DURATION = 400; // scroll back duration

    private AbsListView.OnScrollListener mScrollListener;

    /**
     * -1 means no gesture is in progress; onTouchEvent sets it back to -1 on up or cancel.
     */
    private float mLastY = -1; // save event y
    private Scroller mScroller; // used for scroll back
    /**
     * Only ever holds STATE_IDLE, so computeScroll always applies the scroller position to the
     * header.
     */
    private int mScrollMode;

    private boolean mPullRefreshEnabled = true; // 是否启用下拉刷新功能
    private boolean mPullLoadEnabled; // 是否启用上拉加载功能
    private boolean mHeaderPullEnabled; // 是否启用列表顶部拉动功能

    private boolean mRefreshing = false; // is refreashing.
    /**
     * Set when a load starts. Cleared by onLoadComplete on success with more data or on failure,
     * and by enabling pull-load.
     */
    private boolean mLoading;

    protected FireworksHeader mHeaderView; // header view content, use to refresh
    private RelativeLayout mHeaderContent;
    /**
     * Measured once after the first layout; 0 until then.
     */
    private int mHeaderHeight; // header height
    protected FireworksFooter mFooterView;
    private boolean mFooterShown;//列表脚显示状态标记

    private RefreshListener mRefreshListener;

    public PullRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The list registers itself through super.setOnScrollListener, because its own override only
     * stores an outside listener. Header pulling starts disabled and the footer starts hidden.
     */
    private void init(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);

        // init header view
        mHeaderView = new FireworksHeader(context);
        mHeaderContent = (RelativeLayout) mHeaderView.findViewById(R.id.fireworks_listview_header_content);

        addHeaderView(mHeaderView);
        setHeaderPullEnable(false);

        mFooterView = new FireworksFooter(context);
        addFooterView(mFooterView);
        hideFooter();

        // Reads the header content height after layout, then removes itself so that it runs only
        // once; the removal method differs by API level.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeaderHeight = mHeaderContent.getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.mScrollListener = listener;
    }

    /**
     * Disabling only hides the header content. Pulling can still resize the header while
     * mHeaderPullEnabled is set; only the state changes and the refresh on release are skipped.
     */
    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnabled = enable;
        if (!mPullRefreshEnabled) {
            mHeaderContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disabling also removes the footer's tap handler.
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnabled = enable;
        if (!mPullLoadEnabled) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
            setFooterDividersEnabled(false);
        } else {
            mLoading = false;
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the footer resets it to STATE_LOADING and asks for more items.
                    mFooterView.setState(FireworksFooter.STATE_LOADING);
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Clears the refreshing flag before resetHeader, so the header collapses fully instead of
     * staying at refresh height.
     */
    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            resetHeader();
        }
    }

    /**
     * Only a listener that implements HeaderAttachListener hears about header movement.
     */
    public void notifyScrollChanged() {
        if (mScrollListener instanceof HeaderAttachListener) {
            ((HeaderAttachListener) mScrollListener).onAttachHeader(PullRefreshListView.this);
        }
    }

    private void moveHeader(float offset) {
        // The offset may be negative, which shrinks the header. Header state switches between
        // STATE_RELEASE (past full height) and STATE_PULL only while not refreshing.
        mHeaderView.setVisibleHeight((int) offset + mHeaderView.getVisibleHeight());
        if (mPullRefreshEnabled && !mRefreshing) {
            if (mHeaderView.getVisibleHeight() > mHeaderHeight) {
                mHeaderView.setState(FireworksHeader.STATE_RELEASE);
            } else {
                mHeaderView.setState(FireworksHeader.STATE_PULL);
            }
        }
        // Keeps the list pinned at its first row while the header is dragged.
        setSelection(0);
    }

    /**
     * reset header view's height.
     */
    public void resetHeader() {
        int height = mHeaderView.getVisibleHeight();
        if (height == 0) // not visible.
        {
            return;
        }

        if (mRefreshing && height <= mHeaderHeight) { //是否正在刷新状态 && 下拉高度少于刷新区域高度
            return;
        }


        int finalHeight = 0;
        if (mRefreshing && height > mHeaderHeight) {
            finalHeight = mHeaderHeight;
        }

        mScrollMode = STATE_IDLE;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    /**
     * mLoading stops onScroll from requesting again until onLoadComplete or setPullLoadEnable
     * clears it.
     */
    private void startLoadMore() {
        mLoading = true;


        if (mRefreshListener != null) {
            mRefreshListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers gestures whose ACTION_DOWN was not seen by this view.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:

                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Dragging works only at the top of the list. A positive delta grows the header,
                // and any delta changes a header that is already visible.
                if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0))
                {
                    if (mHeaderPullEnabled) {
                        moveHeader(deltaY / PULL_RESISTANCE);


                        notifyScrollChanged();
                    }
                }
                break;
            default:
                // Handles up and cancel. A release past the header height starts a refresh
                // (STATE_LOADING) before resetHeader, so the header settles at full height.
                mLastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    if (mPullRefreshEnabled && mHeaderView.getVisibleHeight() > mHeaderHeight) {
                        mRefreshing = true;
                        mHeaderView.setState(FireworksHeader.STATE_LOADING);
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh();
                        }
                    }
                    resetHeader();
                }
                break;
        }
        // The event is always passed on to ListView, so normal list scrolling still happens.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each animation frame sets the header height from the scroller and notifies any
        // HeaderAttachListener.
        if (mScroller.computeScrollOffset()) {
            if (mScrollMode == STATE_IDLE) {
                mHeaderView.setVisibleHeight(mScroller.getCurrY());
            }
            postInvalidate();

            notifyScrollChanged();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        //当没有一行填满显示屏幕
        if (((firstVisibleItem <= 1) && ((firstVisibleItem + visibleItemCount) >= totalItemCount)) &&
                ((totalItemCount <= 2) || (firstVisibleItem + visibleItemCount != totalItemCount) || (getChildAt(getChildCount() - 2).getBottom() < getBottom()))) {
            if (mFooterShown) {
                setFooterVisible(false);
            }
        } else {
            if (!mFooterShown) {
                setFooterVisible(true);
            }
        }
        // 滚动到底部状态
        if ((firstVisibleItem + visibleItemCount >= totalItemCount) && !mLoading) //当最后一个Item显示 && 非加载更多状态
        {
            // A load starts only while the footer is shown, so a list too short to show it never
            // loads more on its own.
            if (mFooterShown) {
                startLoadMore();// 执行加载更多操作
            }
        }

        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Sets the receiver of onRefresh and onLoadMore.
     */
    public void setXListViewListener(RefreshListener l) {
        mRefreshListener = l;
    }

    /**
     * While false, touch moves never resize the header.
     */
    public void setHeaderPullEnable(boolean enable) {
        mHeaderPullEnabled = enable;
    }

    private void setFooterVisible(boolean shown) {
        if (shown) {
            mFooterShown = true;
            mFooterView.show();
            setFooterDividersEnabled(true);
        } else {
            hideFooter();
        }
    }

    private void hideFooter() {
        mFooterShown = false;
        mFooterView.hide();
        setFooterDividersEnabled(false);
    }

    /**
     * Success with more data returns to STATE_LOADING and allows loading again. Success without
     * more data shows STATE_END and keeps mLoading set, so auto-loading stops. Failure shows
     * STATE_ERROR and allows a retry.
     */
    public void onLoadComplete(boolean success, boolean hasMore) {
        if (success) {
            if (hasMore) {
                mFooterView.setState(FireworksFooter.STATE_LOADING);
                mLoading = false;
            } else {
                mFooterView.setState(FireworksFooter.STATE_END);
            }
        } else {
            mFooterView.setState(FireworksFooter.STATE_ERROR);
            mLoading = false;
        }
    }

    /**
     * onRefresh follows a release past the header height; onLoadMore follows reaching the end of
     * the list or tapping the footer.
     */
    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface HeaderAttachListener extends OnScrollListener {
        void onAttachHeader(View parent);
    }
}
