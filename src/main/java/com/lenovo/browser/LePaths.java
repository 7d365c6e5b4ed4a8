package com.lenovo.browser;

import android.content.Context;

import com.lenovo.browser.core.AppContext;

import java.io.File;

/**
 * The folders where the browser keeps its files. The primary folder is the app's own files
 * folder; the fallback (secondary) one is the app's folder on the external storage, or the
 * primary one when there is no external storage. Each folder is made when asked for.
 */
public class LePaths {

    private static Context context() {
        return AppContext.sApplication != null ? AppContext.sApplication : AppContext.sContext;
    }

    private static String dir(File parent, String name) {
        File dir = name != null ? new File(parent, name) : parent;
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getRootDir() {
        return dir(context().getFilesDir(), null);
    }

    public static String getPrimaryDir() {
        return getRootDir();
    }

    public static String getFallbackDir() {
        File external = context().getExternalFilesDir(null);
        return external != null ? dir(external, null) : getRootDir();
    }

    public static String getSecondaryDir() {
        return getFallbackDir();
    }

    /** Files that the browser loads from its servers and keeps: lists, configurations. */
    public static String getDataDir() {
        return dir(context().getFilesDir(), "data");
    }

    /** Files that may be dropped at any time. */
    public static String getCacheDir() {
        return dir(context().getCacheDir(), null);
    }

    public static String getCachePath() {
        return getCacheDir();
    }

    /** The signed-in user's files, such as the avatar. */
    public static String getUserDir() {
        return dir(context().getFilesDir(), "user");
    }

    public static String getStorageDir() {
        return getUserDir();
    }

    /** The path of a plug-in's file. */
    public static String getFilePath(String name) {
        return new File(dir(context().getFilesDir(), "plugins"), name).getAbsolutePath();
    }

    public static String getAdBlockPath() {
        return dir(context().getFilesDir(), "adblock");
    }

    public static String getNetCachePath() {
        return dir(context().getCacheDir(), "net");
    }

    public static String getIconCache() {
        return dir(context().getCacheDir(), "icon");
    }

    public static String getIconCacheDir() {
        return getIconCache();
    }

    public static String getWordListCachePath() {
        return dir(context().getCacheDir(), "wordlist");
    }

    public static String getNewsMarqueeCacheDir() {
        return dir(context().getCacheDir(), "marquee");
    }

    public static String getNavBannerCacheDir() {
        return dir(context().getCacheDir(), "banner");
    }
}
