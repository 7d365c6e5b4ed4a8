package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as large as the gallery, moved between by a horizontal swipe or by
 * setToScreen/snapToScreen. The listener hears each change under the names its users give them.
 */
public class GalleryView extends ViewGroup {
    private static final int SNAP_DURATION_MS = 300;
    private static final int FLING_VELOCITY = 600;

    /** All events of the gallery; a user overrides the ones it needs. */
    public interface GalleryListener {
        /** The gallery moved; the arguments are as in View.onScrollChanged. */
        default void onGalleryScrolled(int left, int top, int oldLeft, int oldTop) {
        }

        /** A swipe went towards the next (+1) or previous (-1) page. */
        default void onGalleryPageChanged(int direction) {
        }

        /** A snap starts from beforeIndex towards currentIndex, scrolling from beginX to destX. */
        default void onScroll(int beforeIndex, int currentIndex, int beginX, int destX) {
        }

        default void onScreenChanged(int screen) {
        }

        default void onScreenChanged(View page, int screen) {
        }

        default void onScreenSelected(int screen) {
        }

        default void onPageChanged(int screen) {
        }

        default void onPageEnter(View page, int screen) {
        }

        default void onPageLeave(View page, int screen) {
        }

        /** The gallery went back from page, to the page at screen. */
        default void onPageRemoved(View page, int screen) {
        }

        /** The gallery turned to the page at position, by a swipe or by setToScreen/snapToScreen. */
        default void onChannelItemClick(View view, int position) {
        }

        /** An item of a page was pressed; the gallery itself sends no such event. */
        default void onItemPressed(View view, int position) {
        }
    }

    private final Scroller scroller;
    private final int touchSlop;
    private GalleryListener listener;
    private GalleryIndicator indicator;
    private VelocityTracker velocityTracker;
    private int curScreen;
    private float downX;
    private float lastX;
    private boolean dragging;
    private int startDirection;

    public GalleryView(Context context) {
        super(context);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setGalleryListener(GalleryListener listener) {
        this.listener = listener;
    }

    public void setGalleryIndicator(GalleryIndicator indicator) {
        this.indicator = indicator;
    }

    /** Back to the first page, with no animation. */
    public void initGallery() {
        curScreen = 0;
        scrollTo(0, 0);
    }

    public int getCurScreen() {
        return curScreen;
    }

    /** Sign of the current drag: positive when the finger moves right (towards earlier pages). */
    public int getStartDirection() {
        return startDirection;
    }

    protected boolean canSnapToScreen(int index) {
        return index >= 0 && index < getChildCount();
    }

    /** Jumps to the page with no animation. */
    public void setToScreen(int index) {
        if (!canSnapToScreen(index)) {
            return;
        }
        scroller.forceFinished(true);
        scrollTo(index * getWidth(), 0);
        changeScreen(index);
    }

    /** Scrolls to the page in duration ms; 0 jumps there. */
    public void snapToScreen(int index, int duration) {
        if (duration <= 0) {
            setToScreen(index);
        } else {
            startSnap(index, duration);
        }
    }

    /** Scrolls to the page. */
    public void snapToScreen(int index) {
        startSnap(index, SNAP_DURATION_MS);
    }

    private void startSnap(int index, int duration) {
        if (!canSnapToScreen(index)) {
            index = curScreen;
        }
        int destX = index * getWidth();
        int beginX = getScrollX();
        if (listener != null) {
            listener.onScroll(curScreen, index, beginX, destX);
        }
        scroller.startScroll(beginX, 0, destX - beginX, 0, duration);
        changeScreen(index);
        invalidate();
    }

    private void changeScreen(int index) {
        int before = curScreen;
        curScreen = index;
        if (indicator != null) {
            indicator.setSelectIndex(index);
        }
        if (listener == null || before == index) {
            return;
        }
        View leaving = getChildAt(before);
        View entering = getChildAt(index);
        listener.onPageLeave(leaving, before);
        listener.onPageEnter(entering, index);
        listener.onScreenChanged(index);
        listener.onScreenChanged(entering, index);
        listener.onScreenSelected(index);
        listener.onPageChanged(index);
        listener.onChannelItemClick(entering, index);
        if (index < before) {
            listener.onPageRemoved(leaving, index);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (indicator != null && getWidth() > 0) {
            indicator.moveTo(l / getWidth(), (float) (l % getWidth()) / getWidth());
        }
        if (listener != null) {
            listener.onGalleryScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int pagesHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            ViewUtils.measureExactly(getChildAt(i), width, height);
            pagesHeight = Math.max(pagesHeight, getChildAt(i).getMeasuredHeight());
        }
        // As tall as its tallest page: a page may take less than it is offered (the menu's grid
        // of three rows), and the menu places the pager's bottom above its bottom bar.
        setMeasuredDimension(width, getChildCount() > 0 ? pagesHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            ViewUtils.layoutView(getChildAt(i), i * width, 0);
        }
        if (changed && scroller.isFinished()) {
            scrollTo(curScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                startDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDirection = ev.getX() > downX ? 1 : -1;
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (lastX - ev.getX());
                lastX = ev.getX();
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                int target;
                if (velocity > FLING_VELOCITY) {
                    target = curScreen - 1;
                } else if (velocity < -FLING_VELOCITY) {
                    target = curScreen + 1;
                } else {
                    target = getWidth() > 0 ? (getScrollX() + getWidth() / 2) / getWidth() : curScreen;
                }
                if (listener != null && target != curScreen) {
                    listener.onGalleryPageChanged(target > curScreen ? 1 : -1);
                }
                snapToScreen(target);
                return true;
            default:
                return true;
        }
    }
}
