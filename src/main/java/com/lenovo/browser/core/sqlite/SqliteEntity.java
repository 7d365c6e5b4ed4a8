package com.lenovo.browser.core.sqlite;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a SqliteTable. The static methods read and write the rows of an entity class through
 * the table registered for it; an entity read from or inserted into its table keeps its row id.
 */
public class SqliteEntity {
    /* package */ long rowId = -1;

    /** Gets the rows of an asynchronous query, on the UI thread. */
    public static class QueryCallback {
        public void onQueryResult(List list) {
            onResult(list);
        }

        public void onResult(List list) {
        }
    }

    public static SqliteTable getTable(Class entityClass) {
        return TableRegistry.getTable(entityClass);
    }

    private static SqliteTable tableOf(Class entityClass) {
        SqliteTable table = getTable(entityClass);
        if (table == null) {
            throw new SqliteException("No table for " + entityClass.getName());
        }
        return table;
    }

    /** "column = value", the value quoted as an SQL literal; "column IS NULL" for null. */
    public static String equalSelection(Column column, Object value) {
        if (value == null) {
            return column.name + " IS NULL";
        }
        if (value instanceof Number) {
            return column.name + " = " + value;
        }
        if (value instanceof Boolean) {
            return column.name + " = " + ((Boolean) value ? 1 : 0);
        }
        return column.name + " = " + DatabaseUtils.sqlEscapeString(value.toString());
    }

    /**
     * "column LIKE '%value%'"; anyBefore and anyAfter say whether other text may come before and
     * after the value.
     */
    public static String likeSelection(Column column, String value, boolean anyBefore, boolean anyAfter) {
        String pattern = (anyBefore ? "%" : "") + (value != null ? value : "") + (anyAfter ? "%" : "");
        return column.name + " LIKE " + DatabaseUtils.sqlEscapeString(pattern);
    }

    public static <T> List<T> query(Class<T> entityClass, String where) {
        return query(entityClass, where, null, true, -1);
    }

    public static <T> List<T> query(Class<T> entityClass, String where, Column orderBy, boolean ascending) {
        return query(entityClass, where, orderBy, ascending, -1);
    }

    /**
     * The rows that match where (all for null), ordered by the column when one is given, at most
     * limit of them when limit is positive. A failing query gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> query(Class<T> entityClass, String where, Column orderBy, boolean ascending,
            int limit) {
        try {
            return (List<T>) tableOf(entityClass).query(where, orderBy, ascending, limit);
        } catch (RuntimeException e) {
            Logger.logException(e);
            return new ArrayList<T>();
        }
    }

    /** Runs the query on a background thread and hands its rows to the callback on the UI thread. */
    public static void queryAsync(final Class entityClass, final String where, final Column orderBy,
            final boolean ascending, final int limit, final QueryCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        TaskScheduler.getInstance().post(new SafeRunnable() {
            @Override
            public void runSafely() {
                final List result = query(entityClass, where, orderBy, ascending, limit);
                if (callback != null) {
                    handler.post(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            callback.onQueryResult(result);
                        }
                    });
                }
            }
        });
    }

    /** Deletes the rows that match where (all for null) and returns how many. */
    public static int delete(Class entityClass, String where) {
        try {
            SqliteTable table = tableOf(entityClass);
            return table.getDatabase().delete(table.getTableName(), where, null);
        } catch (RuntimeException e) {
            Logger.logException(e);
            return 0;
        }
    }

    /** Inserts the entity as a new row and keeps the row's id; returns the id, -1 on failure. */
    public static long insertFetch(SqliteEntity entity) {
        try {
            SqliteTable table = tableOf(entity.getClass());
            entity.rowId = table.getDatabase().insert(table.getTableName(), null, table.toValues(entity));
            return entity.rowId;
        } catch (RuntimeException e) {
            Logger.logException(e);
            return -1;
        }
    }

    /** Writes the entity over its row; returns the number of rows written (0 or 1). */
    public static int update(SqliteEntity entity) {
        if (entity.rowId < 0) {
            return 0;
        }
        try {
            SqliteTable table = tableOf(entity.getClass());
            return table.getDatabase().update(table.getTableName(), table.toValues(entity),
                    SqliteTable.ID_COLUMN + " = ?", new String[] {String.valueOf(entity.rowId)});
        } catch (RuntimeException e) {
            Logger.logException(e);
            return 0;
        }
    }

    /**
     * Writes the entity over the row whose column holds the value, or inserts it when there is
     * none; true when a row was written.
     */
    public static boolean insertUnique(SqliteEntity entity, Column column, String value) {
        try {
            SqliteTable table = tableOf(entity.getClass());
            SQLiteDatabase db = table.getDatabase();
            String where = value == null ? column.name + " IS NULL" : column.name + " = ?";
            String[] args = value == null ? null : new String[] {value};
            int updated = db.update(table.getTableName(), table.toValues(entity), where, args);
            if (updated > 0) {
                entity.rowId = DatabaseUtils.longForQuery(db, "SELECT " + SqliteTable.ID_COLUMN + " FROM "
                        + table.getTableName() + " WHERE " + where + " LIMIT 1", args);
                return true;
            }
            entity.rowId = db.insert(table.getTableName(), null, table.toValues(entity));
            return entity.rowId != -1;
        } catch (RuntimeException e) {
            Logger.logException(e);
            return false;
        }
    }
}
