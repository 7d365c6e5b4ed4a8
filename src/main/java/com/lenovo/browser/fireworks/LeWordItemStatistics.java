/*
 * Database entity that holds usage counts per word, with mWord as column 0, which LeWordManager's
 * equality lookup by name relies on. bindTable registers the class under the wordStatistics table
 * with lifecycle callbacks that do nothing on create or upgrade. The static helpers insert one row
 * or read every row through the base entity's methods.
 */
package com.lenovo.browser.fireworks;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.sqlite.ColumnTable;
import com.lenovo.browser.core.sqlite.DbColumn;
import com.lenovo.browser.core.sqlite.LeSqliteEntityNew;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableLifecycleCallback;

import java.util.List;

public class LeWordItemStatistics extends LeSqliteEntityNew {
    /**
     * Index 0 is the column that equalSelection lookups resolve through getColumn(…, 0).
     */
    @DbColumn(index = 0)
    public String mWord;
    public Integer mNewUsage;
    public Integer mTotalUsage;

    static class TableConfig {
        /**
         * Table version handed nowhere in the shown code; the upgrade callbacks below are empty in
         * any case.
         */
        static final int VERSION = 0;
        static final String TABLE_NAME = "wordStatistics";
    }

    public static SqliteTable bindTable() {
        return new ColumnTable(LeWordItemStatistics.class, TableConfig.TABLE_NAME, new TableLifecycleCallback() {
            @Override
            public void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion, SqliteTable table) {

            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }

            @Override
            public void onCreate(SQLiteDatabase db) {

            }
        });
    }


    public static void insertNewUserProfileData(final LeWordItemStatistics entity) {
        insertFetch(entity);
    }

    public static List<LeWordItemStatistics> queryForAll() {
        // A null selection adds no filter, so every row is returned.
        return query(LeWordItemStatistics.class, null);
    }
}
