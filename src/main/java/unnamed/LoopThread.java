package unnamed;

/**
 * A thread that runs its loop step again and again, pausing between steps, until deactivated.
 */
public abstract class LoopThread extends Thread {
    private volatile boolean active = true;

    /** One step of the loop. */
    protected abstract void loop();

    /** Milliseconds to wait between steps. */
    protected abstract long getInterval();

    @Override
    public void run() {
        while (active) {
            loop();
            try {
                Thread.sleep(getInterval());
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Ends the loop after its current step. */
    public void deactivate() {
        active = false;
        interrupt();
    }
}
