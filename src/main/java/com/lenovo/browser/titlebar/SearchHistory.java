/*
 * Keeps a table of search terms with a visit count, a last-used date and a creation time, all read
 * and written through one SQLiteDatabase taken from BrowserDatabaseHelper. The synchronous methods
 * call that database directly. The asynchronous ones hand inserts, deletes or HistoryRequest
 * objects to HistoryHandler, whose HistoryCallback does the save or increment work. The handler's
 * completion hooks feed countVisitsPending, which issues a count(*) query, and when the table
 * holds more than MAX_RECORDS rows, trimOldRecords deletes the older half by date. Rows are read
 * into BrowseRecord, whose type field carries the visits column and whose lastModified field
 * carries the created column.
 */
package com.lenovo.browser.titlebar;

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
import unnamed.BrowserDatabaseHelper;
import unnamed.ResultListener;
import unnamed.UrlUtils;

/**
 * Stores search history rows in the "search_record" table. Methods ending in "Now", plus
 * insertSearch, readAll, readRecent, searchFiltered, exists, idOf, count and clearAll, run on the
 * caller's thread. The others queue work on historyHandler.
 */
public class SearchHistory {
    /**
     * Returned by idOf when no row has the given search text.
     */
    public static final long NO_ID = -1;
    /**
     * A number of calls: countVisitsPending runs the row count query on calls 1, 101, 201 and so
     * on.
     */
    public static final long COUNT_CHECK_INTERVAL = 100;
    private static final String TABLE_NAME = "search_record";
    private static final String ID_COLUMN = "_id";
    private static final String SEARCH_COLUMN = "search";
    private static final String DATE_COLUMN = "date";
    private static final String URL_COLUMN = "url";
    private static final String VISITS_COLUMN = "visits";
    private static final String CREATED_COLUMN = "created";
    /**
     * Trim threshold: once count(*) exceeds 20000, trimOldRecords keeps only rows dated no earlier
     * than the row at offset TRIM_TARGET (20000 / 2 = 10000) in newest-first order.
     */
    private static final int MAX_RECORDS = 20000;
    private static final int TRIM_TARGET = (MAX_RECORDS / 2);
    /**
     * Tokens passed to HistoryHandler so its completion hooks can tell operations apart;
     * MSG_CALLBACK and MSG_ADD_ASYNC also serve as HistoryRequest.what values that choose the
     * HistoryCallback branch.
     */
    private static final int MSG_INSERT = 101;
    private static final int MSG_DELETE_ID = 201;
    private static final int MSG_CLEAR = 203;
    private static final int MSG_ADD_ASYNC = 301;
    private static final int MSG_CALLBACK = 501;
    private static final int MSG_CALLBACK_CLEAR = 502;
    /**
     * Marks the count(*) query so that onQueryComplete routes its cursor to trimOldRecords.
     */
    private static final int TOKEN_COUNT = 1002;
	private static SearchHistory instance = null;
    private HistoryHandler historyHandler = null;
    private SQLiteDatabase database = null;
    private HistoryCallback callback = null;
    /**
     * Runs from 0 to 99 in countVisitsPending, which is reached only from HistoryHandler's
     * completion hooks.
     */
    private int counter = 0;
    /**
     * The handler and the synchronous methods share the same database object, so writes from
     * either side go to the same table.
     */
    private SearchHistory() {
        database = BrowserDatabaseHelper.getDatabase();
        historyHandler = new HistoryHandler(database);
        callback = new HistoryCallback();
    }

