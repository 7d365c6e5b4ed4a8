/*
 * Persists plugin list metadata and per-plugin records in one private SharedPreferences file,
 * through the static sContext inherited from AppContext. Each per-plugin field is stored under its
 * prefix with the category appended, so category "abc" keeps its version under
 * "plugin_version_abc", while the list version and the check time are single keys. save writes the
 * descriptive fields and setInstalled writes the install state and old version; the other methods
 * read these back. apply updates the in-memory values at once and writes to disk later.
 */
package com.lenovo.browser.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lenovo.browser.core.AppContext;

/**
 * 插件信息记录类,使用SharedPreferences存储下载列表的版本,和每个插件的相关信息
 */
public class PluginRecord extends AppContext {
    /** preference名称 */
    private static final String PREF_NAME = "plugin_preference";

    /** 上次获取下载列表时间*/
    private static final String KEY_CHECK_TIME    = "plugin_check_time";
    /** 当前插件列表版本*/
    private static final String KEY_LIST_VERSION_PREFIX = "plugin_list_version_";
    /** 插件类别*/
    private static final String KEY_CATEGORY_PREFIX      = "plugin_category_";
    /** 插件的版本 */
    private static final String KEY_VERSION_PREFIX       = "plugin_version_";
    /** 插件的名称 */
    private static final String KEY_NAME_PREFIX          = "plugin_name_";
    /** 插件的下载地址 */
    private static final String KEY_URL_PREFIX           = "plugin_url_";
    /** 插件有问题的版本     */
    private static final String KEY_ISSUE_VERSION_PREFIX = "plugin_issue_version_";
    /** 已安装的旧版本 */
    private static final String KEY_OLD_VERSION_PREFIX   = "plugin_old_version_";
    /** 插件是否已安装 */
    private static final String KEY_INSTALLED_PREFIX     = "plugin_is_installed_";

    /**
     * These public fields mirror the stored keys; oldVersion and installed are filled by load but
     * never written by save.
     */
    public String category;
    public String version;
    public String name;
    public String url;
    public String issueVersion;
    public String oldVersion;
    public Boolean installed;

    /**
     * Kept only in memory: neither save nor load touches it, so a loaded record always has it
     * false.
     */
    public boolean checkedFlag = false;

    /**
     * Null or empty versions are dropped, so a stored list version is never cleared. The key is
     * the prefix with nothing appended.
     */
    public static void setListVersion(String version) {
        if(!TextUtils.isEmpty(version)){
            SharedPreferences preferences = sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_LIST_VERSION_PREFIX, version);
            editor.apply();
        }

    }

    /**
     * Returns "0" until a version has been stored.
     */
    public static String getListVersion() {
        SharedPreferences preferences = sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(KEY_LIST_VERSION_PREFIX, "0");
    }

    public static void setCheckTime(long checktime) {
        SharedPreferences preferences = sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_CHECK_TIME, checktime);
        editor.apply();
    }

    public static long getCheckTime() {
        SharedPreferences preferences = sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(KEY_CHECK_TIME, 0);
    }

    /**
     * Does nothing when the category is null or empty. oldVersion and installed are left to
     * setInstalled. A null field given to putString removes its key, so a record saved with a null
     * url makes hasDownloadUrl return false.
     */
    public static void save(PluginRecord record) {
        String category = record.category;

        if (!TextUtils.isEmpty(category)) {
            SharedPreferences preferences = sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString(buildKey(category, KEY_CATEGORY_PREFIX), category);
            editor.putString(buildKey(category, KEY_VERSION_PREFIX), record.version);
            editor.putString(buildKey(category, KEY_NAME_PREFIX), record.name);
            editor.putString(buildKey(category, KEY_URL_PREFIX), record.url);
            editor.putString(buildKey(category, KEY_ISSUE_VERSION_PREFIX), record.issueVersion);
            editor.apply();
        }

    }

    /**
     * Always returns a new record, even when nothing was saved: the strings come back null and
     * installed false. category is read from storage, so for an unknown category it stays null
     * instead of echoing the argument.
     */
    public static PluginRecord load(String category) {
        SharedPreferences preferences = sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        PluginRecord record = new PluginRecord();

        record.category = preferences.getString(buildKey(category, KEY_CATEGORY_PREFIX), null);
        record.version = preferences.getString(buildKey(category, KEY_VERSION_PREFIX), null);
        record.name = preferences.getString(buildKey(category, KEY_NAME_PREFIX), null);
        record.url = preferences.getString(buildKey(category, KEY_URL_PREFIX), null);
        record.issueVersion = preferences.getString(buildKey(category, KEY_ISSUE_VERSION_PREFIX), null);
        record.oldVersion = preferences.getString(buildKey(category, KEY_OLD_VERSION_PREFIX), null);
        record.installed = preferences.getBoolean(buildKey(category, KEY_INSTALLED_PREFIX), false);

        return record;
    }

    /**
     * True only when an old version is recorded and differs, ignoring case, from the stored issue
     * version. Old "1.2" with issue "1.3" gives true, and both "1.2" gives false. No old version
     * gives false. An old version with no issue version also gives true, because
     * equalsIgnoreCase(null) is false.
     */
    public static boolean hasIssueUpdate(String category) {
        SharedPreferences preferences = sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String issueVersion = preferences.getString(buildKey(category, KEY_ISSUE_VERSION_PREFIX), null);
        String oldVersion = preferences.getString(buildKey(category, KEY_OLD_VERSION_PREFIX), null);

        boolean hasIssueUpdate = (oldVersion != null && !oldVersion.equalsIgnoreCase(issueVersion));
        return hasIssueUpdate;
    }

    public static boolean isInstalled(String category) {
        SharedPreferences preferences = sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // StringBuffer builds the same key that buildKey would.
        return preferences.getBoolean(new StringBuffer(KEY_INSTALLED_PREFIX).append(category).toString(),false);
    }

    /**
     * putBoolean unboxes installed, so it must not be null. A null oldVersion removes the stored
     * old version.
     */
    public static void setInstalled(String category, Boolean installed, String oldVersion) {
        SharedPreferences preferences = sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(buildKey(category, KEY_INSTALLED_PREFIX), installed);
        editor.putString(buildKey(category, KEY_OLD_VERSION_PREFIX), oldVersion);
        editor.apply();
    }

    public static boolean hasDownloadUrl(String category){
        SharedPreferences preferences = sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(new StringBuffer(KEY_URL_PREFIX).append(category).toString(),null) != null;
    }

    private static String buildKey(String category, String prefix) {
        return new StringBuilder(prefix).append(category).toString();
    }

}
