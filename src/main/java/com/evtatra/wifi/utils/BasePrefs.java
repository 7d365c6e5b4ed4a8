/*
 * Thin wrapper over one named SharedPreferences file, offering typed put and get calls for
 * strings, booleans, ints and longs. Each put opens its own editor and commits it asynchronously,
 * and each get reads straight from the preferences object opened in the constructor.
 */
package com.evtatra.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePrefs {

    /**
     * Opened once in the constructor and reused by every accessor.
     */
    private SharedPreferences prefs;

    public BasePrefs(Context context, String prefsName, int mode) {
        prefs = context.getSharedPreferences(prefsName, mode);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        // apply() writes to memory at once and to disk in the background, so a following get
        // already sees the new value.
        edit.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public String getString(String key) {
        // Returns an empty string, not null, when the key was never stored.
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    public int getInt(String key, int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        return prefs.getLong(key, defaultVal);
    }

}
