package com.lenovo.browser.core.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One table of a Database, holding the rows of one entity class. Besides its columns every table
 * has the row id "_id", which the entity keeps to update its row. The factory reads an entity's
 * column values and builds entities from a row.
 */
public class SqliteTable {
    public static final String ID_COLUMN = "_id";

    /** How long a query waits for its database to be opened by another thread, in ms. */
    private static final long OPEN_WAIT = 5000;

    /* package */ Database database;
    /* package */ Class entityClass;
    /* package */ TableLifecycleCallback callback;
    private final String tableName;
    private final List<Column> columns;
    private final EntityFactory factory;

    public SqliteTable(Class entityClass, String tableName, List<Column> columns, EntityFactory factory,
            TableLifecycleCallback callback) {
        this.entityClass = entityClass;
        this.tableName = tableName;
        this.columns = columns;
        this.factory = factory;
        this.callback = callback;
    }

    public String getTableName() {
        return tableName;
    }

    public List<Column> getColumns() {
        return columns;
    }

    /** "column = 'value'", the value quoted as an SQL string; "column IS NULL" for null. */
    public static String whereEquals(Column column, String value) {
        if (value == null) {
            return column.name + " IS NULL";
        }
        return column.name + " = " + DatabaseUtils.sqlEscapeString(value);
    }

    /* package */ void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Column column : columns) {
            sql.append(", ").append(definition(column));
        }
        sql.append(')');
        exec(db, sql.toString());
    }

    private static String definition(Column column) {
        StringBuilder sb = new StringBuilder(column.name).append(' ').append(column.type.sqlType);
        if (column.type.defaultValue != null) {
            if (column.notNull) {
                sb.append(" NOT NULL");
            }
            sb.append(" DEFAULT ").append(column.type.defaultValue);
        }
        return sb.toString();
    }

    /** Adds the columns that an older version of the table lacks. */
    /* package */ void addMissingColumns(SQLiteDatabase db) {
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Column column : columns) {
            if (!existing.contains(column.name.toLowerCase())) {
                exec(db, "ALTER TABLE " + tableName + " ADD COLUMN " + definition(column));
            }
        }
    }

    private static void exec(SQLiteDatabase db, String sql) {
        SqliteLog.log(sql);
        db.execSQL(sql);
    }

    /**
     * The open database of this table; waits a while when another thread is still opening it.
     */
    /* package */ SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new SqliteException("Table " + tableName + " is in no database");
        }
        long deadline = System.currentTimeMillis() + OPEN_WAIT;
        while (database.helper == null && !database.isInitialized() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        DatabaseHelper helper = database.helper;
        if (helper == null) {
            throw new SqliteException("Database of " + tableName + " is not open");
        }
        return helper.getWritableDatabase();
    }

    /* package */ ContentValues toValues(SqliteEntity entity) {
        ContentValues values = new ContentValues();
        for (Column column : columns) {
            Object value = factory.readValue(column, entity);
            if (value == null) {
                values.putNull(column.name);
            } else if (value instanceof Boolean) {
                values.put(column.name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer) {
                values.put(column.name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(column.name, (Long) value);
            } else if (value instanceof Float) {
                values.put(column.name, (Float) value);
            } else if (value instanceof byte[]) {
                values.put(column.name, (byte[]) value);
            } else {
                values.put(column.name, value.toString());
            }
        }
        return values;
    }

    /* package */ SqliteEntity fromCursor(Cursor cursor) {
        Map<Column, Object> values = new HashMap<Column, Object>();
        for (Column column : columns) {
            int i = cursor.getColumnIndex(column.name);
            if (i < 0 || cursor.isNull(i)) {
                values.put(column, null);
                continue;
            }
            switch (column.type) {
                case INTEGER:
                    values.put(column, cursor.getInt(i));
                    break;
                case LONG:
                    values.put(column, cursor.getLong(i));
                    break;
                case BOOLEAN:
                    values.put(column, cursor.getInt(i) != 0);
                    break;
                case BYTES:
                    values.put(column, cursor.getBlob(i));
                    break;
                case FLOAT:
                    values.put(column, cursor.getFloat(i));
                    break;
                default:
                    values.put(column, cursor.getString(i));
                    break;
            }
        }
        SqliteEntity entity = factory.newEntity(entityClass, values);
        if (entity != null) {
            entity.rowId = cursor.getLong(cursor.getColumnIndex(ID_COLUMN));
        }
        return entity;
    }

    /* package */ List<SqliteEntity> query(String where, Column orderBy, boolean ascending, int limit) {
        String order = orderBy != null ? orderBy.name + (ascending ? " ASC" : " DESC") : null;
        Cursor cursor = getDatabase().query(tableName, null, where, null, null, null, order,
                limit > 0 ? String.valueOf(limit) : null);
        List<SqliteEntity> result = new ArrayList<SqliteEntity>();
        try {
            while (cursor.moveToNext()) {
                SqliteEntity entity = fromCursor(cursor);
                if (entity != null) {
                    result.add(entity);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
