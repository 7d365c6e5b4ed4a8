/*
 * Process-wide lookup from entity classes to tables, plus a singleton list of databases that are
 * opened and closed together. The table map is static and filled through Database.addTable, while
 * the database list is guarded by locking on itself. openAll moves opening off the main thread,
 * and shutdown closes and forgets every listed database.
 */
package com.lenovo.browser.core.sqlite;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableRegistry {
    /**
     * A plain HashMap with no lock. Lookups use the exact class, so a subclass of a registered
     * entity class finds nothing.
     */
    private static Map<Class, SqliteTable> tableMap = new HashMap<Class, SqliteTable>();
    private List<Database> databases = new ArrayList<Database>();
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile TableRegistry instance = null;

    private TableRegistry() {
    }

    public static TableRegistry getInstance() {
        if (instance == null) {
            synchronized (TableRegistry.class) {
                if (instance == null) {
                    instance = new TableRegistry();
                }
            }
        }
        return instance;
    }

    public static void register(Class entityClass, SqliteTable table) {
        tableMap.put(entityClass, table);
    }

    public static SqliteTable getTable(Class entityClass) {
        return tableMap.get(entityClass);
    }

    public void addDatabase(Database db) {
        synchronized (databases) {
            databases.add(db);
        }
    }

    public void openAll(final Context context) {
        // myLooper is null on threads without a looper, which open directly. On the main thread
        // opening runs in an AsyncTask, so openAll returns before any database is open.
        if(Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()){
            //in ui thread
            new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    openAllDatabases(context);
                    return null;
                }

            }.execute();
        }else{
            openAllDatabases(context);
        }
    }

    private void openAllDatabases(Context context) {
        // The lock is held across the whole loop, so addDatabase and closeDatabases wait until
        // every open finishes.
        synchronized (databases) {
            for (Database db : databases) {
                db.open(context);
            }
        }
    }

    public static void shutdown() {
        // Does nothing if getInstance was never called.
        if (instance != null) {
            instance.closeDatabases();
        }
    }

    private void closeDatabases() {

        synchronized (databases) {
            for (Database db : databases) {
                db.close();
            }
            // After clearing, a later openAll opens nothing until databases are added again, while
            // the static table map keeps its entries.
            databases.clear();
        }
    }
}
