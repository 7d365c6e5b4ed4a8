/*
 * Stores browser history rows (title, url, visit count, last-visit date, creation time) in one
 * SQLite table. It offers direct calls that run on the caller's thread and queued calls that go
 * through HistoryQueryHandler. Each queued write is wrapped in a HistoryRequest whose what field
 * picks the work in HistoryWriter.execute. The handler's completion callbacks then call
 * scheduleTrim or queryCount. Many write paths share the pendingCount counter in scheduleTrim, so
 * a row-count query runs only once per CLEANUP_INTERVAL changes. When that count exceeds MAX_ROWS,
 * rows older than the TRIM_KEEP_ROWS-th newest date are deleted.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录管理类
 */
public final class HistoryManager {

    /**
     * The no id.
     */
    public static final long NO_ID = -1;

    /** 多久触发一次清除检查 */
    public static final long CLEANUP_INTERVAL = 100;

    /** 最大记录条数 */
    private static final int MAX_ROWS = 20000;

    /** 剩余的条数 */
    private static final int TRIM_KEEP_ROWS = 10000;

    private static final String TABLE_NAME = "history";

    private static final String COLUMN_ID = "_id";

    private static final String COLUMN_TITLE = "title";

    private static final String COLUMN_URL = "url";

    /**
     * Rows map onto SyncRecord crosswise: visits is carried in createTime, date in visits, and
     * create_time in accessDate. cursorToItem, cursorToItems, toContentValues, incrementVisits and
     * upsertItem all follow this mapping, so changing it means changing all of them together.
     */
    private static final String COLUMN_VISITS = "visits";

    private static final String COLUMN_DATE = "date";

    private static final String COLUMN_CREATE_TIME = "create_time";

    /**
     * Tokens for the handler. For custom requests the same value is also stored in
     * HistoryRequest.what, which HistoryWriter.execute switches on, while onCustomComplete
     * switches on the token.
     */
    private static final int MSG_INSERT = 101;

    private static final int MSG_DELETE = 201;

    private static final int MSG_CLEAR = 202;

    private static final int MSG_UPDATE_VISIT = 301;

    private static final int MSG_UPSERT = 501;

    private static final int MSG_INSERT_ALL = 502;

    /**
     * Token of the count(*) query from queryCount; onQueryComplete routes its cursor to
     * trimIfOversized.
     */
    private static final int MSG_QUERY_COUNT = 1001;

    /**
     * The singleton instance.
     */
    private static HistoryManager instance = null;

    /**
     * The handler.
     */
    private HistoryQueryHandler handler = null;

    /**
     * The database.
     */
    private SQLiteDatabase database = null;

    /**
     * Passed as the operation of every custom request. Its execute runs the insert, visit update,
     * upsert and batch insert against the database the handler hands it.
     */
    private HistoryWriter callback = null;

    /**
     * The pending count.
     */
    private int pendingCount = 0;

