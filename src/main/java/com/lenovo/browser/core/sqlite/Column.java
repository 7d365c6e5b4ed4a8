/*
 * Describes one table column: its name, position, index, storage kind, constraints and a reflected
 * Field. ColumnType maps each Java-side kind to an SQL type name and a default literal, and
 * typeFor picks the kind from a field's class.
 */
package com.lenovo.browser.core.sqlite;

import java.lang.reflect.Field;

public class Column {

    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_INTEGER = "INTEGER";
    public static final String TYPE_BYTES = "BYTES";
    public static final String TYPE_REAL = "REAL";

    /**
     * INTEGER, LONG and BOOLEAN all share the SQL type INTEGER and the default "0", so only the
     * enum constant tells them apart.
     */
    public enum ColumnType {
        TEXT(TYPE_TEXT, DEFAULT_TEXT),
        INTEGER(TYPE_INTEGER, DEFAULT_INTEGER),
        LONG(TYPE_INTEGER, DEFAULT_INTEGER),
        BOOLEAN(TYPE_INTEGER, DEFAULT_INTEGER),
        BYTES(TYPE_BYTES, DEFAULT_BYTES),
        FLOAT(TYPE_REAL, DEFAULT_REAL);

        public String sqlType;
        public Object defaultValue;

        private ColumnType(String sType, Object defaultValue) {
            this.sqlType = sType;
            this.defaultValue = defaultValue;
        }
    }

    String name;
    int position;
    /**
     * Starts at -1 before any index is assigned.
     */
    int index = -1;
    ColumnType type;
    boolean notNull;
    boolean primaryKey;
    Field field;

    private static final String DEFAULT_TEXT = "''";
    private static final String DEFAULT_INTEGER = "0";
    private static final String DEFAULT_REAL = "0.0";
    /**
     * Null, so BYTES columns carry no default literal, while text defaults to an empty quoted
     * string.
     */
    private static final String DEFAULT_BYTES = null;

    public Column(String name, ColumnType type) {
        this(name, type, false);
    }

    public Column(String name, ColumnType type, boolean notNull) {
        this(name, type, notNull, false);
    }

    /**
     * Package-private, so only code in this package can mark a column as primary key.
     */
    Column(String name, ColumnType type, boolean notNull, boolean primaryKey) {
        this.name = name;
        this.type = type;
        this.notNull = notNull;
        this.primaryKey = primaryKey;
    }

    @SuppressWarnings("rawtypes")
    public static ColumnType typeFor(Class type) {
        ColumnType columnType = null;
        if (type != null) {
            if (type.equals(String.class)) {
                columnType = ColumnType.TEXT;
            } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                columnType = ColumnType.BOOLEAN;
            } else if (type.equals(Integer.class) || type.equals(int.class)) {
                columnType = ColumnType.INTEGER;
            } else if (type.equals(Long.class) || type.equals(long.class)) {
                columnType = ColumnType.LONG;
            } else if (type.equals(byte[].class)) {
                columnType = ColumnType.BYTES;
            } else if (type.equals(Float.class) || type.equals(float.class)) {
                columnType = ColumnType.FLOAT;
            }
        }
        return columnType;
    }
}
