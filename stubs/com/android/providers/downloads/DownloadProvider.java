// Stand-in for the download engine's content provider (the SDK's DownloadProvider): a table of download tasks, each run over HTTP by a worker thread.
package com.android.providers.downloads;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import com.xunlei.download.XunLeiDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows of the "downloads" table are the tasks. Inserting a row with status 190 (pending) starts a
 * worker that fetches the uri with HttpURLConnection into the _data file, writing current_bytes,
 * total_bytes and speed as it goes, and status 192 (running), 193 (paused), 200 (done) or an
 * error code (400 and up). Setting control to 1 pauses a task; setting status back to 190
 * starts it again, from current_bytes when the file is still there. A task that ends (done or
 * failed) or is paused is told to the app by DownloadManager.ACTION_DOWNLOAD_COMPLETE, sent to the
 * app's own package with the task's extra_download_id and its extra_download_state (one of
 * XunLeiDownloadManager's STATUS_ flags).
 */
public class DownloadProvider extends ContentProvider {

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_HTTP_DATA_ERROR = 495;
    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_PAUSED = 1;

    static final String TABLE = "downloads";
    private static final int DOWNLOADS = 1;
    private static final int DOWNLOADS_ID = 2;
    private static final int PROGRESS_STEP_MS = 200;

    private static String sAuthority;
    private static Class<? extends DownloadProvider> sProviderClass;

    private SQLiteOpenHelper helper;
    private final Map<Long, Worker> workers = new HashMap<Long, Worker>();

    /**
     * Called once from the application: names the provider class the app declares. Its authority
     * is the package name plus ".xldownloads".
     */
    public static void init(Context context, Class<? extends DownloadProvider> providerClass) {
        sProviderClass = providerClass;
        if (sAuthority == null) {
            sAuthority = context.getPackageName() + ".xldownloads";
        }
    }

    public static String getAuthority() {
        return sAuthority;
    }

    public static Uri getContentUri() {
        return Uri.parse("content://" + sAuthority + "/" + TABLE);
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if (info != null && info.authority != null) {
            sAuthority = info.authority;
        }
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "xl_downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT,"
                        + " title TEXT, description TEXT, _data TEXT, mimetype TEXT, status INTEGER DEFAULT 190,"
                        + " control INTEGER DEFAULT 0, total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0,"
                        + " speed INTEGER DEFAULT 0, lastmod INTEGER, visibility INTEGER DEFAULT 0,"
                        + " is_visible_in_downloads_ui INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0,"
                        + " apk_package TEXT, apk_version INTEGER DEFAULT 0, headers TEXT, errorMsg TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private UriMatcher matcher() {
        UriMatcher m = new UriMatcher(UriMatcher.NO_MATCH);
        m.addURI(sAuthority, TABLE, DOWNLOADS);
        m.addURI(sAuthority, TABLE + "/#", DOWNLOADS_ID);
        return m;
    }

    private String where(Uri uri, String selection) {
        if (matcher().match(uri) == DOWNLOADS_ID) {
            String idWhere = "_id = " + ContentUris.parseId(uri);
            return selection == null ? idWhere : "(" + selection + ") AND " + idWhere;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), getContentUri());
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        if (!v.containsKey("lastmod")) {
            v.put("lastmod", System.currentTimeMillis());
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, v);
        Uri row = ContentUris.withAppendedId(getContentUri(), id);
        notifyChange();
        Integer status = v.getAsInteger("status");
        if (status == null || status == STATUS_PENDING) {
            startWorker(id);
        }
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String w = where(uri, selection);
        long[] ids = ids(w, selectionArgs);
        int count = helper.getWritableDatabase().update(TABLE, values, w, selectionArgs);
        Integer control = values.getAsInteger("control");
        Integer status = values.getAsInteger("status");
        for (long id : ids) {
            if (control != null && control == CONTROL_PAUSED) {
                stopWorker(id);
                ContentValues paused = new ContentValues();
                paused.put("status", STATUS_PAUSED_BY_APP);
                paused.put("speed", 0);
                if (helper.getWritableDatabase().update(TABLE, paused, "_id = ? AND status < 200",
                        new String[]{String.valueOf(id)}) > 0) {
                    broadcast(id, STATUS_PAUSED_BY_APP);
                }
            } else if (status != null && status == STATUS_PENDING) {
                startWorker(id);
            }
        }
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String w = where(uri, selection);
        for (long id : ids(w, selectionArgs)) {
            stopWorker(id);
        }
        int count = helper.getWritableDatabase().delete(TABLE, w, selectionArgs);
        notifyChange();
        return count;
    }

    private long[] ids(String selection, String[] args) {
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"_id"}, selection, args, null, null, null);
        try {
            long[] ids = new long[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                ids[i] = c.getLong(0);
            }
            return ids;
        } finally {
            c.close();
        }
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(getContentUri(), null);
    }

    private void broadcast(long id, int status) {
        Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intent.setPackage(getContext().getPackageName());
        intent.putExtra("extra_download_id", id);
        intent.putExtra("extra_download_state", XunLeiDownloadManager.translateStatus(status));
        getContext().sendBroadcast(intent);
    }

    private synchronized void startWorker(long id) {
        Worker old = workers.get(id);
        if (old != null && old.isAlive()) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("control", CONTROL_RUN);
        helper.getWritableDatabase().update(TABLE, v, "_id = ?", new String[]{String.valueOf(id)});
        Worker worker = new Worker(id);
        workers.put(id, worker);
        worker.start();
    }

    private synchronized void stopWorker(long id) {
        Worker worker = workers.remove(id);
        if (worker != null) {
            worker.cancelled = true;
        }
    }

    private synchronized void finished(long id, Worker worker) {
        if (workers.get(id) == worker) {
            workers.remove(id);
        }
    }

    /**
     * Fetches one task. It stops when the row is paused or removed (cancelled).
     */
    private class Worker extends Thread {
        private final long id;
        volatile boolean cancelled;

        Worker(long id) {
            super("download-" + id);
            this.id = id;
        }

        private void write(ContentValues v) {
            if (!cancelled) {
                helper.getWritableDatabase().update(TABLE, v, "_id = ?", new String[]{String.valueOf(id)});
                notifyChange();
                Integer status = v.getAsInteger("status");
                if (status != null && status >= STATUS_SUCCESS) {
                    broadcast(id, status);
                }
            }
        }

        @Override
        public void run() {
            String url = null;
            String path = null;
            String headers = null;
            long current = 0;
            Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"uri", "_data", "headers", "current_bytes"},
                    "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
            try {
                if (c.moveToFirst()) {
                    url = c.getString(0);
                    path = c.getString(1);
                    headers = c.getString(2);
                    current = c.getLong(3);
                }
            } finally {
                c.close();
            }
            if (url == null) {
                finished(id, this);
                return;
            }
            HttpURLConnection conn = null;
            try {
                File file = path != null ? new File(path) : defaultFile(url);
                if (!file.exists() || file.length() != current) {
                    current = 0;
                }
                ContentValues v = new ContentValues();
                v.put("status", STATUS_RUNNING);
                v.put("_data", file.getAbsolutePath());
                write(v);

                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (headers != null) {
                    for (String line : headers.split("\n")) {
                        int colon = line.indexOf(':');
                        if (colon > 0) {
                            conn.addRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                        }
                    }
                }
                if (current > 0) {
                    conn.setRequestProperty("Range", "bytes=" + current + "-");
                }
                int code = conn.getResponseCode();
                if (code >= 400) {
                    fail(code, "HTTP " + code);
                    return;
                }
                boolean append = current > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    current = 0;
                }
                long length = conn.getContentLength();
                long total = length < 0 ? -1 : length + current;
                String type = conn.getContentType();
                v = new ContentValues();
                v.put("total_bytes", total);
                if (type != null) {
                    v.put("mimetype", type.split(";")[0].trim());
                }
                write(v);

                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    fail(STATUS_FILE_ERROR, "cannot create " + parent);
                    return;
                }
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buf = new byte[16 * 1024];
                    long lastTime = SystemClock.elapsedRealtime();
                    long lastBytes = current;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (cancelled) {
                            return;
                        }
                        out.write(buf, 0, n);
                        current += n;
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastTime >= PROGRESS_STEP_MS) {
                            v = new ContentValues();
                            v.put("current_bytes", current);
                            v.put("speed", (current - lastBytes) * 1000 / Math.max(1, now - lastTime));
                            write(v);
                            lastTime = now;
                            lastBytes = current;
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                v = new ContentValues();
                v.put("current_bytes", current);
                v.put("total_bytes", current);
                v.put("speed", 0);
                v.put("status", STATUS_SUCCESS);
                v.put("lastmod", System.currentTimeMillis());
                write(v);
            } catch (IOException e) {
                fail(STATUS_HTTP_DATA_ERROR, String.valueOf(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                finished(id, this);
            }
        }

        private void fail(int status, String message) {
            ContentValues v = new ContentValues();
            v.put("status", status);
            v.put("speed", 0);
            v.put("errorMsg", message);
            v.put("lastmod", System.currentTimeMillis());
            write(v);
        }

        private File defaultFile(String url) {
            String name = Uri.parse(url).getLastPathSegment();
            if (name == null || name.length() == 0) {
                name = "download-" + id;
            }
            File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(getContext().getFilesDir(), "downloads");
            }
            return new File(dir, name);
        }
    }
}
