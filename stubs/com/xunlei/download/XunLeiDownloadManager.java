// Stand-in for the Xunlei download SDK's manager: requests, queries and removal of tasks in the engine's provider (com.android.providers.downloads.DownloadProvider).
package com.xunlei.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.util.Pair;

import com.android.providers.downloads.DownloadProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XunLeiDownloadManager {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    public static final String[] PROJECTION_DOWNLOADS = {"_id", "uri", "title", "description", "_data",
            "mimetype", "status", "total_bytes", "current_bytes", "speed", "lastmod", "visibility",
            "is_visible_in_downloads_ui", "deleted", "apk_package", "apk_version", "errorMsg"};

    private final ContentResolver resolver;

    public XunLeiDownloadManager(Context context) {
        resolver = context.getContentResolver();
    }

    public static Uri getDownloadUri() {
        return DownloadProvider.getContentUri();
    }

    public static Uri getDownloadUri(long id) {
        return ContentUris.withAppendedId(getDownloadUri(), id);
    }

    /**
     * The engine's status (190 pending, 192 running, 193-196 paused or waiting, 200 done, 400 and
     * up failed) as one of the STATUS_ flags.
     */
    public static int translateStatus(int status) {
        if (status == DownloadProvider.STATUS_PENDING) {
            return STATUS_PENDING;
        } else if (status == DownloadProvider.STATUS_RUNNING) {
            return STATUS_RUNNING;
        } else if (status > DownloadProvider.STATUS_RUNNING && status < 200) {
            return STATUS_PAUSED;
        } else if (status >= 200 && status < 300) {
            return STATUS_SUCCESSFUL;
        }
        return STATUS_FAILED;
    }

    public long enqueue(Request request) {
        Uri row = resolver.insert(getDownloadUri(), request.toContentValues());
        return row == null ? -1 : ContentUris.parseId(row);
    }

    public void pauseDownload(long... ids) {
        ContentValues v = new ContentValues();
        v.put("control", DownloadProvider.CONTROL_PAUSED);
        for (long id : ids) {
            resolver.update(getDownloadUri(id), v, null, null);
        }
    }

    /**
     * Goes on from the bytes already fetched.
     */
    public void resumeDownload(long... ids) {
        ContentValues v = new ContentValues();
        v.put("status", DownloadProvider.STATUS_PENDING);
        for (long id : ids) {
            resolver.update(getDownloadUri(id), v, null, null);
        }
    }

    /**
     * Starts again from the first byte.
     */
    public void restartDownload(long... ids) {
        ContentValues v = new ContentValues();
        v.put("status", DownloadProvider.STATUS_PENDING);
        v.put("current_bytes", 0);
        v.put("total_bytes", -1);
        for (long id : ids) {
            resolver.update(getDownloadUri(id), v, null, null);
        }
    }

    /**
     * Removes the tasks together with their files.
     */
    public int remove(long... ids) {
        return remove(false, ids);
    }

    /**
     * Removes the tasks; their files stay when keepFiles is true.
     */
    public int remove(boolean keepFiles, long... ids) {
        int count = 0;
        for (long id : ids) {
            if (!keepFiles) {
                Cursor c = resolver.query(getDownloadUri(id), new String[]{"_data"}, null, null, null);
                if (c != null) {
                    if (c.moveToFirst() && c.getString(0) != null) {
                        new File(c.getString(0)).delete();
                    }
                    c.close();
                }
            }
            count += resolver.delete(getDownloadUri(id), null, null);
        }
        return count;
    }

    /**
     * Records a file that is already complete (no fetching).
     */
    public long addCompletedDownload(String title, String description, boolean isMediaScannerScannable,
                                     String mimeType, String path, long length, boolean showNotification) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("description", description);
        v.put("mimetype", mimeType);
        v.put("_data", path);
        v.put("uri", "non-dwnldmngr-download-dont-retry2download");
        v.put("status", DownloadProvider.STATUS_SUCCESS);
        v.put("total_bytes", length);
        v.put("current_bytes", length);
        v.put("visibility", showNotification ? 1 : 2);
        Uri row = resolver.insert(getDownloadUri(), v);
        return row == null ? -1 : ContentUris.parseId(row);
    }

    public static class Request {
        private final Uri uri;
        private Uri destinationUri;
        private String title;
        private String description;
        private String mimeType;
        private boolean visibleInDownloadsUi = true;
        private int notificationVisibility;
        private final List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();

        public Request(Uri uri) {
            if (uri == null || uri.getScheme() == null
                    || !(uri.getScheme().equals("http") || uri.getScheme().equals("https"))) {
                throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
            }
            this.uri = uri;
        }

        public Request setDestinationUri(Uri uri) {
            destinationUri = uri;
            return this;
        }

        public Request setTitle(String title) {
            this.title = title;
            return this;
        }

        public Request setDescription(String description) {
            this.description = description;
            return this;
        }

        public Request setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Request addRequestHeader(String header, String value) {
            headers.add(Pair.create(header, value));
            return this;
        }

        public Request setVisibleInDownloadsUi(boolean visible) {
            visibleInDownloadsUi = visible;
            return this;
        }

        public Request setNotificationVisibility(int visibility) {
            notificationVisibility = visibility;
            return this;
        }

        /** Network, roaming, delay, SPDY and media-scan choices make no difference to this engine. */
        public Request setAllowedOverRoaming(boolean allowed) {
            return this;
        }

        public Request setAllowedNetworkTypes(int flags) {
            return this;
        }

        public Request setDownloadDelay(boolean delay) {
            return this;
        }

        public Request setDownloadSpdy(boolean spdy) {
            return this;
        }

        public void allowScanningByMediaScanner() {
        }

        ContentValues toContentValues() {
            ContentValues v = new ContentValues();
            v.put("uri", uri.toString());
            v.put("status", DownloadProvider.STATUS_PENDING);
            if (destinationUri != null) {
                v.put("_data", destinationUri.getPath());
            }
            String name = title;
            if (name == null && destinationUri != null) {
                name = destinationUri.getLastPathSegment();
            }
            v.put("title", name);
            v.put("description", description);
            v.put("mimetype", mimeType);
            v.put("is_visible_in_downloads_ui", visibleInDownloadsUi ? 1 : 0);
            v.put("visibility", notificationVisibility);
            StringBuilder sb = new StringBuilder();
            for (Pair<String, String> h : headers) {
                sb.append(h.first).append(": ").append(h.second).append('\n');
            }
            v.put("headers", sb.toString());
            return v;
        }
    }

    public static class Query {
        private int statusFlags;
        private boolean onlyVisible;
        private String orderColumn = "lastmod";
        private int orderDirection = 2;

        public Query setFilterByStatus(int flags) {
            statusFlags = flags;
            return this;
        }

        public Query setOnlyIncludeVisibleInDownloadsUi(boolean value) {
            onlyVisible = value;
            return this;
        }

        /**
         * direction 1 is ascending, 2 descending.
         */
        public Query orderBy(String column, int direction) {
            orderColumn = column;
            orderDirection = direction;
            return this;
        }

        public String getSelection() {
            List<String> parts = new ArrayList<String>();
            parts.add("deleted = 0");
            if (onlyVisible) {
                parts.add("is_visible_in_downloads_ui != 0");
            }
            if (statusFlags != 0) {
                List<String> states = new ArrayList<String>();
                if ((statusFlags & STATUS_PENDING) != 0) {
                    states.add("status = 190");
                }
                if ((statusFlags & STATUS_RUNNING) != 0) {
                    states.add("status = 192");
                }
                if ((statusFlags & STATUS_PAUSED) != 0) {
                    states.add("(status > 192 AND status < 200)");
                }
                if ((statusFlags & STATUS_SUCCESSFUL) != 0) {
                    states.add("(status >= 200 AND status < 300)");
                }
                if ((statusFlags & STATUS_FAILED) != 0) {
                    states.add("status >= 300");
                }
                parts.add("(" + join(states, " OR ") + ")");
            }
            return join(parts, " AND ");
        }

        public String[] getSelectionArgs() {
            return null;
        }

        public String getSortOrder() {
            return orderColumn + (orderDirection == 1 ? " ASC" : " DESC");
        }

        private static String join(List<String> parts, String sep) {
            StringBuilder sb = new StringBuilder();
            for (String p : parts) {
                if (sb.length() > 0) {
                    sb.append(sep);
                }
                sb.append(p);
            }
            return sb.toString();
        }
    }

    /**
     * Shows the engine's status column as the STATUS_ flags.
     */
    public static class CursorTranslator extends CursorWrapper {
        private final int statusColumn;

        public CursorTranslator(Cursor cursor) {
            super(cursor);
            statusColumn = cursor == null ? -1 : cursor.getColumnIndex("status");
        }

        @Override
        public int getInt(int columnIndex) {
            int value = super.getInt(columnIndex);
            return columnIndex == statusColumn ? translateStatus(value) : value;
        }

        @Override
        public long getLong(int columnIndex) {
            return columnIndex == statusColumn ? getInt(columnIndex) : super.getLong(columnIndex);
        }
    }
}
