package com.lenovo.browser.download.facade;

import android.os.Environment;
import android.preference.PreferenceManager;

import com.lenovo.browser.core.AppContext;

/**
 * The folder downloads go to: the one chosen in the settings, else the public Download folder.
 * Each file goes into a subfolder for its kind (Applications, Audio, Pictures, Videos, Others).
 */
public class LePathProcessor {

    public static final String DEFAULT_FULL_PATH = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    private static final String KEY_FULL_PATH = "download_full_path";

    public static void saveFullPath(String path) {
        PreferenceManager.getDefaultSharedPreferences(AppContext.sApplication).edit()
                .putString(KEY_FULL_PATH, path).apply();
    }

    public static String getFullPathWithoutCategory() {
        if (AppContext.sApplication == null) {
            return DEFAULT_FULL_PATH;
        }
        return PreferenceManager.getDefaultSharedPreferences(AppContext.sApplication)
                .getString(KEY_FULL_PATH, DEFAULT_FULL_PATH);
    }

    /**
     * For "a.apk" the Applications folder under the download folder.
     */
    public static String getFullPathWithCategory(String fileName) {
        String dir = FileTypeRegistry.getInstance().getDirectory(fileName);
        if (dir == null) {
            dir = FileTypeRegistry.OTHERS_DIR;
        }
        String path = getFullPathWithoutCategory() + dir;
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
