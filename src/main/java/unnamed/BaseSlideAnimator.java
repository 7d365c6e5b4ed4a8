package unnamed;

/**
 * Drives a slide between progress 0 and 1: forward runs toward 1, backward toward 0, and a drag sets
 * the progress directly until it is released. Subclasses move the view in the hooks; the owner
 * calls finishForward/finishBackward when the running animation ends.
 */
public abstract class BaseSlideAnimator {

    public static final int PHASE_IDLE = 0;
    public static final int PHASE_ANIMATING = 1;
    public static final int PHASE_DRAGGING = 2;

    public static final int DIRECTION_FORWARD = 4;
    public static final int DIRECTION_BACKWARD = 5;

    private int phase = PHASE_IDLE;
    private int direction = DIRECTION_FORWARD;
    private float process;

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Starts toward progress 1 from the current progress; a running backward animation is cancelled.
     */
    public void animateForward() {
        if (phase == PHASE_ANIMATING && direction == DIRECTION_BACKWARD) {
            onBackwardCancel();
        }
        direction = DIRECTION_FORWARD;
        phase = PHASE_ANIMATING;
        onAnimateForward(process);
    }

    /**
     * Starts toward progress 0 from the current progress; a running forward animation is cancelled.
     */
    public void animateBackward() {
        if (phase == PHASE_ANIMATING && direction == DIRECTION_FORWARD) {
            onForwardCancel();
        }
        direction = DIRECTION_BACKWARD;
        phase = PHASE_ANIMATING;
        onAnimateBackward(process);
    }

    public void startDrag(float process) {
        this.process = process;
        phase = PHASE_DRAGGING;
        if (direction == DIRECTION_FORWARD) {
            onDragForward(process);
        } else {
            onDragBackward(process);
        }
    }

    /**
     * Ends a drag at the given progress and animates on in the current direction.
     */
    public void releaseDrag(float process) {
        this.process = process;
        if (direction == DIRECTION_FORWARD) {
            animateForward();
        } else {
            animateBackward();
        }
    }

    public void finishForward() {
        phase = PHASE_IDLE;
        process = 1;
        onForwardEnd();
    }

    public void finishBackward() {
        phase = PHASE_IDLE;
        process = 0;
        onBackwardEnd();
    }

    protected abstract void onAnimateForward(float process);

    protected abstract void onAnimateBackward(float process);

    protected abstract void onDragForward(float process);

    protected abstract void onDragBackward(float process);

    protected abstract void onForwardEnd();

    protected abstract void onBackwardEnd();

    protected abstract void onForwardCancel();

    protected abstract void onBackwardCancel();
}
