package com.lenovo.browser;

import android.app.Activity;
import android.app.Application;

import com.lenovo.browser.core.AppContext;

/**
 * The start of the program: the application hands itself over in init, and each entry activity
 * reports its start here before it sets up its views.
 */
public class LeStartup implements AppContext.ActivityStartListener {
    public static final LeStartup INSTANCE = new LeStartup();

    private LeStartup() {
    }

    public static void init(Application application) {
        AppContext.appStart(application);
    }

    @Override
    public void onActivityStart(Activity activity) {
        // An activity started without this application (a test host) still gets it as context.
        if (AppContext.sApplication == null) {
            init(activity.getApplication());
        }
    }
}
