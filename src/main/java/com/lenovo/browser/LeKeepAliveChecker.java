package com.lenovo.browser;

import android.content.Context;
import android.media.AudioManager;

/**
 * Tells whether the browser's pages should keep running when it leaves the screen: while a page
 * plays sound, its explorer is not paused.
 */
public class LeKeepAliveChecker {
    public static boolean shouldKeepAlive(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isMusicActive();
    }
}
