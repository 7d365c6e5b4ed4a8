package com.lenovo.browser.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.download.provider.DownloadProviderContract;
import com.xunlei.download.XunLeiDownloadManager;

import java.io.File;

/**
 * The local back end: enqueues, pauses, resumes and removes the tasks of the download table and
 * reads single fields of a task.
 */
public class SystemDownloadManager {

    public static final Uri CONTENT_URI = DownloadProviderContract.CONTENT_URI;

    /** Status 499 with this code: not enough space. */
    public static final int ERROR_INSUFFICIENT_SPACE = 1006;

    public enum DownloadType {
        NORMAL, APK, IMAGE
    }

    private static SystemDownloadManager sInstance;
    private final ContentResolver resolver;
    private final XunLeiDownloadManager engine;

    private SystemDownloadManager(Context context) {
        resolver = context.getContentResolver();
        engine = new XunLeiDownloadManager(context);
    }

    public static synchronized SystemDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SystemDownloadManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The error code of a failed status: 1006 when the disk was full (492 and 498), else 1000.
     */
    public static int getErrorCode(int status) {
        if (status == 492 || status == 498) {
            return ERROR_INSUFFICIENT_SPACE;
        }
        return 1000;
    }

    public long enqueue(DownloadRequest request) {
        return engine.enqueue(request);
    }

    /**
     * The table tells its observers of every insert, so there is nothing more to send.
     */
    public void notifyEnqueued(long id) {
        resolver.notifyChange(ContentUris.withAppendedId(CONTENT_URI, id), null);
    }

    public void setDownloadFlag(long id, boolean flag) {
        ContentValues v = new ContentValues();
        v.put("visibility", flag ? 1 : 0);
        resolver.update(ContentUris.withAppendedId(CONTENT_URI, id), v, null, null);
    }

    public long addCompletedDownload(String title, String description, boolean isMediaScannerScannable,
                                     String mimeType, String path, long length, boolean showNotification) {
        return engine.addCompletedDownload(title, description, isMediaScannerScannable, mimeType, path, length,
                showNotification);
    }

    public void removeWithFiles(long... ids) {
        engine.remove(false, ids);
    }

    public void removeRecords(long... ids) {
        engine.remove(true, ids);
    }

    public void pause(long... ids) {
        engine.pauseDownload(ids);
    }

    public void resume(long... ids) {
        engine.resumeDownload(ids);
    }

    public void restart(long... ids) {
        engine.restartDownload(ids);
    }

    public void restartFromScratch(long id) {
        engine.restartDownload(id);
    }

    /**
     * A paused task goes on from its bytes when its partial file is still there.
     */
    public boolean canResume(long id) {
        String path = getFileName(id);
        return path != null && new File(path).exists();
    }

    public void updateApkInfo(long id, String packageName, int versionCode) {
        ContentValues v = new ContentValues();
        v.put("apk_package", packageName);
        v.put("apk_version", versionCode);
        resolver.update(ContentUris.withAppendedId(CONTENT_URI, id), v, null, null);
    }

    public String getUrl(long id) {
        return queryString(id, "uri");
    }

    public String getMimeType(long id) {
        return queryString(id, "mimetype");
    }

    /**
     * The full path of the task's file.
     */
    public String getFileName(long id) {
        return queryString(id, "_data");
    }

    public long getContentLength(long id) {
        String value = queryString(id, "total_bytes");
        return value == null ? -1 : Long.parseLong(value);
    }

    /**
     * The space the task still needs: its size less what it has.
     */
    public long getLocalPath(long id) {
        long total = getContentLength(id);
        String current = queryString(id, "current_bytes");
        return Math.max(0, total - (current == null ? 0 : Long.parseLong(current)));
    }

    /**
     * The bytes that the unfinished tasks still need.
     */
    public long getDownloadingSpace() {
        long space = 0;
        Cursor c = resolver.query(CONTENT_URI, new String[]{"total_bytes", "current_bytes"},
                "status < 200 AND total_bytes > 0", null, null);
        if (c != null) {
            while (c.moveToNext()) {
                space += c.getLong(0) - c.getLong(1);
            }
            c.close();
        }
        return space;
    }

    private String queryString(long id, String column) {
        Cursor c = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[]{column}, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * A request to the local back end.
     */
    public static class DownloadRequest extends XunLeiDownloadManager.Request {
        private Uri destination;

        public DownloadRequest(Uri uri) {
            super(uri);
        }

        @Override
        public DownloadRequest setDestinationUri(Uri uri) {
            destination = uri;
            super.setDestinationUri(uri);
            return this;
        }

        public Uri getDestinationUri() {
            return destination;
        }

        /**
         * A file of the given name in the given folder of the app's external files.
         */
        public DownloadRequest setDestination(String dirType, String subPath) {
            return setDestinationUri(Uri.fromFile(new File(AppContext.sContext.getExternalFilesDir(dirType), subPath)));
        }
    }
}
