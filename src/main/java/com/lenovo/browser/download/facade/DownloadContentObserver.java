package com.lenovo.browser.download.facade;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the download list when the download table changes.
 */
public class DownloadContentObserver extends ContentObserver {

    public DownloadContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (LeDownloadManager.hasInstance()) {
            LeDownloadManager.getInstance().loadItemModelAsync();
        }
    }
}
