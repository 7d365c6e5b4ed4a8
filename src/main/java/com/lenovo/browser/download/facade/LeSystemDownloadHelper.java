package com.lenovo.browser.download.facade;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a download to the system on the old platforms that have no download engine for the app.
 */
public class LeSystemDownloadHelper {

    public static void onDownloadStartNoStream(Context context, String url, String userAgent,
                                               String contentDisposition, String mimetype) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing can take it
        }
    }
}
