/*
 * Lazily created holder of the default display's size and density, read once through the
 * WindowManager of the application context from WifiPassword.
 */
package com.evtatra.wifi.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evtatra.wifi.WifiPassword;

/**
 * 屏幕相关信息
 */
public class DisplayInfo {

    /**
     * Created on the first getInstance call and kept for the life of the process; the lazy check
     * is not synchronized.
     */
    private static DisplayInfo instance;
    private DisplayMetrics metrics;
    private WindowManager windowManager;

    public DisplayInfo() {

        // Needs WifiPassword.getContext() to be non-null at this point, or the call throws
        // NullPointerException.
        windowManager = (WindowManager) WifiPassword.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();

        // Metrics are captured once here, so later calls return the same values even if the
        // display size changes, for example after a rotation.
        windowManager.getDefaultDisplay().getMetrics(metrics);
    }

    public static DisplayInfo getInstance() {
        if (instance == null) {
            instance = new DisplayInfo();
        }
        return instance;
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }

    public float getDensity() {
        return metrics.density;
    }

    public int getDensityDpi() {
        return metrics.densityDpi;
    }
}
