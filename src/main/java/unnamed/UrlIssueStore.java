/*
 * Stores link entries in the url_issue table of the shared database, one row per key formed as
 * category + "_" + id. saveAll writes a list inside one transaction, updating the row for an
 * existing key and inserting otherwise, and stamps access and create times. queryLink and
 * queryValue each read one column back for a category and id pair. getInstance keeps a single
 * instance only once it is called from the main looper thread; calls from other threads before
 * that get a fresh object each time.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lenovo.browser.core.Logger;

import java.util.List;

public class UrlIssueStore {

    private static UrlIssueStore instance = null;
    private SQLiteDatabase database = null;
    public static final String TABLE_NAME = "url_issue";
    private static final String ID_COLUMN = "_id";
    private static final String KEY_COLUMN = "key";
    private static final String LINK_COLUMN = "link";
    private static final String VALUE_COLUMN = "value";
    private static final String CREATE_TIME_COLUMN = "create_time";
    private static final String ACCESS_TIME_COLUMN = "access_time";

    private UrlIssueStore() {
        // Each instance takes its handle from CoreDatabase.getSharedWritableDatabase(); this class
        // never closes it.
        database = CoreDatabase.getSharedWritableDatabase();
    }

    public static synchronized UrlIssueStore getInstance() {
        if (instance == null) {
            // myLooper() is null on a thread without a looper, so such threads take the else
            // branch.
            if (Looper.myLooper() != null
                    && Looper.myLooper() == Looper.getMainLooper()) {
                instance = new UrlIssueStore();
            } else {
                // Not cached: a background caller gets a new object and instance stays null, so
                // the next main-thread call still creates one and keeps it.
                return new UrlIssueStore();
            }
        }
        return instance;
    }

    public String buildKey(String categoryId, String urlId) {
        // Example: category "2" and id "7" give "2_7"; a null part becomes the text "null" through
        // string concatenation.
        return categoryId + "_" + urlId;
    }

    /**
     * Only non-null fields are put, so an update never overwrites a stored link or value with
     * null; an item without a value leaves the old value in place.
     */
    private ContentValues buildValues(String key, UrlIssueItem item){
        ContentValues newValues = new ContentValues();
        if(key != null){
            newValues.put(KEY_COLUMN, key);
        }
        if(item != null){
            if(item.getLink() != null){
                newValues.put(LINK_COLUMN, item.getLink());
            }
            if(item.getValue() != null){
                newValues.put(VALUE_COLUMN, item.getValue());
            }
        }
        return newValues;
    }

    /**
     * Returns -1 when no row has the key; if several do, the first row the query returns is used.
     */
    private long findRowId(String key){
        long rowId = -1;
        String columns[] = new String[] {
                ID_COLUMN
        };
        String selection = KEY_COLUMN + "=?";
        String selectionArgs[] = new String[] {
                key
        };
        Cursor cursor = database.query(
                TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                rowId = cursor.getLong(0);
            }
            cursor.close();
        }
        return rowId;
    }

    /**
     * Returns null when no row has the key built from the two ids.
     */
    public String queryLink(String categoryId, String urlId) {
        String value = null;
        String key = buildKey(categoryId, urlId);

        String columns[] = new String[] {
                LINK_COLUMN
        };

        String selection = KEY_COLUMN + "=?";
        String selectionArgs[] = new String[] {
            key
        };
        Cursor cursor = database.query(TABLE_NAME, columns,
                selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }

    public String queryValue(String categoryId, String urlId) {
        String value = null;
        String key = buildKey(categoryId, urlId);

        String columns[] = new String[] {
                VALUE_COLUMN
        };

        String selection = KEY_COLUMN + "=?";
        String selectionArgs[] = new String[] {
                key
        };
        Cursor cursor = database.query(TABLE_NAME, columns,
                selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }

    private void upsert(UrlIssueItem item){
        String key = buildKey(item.getCategory(), item.getId());

        long time = System.currentTimeMillis();
        ContentValues cv = buildValues(key, item);
        cv.put(ACCESS_TIME_COLUMN, time);
        long rowId = findRowId(key);
        // Auto-assigned SQLite row ids start at 1, so -1 from findRowId selects the insert branch.
        if(rowId > 0){
            // The id is a long written straight into the clause, so no selection arguments are
            // needed.
            String whereClause = ID_COLUMN + "=" + rowId;
            database.update(TABLE_NAME, cv, whereClause, null);
        }
        else{
            // create_time is set only on insert, so updates keep the first time while access_time
            // moves forward.
            cv.put(CREATE_TIME_COLUMN, time);
            database.insert(TABLE_NAME, null, cv);
        }
    }

    public void saveAll(List<UrlIssueItem> items){
        if(items != null){
            // If any upsert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back every row written in this call.
            database.beginTransaction();
            try{
                for(UrlIssueItem item : items){
                    upsert(item);
                }
                database.setTransactionSuccessful();
            }
            catch(Exception e){
                Logger.error(e);
                // Rethrown after logging so the caller sees the failure;
                // UrlIssueLoader.applyResponse catches it and leaves the recorded version
                // unchanged.
                throw new RuntimeException(e);
            }
            finally{
                database.endTransaction();
            }
        }
    }
}
