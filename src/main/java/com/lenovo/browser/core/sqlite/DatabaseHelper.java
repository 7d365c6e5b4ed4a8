package com.lenovo.browser.core.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a Database's file: creates its tables on the first open, and on a version change gives
 * each table its missing columns before telling the table's callback.
 */
class DatabaseHelper extends SQLiteOpenHelper {
    private final Database database;

    DatabaseHelper(Context context, Database database) {
        super(context, database.getName(), null, database.getVersion());
        this.database = database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (SqliteTable table : database.getTables()) {
            table.create(db);
            if (table.callback != null) {
                table.callback.onCreate(db);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (SqliteTable table : database.getTables()) {
            table.create(db);
            table.addMissingColumns(db);
            TableLifecycleCallback callback = table.callback;
            if (callback != null) {
                callback.onUpgrade(db, oldVersion, newVersion);
                callback.onUpgrade(db, oldVersion, newVersion, table);
                callback.onTableUpgrade(db, oldVersion, newVersion, table);
                callback.onUpgradeTable(db, oldVersion, newVersion, table);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (SqliteTable table : database.getTables()) {
            table.create(db);
            table.addMissingColumns(db);
            if (table.callback != null) {
                table.callback.onDowngrade(db, oldVersion, newVersion);
            }
        }
    }
}
