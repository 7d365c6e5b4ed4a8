/*
 * Keeps a SQLite table of RSS items that have been marked, keyed by item pk, plus channel pk,
 * issue time and access time. markRecord queues a save on an AsyncSqliteHandler, and DbTask runs
 * it on the database. A save inserts a row carrying the marked flag, or sets the flag and access
 * time on the existing row. Each completed save feeds requestTrim, which queues a trim on the
 * first of every 100 saves. The trim runs only when the table exceeds 20000 rows and deletes rows
 * at or below the 10001st-newest issue time. isMarked reads synchronously on the caller's thread.
 */
package com.lenovo.browser.rss;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Message;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;

import unnamed.AsyncSqliteHandler;
import unnamed.ResultListener;
import unnamed.RssDatabase;

@SuppressLint("HandlerLeak")
public class RssStatusStore {

    private static RssStatusStore sInstance;
    private static final String RSS_STATUS_TABLE = "rss_status";

    private static final String COL_ID = "_id";
    private static final String COL_CHANNEL_PK = "channel_pk";
    private static final String COL_PK = "pk";
    private static final String COL_FLAGS = "flags";
    private static final String COL_ISSUE_TIME = "issue_time";
    private static final String COL_CREATE_TIME = "create_time";
    private static final String COL_ACCESS_TIME = "access_time";

    private static final String INDEX_CHANNEL_PK = "rs_idx_channel_pk";

    private static final String INDEX_PK_CHANNEL_PK = "rs_idx_pk_channel_pk";

    /**
     * Each task type doubles as the handler token, so onCustomComplete can tell a finished save
     * from a trim.
     */
    private static final int MSG_SAVE = 301;

    private static final int MSG_TRIM = 1001;

    /**
     * Bit in the flags column; saves OR it in, so other bits on an existing row are kept.
     */
    private static final int FLAG_MARKED = 1;

    /**
     * A trim is queued on the first completed save and again after every further 100.
     */
    private static final int TRIM_COUNT = 100;
    /**
     * The ordering clause in queryTrimThreshold hard-codes the same 10000 offset as DESIRED_COUNT.
     */
    private static final int MAX_COUNT = 20000;
    private static final int DESIRED_COUNT = 10000;

    private DbHandler handler;

    private DbTask callback;

    private SQLiteDatabase database;

    /**
     * Counts completed saves modulo TRIM_COUNT; only requestTrim changes it, and only
     * onCustomComplete calls that.
     */
    private int triggerCount = 0;

    /**
     * The database is opened first because the handler and the direct isMarked query both use it;
     * one DbTask serves every request.
     */
    private RssStatusStore() {
        database = RssDatabase.awaitWritableDatabase();

        handler = new DbHandler(database);

        callback = new DbTask();
    }

