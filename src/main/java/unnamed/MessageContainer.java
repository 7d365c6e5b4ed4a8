package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The scroll container of the message, settings and feature pages. It tells whether a touch
 * scroll is going on, and a subclass can widen the range that scrollTo accepts.
 */
public class MessageContainer extends ScrollContainer {
    /** True from the first move of a touch scroll until the finger lifts. */
    protected boolean scrolling;

    public MessageContainer(Context context) {
        super(context);
    }

    /**
     * Whether scrollTo may go to scrollY; by default the maximum itself is excluded.
     */
    protected boolean isInScrollRange(int scrollY, int maximumScroll) {
        return maximumScroll > scrollY;
    }

    @Override
    public void scrollTo(int x, int y) {
        int maximumScroll = getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight() - getHeight()) : 0;
        if (y <= 0 || isInScrollRange(y, maximumScroll)) {
            super.scrollTo(x, y);
        } else {
            super.scrollTo(x, maximumScroll);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrolling = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
