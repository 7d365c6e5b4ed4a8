package unnamed;

/**
 * Event logging under the names the wifi and notification code use; the events go to the
 * application's Tracker.
 */
public class Analytics {
    public static void trackEvent(String event) {
        Tracker.INSTANCE.log(event);
    }

    public static void logEvent(String event) {
        Tracker.INSTANCE.log(event);
    }
}
