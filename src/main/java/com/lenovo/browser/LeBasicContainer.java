package com.lenovo.browser;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.lenovo.browser.core.AppContext;

/**
 * Base of the browser's managers and views holders: gives them the current contexts, with the
 * browser activity in front as sBasicActivity.
 */
public class LeBasicContainer extends AppContext {
    /**
     * The browser activity in front (a LeBasicActivity; callers that need its own members cast).
     * Typed FragmentActivity so that this base class does not depend on LeBasicActivity.
     */
    public static FragmentActivity sBasicActivity;

    public static void notifyAppStart(Application application) {
        appStart(application);
    }

    public static void switchActivity(Activity activity) {
        if (activity instanceof FragmentActivity) {
            sBasicActivity = (FragmentActivity) activity;
        }
        activityStart(null, activity);
    }

    /**
     * True when the activity is the current one, that is, when its contexts may be cleared.
     */
    public static boolean checkContext(Activity activity) {
        return activity != null && sBasicActivity == activity;
    }

    public static void recycleBasicContext(Activity activity) {
        if (checkContext(activity)) {
            sBasicActivity = null;
            activityStop(activity);
        }
    }
}
