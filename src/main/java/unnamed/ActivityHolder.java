/*
 * Keeps one process-wide holder of an Activity behind a weak reference, so callers can fetch it
 * later without keeping it alive; getActivity gives null if it was never set or has been
 * collected.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {

    private WeakReference<Activity> activityRef;
    private static ActivityHolder instance;

    public static ActivityHolder getInstance() {
        if (instance == null) {
            instance = new ActivityHolder();
        }
        return instance;
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }
}
