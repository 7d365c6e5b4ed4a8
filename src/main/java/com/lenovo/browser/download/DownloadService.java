package com.lenovo.browser.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

/**
 * The service of the local back end. The tasks run in the download table's provider; the service
 * keeps the process alive while they run and holds the intent that a click on a download
 * notification sends.
 */
public class DownloadService extends Service {

    private Intent notificationIntent;

    private final IDownloadService.Stub binder = new IDownloadService.Stub() {
        @Override
        public int getDownloadServicePid() {
            return Process.myPid();
        }

        @Override
        public void setNotificationIntent(Intent intent) {
            notificationIntent = intent;
        }
    };

    public Intent getNotificationIntent() {
        return notificationIntent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
