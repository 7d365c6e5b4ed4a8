package com.lenovo.browser.download;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.lenovo.browser.download.facade.FileTypeRegistry;

import java.io.File;

/**
 * One download as the list, the detail page and the notifications show it. The local back end
 * keeps the engine's status codes (190, 192, 193, 200, 4xx); the XunLei back end reads the
 * translated ones (1 pending, 2 running, 4 paused, 8 done, 16 failed).
 */
public class DownloadInfo {
    public long id;
    public String url;
    public String title;
    public String description;
    public int status;
    /** Total size in bytes, -1 while unknown; totalSize is the same value. */
    public long totalBytes = -1;
    public long totalSize = -1;
    /** Bytes fetched so far; downloadedSize is the same value. */
    public long currentBytes;
    public long downloadedSize;
    /** Bytes a second; storageSize is the same value. */
    public long speed;
    public long storageSize;
    public String mimeType;
    /** The file's name; filePath is its full path. */
    public String fileName;
    public String filePath;
    public String localUri;
    public String contentUri;
    public String uri;
    public String packageName;
    public int versionCode;
    public Drawable appIcon;
    public int subType;
    public int visibility;
    public int deleted;
    public boolean wasActive;
    public boolean wasActiveNotified;
    public boolean selected;
    public long lastUpdateTime;
    public long lastModified;
    public String remainingFallback;

    /**
     * The full path of the file.
     */
    public String getFileName() {
        return filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFullPath() {
        return filePath;
    }

    public long getSpeed() {
        return speed;
    }

    public boolean isDeleted() {
        return deleted != 0;
    }

    public int getIconResId() {
        return FileTypeRegistry.getInstance().getIconResId(filePath);
    }

    /**
     * Reads the rows of a download cursor into DownloadInfo objects, new ones or ones kept from an
     * earlier read (updated in place, so the views that hold them see the change).
     */
    public static class DownloadInfoBuilder {
        private final ContentResolver resolver;
        private final Cursor cursor;

        public DownloadInfoBuilder(ContentResolver resolver, Cursor cursor) {
            this.resolver = resolver;
            this.cursor = cursor;
        }

        public DownloadInfo newLocalInfo(Context context) {
            DownloadInfo info = new DownloadInfo();
            updateLocalInfo(info);
            return info;
        }

        public void updateLocalInfo(DownloadInfo info) {
            read(info);
        }

        public DownloadInfo newXLInfo(Context context) {
            DownloadInfo info = new DownloadInfo();
            updateXLInfo(info);
            return info;
        }

        public void updateXLInfo(DownloadInfo info) {
            read(info);
        }

        private void read(DownloadInfo info) {
            if (cursor.getPosition() < 0 && !cursor.moveToFirst()) {
                return;
            }
            info.id = getLong("_id", info.id);
            info.url = getString("uri", info.url);
            info.title = getString("title", info.title);
            info.description = getString("description", info.description);
            info.status = (int) getLong("status", info.status);
            info.totalBytes = getLong("total_bytes", info.totalBytes);
            info.totalSize = info.totalBytes;
            info.currentBytes = getLong("current_bytes", info.currentBytes);
            info.downloadedSize = info.currentBytes;
            long speed = getLong("speed", info.speed);
            if (speed != info.speed || info.lastUpdateTime == 0) {
                info.lastUpdateTime = System.currentTimeMillis();
            }
            info.speed = speed;
            info.storageSize = speed;
            info.mimeType = getString("mimetype", info.mimeType);
            info.visibility = (int) getLong("visibility", info.visibility);
            info.deleted = (int) getLong("deleted", info.deleted);
            info.lastModified = getLong("lastmod", info.lastModified);
            info.packageName = getString("apk_package", info.packageName);
            info.versionCode = (int) getLong("apk_version", info.versionCode);
            String path = getString("_data", info.filePath);
            info.filePath = path;
            if (path != null) {
                info.fileName = new File(path).getName();
                info.localUri = Uri.fromFile(new File(path)).toString();
                info.uri = info.localUri;
            }
            if (info.title == null || info.title.length() == 0) {
                info.title = info.fileName;
            }
        }

        private long getLong(String column, long fallback) {
            int index = cursor.getColumnIndex(column);
            return index < 0 || cursor.isNull(index) ? fallback : cursor.getLong(index);
        }

        private String getString(String column, String fallback) {
            int index = cursor.getColumnIndex(column);
            return index < 0 || cursor.isNull(index) ? fallback : cursor.getString(index);
        }
    }
}
