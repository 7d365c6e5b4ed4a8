package com.lenovo.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lenovo.browser.core.AppContext;

/**
 * The browser's shared preferences: one default preferences file that the settings
 * (BooleanSetting) and the keyed helpers (Prefs) read and write.
 */
public class LeSharedPrefManager {
    private static Factory sFactory;

    public static synchronized Factory getFactory() {
        if (sFactory == null) {
            sFactory = new Factory();
        }
        return sFactory;
    }

    /**
     * Hands out the preferences file; getDefault, getPreferences, getPrefs and getDefaultPrefs
     * all give the same helper.
     */
    public static class Factory {
        private final Prefs mPrefs = new Prefs();

        public SharedPreferences getSharedPreferences() {
            Context context = AppContext.sApplication != null ? AppContext.sApplication : AppContext.sContext;
            return context != null ? PreferenceManager.getDefaultSharedPreferences(context) : null;
        }

        public Prefs getDefault() {
            return mPrefs;
        }

        public Prefs getPreferences() {
            return mPrefs;
        }

        public Prefs getPrefs() {
            return mPrefs;
        }

        public Prefs getDefaultPrefs() {
            return mPrefs;
        }
    }

    /**
     * Reads and writes single keys of the default preferences of the given context.
     */
    public static class Prefs {
        private static SharedPreferences of(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }

        public String getString(Context context, String key, String defValue) {
            return of(context).getString(key, defValue);
        }

        public void putString(Context context, String key, String value) {
            of(context).edit().putString(key, value).apply();
        }

        public int getInt(Context context, String key, int defValue) {
            return of(context).getInt(key, defValue);
        }

        public void putInt(Context context, String key, int value) {
            of(context).edit().putInt(key, value).apply();
        }

        public String get(Context context, String key, String defValue) {
            return getString(context, key, defValue);
        }

        public int get(Context context, String key, int defValue) {
            return getInt(context, key, defValue);
        }

        public long get(Context context, String key, long defValue) {
            return of(context).getLong(key, defValue);
        }

        public void put(Context context, String key, int value) {
            putInt(context, key, value);
        }

        public void put(Context context, String key, long value) {
            of(context).edit().putLong(key, value).apply();
        }
    }
}
