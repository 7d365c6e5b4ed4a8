/*
 * Wraps a comment row so that a leftward swipe slides it open, revealing an 87dp remove button
 * behind its right edge. Horizontal drags past the touch slop are intercepted and move the content
 * by changing its left margin. On release, a Scroller run through computeScroll animates the
 * content fully open or closed. Content clicks, remove clicks and reaching the open position are
 * reported through OperationListener.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lenovo.browser.theme.LeTheme;

public class SwipeDeleteItemView extends FrameLayout implements ThemeListener {
    private static final int ANIMATION_DURATION = 400;

    /**
     * Also the largest leftward offset: the content's left margin stays between -removeButtonWidth
     * and 0.
     */
    private int removeButtonWidth;
    private OperationListener listener;
    private float touchStartX;
    /**
     * Reference for the next delta: the touch x during drags, or the scroller's x during
     * animations, which start from 0.
     */
    private float lastX;
    private boolean isDragging;
    private int touchSlop;
    private TextView removeButton;
    private CommentInfoView contentView;
    private Scroller scroller;

    public SwipeDeleteItemView(Context context) {
        super(context);

        initDimens();
        createViews();
        bindListeners();
        applyTheme();
    }

    private void initDimens() {
        this.removeButtonWidth = ViewUtils.dpToPx(getContext(), 87);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.scroller = new Scroller(getContext());
    }

    private void createViews() {
        removeButton = new TextView(getContext());
        removeButton.setText("删除");
        removeButton.setTextSize(15);
        removeButton.setGravity(Gravity.CENTER);
        // Width 0 keeps the button hidden until scrollContentBy gives it its real width and
        // position.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(removeButton, params);

        this.contentView = new CommentInfoView(getContext());
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(contentView, params);
    }

    private void bindListeners() {
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClicked();
                }
            }
        });
    }

    private void applyTheme() {
        removeButton.setBackgroundColor(LeTheme.getColor("MessagingItemView_RemoveButton_BackgroundColor"));
        removeButton.setTextColor(LeTheme.getColor("MessagingItemView_RemoveButton_TextColor"));
    }

    public void bind(Message2 entry) {
        contentView.bind(entry);
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public View getRemoveButton() {
        return removeButton;
    }

    // Animates the content back to its closed position
    public void collapse() {
        // The scroller runs from 0 toward -currLeft with lastX reset to 0, so computeScroll
        // applies the same deltas to the margin; a margin of -60 animates +60 back to 0.
        int currLeft = ((LayoutParams) contentView.getLayoutParams()).leftMargin;
        this.lastX = 0;
        scroller.startScroll(0, 0, 0 - currLeft, 0, ANIMATION_DURATION);
        postInvalidate();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running animation so it does not fight the finger.
                this.scroller.forceFinished(true);
                lastX = ev.getX();
                touchStartX = ev.getX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel from the down x is checked. Past the slop the parent is
                // told not to intercept, so it stops taking the gesture.
                if (Math.abs(ev.getX() - lastX) >= touchSlop) {
                    this.isDragging = true;
                    this.lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // On release, a fully open row reports onSwipeOpened. A partly open row snaps open
            // after a leftward or still gesture and closed after a rightward one. A closed row
            // after a leftward gesture matches no branch and stays put.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int currLeft = ((LayoutParams) contentView.getLayoutParams()).leftMargin;
                if (currLeft == -removeButtonWidth) {
                    if (listener != null) {
                        listener.onSwipeOpened(this);
                    }
                } else if (currLeft < 0 && touchStartX >= event.getX()) {
                    this.lastX = 0;
                    // For example, a margin of -30 with an 87px button scrolls a further -57 to
                    // reach -87.
                    scroller.startScroll(0, 0, -removeButtonWidth - currLeft, 0, ANIMATION_DURATION);
                    postInvalidate();
                } else if (currLeft > -removeButtonWidth && touchStartX < event.getX()) {
                    lastX = 0;
                    scroller.startScroll(0, 0, 0 - currLeft, 0, ANIMATION_DURATION);
                    postInvalidate();
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves arrive here once intercepted; the change since the last event shifts the
                // content.
                scrollContentBy(event.getX() - lastX);
                lastX = event.getX();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's change since the previous frame, then invalidates
        // again until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            scrollContentBy(currX - lastX);
            postInvalidate();
            lastX = currX;
        }
    }

    // Shifts the content by delta, clamped between closed and fully revealing the remove button
    private void scrollContentBy(float delta) {
        // The sum is cast to int, which truncates toward zero, so fractions are lost each call:
        // -10 plus -0.6 stays -10.
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        int currLeft = layoutParams.leftMargin;
        currLeft = (int) (currLeft + delta);

        currLeft = Math.min(currLeft, 0);
        currLeft = Math.max(currLeft, -removeButtonWidth);
        layoutParams.leftMargin = currLeft;
        // The content width is pinned to this view's width so a negative margin shifts it instead
        // of shrinking it, and the button is placed just after the content's right edge.
        layoutParams.width = getMeasuredWidth();
        contentView.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) removeButton.getLayoutParams();
        layoutParams.width = removeButtonWidth;
        layoutParams.leftMargin = getMeasuredWidth() + currLeft;
        layoutParams.height = getMeasuredHeight();
        removeButton.setLayoutParams(layoutParams);

        // Fires on every call that leaves the content fully open, so one drag or animation can
        // report it more than once.
        if (currLeft == -removeButtonWidth && listener != null) {
            listener.onSwipeOpened(this);
        }
    }

    public interface OperationListener {
        void onItemClick();

        void onDeleteClicked();

        void onSwipeOpened(SwipeDeleteItemView view);
    }
}
