/*
 * Stores RSS items in one SQLite table per channel, reached through a process-wide singleton.
 * Public calls turn a channel pk into its table name, then either query the shared database at
 * once or wrap the work in a DbTask and enqueue it on DbResultHandler, whose DbTaskWorker runs it
 * and whose completion hook reports to the task's callback. Synchronous saves and finished
 * asynchronous saves both feed enqueueTrim, which on the first and then every tenth request
 * schedules a trim that cuts an oversized table back to its 1000 lowest ids. Paging reads rows in
 * ascending _id order after an anchor item.
 */
package com.lenovo.browser.rss;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Message;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

import unnamed.AsyncSqliteHandler;
import unnamed.ResultListener;
import unnamed.RssDatabase;
import unnamed.RssItemTable;
import unnamed.UrlUtils;

@SuppressLint({"HandlerLeak"})
public class RssDatabaseManager {
    private static final int KEEP_ROWS = 1000;
    // Row count a table must exceed before a trim deletes anything; since trimming keeps 1000
    // rows, a table grows back by more than 500 before it is cut again.
    private static final int MAX_ROWS = 1500;
    // Shared instance; a non-main thread that calls getInstance before it exists gets a separate,
    // unstored instance instead.
    private static RssDatabaseManager instance;
    // Used by every synchronous public method and also passed to the DbResultHandler constructor.
    private SQLiteDatabase database;
    // Queue for the asynchronous tasks; its completion hook also feeds the trim counter after
    // asynchronous saves.
    private DbResultHandler handler;
    // Counts trim requests across all channels, cycling 0 to 9; a trim is enqueued only at 0, so
    // requests from different channels share one interval.
    private int trimCounter = 0;
    // Stateless operation object that the handler calls with each queued DbTask.
    private DbTaskWorker worker;

    private class DbResultHandler extends AsyncSqliteHandler {
        public DbResultHandler(SQLiteDatabase db) {
            super(db);
        }

        @Override
        public void onCustomComplete(int act, Object tdata, Object result) {
            // Completions that carry no task object arrive with null tdata and do nothing.
            DbTask task = (DbTask) tdata;
            if (task != null) {
                switch (act) {
                    case RssDatabaseManager.MSG_SAVE_ITEMS:
                        // Each finished asynchronous save counts toward the trim interval, naming
                        // its own table.
                        RssDatabaseManager.this.enqueueTrim(task.channelPk);
                        break;
                }
                if (task.callback != null) {
                    // The result is placed in the caller's Message before onCompleted, so the
                    // listener reads it from obj.
                    if (task.message != null) {
                        task.message.obj = result;
                    }
                    task.callback.onCompleted(task.message);
                }
            }
        }
    }

    // Carrier for one queued operation; type picks the branch in execute, and the optional
    // callback and message report progress.
    private class DbTask {
        private ResultListener callback;
        /**
         * Holds the table name from tableNameFor, not the raw channel pk; execute passes it
         * straight to the table helpers.
         */
        private String channelPk;
        private Message message;
        private String itemPk;
        private List<LeRssItemModel> items;
        private int type;

        private DbTask() {
        }
    }

    private class DbTaskWorker implements AsyncSqliteHandler.DbOperation {
        private DbTaskWorker() {
        }

        // Drops the newest rows beyond the first 1000 once a table grows past MAX_ROWS
        private void trimTable(SQLiteDatabase db, String table) {
            if (RssDatabaseManager.this.countRows(db, table) > RssDatabaseManager.MAX_ROWS) {
                // Overflow rows are read before the delete because once trimOverflow runs they can
                // no longer be fetched to pass to deleteReduantBitmap.
                LeRssManager.getInstance().deleteReduantBitmap(RssDatabaseManager.this.queryOverflowItems(db, table));
                RssDatabaseManager.this.trimOverflow(db, table);
            }
        }

        @Override
        public Object execute(SQLiteDatabase db, Object tdata) {
            DbTask task = (DbTask) tdata;
            // Dispatches on the stored type; an unknown type does no database work but still
            // reports through the callback.
            switch (task.type) {
                case RssDatabaseManager.MSG_SAVE_ITEMS:
                    RssDatabaseManager.this.insertAbsent(db, task.channelPk, task.items);
                    break;
                case RssDatabaseManager.MSG_SET_READ:
                    RssDatabaseManager.this.setReadFlag(db, task.channelPk, task.itemPk);
                    break;
                case RssDatabaseManager.MSG_TRIM:
                    trimTable(db, task.channelPk);
                    break;
            }
            if (task.callback != null) {
                if (task.message != null) {
                    // obj is cleared before onExecuted, and onCustomComplete later sets it to the
                    // completion's result before onCompleted.
                    task.message.obj = null;
                }
                task.callback.onExecuted(task.message);
            }
            return null;
        }
    }