    /**
     * Returns the singleton. Called off the UI thread, the singleton is created on the UI thread
     * and a separate instance is returned to the caller.
     *
     * @return instance The singleton instance of this class.
     */
    public static synchronized HistoryManager getInstance() {
        if (instance == null) {
            // Off the main thread, the shared instance is created by a task posted to the UI
            // thread, and the caller gets its own new manager that is never stored. Until that
            // task runs, each such call builds another manager with its own handler.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                SafeRunnable creator = new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        instance = new HistoryManager();
                    }
                };
                LeControlCenter.getInstance().postToUiThread(creator);
                // Gives the calling thread a looper when it has none, before that thread's manager
                // and its HistoryQueryHandler are constructed below.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // Return a separate instance for this thread
                return new HistoryManager();
            } else {
                instance = new HistoryManager();
            }
        }
        return instance;
    }

    /**
     * Instantiates a new history manager
     */
    private HistoryManager() {
        // The handler is built on this same SQLiteDatabase object, so queued and direct operations
        // use one database instance.
        database = BrowserDatabaseHelper.getDatabase();
        handler = new HistoryQueryHandler(database);
        callback = new HistoryWriter();
    }


    /**
     * Reads only the first row and closes any non-null cursor. It returns null for a null or empty
     * cursor. Callers pass a null projection so every column index looked up here exists.
     */
    private SyncRecord cursorToItem(Cursor cursor) {
        SyncRecord ret = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                ret = new SyncRecord();
                int idIdx = cursor.getColumnIndex(COLUMN_ID);
                int titleIdx = cursor.getColumnIndex(COLUMN_TITLE);
                int urlIdx = cursor.getColumnIndex(COLUMN_URL);
                int visitsIdx = cursor.getColumnIndex(COLUMN_VISITS);
                int dateIdx = cursor.getColumnIndex(COLUMN_DATE);
                int ctIdx = cursor.getColumnIndex(COLUMN_CREATE_TIME);
                cursor.moveToFirst();
                ret.setId(cursor.getLong(idIdx));
                ret.setTitle(cursor.getString(titleIdx));
                ret.setUrl(cursor.getString(urlIdx));
                ret.setCreateTime(cursor.getLong(visitsIdx));
                ret.setVisits(cursor.getLong(dateIdx));
                ret.setAccessDate(cursor.getLong(ctIdx));
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Returns an empty array for zero rows and null for a null cursor. moveToNext starts from
     * before the first row, so row i lands in slot i. If reading throws, the exception is
     * swallowed and the array comes back with the unread slots null.
     */
    private SyncRecord[] cursorToItems(Cursor cursor) {
        SyncRecord[] ret = null;
        if (cursor != null) {
            try {
                int size = cursor.getCount();
                ret = new SyncRecord[size];
                if (size > 0) {
                    int idIdx = cursor.getColumnIndex(COLUMN_ID);
                    int titleIdx = cursor.getColumnIndex(COLUMN_TITLE);
                    int urlIdx = cursor.getColumnIndex(COLUMN_URL);
                    int visitsIdx = cursor.getColumnIndex(COLUMN_VISITS);
                    int dateIdx = cursor.getColumnIndex(COLUMN_DATE);
                    int ctIdx = cursor.getColumnIndex(COLUMN_CREATE_TIME);
                    for (int i = 0; i < size; i++) {
                        cursor.moveToNext();
                        SyncRecord item = new SyncRecord();
                        item.setId(cursor.getLong(idIdx));
                        item.setTitle(cursor.getString(titleIdx));
                        item.setUrl(cursor.getString(urlIdx));
                        item.setCreateTime(cursor.getLong(visitsIdx));
                        item.setVisits(cursor.getLong(dateIdx));
                        item.setAccessDate(cursor.getLong(ctIdx));
                        ret[i] = item;
                    }
                }
                cursor.close();
            } catch (Exception x) {
            }
        }
        return ret;
    }

    /**
     * Builds values for a fresh insert. Null strings and negative numbers are left out of the
     * values, and the id is never written, so the database assigns one. Returns null for a null
     * item.
     */
    private ContentValues toContentValues(SyncRecord item) {
        ContentValues cvalues = null;
        if (item != null) {
            cvalues = new ContentValues();
            if (item.getTitle() != null) {
                cvalues.put(COLUMN_TITLE, item.getTitle());
            }
            if (item.getUrl() != null) {
                cvalues.put(COLUMN_URL, item.getUrl());
            }
            if (item.getCreateTime() >= 0) {
                cvalues.put(COLUMN_VISITS, item.getCreateTime());
            }
            if (item.getVisits() >= 0) {
                cvalues.put(COLUMN_DATE, item.getVisits());
            }
            if (item.getAccessDate() >= 0) {
                cvalues.put(COLUMN_CREATE_TIME, item.getAccessDate());
            }
        }
        return cvalues;
    }

    /**
     * Matches the url with and without a trailing slash: "x/" also finds "x", and "x" also finds
     * "x/". Only the first matching row is returned. An empty or null url gives null without
     * querying.
     */
    private SyncRecord findByUrl(SQLiteDatabase db, String url) {
        SyncRecord ret = null;
        if (!TextUtils.isEmpty(url)) {
            String selection = COLUMN_URL + "=? OR " + COLUMN_URL + "=?";
            String[] args = new String[]{
                    url,
                    (url.endsWith("/") ? (url.substring(0, url.length() - 1)) : (url + "/"))
            };
            Cursor cursor = db.query(
                    TABLE_NAME,
                    null,
                    selection,
                    args,
                    null,
                    null,
                    null
            );
            ret = cursorToItem(cursor);
        }
        return ret;
    }

    /**
     * Always queries the manager's own database field, even when reached from HistoryWriter, which
     * holds the handler's database.
     */
    private SyncRecord findById(long id) {
        String selection = COLUMN_ID + "=" + id;
        Cursor c = database.query(
                TABLE_NAME,
                null,
                selection,
                null,
                null, null, null
        );
        return cursorToItem(c);
    }

    /**
     * Uses the same slash-tolerant match as findByUrl but only reports whether a row exists. An
     * empty or null url counts as absent, so insertBatch inserts such items.
     */
    private boolean existsUrl(SQLiteDatabase db, String url) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            String selection = COLUMN_URL + "=? OR " + COLUMN_URL + "=?";
            String[] args = new String[]{
                    url,
                    (url.endsWith("/") ? (url.substring(0, url.length() - 1)) : (url + "/"))
            };
            Cursor cursor = db.query(
                    TABLE_NAME,
                    null,
                    selection,
                    args,
                    null,
                    null,
                    null
            );
            if (cursor != null) {
                ret = cursor.getCount() > 0;
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Queues a count(*) query. Its single-row result comes back to onQueryComplete under
     * MSG_QUERY_COUNT, where trimIfOversized reads column 0.
     */
    private void queryCount() {
        String columns[] = new String[]{"count(*) AS count"};
        handler.enqueueQuery(MSG_QUERY_COUNT,
                null,
                TABLE_NAME,
                columns,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Queries the count on the first call and then once per CLEANUP_INTERVAL calls. pendingCount
     * runs 0 to 99 and wraps to 0, so calls 1, 101 and 201 issue the query. Direct write methods
     * and handler callbacks share this counter.
     */
    private void scheduleTrim() {
        if (pendingCount == 0) {
            queryCount();
        }
        // Only check the size once every CLEANUP_INTERVAL changes
        pendingCount++;
        if (pendingCount == CLEANUP_INTERVAL) {
            pendingCount = 0;
        }
    }

    /**
     * The LIMIT is appended to the ORDER BY text because this query overload has no limit
     * argument. A negative count returns every row, and 0 returns none.
     */
    public SyncRecord[] getTopVisited(int topVisitCount) {
        String sortOrder = COLUMN_VISITS + " DESC ";
        if (topVisitCount >= 0) {
            sortOrder += (" LIMIT " + topVisitCount);
        }
        Cursor cursor = database.query(
                TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                sortOrder
        );
        return cursorToItems(cursor);
    }

    private void checkCursor(Cursor c) {
        if (c != null) {
            // getCount() runs the query up front
            c.getCount();
        }
    }

    /**
     * Every new row starts with one visit and with both date and create_time set to now. Returns
     * the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    private long insertRecord(SQLiteDatabase db, String title, String url) {
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis();
        if (title != null) {
            values.put(COLUMN_TITLE, title);
        }
        if (url != null) {
            values.put(COLUMN_URL, url);
        }
        values.put(COLUMN_VISITS, 1);
        values.put(COLUMN_DATE, now);
        values.put(COLUMN_CREATE_TIME, now);
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Reads the current visit count (held in createTime) through findById, then writes count + 1
     * and the current time as date. Returns the number of rows updated, which is 0 when the id is
     * not found.
     */
    private int incrementVisits(SQLiteDatabase db, long id) {
        int ret = 0;
        SyncRecord origin = findById(id);
        if (origin != null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VISITS, origin.getCreateTime() + 1);
            values.put(COLUMN_DATE, System.currentTimeMillis());
            String selection = COLUMN_ID + "=" + id;
            ret = db.update(TABLE_NAME, values, selection, null);
        }
        return ret;
    }

    /**
     * Queues an insert of a new row even when the url is already stored. upsertVisitAsync is the
     * path that reuses a matching row.
     */
    public void addVisit(String title, String url) {
        SyncRecord item = new SyncRecord();
        item.setTitle(title);
        item.setUrl(url);
        final HistoryRequest request = new HistoryRequest();
        request.item = item;
        request.what = MSG_INSERT;
        handler.enqueueCustom(
                MSG_INSERT,
                null,
                callback,
                request
        );
    }

    /**
     * Synchronous counterpart of addVisit. Only a successful insert (id >= 0) counts toward the
     * trim interval.
     */
    public long insertEntry(String title, String url) {
        long ret = insertRecord(database, title, url);
        if (ret >= 0) {
            scheduleTrim();
        }
        return ret;
    }

    /**
     * Completion reaches onDeleteComplete as MSG_DELETE, which counts toward the trim interval
     * only if a row was deleted.
     */
    public void deleteByIdAsync(long id) {
        String selection = COLUMN_ID + "=" + id;
        handler.enqueueDelete(
                MSG_DELETE,
                null,
                TABLE_NAME,
                selection,
                null
        );
    }

    public int deleteById(long id) {
        int ret = 0;
        String selection = COLUMN_ID + "=" + id;
        ret = database.delete(
                TABLE_NAME,
                selection,
                null);
        if (ret > 0) {
            scheduleTrim();
        }
        return ret;
    }

    /**
     * Deletes rows whose date is greater than the given time, that is, visits after it. It does
     * not touch the trim counter.
     */
    public void deleteOlderThan(long oldTimeMillis) {
        String where = COLUMN_DATE + ">" + oldTimeMillis;
        database.delete(
                TABLE_NAME,
                where,
                null
        );
    }

    /**
     * Queues the same delete with token 0, which onDeleteComplete does not match, so no trim check
     * follows.
     */
    public void deleteOlderThanAsync(long oldTimeMillis) {
        String selection = COLUMN_DATE + ">" + oldTimeMillis;
        handler.enqueueDelete(
                0,
                null,
                TABLE_NAME,
                selection,
                null
        );
    }

    /**
     * Only the id is set. HistoryWriter routes MSG_UPDATE_VISIT to incrementVisits, and
     * onCustomComplete counts it toward the trim interval whatever the result.
     */
    public void updateVisitAsync(long id) {
        SyncRecord item = new SyncRecord();
        item.setId(id);
        final HistoryRequest request = new HistoryRequest();
        request.item = item;
        request.what = MSG_UPDATE_VISIT;
        handler.enqueueCustom(
                MSG_UPDATE_VISIT,
                null,
                callback,
                request
        );
    }

    /**
     * Synchronous visit bump; it counts toward the trim interval only when a row was actually
     * updated.
     */
    public int incrementVisit(long id) {
        int ret = incrementVisits(database, id);
        if (ret > 0) {
            scheduleTrim();
        }
        return ret;
    }

    /**
     * Queues a batch insert that skips urls already stored. On completion, queryCount is called
     * directly, bypassing the pendingCount interval.
     */
    public void insertAllAsync(SyncRecord[] items) {
        HistoryRequest request = new HistoryRequest();
        request.items = items;
        request.what = MSG_INSERT_ALL;
        handler.enqueueCustom(
                MSG_INSERT_ALL,
                null,
                callback,
                request
        );
    }

    /**
     * Returns an open cursor that the caller must close.
     */
    public Cursor queryAll() {
        Cursor c = database.query(TABLE_NAME, null, null, null, null, null, null);
        checkCursor(c);
        return c;
    }

    public SyncRecord[] getAll() {
        Cursor c = database.query(TABLE_NAME, null, null, null, null, null, null);
        return cursorToItems(c);
    }

    /**
     * Newest date first. Unlike queryRecent, 0 means no limit here, since LIMIT is added only for
     * a positive count.
     */
    public SyncRecord[] getRecent(long howMany) {
        String sortBy = COLUMN_DATE + " DESC ";
        if (howMany > 0) {
            sortBy += (" LIMIT " + howMany);
        }
        Cursor c = database.query(TABLE_NAME, null, null, null, null, null, sortBy);
        return cursorToItems(c);
    }

    /**
     * 取最近访问的历史记录(limit为负数表示取全部)
     *
     * @param limit
     */
    public Cursor queryRecent(long limit) {
        String sortOrder = COLUMN_DATE + " DESC ";
        // Any limit >= 0 is applied, so a limit of 0 yields an empty cursor.
        if (limit >= 0)sortOrder += (" LIMIT " + limit);
        Cursor c = database.query(TABLE_NAME, null, null, null, null, null, sortOrder);
        checkCursor(c);
        return c;
    }

    /**
     * cursorToItems closes the cursor after reading it.
     */
    public SyncRecord[] searchByTitle(String searchText, long max) {
        return cursorToItems(searchByTitleCursor(searchText, max));
    }

    /**
     * The text is wrapped in % for a substring match and bound as an argument, with a single quote
     * declared as the escape character. Results are ordered by visits, then by newest date, and
     * max <= 0 means no limit. The caller must close the cursor.
     */
    public Cursor searchByTitleCursor(String text, long max) {
        final String selection = COLUMN_TITLE + " LIKE ? ESCAPE ?";
        final String[] args = {"%" + text + "%", "'"}; // ' is the LIKE escape character
        String orderBy = COLUMN_VISITS + " DESC, " + COLUMN_DATE + " DESC ";
        if (max > 0) {
            orderBy += (" LIMIT " + max);
        }
        Cursor cursor = database.query(
                TABLE_NAME, null, selection, args,
                null, null, orderBy);
        return cursor;
    }

    public SyncRecord[] searchByUrls(String[] urlsInclude, String[] urlsExclude, long max) {
        Cursor cursor = searchByUrlsCursor(urlsInclude, urlsExclude, max);
        return cursorToItems(cursor);
    }

    /**
     * Loads up to max rows ordered by visits then date (all rows when max <= 0) and filters them
     * in memory. A row is kept when its title contains title or its url contains url. The limit
     * applies before filtering: with max 10 and 3 matches among the top 10, 3 are returned.
     */
    public List<SyncRecord> filterRecent(String title, String url, long max){
        List<SyncRecord> filterList = new ArrayList<SyncRecord>();
        String orderBy = COLUMN_VISITS + " DESC, " + COLUMN_DATE + " DESC ";
        if (max > 0) {
            orderBy += (" LIMIT " + max);
        }
        Cursor cursor = database.query(
                TABLE_NAME, null, null, null,
                null, null, orderBy);
        SyncRecord[] items = cursorToItems(cursor);
        if(items != null){
            for (int i = 0; i < items.length; i++) {
                SyncRecord record = (SyncRecord) items[i];
                if((record.getTitle() != null && record.getTitle().contains(title)) || (record.getUrl() != null && record.getUrl().contains(url))){
                    filterList.add(record);
                }
            }
        }
        return filterList;
    }

    /**
     * Include patterns are ORed in one group, and each exclude adds an AND NOT LIKE. Patterns go
     * in unchanged, so callers supply their own % wildcards. For example, includes {p1, p2} and
     * excludes {p3} give "1=1 AND ((url LIKE ? ESCAPE ?) OR (url LIKE ? ESCAPE ?) ) AND (url NOT
     * LIKE ? ESCAPE ?)" with six args.
     */
    public Cursor searchByUrlsCursor(String[] includes, String[] excludes, long max) {
        int includeLen = includes != null ? includes.length : 0;
        int excludeLen = excludes != null ? excludes.length : 0;
        // Starting from 1=1 lets every clause be appended with AND. With no patterns at all, every
        // row matches.
        String selection = "1=1";
        // Each pattern takes two slots, the pattern and its escape character, hence twice the
        // total count.
        String[] args = new String[(includeLen + excludeLen) << 1];
        int index = 0;
        // Insert where clause for url include
        if (includeLen > 0) {
            selection = selection + " AND (";
            for (int i = 0; i < includeLen; i++) {
                selection = selection + "(" + COLUMN_URL + " LIKE ? ESCAPE ?) OR ";
                args[index++] = includes[i];
                args[index++] = "'";
            }
            // Cuts the trailing "OR " and closes the group. The space left before the closing
            // parenthesis is harmless in SQL.
            selection = selection.substring(0, selection.length() - 3) + ")";
        }
        // Insert where clause for url exclude
        if (excludeLen > 0) {
            for (int i = 0; i < excludeLen; i++) {
                selection = selection + " AND ("
                        + COLUMN_URL + " NOT LIKE ? ESCAPE ?)";
                args[index++] = excludes[i];
                args[index++] = "'";
            }
        }
        String sortOrder = COLUMN_VISITS + " DESC, " + COLUMN_DATE + " DESC ";
        if (max > 0) {
            sortOrder += (" LIMIT " + max);
        }
        Cursor c = database.query(TABLE_NAME, null, selection, args, null, null, sortOrder);
        return c;
    }

    /**
     * HistoryWriter.upsertItem either bumps the visit count of the row matching the url (with or
     * without a trailing slash) or inserts a new row.
     */
    public void upsertVisitAsync(String title, String url) {
        SyncRecord item = new SyncRecord();
        item.setTitle(title);
        item.setUrl(url);
        final HistoryRequest request = new HistoryRequest();
        request.item = item;
        request.what = MSG_UPSERT;
        handler.enqueueCustom(
                MSG_UPSERT,
                null,
                callback,
                request
        );
    }

    /**
     * Matches the url or the value UrlUtils.getAlternateUrl returns for it, querying only the id
     * column.
     */
    public boolean containsUrl(String url) {
        boolean ret = false;
        String columns[] = new String[]{COLUMN_ID};
        String selection = "(" + COLUMN_URL + "=? OR " + COLUMN_URL + "=?)";
        String[] args = new String[]{url, UrlUtils.getAlternateUrl(url)};
        Cursor c = database.query(
                TABLE_NAME, columns, selection, args,
                null, null, null);
        if (c != null) {
            ret = c.getCount() > 0;
            c.close();
        }
        return ret;
    }

    /**
     * Completion arrives as MSG_CLEAR, which counts toward the trim interval when any row was
     * deleted.
     */
    public void clearAsync() {
        handler.enqueueDelete(
                MSG_CLEAR,
                null,
                TABLE_NAME,
                null,
                null
        );
    }

    /**
     * Removes every row and still counts toward the trim interval.
     */
    public void clear() {
        database.delete(TABLE_NAME, null, null);
        scheduleTrim();
    }


    /**
     * Carries one queued custom write. what picks the operation in HistoryWriter.execute, and item
     * or items holds its data. When listener is set, the result is put into message.obj and
     * delivered from both execute and onCustomComplete.
     */
    private final class HistoryRequest {
        private ResultListener listener;

        private Message message;

        private SyncRecord item;

        private SyncRecord[] items;

        private int what;

    }


    /**
     * Receives completions of queued operations and turns write results into trim checks. As an
     * inner class, it reaches the manager's database and scheduleTrim.
     */
    public class HistoryQueryHandler
            extends AsyncSqliteHandler {

        public HistoryQueryHandler(SQLiteDatabase db) {
            super(db);
        }

        /**
         * 检查记录条数
         */
        private void trimIfOversized(Cursor cursor) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // LIMIT 10000,1 on the date-descending list picks the date of the 10001st
                    // newest row, and only rows with an earlier date are deleted. With 20001 rows,
                    // at least 10001 remain: the newest 10000, that row, and any rows sharing its
                    // date.
                    if (cursor.getLong(0) > MAX_ROWS) {
                        // Trim database
                        String columns[] = new String[]{COLUMN_DATE};
                        Cursor oldCursor = HistoryManager.this.database.query(
                                TABLE_NAME,
                                columns,
                                null,
                                null,
                                null,
                                null,
                                COLUMN_DATE + " DESC " + " LIMIT " + TRIM_KEEP_ROWS + ",1"
                        );
                        if (oldCursor != null) {
                            if (oldCursor.getCount() > 0) {
                                oldCursor.moveToFirst();
                                long old = oldCursor.getLong(0);
                                String where = COLUMN_DATE + " < " + old;
                                HistoryManager.this.database.delete(
                                        TABLE_NAME,
                                        where,
                                        null
                                );
                            }
                            oldCursor.close();
                        }
                    }
                }
                // Close the cursor
                cursor.close();
            }
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case MSG_QUERY_COUNT:
                    // Check if the history is oversized and trim if necessary
                    trimIfOversized(cursor);
                    break;
            }
        }

        @Override
        public void onDeleteComplete(int token, Object cookie, int result) {
            // Token 0 from deleteOlderThanAsync matches no case, so only MSG_DELETE and MSG_CLEAR
            // with at least one deleted row reach scheduleTrim.
            switch (token) {
                case MSG_DELETE:
                case MSG_CLEAR:
                    if (result > 0) {
                        scheduleTrim();
                    }
                    break;
            }
        }

        @Override
        public void onCustomComplete(int token, Object cookie, Object result) {
            switch (token) {
                case MSG_INSERT:
                    // The result is the Long that execute boxed from insertFromItem. Only ids
                    // above 0 count.
                    if (((Long) result).longValue() > 0) {
                        scheduleTrim();
                    }
                    break;
                case MSG_UPDATE_VISIT:
                // Counted regardless of the result, which is null for MSG_UPSERT.
                case MSG_UPSERT:
                    scheduleTrim();
                    break;
                case MSG_INSERT_ALL:
                    // After a batch, the size is checked at once instead of waiting for the
                    // interval.
                    queryCount();
                    break;
                default:
                    break;
            }
            // Forwards the result to a listener, if the request has one.
            HistoryRequest request = (HistoryRequest) cookie;
            if (request != null && request.listener != null) {
                if (request.message != null) {
                    request.message.obj = result;
                }
                request.listener.onResult(request.message);
            }
        }
    }

    /**
     * Runs queued writes against the database passed to execute. Its database field shadows the
     * manager's and is set at the start of each execute call, so the helpers below rely on being
     * called from execute.
     */
    private class HistoryWriter
            implements AsyncSqliteHandler.DbOperation {

        private SQLiteDatabase database = null;

        public HistoryWriter() {
        }

        private long insertFromItem(final Object object) {
            SyncRecord item = (SyncRecord) object;
            return insertRecord(database, item.getTitle(), item.getUrl());
        }

        /**
         * Increments the visit count of the item's id and returns the updated row count, which
         * execute passes back as the result.
         */
        private int deleteFromItem(final Object object) {
            SyncRecord item = (SyncRecord) object;
            return incrementVisits(database, item.getId());
        }

        /**
         * On a match, the stored url is kept and only the title, visit count and date change, so a
         * row saved as "x/" stays "x/" when "x" is visited. A new row starts with one visit, like
         * insertRecord.
         */
        private void upsertItem(final Object object) {
            SyncRecord item = (SyncRecord) object;
            SyncRecord origin = findByUrl(database, item.getUrl());
            ContentValues values = new ContentValues();
            long now = System.currentTimeMillis();
            if (origin == null) {
                values.put(COLUMN_TITLE, item.getTitle());
                values.put(COLUMN_URL, item.getUrl());
                values.put(COLUMN_VISITS, 1);
                values.put(COLUMN_DATE, now);
                values.put(COLUMN_CREATE_TIME, now);
                database.insert(
                        TABLE_NAME,
                        null,
                        values
                );
            } else {
                values.put(COLUMN_TITLE, item.getTitle());
                values.put(COLUMN_VISITS, origin.getCreateTime() + 1);
                values.put(COLUMN_DATE, now);
                String where = COLUMN_ID + "=" + origin.getId();
                database.update(TABLE_NAME, values, where, null);
            }
        }

        /**
         * Runs as one transaction: items whose url (or its slash variant) is already stored are
         * skipped, and the rest are inserted through toContentValues with their own visit and date
         * values. If any step throws, the exception is logged and endTransaction runs without
         * setTransactionSuccessful, so none of the batch is kept.
         */
        private void insertBatch(final Object object) {
            SyncRecord[] items = (SyncRecord[]) object;
            database.beginTransaction();
            try {
                for (int i = 0; i < items.length; i++) {
                    if (!existsUrl(database, items[i].getUrl())) {
                        ContentValues values = toContentValues(items[i]);
                        database.insert(TABLE_NAME, null, values);
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                Logger.logException(ex);
            } finally {
                database.endTransaction();
            }
        }

        /**
         * Returns a Long for MSG_INSERT, an Integer for MSG_UPDATE_VISIT and null for the other
         * two. Any exception, including a cookie that is not a HistoryRequest, is logged, and ret
         * is returned as it stands.
         */
        @Override
        public Object execute(SQLiteDatabase db, Object cookie) {
            this.database = db;
            Object ret = null;
            try {
                HistoryRequest request = (HistoryRequest) cookie;
                switch (request.what) {
                    case MSG_INSERT:
                        ret = insertFromItem(request.item);
                        break;
                    case MSG_UPDATE_VISIT:
                        ret = deleteFromItem(request.item);
                        break;
                    case MSG_UPSERT:
                        upsertItem(request.item);
                        break;
                    case MSG_INSERT_ALL:
                        insertBatch(request.items);
                }
                if (request.listener != null) {
                    request.message.obj = ret;
                    request.listener.onResultInBackground(request.message);
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
            return ret;
        }
    }
}
