package unnamed;

/**
 * The stages of a swipe from a screen edge. The value is the drag distance over the distance that
 * commits the swipe.
 */
public abstract class EdgeSlider {
    private boolean dragging = false;

    public void drag(float value) {
        if (!dragging) {
            dragging = true;
            onDragStart(value);
        }
        onDragProgress(value);
    }

    /**
     * The finger left before the swipe committed: a drag springs back, no drag is cancelled.
     */
    public void release(float value) {
        if (!dragging) {
            return;
        }
        dragging = false;
        onDragEnd(value);
        onRelease();
        if (value > 0) {
            animateBack(value);
        } else {
            onCancelled();
        }
    }

    public void complete() {
        dragging = false;
        onCompleted();
        onReset();
    }

    public void reset() {
        dragging = false;
        onReset();
    }

    protected abstract void onDragStart(float value);

    protected abstract void onDragProgress(float value);

    protected abstract void onDragEnd(float value);

    protected abstract void onRelease();

    protected abstract void animateBack(float value);

    protected abstract void onReset();

    protected abstract void onCancelled();

    protected abstract void onCompleted();
}
