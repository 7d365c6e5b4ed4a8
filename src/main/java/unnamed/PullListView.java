package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list with a pull-down refresh header and a load-more footer. Pulling the header past its
 * full height and releasing starts a refresh (listener.onActivated); reaching the last row asks
 * for the next page (listener.onRefresh). The owner ends them with onLoadMore (refresh done) and
 * onLoadComplete (page done). An empty list draws the loading bitmap.
 */
public class PullListView extends ListView {

    public interface RefreshLoadListener {
        /** The next page is wanted. */
        void onRefresh();

        /** A refresh has started. */
        void onActivated();
    }

    protected RefreshLoadListener refreshListener;
    private PullHeaderLayout header;
    private StateFrameLayout footer;
    private Bitmap loadingBitmap;
    private boolean refreshing;
    private boolean loading;
    private boolean hasMore = true;
    private float lastY = -1;

    public PullListView(Context context) {
        super(context);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                ListAdapter adapter = getAdapter();
                if (adapter != null && adapter.getCount() > getHeaderViewsCount() + getFooterViewsCount()
                        && first + visible >= total) {
                    loadMore();
                }
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    private OnScrollListener outerScrollListener;

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    public void setRefreshLoadListener(RefreshLoadListener listener) {
        refreshListener = listener;
    }

    public void setRefreshHeaderView(PullHeaderLayout view) {
        header = view;
        header.setVisibleHeight(0);
        addHeaderView(header, null, false);
    }

    public void setLoadMoreFooterView(StateFrameLayout view) {
        footer = view;
        addFooterView(footer, null, false);
        footer.showContent();
    }

    public void setLoadingBitmap(Bitmap bitmap) {
        loadingBitmap = bitmap;
        invalidate();
    }

    /** Scrolls to the top and refreshes with the header open. */
    public void startRefresh() {
        setSelection(0);
        doRefresh();
    }

    public void doRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (header != null) {
            header.setState(2); // refreshing
            header.setVisibleHeight(header.getIntrinsicHeight());
        }
        if (refreshListener != null) {
            refreshListener.onActivated();
        }
    }

    public void loadMore() {
        if (loading || refreshing || !hasMore) {
            return;
        }
        loading = true;
        if (footer != null) {
            footer.showLoading();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** The refresh has ended: closes the header. */
    public void onLoadMore() {
        refreshing = false;
        hasMore = true;
        if (header != null) {
            header.setState(0);
            header.setVisibleHeight(0);
        }
    }

    /**
     * The page load has ended. The footer shows 1 (error, tap to retry) after a failure and 2
     * (nothing more) when the page was empty.
     */
    public void onLoadComplete(boolean success, boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
        if (footer != null) {
            footer.setState(!success ? 1 : hasMore ? 0 : 2);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header != null && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (lastY < 0) {
                        lastY = ev.getRawY();
                    }
                    float dy = ev.getRawY() - lastY;
                    lastY = ev.getRawY();
                    if (getFirstVisiblePosition() == 0 && (dy > 0 || header.getVisibleHeight() > 0)) {
                        int h = Math.max(0, header.getVisibleHeight() + (int) (dy / 2));
                        header.setVisibleHeight(h);
                        header.setState(h >= header.getIntrinsicHeight()
                                ? 1 : 0); // 1: release to refresh
                        if (h > 0) {
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    if (header.getVisibleHeight() > 0) {
                        // The pull took the moves, so the rows get a cancel, not a tap on the row
                        // under the finger.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        if (header.getVisibleHeight() >= header.getIntrinsicHeight()) {
                            doRefresh();
                        } else {
                            header.setVisibleHeight(0);
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (loadingBitmap != null && (adapter == null
                || adapter.getCount() <= getHeaderViewsCount() + getFooterViewsCount())) {
            canvas.drawBitmap(loadingBitmap, (getWidth() - loadingBitmap.getWidth()) / 2f,
                    (getHeight() - loadingBitmap.getHeight()) / 2f, null);
        }
    }
}
