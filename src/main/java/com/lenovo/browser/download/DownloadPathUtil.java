package com.lenovo.browser.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.lenovo.browser.download.facade.DownloadFileUtils;

/**
 * Where downloads may go and whether they fit.
 */
public class DownloadPathUtil {

    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return new DownloadFileUtils().generateFileName(url, contentDisposition, mimeType);
    }

    /**
     * The root of the storage that holds the path (the external storage).
     */
    public static String getStorageRoot(Context context, String path) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getDownloadRootPath(Context context, String path) {
        return getStorageRoot(context, path);
    }

    /**
     * True when the storage keeps size bytes free beside what the running downloads still need.
     */
    public static boolean hasEnoughSpace(Context context, long size, long downloadingSpace) {
        StatFs stat = new StatFs(getStorageRoot(context, null));
        long available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return available - downloadingSpace >= size;
    }
}
