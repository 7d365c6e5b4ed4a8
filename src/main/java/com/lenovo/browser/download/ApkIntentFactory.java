package com.lenovo.browser.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * The intent that installs a downloaded package.
 */
public class ApkIntentFactory {

    /**
     * Null when the download has no file.
     */
    public static Intent createIntent(Context context, long downloadId) {
        String path = SystemDownloadManager.getInstance(context).getFileName(downloadId);
        if (path == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