    /**
     * On the main thread this creates and caches the singleton. On any other thread it posts
     * creation of the cached instance to the UI thread, prepares a Looper for the calling thread
     * if it has none, and returns a separate object that is not cached for this call.
     */
    public static synchronized SearchHistory getInstance() {
        if (instance == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        instance = new SearchHistory();               
                    }
                });
                
                if(Looper.myLooper() == null) {
                	Looper.prepare();
                }
                return new SearchHistory();
            } else {
                instance = new SearchHistory();
            }

        }

        return instance;
    }

    /**
     * Reads getCount rows, stepping with moveToNext from the cursor's current position, and maps
     * the six columns into BrowseRecord. It closes the cursor, and it returns an empty list for a
     * null or empty cursor.
     */
    public List<BrowseRecord> readList(Cursor cursor) {
        List<BrowseRecord> result = new ArrayList<BrowseRecord>();
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                int idPos = cursor.getColumnIndex(ID_COLUMN);
                int titlePos = cursor.getColumnIndex(SEARCH_COLUMN);
                int timePos = cursor.getColumnIndex(DATE_COLUMN);
                int urlPos = cursor.getColumnIndex(URL_COLUMN);
                int typePos = cursor.getColumnIndex(VISITS_COLUMN);
                int timeModfiedPos = cursor.getColumnIndex(CREATED_COLUMN);

                for (int index = 0; index < count; index++) {
                    cursor.moveToNext();
                    BrowseRecord record = new BrowseRecord();
                    record.setId(cursor.getLong(idPos));
                    record.setTitle(cursor.getString(titlePos));
                    record.setTime(cursor.getLong(timePos));
                    record.setUrl(cursor.getString(urlPos));
                    record.setType(cursor.getInt(typePos));
                    record.setLastModified(cursor.getLong(timeModfiedPos));
                    result.add(record);
                }
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Returns null for a null cursor and a zero-length array for no rows. Otherwise the array is
     * sized by getCount, and the index check keeps writes within it. The cursor is always closed
     * before returning.
     */
    private BrowseRecord[] readArray(Cursor cursor) {
        BrowseRecord[] result = null;
        if (cursor != null) {
            int count = cursor.getCount();
            result = new BrowseRecord[count];
            if (count > 0) {
                int idPos = cursor.getColumnIndex(ID_COLUMN);
                int titlePos = cursor.getColumnIndex(SEARCH_COLUMN);
                int timePos = cursor.getColumnIndex(DATE_COLUMN);
                int urlPos = cursor.getColumnIndex(URL_COLUMN);
                int typePos = cursor.getColumnIndex(VISITS_COLUMN);
                int timeModfiedPos = cursor.getColumnIndex(CREATED_COLUMN);

                BrowseRecord rec;
                int index = 0;

                if (cursor.moveToFirst()) {
                    do {
                        rec = new BrowseRecord();
                        rec.setId(cursor.getLong(idPos));
                        rec.setTitle(cursor.getString(titlePos));
                        rec.setTime(cursor.getLong(timePos));
                        rec.setUrl(cursor.getString(urlPos));
                        rec.setType(cursor.getInt(typePos));
                        rec.setLastModified(cursor.getLong(timeModfiedPos));
                        if (index < count) {
                            result[index] = rec;
                            index++;
                        }
                    } while (cursor.moveToNext());
                }
            }

            cursor.close();
        }
        return result;
    }

    /**
     * Maps only the first row and returns null when the cursor is null or empty; the cursor is
     * closed in both non-null cases.
     */
    private BrowseRecord readFirst(Cursor cursor) {
        BrowseRecord result = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = new BrowseRecord();
                int idPos = cursor.getColumnIndex(ID_COLUMN);
                int titlePos = cursor.getColumnIndex(SEARCH_COLUMN);
                int timePos = cursor.getColumnIndex(DATE_COLUMN);
                int urlPos = cursor.getColumnIndex(URL_COLUMN);
                int typePos = cursor.getColumnIndex(VISITS_COLUMN);
                int timeModfiedPos = cursor.getColumnIndex(CREATED_COLUMN);

                cursor.moveToFirst();

                result.setId(cursor.getLong(idPos));
                result.setTitle(cursor.getString(titlePos));
                result.setTime(cursor.getLong(timePos));
                result.setUrl(cursor.getString(urlPos));
                result.setType(cursor.getInt(typePos));
                result.setLastModified(cursor.getLong(timeModfiedPos));
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Exact match on the search text, bound as a parameter, so special characters in the title
     * need no quoting.
     */
    private BrowseRecord findBySearch(SQLiteDatabase db, String title) {
        Cursor cursor = db.query(
            TABLE_NAME, null, SEARCH_COLUMN + "=?",
            new String[] {title}, null, null, null, null);
        return readFirst(cursor);
    }

    /**
     * The id is a long, so concatenating it into the where clause yields a plain numeric
     * comparison.
     */
    private BrowseRecord findById(SQLiteDatabase db, long id) {
        Cursor cursor = db.query(
            TABLE_NAME, null, ID_COLUMN + "=" + id,
            null, null, null, null);
        return readFirst(cursor);
    }

    // Only touches the count so the query is run; the cursor stays open for the caller.
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.getCount();
        }
    }

    /**
     * Runs on the handler; the single-row count result arrives in onQueryComplete under
     * TOKEN_COUNT.
     */
    private void queryCount() {
        String[] projection = new String[] {"count(*) AS count"};
        historyHandler.enqueueQuery(TOKEN_COUNT, null,TABLE_NAME, projection, null, null, null, null, null);
    }

    // Checks the record count once every COUNT_CHECK_INTERVAL calls.
    private void countVisitsPending() {
        if (counter == 0) {
            this.queryCount();
        }
        this.counter++;
        if (this.counter == COUNT_CHECK_INTERVAL) {
            this.counter = 0;
        }
    }

    public void addSearch(String title) {
        this.addSearch(title, "");
    }

    /**
     * Always inserts a new row with visits 1, even if the term is already stored (saveSearch
     * merges instead). prepareValues runs after all five columns are set. A successful insert, one
     * with row id > 0, is counted toward the trim check in onInsertComplete.
     */
    public void addSearch(String title, String url) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();

        values.put(SEARCH_COLUMN, title);
        values.put(DATE_COLUMN, current);
        values.put(URL_COLUMN, url);
        values.put(VISITS_COLUMN, 1);
        values.put(CREATED_COLUMN, current);
        UrlUtils.prepareValues(values);

        historyHandler.enqueueInsert(MSG_INSERT, null, TABLE_NAME, values);
    }

    public long insertSearch(String title) {

        return this.insertSearch(title, "");
    }

    /**
     * Synchronous twin of addSearch. It returns the row id from SQLiteDatabase.insert, which is -1
     * on failure, and it does not feed the trim counter.
     */
    public long insertSearch(String title, String url) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();

        values.put(SEARCH_COLUMN, title);
        values.put(DATE_COLUMN, current);
        values.put(URL_COLUMN, url);
        values.put(VISITS_COLUMN, 1);
        values.put(CREATED_COLUMN, current);
        UrlUtils.prepareValues(values);

        return database.insert(TABLE_NAME, null, values);
    }

    /**
     * Queued delete; onInsertComplete and onCustomComplete have no branch for it, so it triggers
     * no follow-up.
     */
    public void deleteById(int id) {
        String where = ID_COLUMN + "=" + id;
        historyHandler.enqueueDelete(MSG_DELETE_ID, null, TABLE_NAME, where, null);
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that id.
     */
    public int deleteByIdNow(int id) {
        String where = ID_COLUMN + "=" + id;
        return database.delete(TABLE_NAME, where, null);
    }

    /**
     * Only the id is filled in; the current visit count is read later on the handler side by
     * incrementCallback. Its completion falls into the default branch of onCustomComplete, so no
     * count check follows.
     */
    public void incrementVisits(long id) {
        BrowseRecord item = new BrowseRecord();
        item.setId(id);

        HistoryRequest hr = new HistoryRequest();
        hr.record = item;
        hr.what = MSG_ADD_ASYNC;

        historyHandler.enqueueCustom(MSG_ADD_ASYNC, null, callback, hr);
    }

    /**
     * Read-then-write: it takes the stored visits through findById and writes visits + 1 with a
     * fresh date, so for example 3 becomes 4. It returns the rows updated, which is 0 when the id
     * is missing.
     */
    public int incrementVisitsNow(long id) {
        int result = 0;
        BrowseRecord item = findById(database, id);
        if (item != null) {
            ContentValues values = new ContentValues();

            values.put(VISITS_COLUMN, item.getType() + 1);
            values.put(DATE_COLUMN, System.currentTimeMillis());

            String where = ID_COLUMN + "=" + id;
            result = database.update(TABLE_NAME, values, where, null);
        }

        return result;
    }

    /**
     * The returned cursor is still open, so the caller must close it.
     */
    public Cursor queryAll() {
        Cursor cursor = database.query(
            TABLE_NAME, null, null, null, null, null, null);
        closeCursor(cursor);

        return cursor;
    }

    /**
     * No ORDER BY, so the row order is whatever SQLite returns.
     */
    public BrowseRecord[] readAll() {
        Cursor cursor = database.query(
            TABLE_NAME, null, null, null, null, null, null);
        return readArray(cursor);
    }

    /**
     * The LIMIT is appended to the orderBy string because this query overload has no limit
     * argument; for example catchCount 5 gives "date DESC  LIMIT 5". Zero or a negative value
     * returns all rows, newest first.
     */
    public BrowseRecord[] readRecent(long catchCount) {
        String orderBy = "date DESC ";
        if (catchCount > 0) {
            orderBy += " LIMIT " + catchCount;
        }

        Cursor cursor = database.query(
            TABLE_NAME, null, null, null, null, null, orderBy);

        return readArray(cursor);
    }

    /**
     * Include patterns are ORed together and exclusions are ANDed. For example {"%a%","%b%"} and
     * {"%c%"} give "1=1 AND ((search LIKE ? ESCAPE ?) OR (search LIKE ? ESCAPE ?) ) AND (search
     * NOT LIKE ? ESCAPE ?)". Patterns are bound as given, so callers supply their own wildcards.
     */
    public BrowseRecord[] searchFiltered(String[] searchText,
        String[] excludeWords, long catchCount) {
        int tcnt   = (searchText != null   ) ? searchText.length : 0;
        int ecnt   = (excludeWords != null ) ? excludeWords.length : 0;
        int argCnt = tcnt + ecnt;
        int arg = 0;
        String where = "1=1";
        // Two slots per word, the pattern followed by the escape character, in the same order as
        // the placeholders.
        String[] argv = new String[argCnt << 1];

        // Each loop pass leaves a trailing "OR " that the substring after the loop strips before
        // the group is closed with ")".
        if (tcnt > 0) {
            where += " AND (";
            //has like text
            for (int index = 0; index < tcnt; index++) {
                where += "(search LIKE ? ESCAPE ?) OR ";
                argv[arg] = searchText[index];
                arg++;
                argv[arg] = "'";
                arg++;
            }

            where = where.substring(0, where.length() - 3) + ")";
        }

        //exclude
        if (ecnt > 0) {
            for (int index = 0; index < ecnt; index++) {
                where += " AND (search NOT LIKE ? ESCAPE ?)";
                argv[arg] = excludeWords[index];
                arg++;
                argv[arg] = "'";
                arg++;
            }
        }

        // Same limit-in-orderBy technique as readRecent.
        String orderBy = "date DESC";
        if (catchCount > 0) {
            orderBy += " LIMIT " + catchCount;
        } else {
            orderBy += " ";
        }

        // With no words the clause is just "1=1" and argv is an empty array, so every row matches.
        Cursor cursor = database.query(
            TABLE_NAME, null, where, argv, null, null, orderBy);

        return readArray(cursor);
    }

    public void saveSearch(String title) {
        this.saveSearch(title, "");
    }

    /**
     * Queued upsert done by saveCallback: an existing term gets visits + 1 and a new date, with
     * url and created left as they were, while a new term is inserted. Completion under
     * MSG_CALLBACK feeds countVisitsPending.
     */
    public void saveSearch(String title, String url) {
        BrowseRecord item = new BrowseRecord();
        item.setTitle(title);
        item.setUrl(url);

        HistoryRequest hr = new HistoryRequest();
        hr.record = item;
        hr.what = MSG_CALLBACK;

        historyHandler.enqueueCustom(MSG_CALLBACK, null, callback, hr);
    }

    /**
     * Only the id column is fetched, because only the row count matters.
     */
    public boolean exists(String title) {
        boolean result = false;
        String[] projection = new String[] {ID_COLUMN};
        String[] argv = new String[] {title};
        Cursor cursor = database.query(
            TABLE_NAME, projection, SEARCH_COLUMN + "=?", argv, null, null, null);
        if (cursor != null) {
            result = cursor.getCount() > 0;
            cursor.close();
        }

        return result;
    }

    /**
     * Returns the id of the first matching row, or NO_ID.
     */
    public long idOf(String title) {
        long result = NO_ID;
        String[] projection = new String[] {ID_COLUMN};
        String[] argv = new String[] {title};
        Cursor cursor = database.query(
            TABLE_NAME, projection, SEARCH_COLUMN + "=?", argv, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getLong(0);
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Returns 0 when the cursor is null or empty.
     */
    public long count() {
        long result = 0;
        String[] projection = new String[] {"count(*) AS count"};
        Cursor cursor = database.query(
            TABLE_NAME, projection, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getLong(0);
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Queued delete of every row; no completion branch handles MSG_CLEAR.
     */
    public void clearAsync() {
        historyHandler.enqueueDelete(MSG_CLEAR, null, TABLE_NAME, null, null);
    }

    /**
     * Synchronous delete of every row on the caller's thread.
     */
    public void clearAll() {
        database.delete(TABLE_NAME, null, null);
    }

    public class HistoryHandler extends AsyncSqliteHandler {

        public HistoryHandler(SQLiteDatabase db) {
            super(db);
        }

        /**
         * Example: a count of 20001 exceeds 20000, so the date at offset 10000 (the 10001st newest
         * row) is fetched and rows with a strictly smaller date are deleted. Rows that share that
         * boundary date survive. Both cursors are closed.
         */
        private void trimOldRecords(Cursor cursor) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    long count = cursor.getLong(0);
                    //Check max
                    if (count > MAX_RECORDS) {
                        String[] projection = new String[1];
                        projection[0] = DATE_COLUMN;

                        Cursor result = database.query(
                            TABLE_NAME, projection,
                            null, null, null, null,
                            "date DESC  LIMIT " + TRIM_TARGET + ",1");
                        if (result != null) {
                            if (result.getCount() > 0) {
                                result.moveToFirst();

                                String where = DATE_COLUMN + " < " + result.getLong(0);

                                database.delete(TABLE_NAME, where, null);
                            }
                            result.close();
                        }
                    }

                }
                cursor.close();
            }
        }

        /**
         * MSG_CALLBACK goes to the periodic count check and MSG_CALLBACK_CLEAR forces an immediate
         * count. Any non-null cookie is cast to HistoryRequest, so other cookie types would fail
         * the cast. The result is then delivered through the request's message to its listener.
         */
        @Override
        protected void onCustomComplete(int token, Object cookie,
            Object result) {
            switch (token) {
                default: {
                }
                break;
                case MSG_CALLBACK: {
                	SearchHistory.this.countVisitsPending();
                }
                break;
                case MSG_CALLBACK_CLEAR: {
                    SearchHistory.this.queryCount();
                }
                break;
            }

            if (cookie != null) {
                HistoryRequest hr = (HistoryRequest) cookie;
                if (hr.listener != null) {
                    if (hr.message != null) {
                        hr.message.obj = result;
                    }

                    hr.listener.onCompleted(hr.message);
                }
            }
        }

        /**
         * Only the count query is handled; its cursor is closed inside trimOldRecords.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie,
            Cursor cursor) {
            switch (token) {
                case TOKEN_COUNT: {
                    this.trimOldRecords(cursor);
                }
                break;
            }
        }

        /**
         * Only MSG_INSERT results with a positive row id count toward the trim check; a failed
         * insert reports -1.
         */
        @Override
        protected void onInsertComplete(int token, Object cookie,
            long result) {
            switch (token) {
                default: {
                }
                break;
                case MSG_INSERT: {
                    if (result > 0) {
                        SearchHistory.this.countVisitsPending();
                    }
                }
                break;
            }
        }
    }

    /**
     * Runs queued HistoryRequest work against the handler-supplied database. Any exception is
     * logged and swallowed, and execute returns null in every case.
     */
    private class HistoryCallback implements AsyncSqliteHandler.DbOperation {

        private SQLiteDatabase database = null;

        @Override
        public Object execute(SQLiteDatabase database, Object objRequest) {
            // Stored first because saveCallback and incrementCallback read this field rather than
            // taking a parameter.
            this.database = database;

            try {
                HistoryRequest req = (HistoryRequest) objRequest;

                switch (req.what) {
                    default: {
                    }
                    break;
                    case MSG_CALLBACK: {
                        this.saveCallback(req.record);
                    }
                    break;
                    case MSG_ADD_ASYNC: {
                        this.incrementCallback(req.record);
                    }
                    break;
                }

                // The listener is told after the database work finishes, with message.obj cleared
                // since execute yields no result.
                if (req.listener != null) {
                    if (req.message != null) {
                        req.message.obj = null;
                    }
                    req.listener.onExecuted(req.message);
                }

            } catch (Exception ex) {
                Logger.logException(ex);
            }

            return null;
        }

        /**
         * Looks the term up by exact text, then either inserts a fresh row with visits 1 or bumps
         * visits and date on the found row.
         */
        public void saveCallback(Object obj) {
            BrowseRecord record = (BrowseRecord) obj;
            BrowseRecord tmp = findBySearch(database, record.getTitle());
            ContentValues values = new ContentValues();
            long current = System.currentTimeMillis();
            if (tmp == null) {
                values.put(SEARCH_COLUMN, record.getTitle());
                values.put(DATE_COLUMN, current);
                values.put(URL_COLUMN, record.getUrl());
                values.put(VISITS_COLUMN, 1);
                values.put(CREATED_COLUMN, current);
                UrlUtils.prepareValues(values);
                database.insert(TABLE_NAME, null, values);
            } else {
                values.put(VISITS_COLUMN, tmp.getType() + 1);
                values.put(DATE_COLUMN, current);

                String where = ID_COLUMN + "=" + tmp.getId();
                database.update(TABLE_NAME, values, where, null);
            }
        }

        /**
         * A missing id leaves the table unchanged.
         */
        public void incrementCallback(Object obj) {
            BrowseRecord record = (BrowseRecord) obj;
            BrowseRecord tmp = findById(database, record.getId());
            if (tmp != null) {
                ContentValues values = new ContentValues();
                values.put(VISITS_COLUMN, tmp.getType() + 1);
                values.put(DATE_COLUMN, System.currentTimeMillis());
                String where = ID_COLUMN + "=" + record.getId();
                database.update(TABLE_NAME, values, where, null);
            }
        }
    }

    /**
     * what picks the HistoryCallback branch, and record carries the title or id. listener and
     * message are optional and, when present, are notified from execute and onCustomComplete.
     */
    private final class HistoryRequest {
        private int what;
        private BrowseRecord record;
        private ResultListener listener;
        private Message message;
    }
}