    /**
     * On the main thread the shared instance is created and cached. On any other thread, creation
     * of the shared instance is posted to the UI thread. The calling thread then gets a Looper if
     * it has none, and a separate instance is returned for that call.
     */
    public synchronized static RssStatusStore getInstance() {
        if (sInstance == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                SafeRunnable syncTask = new SafeRunnable() {

                    @Override
                    public void runSafely() {
                        if (sInstance == null) {
                            sInstance = new RssStatusStore();
                        }
                    }

                };

                LeControlCenter.getInstance().postToUiThread(syncTask);

                if (Looper.myLooper() == null)
                    Looper.prepare();
                return new RssStatusStore();
            } else {
                sInstance = new RssStatusStore();
            }
        }
        return sInstance;

    }

    /**
     * One queued request: type selects the operation, the pk fields and issue time feed a save,
     * and an optional listener with its Message is told when the work has executed and again when
     * it completes.
     */
    private class TaskMessage {

        private int type;
        private String channelPk;
        private String pk;
        private long issueTime;

        private ResultListener callback;
        private Message message;
    }

    private class DbHandler extends AsyncSqliteHandler {

        public DbHandler(SQLiteDatabase database) {
            super(database);
        }

        /**
         * A completed save advances the trim counter, and the listener gets the message with arg
         * in obj. Trim tasks are queued with a null cookie, so their completion is ignored here
         * and never triggers another trim.
         */
        @Override
        public void onCustomComplete(int token, Object cookie, Object arg) {
            TaskMessage task = (TaskMessage) cookie;
            if (task != null) {
                switch (token) {
                    case MSG_SAVE:
                        requestTrim();
                        break;
                    default:
                        break;
                }

                if (task.callback != null) {
                    if (task.message != null) {
                        task.message.obj = arg;
                    }

                    task.callback.onCompleted(task.message);
                }
            }
        }

    }

    private class DbTask implements AsyncSqliteHandler.DbOperation {

        /**
         * Runs the queued operation on the handler's database. A listener is told before
         * completion, with obj cleared, and the method always returns null.
         */
        @Override
        public Object execute(SQLiteDatabase database, Object requestArg) {

            // requestArg is the TaskMessage passed as the last argument of enqueueCustom.
            TaskMessage task = (TaskMessage) requestArg;
            switch (task.type) {
                case MSG_SAVE:
                    saveRecord(database, task.channelPk, task.pk, task.issueTime);
                    break;
                case MSG_TRIM:
                    trimIfNeeded(database);
                    break;
                default:
                    break;
            }

            if (task.callback != null) {
                if (task.message != null) {
                    task.message.obj = null;
                }

                task.callback.onExecuted(task.message);
            }

            return null;
        }

        private void trimIfNeeded(SQLiteDatabase database) {
            int count = countRows(database);
            if (count > MAX_COUNT) {
                RssStatusStore.this.trimOldRows(database);
            }
        }

    }

    /**
     * Returns 0 when the query gives no cursor or no row.
     */
    private int countRows(SQLiteDatabase database) {
        int result = 0;
        final Cursor c = database.query(
                RssStatusStore.RSS_STATUS_TABLE, new String[]{
                        "count(*) AS count"}, null, null, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                result = c
                        .getInt(0);
            }
            c.close();
        }
        return result;
    }

    /**
     * Matches on pk alone; the channel pk is not part of the lookup. Returns -1 when no row
     * matches.
     */
    private long queryIdByPk(SQLiteDatabase database, String pk) {
        long result = -1;

        final Cursor c = database.query(RssStatusStore.RSS_STATUS_TABLE,
                new String[]{COL_ID}, COL_PK + "=?", new String[]{pk},
                null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                result = c.getLong(0);
            }
            c.close();
        }

        return result;
    }

    /**
     * Returns 0 for an unknown pk, so isMarked reports false for an item never saved.
     */
    private int queryFlagsByPk(SQLiteDatabase database, String pk) {
        int result = 0;

        final Cursor c = database.query(RssStatusStore.RSS_STATUS_TABLE,
                new String[]{COL_FLAGS}, COL_PK + "=?", new String[]{pk}, null,
                null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                result = c
                        .getInt(0);
            }
            c.close();
        }

        return result;
    }

    private int queryFlagsById(SQLiteDatabase database, long id) {
        int result = 0;
        final Cursor c = database.query(RssStatusStore.RSS_STATUS_TABLE,
                new String[]{COL_FLAGS}, COL_ID + "=" + id, null, null, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                result = c.getInt(0);
            }
            c.close();
        }

        return result;
    }

    /**
     * Update or insert by pk. An existing row (id above 0) keeps its channel, issue and create
     * times and gets only a new access time and the marked bit. Otherwise a full row is inserted,
     * with create and access time both set to now.
     */
    private void saveRecord(SQLiteDatabase database, String channelPk,
                            String pk, long issueTime) {
        final long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(COL_ACCESS_TIME, now);

        final long id = queryIdByPk(database, pk);
        if (id > 0) { // Already saved.

            values.put(COL_FLAGS,
                    queryFlagsById(this.database, id) | FLAG_MARKED);
            database.update(RssStatusStore.RSS_STATUS_TABLE, values,
                    COL_ID + "=" + id, null);
        } else { // Not saved, add a new item.
            values.put(COL_CHANNEL_PK, channelPk);
            values.put(COL_PK, pk);
            values.put(COL_ISSUE_TIME, issueTime);
            values.put(COL_FLAGS, FLAG_MARKED);
            values.put(COL_CREATE_TIME, now);

            database.insert(RssStatusStore.RSS_STATUS_TABLE, null, values);
        }
    }

    /**
     * Sorts issue times newest first and skips 10000 rows, so the value read is the 10001st
     * newest; with 10000 rows or fewer it returns -1.
     */
    private long queryTrimThreshold(SQLiteDatabase database) {
        long result = -1;

        final Cursor c = database.query(RSS_STATUS_TABLE,
                new String[]{COL_ISSUE_TIME}, null, null, null, null,
                "issue_time DESC LIMIT 10000,1");
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                result = c.getLong(0);
            }
            c.close();
        }

        return result;
    }

    /**
     * Deletes every row at or below the threshold, so rows that share that issue time go too; a
     * threshold of -1 or any other non-positive value deletes nothing.
     */
    private void trimOldRows(SQLiteDatabase database) {
        final long threshold = queryTrimThreshold(database);
        if (threshold > 0) {
            database.delete(
                    RSS_STATUS_TABLE, COL_ISSUE_TIME + "<=" + threshold, null);
        }
    }

    /**
     * For example, completed saves 1, 101 and 201 each queue a trim; the trim itself still checks
     * the row count before deleting anything.
     */
    private void requestTrim() {
        if (triggerCount == 0) {
            TaskMessage task = new TaskMessage();
            task.type = MSG_TRIM;
            handler.enqueueCustom(task.type, null, callback, task);
        }

        triggerCount++;
        if (triggerCount >= TRIM_COUNT)
            triggerCount = 0;
    }

    /**
     * Reads directly on the caller's thread rather than through the handler, so a save that is
     * still queued is not yet visible.
     */
    public boolean isMarked(String pk) {
        return (queryFlagsByPk(database, pk) & FLAG_MARKED) != 0;
    }

    /**
     * The task is both the cookie returned on completion and the argument DbTask receives; nothing
     * is queued if the handler is missing.
     */
    public void markRecord(String channelPk, String pk, long issueTime) {
        TaskMessage task = new TaskMessage();
        task.channelPk = channelPk;
        task.pk = pk;
        task.issueTime = issueTime;
        task.type = MSG_SAVE;

        if (handler != null) {
            handler.enqueueCustom(task.type, task, callback, task);
        }
    }

}
