/*
 * Holds a named, versioned list of tables and opens them through a DatabaseHelper. Tables must be
 * added before open, which refuses to run without any. addTable also registers each table in the
 * static TableRegistry by entity class. open opens and closes the file once so the helper prepares
 * it, then marks the database initialized and notifies the listener; close drops the helper.
 */
package com.lenovo.browser.core.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class Database {

    private String name;
    private int version;
    private List<SqliteTable> tables;
    private Callback listener;
    private boolean initialized = false;

    /* package */DatabaseHelper helper;

    public Database(String name, int version) {
        this.name = name;
        this.version = version;
        this.tables = new ArrayList<SqliteTable>();
    }

    public void addTable(SqliteTable table) {
        table.database = this;
        tables.add(table);

        // The registry map is static, so a second table for the same entity class replaces the
        // earlier entry across all databases.
        TableRegistry.register(table.entityClass, table);
    }

    public SqliteTable getTable(Class entClass) {
        return TableRegistry.getTable(entClass);
    }

    public boolean open(Context context) {
        // Returns false without creating a helper when the name is null or empty, or when no table
        // was added.
        if (name == null || name.equals("") || tables.size() == 0) {
            return false;
        }

        helper = new DatabaseHelper(context, this);

        // Open and close once so the helper prepares the database.
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            // Runs even when opening threw. The database is marked initialized and the listener is
            // notified either way, and the exception is only logged.
            markInitialized();
            if (listener != null) {
                listener.onDone();
            }
        }

        return true;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Synchronized so that a flag set on a background opening thread is seen by other threads.
     */
    synchronized boolean isInitialized() {
        return initialized;
    }

    synchronized void markInitialized() {
        initialized = true;
    }

    String getName() {
        return name;
    }

    int getVersion() {
        return version;
    }

    List<SqliteTable> getTables() {
        return tables;
    }

    public void close() {
        if (helper != null){
            helper.close();
        }
        helper = null;
    }
}
