package com.lenovo.browser.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows which of the browser's activities are alive: an activity is registered when it is
 * created and unregistered when it finishes. A context counts as alive when the activity behind
 * it is registered and not finishing; a context without an activity (the application) always
 * counts as alive.
 */
public class ActivityStateHelper {
    private static final List<Activity> sActivities = new ArrayList<Activity>();

    public static synchronized void register(Activity activity) {
        if (activity != null && !sActivities.contains(activity)) {
            sActivities.add(activity);
        }
    }

    public static synchronized void unregister(Activity activity) {
        sActivities.remove(activity);
    }

    public static void release(Activity activity) {
        unregister(activity);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static synchronized boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            return true;
        }
        return sActivities.contains(activity) && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isAlive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isAvailable(Context context) {
        return isActivityAlive(context);
    }
}
