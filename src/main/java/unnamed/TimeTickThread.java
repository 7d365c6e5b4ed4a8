package unnamed;

import java.util.Calendar;

/**
 * Reports the wall-clock hour and minute to its listener every few seconds, for the clock of the
 * full-screen video bars.
 */
public class TimeTickThread extends LoopThread {
    private static final long INTERVAL_MS = 5000;

    public interface TimeListener {
        void onTime(int hours, int minutes);
    }

    private TimeListener listener;

    public void setListener(TimeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loop() {
        TimeListener l = listener;
        if (l != null) {
            Calendar now = Calendar.getInstance();
            l.onTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        }
    }

    @Override
    protected long getInterval() {
        return INTERVAL_MS;
    }
}