    // Page length used by loadItems and whenever loadItemsPage gets a size of zero or less.
    private static final int DEFAULT_PAGE_SIZE = 40;
    // These codes serve both as DbTask types and as the action codes onCustomComplete switches on.
    private static final int MSG_SAVE_ITEMS = 101;
    private static final int MSG_SET_READ = 301;
    private static final int MSG_TRIM = 1001;
    // With an interval of 10, trims are scheduled on requests 1, 11, 21 and so on.
    private static final int TRIM_INTERVAL = 10;

    // Both the static synchronized modifier and the inner block lock RssDatabaseManager.class, as
    // does the posted runnable, so the null checks and creations never overlap.
    public static synchronized RssDatabaseManager getInstance() {
        RssDatabaseManager rssDatabaseManager;
        synchronized (RssDatabaseManager.class) {
            if (instance == null) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    // Off the main thread the shared instance is created on the UI thread; the caller gets its own one
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            synchronized (RssDatabaseManager.class) {
                                // Checked again because a main-thread call may have created the
                                // instance between posting and running.
                                if (RssDatabaseManager.instance == null) {
                                    RssDatabaseManager.instance = new RssDatabaseManager();
                                }
                            }
                        }
                    });
                    // Gives the calling thread a Looper before the constructor builds a
                    // DbResultHandler there.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    return new RssDatabaseManager();
                } else {
                    instance = new RssDatabaseManager();
                }
            }
            rssDatabaseManager = instance;
        }
        return rssDatabaseManager;
    }

    private RssDatabaseManager() {
        this.database = RssDatabase.awaitWritableDatabase();
        this.handler = new DbResultHandler(this.database);
        this.worker = new DbTaskWorker();
    }

    // Builds a model from the first row only and closes any non-null cursor; returns null for a
    // null or empty cursor.
    private LeRssItemModel cursorToItem(Cursor cursor, String table) {
        LeRssItemModel item = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                item = new LeRssItemModel();
                // Indices are looked up by name, so the query's column order does not matter.
                int clsIndex = cursor.getColumnIndex("_id");
                int pkIndex = cursor.getColumnIndex("pk");
                int titleIndex = cursor.getColumnIndex("title");
                int urlIndex = cursor.getColumnIndex("url");
                int nextUrlIndex = cursor.getColumnIndex("next_url");
                int timeIndex = cursor.getColumnIndex("issue_time");
                int categoryIndex = cursor.getColumnIndex("category");
                int authorIndex = cursor.getColumnIndex("author");
                int imageIndex = cursor.getColumnIndex("pic");
                int flagsIndex = cursor.getColumnIndex("flags");
                int createIndex = cursor.getColumnIndex("create_time");
                int accessIndex = cursor.getColumnIndex("access_time");
                // The channel field comes from the table name with its prefix removed, not from a
                // stored column.
                String tableName = RssItemTable.stripTablePrefix(table);
                cursor.moveToFirst();
                item.setId(cursor.getLong(clsIndex));
                item.setChannel(tableName);
                item.setPk(cursor.getString(pkIndex));
                item.setTitle(cursor.getString(titleIndex));
                item.setUrl(cursor.getString(urlIndex));
                item.setNextUrl(cursor.getString(nextUrlIndex));
                item.setIssueTime(cursor.getLong(timeIndex));
                item.setCategory(cursor.getString(categoryIndex));
                item.setAuthor(cursor.getString(authorIndex));
                item.setPic(cursor.getString(imageIndex));
                item.setFlags(cursor.getInt(flagsIndex));
                item.setCreateTime(cursor.getLong(createIndex));
                item.setAccessTime(cursor.getLong(accessIndex));
            }
            cursor.close();
        }
        return item;
    }

    private List<LeRssItemModel> cursorToList(Cursor cursor, String table) {
        // Returns null for a null cursor but an empty list for zero rows; the cursor is closed in
        // both cases.
        List<LeRssItemModel> items = null;
        if (cursor != null) {
            int count = cursor.getCount();
            items = new ArrayList();
            if (count > 0) {
                int clsIndex = cursor.getColumnIndex("_id");
                int pkIndex = cursor.getColumnIndex("pk");
                int titleIndex = cursor.getColumnIndex("title");
                int urlIndex = cursor.getColumnIndex("url");
                int nextUrlIndex = cursor.getColumnIndex("next_url");
                int timeIndex = cursor.getColumnIndex("issue_time");
                int categoryIndex = cursor.getColumnIndex("category");
                int authorIndex = cursor.getColumnIndex("author");
                int imageIndex = cursor.getColumnIndex("pic");
                int flagsIndex = cursor.getColumnIndex("flags");
                int createIndex = cursor.getColumnIndex("create_time");
                int accessIndex = cursor.getColumnIndex("access_time");
                String tableName = RssItemTable.stripTablePrefix(table);
                int ii = 0;
                while (ii < count) {
                    // The cursor starts before the first row, so calling moveToNext before each
                    // read visits rows 0 to count-1.
                    cursor.moveToNext();
                    LeRssItemModel item = new LeRssItemModel();
                    item.setId(cursor.getLong(clsIndex));
                    item.setChannel(tableName);
                    item.setPk(cursor.getString(pkIndex));
                    item.setTitle(cursor.getString(titleIndex));
                    item.setUrl(cursor.getString(urlIndex));
                    item.setNextUrl(cursor.getString(nextUrlIndex));
                    item.setIssueTime(cursor.getLong(timeIndex));
                    item.setCategory(cursor.getString(categoryIndex));
                    item.setAuthor(cursor.getString(authorIndex));
                    item.setPic(cursor.getString(imageIndex));
                    item.setFlags(cursor.getInt(flagsIndex));
                    item.setCreateTime(cursor.getLong(createIndex));
                    item.setAccessTime(cursor.getLong(accessIndex));
                    items.add(item);
                    ii++;
                }
            }
            cursor.close();
        }
        return items;
    }

    // Same mapping as cursorToList into an array sized to the row count: zero rows give an empty
    // array, a null cursor gives null.
    private LeRssItemModel[] cursorToArray(Cursor cursor, String table) {
        LeRssItemModel[] items = null;
        if (cursor != null) {
            int count = cursor.getCount();
            items = new LeRssItemModel[count];
            if (count > 0) {
                int clsIndex = cursor.getColumnIndex("_id");
                int pkIndex = cursor.getColumnIndex("pk");
                int titleIndex = cursor.getColumnIndex("title");
                int urlIndex = cursor.getColumnIndex("url");
                int nextUrlIndex = cursor.getColumnIndex("next_url");
                int timeIndex = cursor.getColumnIndex("issue_time");
                int categoryIndex = cursor.getColumnIndex("category");
                int authorIndex = cursor.getColumnIndex("author");
                int imageIndex = cursor.getColumnIndex("pic");
                int flagsIndex = cursor.getColumnIndex("flags");
                int createIndex = cursor.getColumnIndex("create_time");
                int accessIndex = cursor.getColumnIndex("access_time");
                String tableName = RssItemTable.stripTablePrefix(table);
                int ii = 0;
                while (ii < count) {
                    cursor.moveToNext();
                    LeRssItemModel item = new LeRssItemModel();
                    item.setId(cursor.getLong(clsIndex));
                    item.setChannel(tableName);
                    item.setPk(cursor.getString(pkIndex));
                    item.setTitle(cursor.getString(titleIndex));
                    item.setUrl(cursor.getString(urlIndex));
                    item.setNextUrl(cursor.getString(nextUrlIndex));
                    item.setIssueTime(cursor.getLong(timeIndex));
                    item.setCategory(cursor.getString(categoryIndex));
                    item.setAuthor(cursor.getString(authorIndex));
                    item.setPic(cursor.getString(imageIndex));
                    item.setFlags(cursor.getInt(flagsIndex));
                    item.setCreateTime(cursor.getLong(createIndex));
                    item.setAccessTime(cursor.getLong(accessIndex));
                    items[ii] = item;
                    ii++;
                }
            }
            cursor.close();
        }
        return items;
    }

    // Writes only set fields: null strings, times of zero or below and negative flags are left
    // out, so those columns get the table's defaults on insert. _id is never written, so the
    // database assigns it.
    private ContentValues toContentValues(LeRssItemModel res) {
        ContentValues values = new ContentValues();
        if (res.getPk() != null) {
            values.put("pk", res.getPk());
        }
        if (res.getTitle() != null) {
            values.put("title", res.getTitle());
        }
        if (res.getUrl() != null) {
            values.put("url", res.getUrl());
        }
        if (res.getNextUrl() != null) {
            values.put("next_url", res.getNextUrl());
        }
        if (res.getIssueTime() > 0) {
            values.put("issue_time", Long.valueOf(res.getIssueTime()));
        }
        if (res.getCategory() != null) {
            values.put("category", res.getCategory());
        }
        if (res.getAuthor() != null) {
            values.put("author", res.getAuthor());
        }
        if (res.getPic() != null) {
            values.put("pic", res.getPic());
        }
        // Flags of 0 are written, unlike zero times, so a new item is stored with the read bit
        // clear.
        if (res.getFlags() >= 0) {
            values.put("flags", Integer.valueOf(res.getFlags()));
        }
        if (res.getCreateTime() > 0) {
            values.put("create_time", Long.valueOf(res.getCreateTime()));
        }
        if (res.getAccessTime() > 0) {
            values.put("access_time", Long.valueOf(res.getAccessTime()));
        }
        return values;
    }

    private int countRows(SQLiteDatabase db, String table) {
        int count = 0;
        // The aggregate returns a single row; a null or empty cursor leaves the count at 0.
        Cursor cursor = db.query(table, new String[]{"count(*) AS count"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    // Returns the _id of the first row with this pk, or -1 when none matches.
    private long findIdByPk(SQLiteDatabase db, String table, String pk) {
        Cursor cursor = db.query(table, new String[]{"_id"}, "pk=?", new String[]{pk}, null, null, null);
        long id = -1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    private boolean existsByPk(SQLiteDatabase db, String table, String pk) {
        // A found _id of 0 or less counts as absent, in line with the -1 returned when no row
        // exists.
        if (findIdByPk(db, table, pk) > 0) {
            return true;
        }
        return false;
    }

    // Runs the whole batch in one transaction, so an exception on any item is logged and every
    // insert of the batch is rolled back. Each pk is checked inside the transaction, so items
    // already stored, or repeated earlier in the same batch, are skipped.
    private void insertAbsent(SQLiteDatabase db, String table, List<LeRssItemModel> items) {
        db.beginTransaction();
        try {
            // A null list still commits an empty transaction.
            if (items != null) {
                for (LeRssItemModel res : items) {
                    if (!existsByPk(db, table, res.getPk())) {
                        db.insert(table, null, toContentValues(res));
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    private List<LeRssItemModel> queryAfterId(SQLiteDatabase db, String table, long afterId, int count) {
        // With afterId 120 and count 40 this reads at most 40 rows with _id 121 upward, in
        // ascending order.
        return cursorToList(db.query(table, null, "_id>" + afterId, null, null, null, "_id ASC", String.valueOf(count)), table);
    }

    private int readFlags(SQLiteDatabase db, String table, String pk) {
        // Returns the flags of the first matching row, or 0 when the pk is not stored.
        Cursor cursor = db.query(table, new String[]{"flags"}, "pk=?", new String[]{pk}, null, null, null, null);
        int flags = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                flags = cursor.getInt(0);
            }
            cursor.close();
        }
        return flags;
    }

    private void setReadFlag(SQLiteDatabase db, String table, String pk) {
        // OR keeps the other bits: flags 4 become 5, odd flags stay unchanged. An unknown pk reads
        // 0, and the update then matches no rows.
        int flags = readFlags(this.database, table, pk) | 1;
        ContentValues values = new ContentValues();
        values.put("flags", Integer.valueOf(flags));
        db.update(table, values, "pk=?", new String[]{pk});
    }

    private long findTrimBoundaryId(SQLiteDatabase db, String table) {
        // The offset rides in the order argument: skipping 1000 rows and taking one yields the
        // 1001st smallest _id, or -1 when the table holds 1000 rows or fewer.
        Cursor cursor = db.query(table, new String[]{"_id"}, null, null, null, null, "_id ASC LIMIT 1000,1");
        long id = -1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    private void trimOverflow(SQLiteDatabase db, String table) {
        long id = findTrimBoundaryId(db, table);
        if (id > 0) {
            // With ids 1 to 1600 the boundary is 1001, so 600 rows are deleted and ids 1 to 1000
            // remain.
            db.delete(table, "_id>=" + id, null);
        }
    }

    // Reads the rows trimOverflow would delete; trimTable calls it only once the count exceeds
    // 1500, so a boundary row exists.
    private LeRssItemModel[] queryOverflowItems(SQLiteDatabase db, String table) {
        return cursorToArray(db.query(table, null, "_id>=" + findTrimBoundaryId(db, table), null, null, null, null), table);
    }

    // Schedules a trim only on every TRIM_INTERVAL-th call
    private void enqueueTrim(String table) {
        DbTask task;
        // Only the zero state enqueues, so on the other nine calls of each cycle the named table
        // is not trimmed.
        if (this.trimCounter == 0) {
            task = new DbTask();
            task.channelPk = table;
            task.type = MSG_TRIM;
            this.handler.enqueueCustom(MSG_TRIM, null, this.worker, task);
        }
        this.trimCounter++;
        if (this.trimCounter >= TRIM_INTERVAL) {
            this.trimCounter = 0;
        }
    }

    private void clearTable(SQLiteDatabase db, String table) {
        // Removes every row but keeps the table, so later saves and loads still find it.
        db.delete(table, null, null);
    }

    // Creates the item table for each listed channel that lacks one; a null list does nothing.
    public void ensureChannelTables(List<LeRssChannel> rssChannels) {
        if (rssChannels != null) {
            for (LeRssChannel chl : rssChannels) {
                String tbl = RssItemTable.tableNameFor(chl.getPk());
                if (!UrlUtils.tableExists(this.database, tbl)) {
                    RssItemTable.createTable(this.database, tbl);
                }
            }
        }
    }

    public void saveItems(String channelPk, List<LeRssItemModel> items) {
        String tbl = RssItemTable.tableNameFor(channelPk);
        // Inserts on the calling thread, while the follow-up trim still goes through the handler
        // queue.
        insertAbsent(this.database, tbl, items);
        enqueueTrim(tbl);
    }

    public void saveItemsAsync(String channelPk, List<LeRssItemModel> items) {
        DbTask task = new DbTask();
        task.channelPk = RssItemTable.tableNameFor(channelPk);
        task.items = items;
        task.type = MSG_SAVE_ITEMS;
        // Insertion happens when the worker runs the task.
        this.handler.enqueueCustom(MSG_SAVE_ITEMS, task, this.worker, task);
    }

    public List<LeRssItemModel> loadItems(String channelPk, LeRssItemModel anchor) {
        return loadItemsPage(channelPk, anchor, DEFAULT_PAGE_SIZE);
    }

    public List<LeRssItemModel> loadItemsPage(String channelPk, LeRssItemModel anchor, int page_size) {
        String tbl = RssItemTable.tableNameFor(channelPk);
        // Starting from id 0 makes a null anchor read from the beginning.
        long id = 0;
        if (anchor != null) {
            id = anchor.getId();
            if (id <= 0) {
                // An anchor without a stored id is located by pk; a missing pk yields -1, so
                // paging also starts from the beginning.
                id = findIdByPk(this.database, tbl, anchor.getPk());
            }
        }
        if (page_size <= 0) {
            page_size = DEFAULT_PAGE_SIZE;
        }
        return queryAfterId(this.database, tbl, id, page_size);
    }

    public boolean isRead(String channelPk, String pk) {
        String tbl = RssItemTable.tableNameFor(channelPk);
        // Bit 1 of flags marks an item read; an unknown pk reads as unread.
        return (readFlags(this.database, tbl, pk) & 1) != 0;
    }

    public void markRead(String channelPk, String pk) {
        setReadFlag(this.database, RssItemTable.tableNameFor(channelPk), pk);
    }

    public void markReadAsync(String channelPk, String pk) {
        DbTask task = new DbTask();
        task.channelPk = RssItemTable.tableNameFor(channelPk);
        task.itemPk = pk;
        task.type = MSG_SET_READ;
        // Only the table and pk travel in the task; the read bit is set when the worker runs it.
        this.handler.enqueueCustom(MSG_SET_READ, null, this.worker, task);
    }

    public void clearChannel(String channelPk) {
        clearTable(this.database, RssItemTable.tableNameFor(channelPk));
    }
}
