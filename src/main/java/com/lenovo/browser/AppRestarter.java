package com.lenovo.browser;

import android.content.Context;
import android.content.Intent;

import com.lenovo.browser.core.AppContext;

/**
 * Starts the browser anew: its launch activity in a fresh task, then the end of this process.
 */
public class AppRestarter {
    public static void restart() {
        Context context = AppContext.sApplication != null ? AppContext.sApplication : AppContext.sContext;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
