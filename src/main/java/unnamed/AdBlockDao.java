/*
 * Stores ad-block rules in the adblock table, keyed by host, through a lazily built single
 * instance. The database handle comes from BrowserDatabaseHelper once, in the constructor, and
 * every method reuses it. Saves upsert each rule: an update by host runs first, and an insert
 * follows only when no row matched.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

import java.util.List;

public class AdBlockDao {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile AdBlockDao instance = null;
    private SQLiteDatabase database = null;

    private AdBlockDao() {
        openDatabase();
    }

    public static AdBlockDao getInstance() {
        // The unlocked first check skips synchronization once the instance exists; the second
        // check inside the lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (AdBlockDao.class) {
                if (instance == null) {
                    instance = new AdBlockDao();
                }
            }
        }
        return instance;
    }

    private void openDatabase() {
        database = BrowserDatabaseHelper.getDatabase();
    }

    /**
     * Returns true for any non-empty array, even if some inserts fail; null or empty input returns
     * false without touching the database.
     */
    public boolean saveAll(AdBlockRule[] list) {
        boolean ret = false;
        if (list != null && list.length > 0) {
            for (AdBlockRule rule: list) {
                long rowId = updateRow(database, rule.getHost(), rule.getTemplate(), rule.getCode());
                // update returns the number of rows changed, so 0 means no row has this host yet;
                // a new host is inserted, while a known host is overwritten in place without
                // adding a row.
                if (rowId <= 0) {
                    //insert
                    insertRow(database, rule.getHost(), rule.getTemplate(), rule.getCode());
                }
            }
            ret = true;
        }
        return ret;
    }
    
    public boolean saveAll(List<AdBlockRule> list) {
        boolean ret = false;
        if (list != null && list.size() > 0) {
            for (AdBlockRule rule: list) {
                long rowId = updateRow(database, rule.getHost(), rule.getTemplate(), rule.getCode());
                if (rowId <= 0) {
                    //insert
                    insertRow(database, rule.getHost(), rule.getTemplate(), rule.getCode());
                }
            }
            ret = true;
        }
        return ret;
    }

    public AdBlockRule queryByHost(String host) {
        AdBlockRule ret = null;
        String whereClause = AdBlockSchema.COLUMN_HOST + "=?";
        // The selection is parameterized; a null host becomes the text "null" through
        // String.valueOf.
        Cursor cursor = database.query(AdBlockSchema.TABLE_NAME, null, whereClause,
                new String[]{String.valueOf(host)}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the first matching row is read; host is copied from the argument rather
                // than the cursor, and rowId is left at its default 0.
                if (cursor.moveToFirst()) {
                    ret = new AdBlockRule();
                    ret.setHost(host);
                    ret.setTemplate(cursor.getString(cursor.getColumnIndex(AdBlockSchema.COLUMN_TEMPLATE)));
                    ret.setCode(cursor.getString(cursor.getColumnIndex(AdBlockSchema.COLUMN_CODE)));
                }
            }
            cursor.close();
        }
        return ret;
    }
    
    public boolean deleteByHost(String host) {
        boolean ret = false;
        String whereClause = AdBlockSchema.COLUMN_HOST + "=?";
        // delete reports how many rows matched, so true means at least one row for this host was
        // removed.
        long num = database.delete(AdBlockSchema.TABLE_NAME, whereClause, new String[]{String.valueOf(host)});
        if (num > 0) {
            ret = true;
        }
        return ret;
    }

    public int getCount() {
        int count = 0;
        // Counts by loading every row into a cursor and reading its size.
        Cursor cursor = database.query(AdBlockSchema.TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        Logger.log("dev getAdBlockDatasCount count: " + count);
        return count;
    }

    private long insertRow(SQLiteDatabase database, String host, String template, String code) {
        ContentValues values = new ContentValues();
        values.put(AdBlockSchema.COLUMN_HOST, host);
        values.put(AdBlockSchema.COLUMN_TEMPLATE, template);
        values.put(AdBlockSchema.COLUMN_CODE, code);
        return database.insert(AdBlockSchema.TABLE_NAME, null, values);
    }

    private long updateRow(SQLiteDatabase database, String host, String template, String code) {
        ContentValues values = new ContentValues();
        values.put(AdBlockSchema.COLUMN_HOST, host);
        values.put(AdBlockSchema.COLUMN_TEMPLATE, template);
        values.put(AdBlockSchema.COLUMN_CODE, code);
        String whereClause = AdBlockSchema.COLUMN_HOST + "=?";
        return database.update(AdBlockSchema.TABLE_NAME, values, whereClause, new String[]{String.valueOf(host)});
    }
}
