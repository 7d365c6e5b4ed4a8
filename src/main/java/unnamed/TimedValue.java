package unnamed;

import android.view.animation.AnimationUtils;

/**
 * A float that moves linearly from a start to an end value over a duration, advanced by polling
 * update, typically once per frame.
 */
public class TimedValue{

    private int durationMs;
    private float startValue;
    private float endValue;
    private float value;
    private long startTime;
    private boolean finished = true;
    private float step;
    private float delta; //difference between start and end values

    private FinishListener listener;

    public TimedValue() {
        super();
    }

    /**
     * value is not reset here, so getValue returns the old value until the first update.
     */
    public void start(float startValue, float endValue, int durationMs) {
        finished = false;
        this.durationMs = durationMs;
        startTime = AnimationUtils.currentAnimationTimeMillis(); // actual current ms
        this.startValue = startValue; // start value
        this.endValue = endValue; // end value
        delta = endValue - startValue; // difference between start and end
        step = 1f / this.durationMs; // amount of change per ms
    }

    public boolean update() {
        if (!finished) { // not finished
            int curMs = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime); // time elapsed
            // Finishes 10ms early. With a duration of 100 going from 0 to 1, value is 0.45 at 45ms
            // and snaps to 1 from 90ms on. A duration of 10 or less jumps straight to the end
            // value.
            if (curMs < durationMs - 10) { // value not calculated completely
                value = curMs * step * delta + startValue; // calculate value
            } else { // duration reached
                value = endValue; // set value to value at end
                finished = true; // finished calculation
                notifyFinished(); // call its finished method
            }
            return true;
        } else {
            return false;
        }
    }

    public static float clamp(float in) {
        return Math.max(Math.min(in, 1f), 0f); // clip in to 0 and 1
    }


    //getters and setters

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Notifies the listener whether finished is set to true or false.
     */
    public final void setFinished(boolean finished) {
        this.finished = finished;
        notifyFinished();
    }

    public final int getDurationMs() {
        return durationMs;
    }

    public final float getValue() {
        return value;
    }

    public final void setValue(float value) {
        this.value = value;
    }

    public static interface FinishListener {
        public void onFinished();
    }

    public void setListener(FinishListener listener) {
        // it can be notified if it is finished
        this.listener = listener;
    }

    private void notifyFinished() {
        if (listener != null) {
            listener.onFinished();
        }
    }

}
