package com.lenovo.browser.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Holds the contexts that the browser's static helpers use: the application, the activity in
 * front and the context that views and dialogs are made with (the activity while one is there,
 * else the application).
 */
public class AppContext {
    public static Application sApplication;
    public static Activity sActivity;
    public static Context sContext;
    /** The app's package name. */
    public static String sPackageName;

    protected AppContext() {
    }

    public static void appStart(Application application) {
        sApplication = application;
        sPackageName = application.getPackageName();
        if (sContext == null) {
            sContext = application;
        }
    }

    /**
     * Makes the activity the current one; the startup given is told of it when it is not null.
     */
    public static void activityStart(ActivityStartListener startup, Activity activity) {
        sActivity = activity;
        sContext = activity;
        if (startup != null) {
            startup.onActivityStart(activity);
        }
    }

    /**
     * Forgets the activity if it is the current one; the application stays as context.
     */
    public static boolean activityStop(Activity activity) {
        if (sActivity != activity) {
            return false;
        }
        sActivity = null;
        sContext = sApplication;
        return true;
    }

    public interface ActivityStartListener {
        void onActivityStart(Activity activity);
    }
}
