/*
 * Maps dictionary entries to the "wordtable" table. mWord, bound to column index 0, is the word
 * name. mContent is the raw data that LeWordManager.parseWordData turns into a WordProfile of
 * weighted scores. LeUserExploreManager matches browsed text against these names and uses a name
 * only when exactly one row carries it.
 */
package com.lenovo.browser.fireworks;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.sqlite.ColumnTable;
import com.lenovo.browser.core.sqlite.DbColumn;
import com.lenovo.browser.core.sqlite.LeSqliteEntityNew;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableLifecycleCallback;

public class LeWordItem extends LeSqliteEntityNew {
    static class TableColumns {
        static final String TABLE_NAME = "wordtable";
        static final int WORD_COLUMN_INDEX = 0;
    }
    @DbColumn(index = TableColumns.WORD_COLUMN_INDEX)
    public String mWord;
    public String mContent;

    /**
     * The lifecycle callbacks are empty, so no extra SQL runs on create, upgrade or downgrade.
     */
    public static SqliteTable bindTable() {
        return new ColumnTable(LeWordItem.class, TableColumns.TABLE_NAME,
                new TableLifecycleCallback() {

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion,
                                  SqliteTable upgradeModel) {
                    }

                    @Override
                    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }

                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }
                });
    }
}
