/*
 * Singleton provider over the search_record table that keeps repeated searches in one row: insert
 * looks the search text up and either updates the matching row or adds a new one. The database
 * handle is taken from BrowserDatabaseHelper on first use and kept afterwards. Query, delete and
 * update come unchanged from the parent, which accepts only the name search_record.
 */
package com.lenovo.browser.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import unnamed.BrowserDatabaseHelper;

public class SearchRecordProvider extends AbstractDatabaseProvider {

    public static final String PROVIDER_NAME = "SEARCH";

    public static final String TABLE_NAME = "search_record";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SearchRecordProvider instance;

    private SQLiteDatabase database;

    private SearchRecordProvider() {

    }

    public static SearchRecordProvider getInstance() {

        if (instance == null) {
            synchronized (SearchRecordProvider.class) {
                if (instance == null) {
                    instance = new SearchRecordProvider();
                }
            }
        }

        return instance;
    }

    @Override
    public String getTableName(String tableName) {

        // Only the exact, case-sensitive name search_record is accepted. Null or any other name
        // yields null, which blocks the parent's operations.
        return (tableName == null || !tableName.equals(TABLE_NAME)) ? null
                : TABLE_NAME;
    }

    @Override
    public SQLiteDatabase getDatabase() {

        if (database == null) {
            database = BrowserDatabaseHelper.getDatabase();
        }

        return database;
    }

    @Override
    public String getProviderName() {
        return PROVIDER_NAME;
    }

    /**
     * Updates the existing record with the same search text, or inserts a new one.
     */
    @Override
    public long insert(String tableName, ContentValues values) {

        // With null values or a table name other than search_record nothing is written and -1 is returned.
        long ret = -1;

        if (values != null && getTableName(tableName) != null) {
            String search = values.getAsString("search");
            // A found row id (0 or more) turns the insert into an update of that row, and that id
            // is returned. Otherwise -1 leads to a real insert. For example, saving "news" twice
            // updates the first row's values and returns its id both times.
            ret = findRecordId(search);
            if (ret >= 0) {
                super.update(tableName, values, "search=?",
                             new String [] { search });
            } else {
                ret = super.insert(tableName, values);
            }
        }

        return ret;
    }

    private long findRecordId(String search) {

        String[] projection = new String[] { "_id" };
        String[] selectionArgs = new String[] { search };
        Cursor cursor = getDatabase().query(TABLE_NAME, projection,
                                            "search=?",
                                            selectionArgs, null, null, null);
        long recordId = -1;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                recordId = cursor.getLong(0);
            }

            cursor.close();
        }

        return recordId;
    }
}
