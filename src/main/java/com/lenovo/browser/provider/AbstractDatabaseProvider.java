/*
 * Gives database-backed providers one shared path for query, insert, delete and update. Each call
 * asks the subclass for the database through getDatabase and for the real table through
 * getTableName, and runs the SQLiteDatabase call only when both are non-null. A subclass therefore
 * chooses which table names it accepts by returning null for all others. When that guard fails,
 * the database is not touched and a sentinel is returned: null from query2, -2 from insert, and -1
 * from delete and update.
 */
package com.lenovo.browser.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 实现数据库操作的相关的公共方法
 */

public abstract class AbstractDatabaseProvider extends BaseProvider {

    public abstract SQLiteDatabase getDatabase();

    /**
     * Maps a caller's table name to the table to use. Returning null turns every operation below
     * into a no-op that returns its sentinel.
     */
    public abstract String getTableName(String tableName);

    @Override
    public abstract String getProviderName();

    @Override
    public Cursor query2(String tableName, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;
        SQLiteDatabase database = getDatabase();

        if (database != null) {
            String queryTableName = getTableName(tableName);
            if (queryTableName != null) {
                cursor = database.query(queryTableName, projection, selection,
                                        selectionArgs, null, null, sortOrder);
            }
        }
        return cursor;
    }

    @Override
    public long insert(String tableName, ContentValues values) {

        // -2 means the insert was never attempted. It stays distinct from the -1 that
        // SQLiteDatabase.insert returns when an insert fails, so callers can tell the two cases
        // apart.
        long ret = -2;
        SQLiteDatabase database = getDatabase();

        if (database != null) {
            String insertTableName = getTableName(tableName);
            if (insertTableName != null && values != null) {
                ret = database.insert(insertTableName, null, values);
            }
        }

        return ret;
    }

    @Override
    public int delete(String tableName, String selection, String[] selectionArgs) {

        int ret = -1;
        SQLiteDatabase database = getDatabase();

        if (database != null) {
            String deleteTableName = getTableName(tableName);
            if (deleteTableName != null) {
                ret = database.delete(deleteTableName, selection, selectionArgs);
            }
        }

        return ret;
    }

    @Override
    public int update(String tableName, ContentValues values, String selection,
                      String[] selectionArgs) {

        int ret = -1;
        SQLiteDatabase database = getDatabase();

        if (database != null) {
            String updateTableName = getTableName(tableName);
            if (updateTableName != null && values != null) {
                ret = database.update(updateTableName, values, selection,
                                      selectionArgs);
            }
        }

        return ret;
    }
}
