package com.lenovo.webkit.video;

import android.net.Uri;

import java.util.Locale;

/**
 * Helpers of the video controls.
 */
public class MeVideoUtil {

    /**
     * "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String millisecondToTime(int millis) {
        int totalSeconds = Math.max(millis, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * True for a local file, whose playback uses no network.
     */
    public static boolean isFileScheme(String url) {
        return url != null && "file".equalsIgnoreCase(Uri.parse(url).getScheme());
    }
}
