package com.lenovo.browser.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.lenovo.browser.explornic.ExploreWindow;

import java.util.Locale;

public class VideoUtils {

    private static int savedOrientation;
    
    public static void lockLandscape(Activity host) {
        // Calling lockLandscape twice in a row saves the landscape request itself, and
        // restoreOrientation would then keep landscape.
        savedOrientation = host.getRequestedOrientation();
        host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    
    @SuppressWarnings("deprecation")
    public static void keepScreenOn(Activity host) {
        host.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        host.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    public static void restoreOrientation(Activity host) {
        host.setRequestedOrientation(savedOrientation);
    }
    
    @SuppressWarnings("deprecation")
    public static void clearKeepScreenOn(Activity host) {
        // When the browser's fullscreen preference is enabled, FLAG_FULLSCREEN is left set so that
        // leaving video playback does not drop the browser out of fullscreen.
        if (!shouldKeepFullscreen()) {
            host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    private static boolean shouldKeepFullscreen(){
        return ExploreWindow.fullscreenPref.isEnabled();
    }
    
    /**
     * Works in whole seconds: 3725000 ms gives "1:02:05", while 65000 ms gives "01:05" because the
     * hour field is dropped when it is zero.
     */
    public static String formatTime(int millis) {
        int total = millis / 1000;
        int hours = total / 3600;
        int minutes = total % 3600 / 60;
        int seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }
    
    public static boolean isLocalFile(String url) {
        return url != null && url.startsWith("file://");
    }
}
