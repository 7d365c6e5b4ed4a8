package com.lenovo.browser.core.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * Told when a table's database is created, upgraded or downgraded, after the table itself has
 * been created or given its missing columns. A table overrides the events it needs; the others do
 * nothing.
 */
public abstract class TableLifecycleCallback {
    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, SqliteTable table) {
    }

    public void onTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, SqliteTable table) {
    }

    public void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion, SqliteTable table) {
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
