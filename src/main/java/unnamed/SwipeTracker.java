/*
 * Detects a fast single-finger drag along one axis and reports it through overridable hooks. Each
 * gesture starts fresh at the down event. A move past a small slop is accepted only when the
 * velocity tracker measures fling speed and canStartDrag agrees, and onDragMoved returning true
 * stops further move handling. A second pointer makes the rest of the gesture be ignored, events
 * are dropped while paused, and up or cancel reports the end with the down and last positions.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.VelocityTracker;

public class SwipeTracker {
    private static final boolean DEBUG = false;

    private static final int HORIZONTAL_SLOP = 5;
    private static final int VERTICAL_SLOP = 5;

    private static final int FLING_VELOCITY = 500;

    private boolean horizontal;
    private boolean paused;
    private boolean dragging;
    private boolean consumed;

    private boolean tracking;
    private int lastRawX;
    private int lastRawY;

    private boolean moving = false;
    private boolean multiTouch = false;

    private int downRawX;
    private int downRawY;

    private VelocityTracker velocityTracker;

    public SwipeTracker(boolean horizontal) {
        this.horizontal = horizontal;
        velocityTracker = VelocityTracker.obtain();
    }

    public synchronized void handleTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Reset runs before the paused check, so a new gesture clears the old flags even while
        // paused.
        if (action == MotionEvent.ACTION_DOWN) {
            reset();
        }

        if (paused) {
            return;
        }
        // Once a second pointer is seen the flag stays set until the next down event, so even the
        // up event of that gesture is not reported.
        if (event.getPointerCount() > 1) {
            multiTouch = true;
        }

        if (multiTouch) {
            return;
        }

        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                downRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                downRawY = (int) event.getRawY();
                onDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                onDragEnded(moving, downRawX, downRawY, lastRawX, lastRawY);
                moving = false;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !consumed) {
                    // Deltas are measured from the last accepted point, which stays at the down
                    // point until a drag is accepted.
                    int deltaX = (int) event.getRawX() - lastRawX;
                    int deltaY = (int) event.getRawY() - lastRawY;

                    // Ignore small moves along the tracked axis
                    if ((horizontal && Math.abs(deltaX) < HORIZONTAL_SLOP) || (!horizontal && Math.abs(deltaY) < VERTICAL_SLOP)) {
                        return;
                    }

                    // A rejection by canStartDrag clears tracking, which ends move handling for
                    // the rest of this gesture.
                    if (isFlingSpeed()) {
                        int currentX = (int) event.getRawX();
                        int currentY = (int) event.getRawY();
                        tracking = canStartDrag(downRawX, downRawY, currentX, currentY);
                        if (tracking) {
                            lastRawX = currentX;
                            lastRawY = currentY;
                            moving = true;
                            beginDrag();
                            if (onDragMoved(downRawX, downRawY, lastRawX, lastRawY)) {
                                consumed = true;
                            }
                        }
                    }
                }
                break;
        }
    }

    private boolean isFlingSpeed() {
        VelocityTracker tracker = velocityTracker;
        // Units of 1000 give pixels per second, so a move at 600 px/s along the tracked axis
        // passes the 500 threshold and one at 400 does not.
        tracker.computeCurrentVelocity(1000);
        float velocity = horizontal ? tracker.getXVelocity() : tracker.getYVelocity();
        return Math.abs(velocity) > FLING_VELOCITY;
    }

    protected void reset() {
        moving = false;
        consumed = false;
        dragging = false;
        tracking = true;
        multiTouch = false;
    }

    /**
     * onDragStarted fires only on the first accepted move of each gesture.
     */
    private void beginDrag() {
        if (!dragging) {
            dragging = true;
            onDragStarted();
        }
    }

    protected void onDown() {
    }

    protected void onDragStarted() {
    }

    protected boolean onDragMoved(int downX, int downY, int lastX, int lastY) {
        return false;
    }

    protected void onDragEnded(boolean wasMoving, int downX, int downY, int lastX, int lastY) {
    }

    /**
     * The default accepts every drag; a subclass can turn some down.
     */
    protected boolean canStartDrag(int downX, int downY, int lastX, int lastY) {
        return true;
    }

    public boolean isDragging() {
        return dragging;
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }
}
