package com.lenovo.browser.core.sqlite;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A table whose columns are the public fields of its entity class, each named "_" and the field's
 * name, except static fields, fields marked @TransientColumn and fields of a type with no column
 * type. A field marked @DbColumn(index) is found at that position with getColumnAt; the other
 * fields follow the highest such position.
 */
public class ColumnTable extends SqliteTable {

    public ColumnTable(Class entityClass, String tableName, TableLifecycleCallback callback) {
        super(entityClass, tableName, buildColumns(entityClass), new FieldFactory(), callback);
    }

    private static List<Column> buildColumns(Class entityClass) {
        List<Column> columns = new ArrayList<Column>();
        List<Field> unindexed = new ArrayList<Field>();
        int next = 0;
        for (Field field : entityClass.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(TransientColumn.class)
                    || Column.typeFor(field.getType()) == null) {
                continue;
            }
            DbColumn annotation = field.getAnnotation(DbColumn.class);
            if (annotation != null) {
                columns.add(columnOf(field, annotation.index()));
                next = Math.max(next, annotation.index() + 1);
            } else {
                unindexed.add(field);
            }
        }
        for (Field field : unindexed) {
            columns.add(columnOf(field, next++));
        }
        return columns;
    }

    private static Column columnOf(Field field, int position) {
        Column column = new Column("_" + field.getName(), Column.typeFor(field.getType()));
        column.field = field;
        column.position = position;
        return column;
    }

    public Column getColumnAt(int position) {
        for (Column column : getColumns()) {
            if (column.position == position) {
                return column;
            }
        }
        throw new SqliteException("No column at " + position + " in " + getTableName());
    }

    /** Reads and writes the entity's fields by reflection. */
    private static class FieldFactory implements EntityFactory {
        @Override
        public Object readValue(Column column, SqliteEntity entity) {
            try {
                return column.field.get(entity);
            } catch (IllegalAccessException e) {
                throw new SqliteException(e.toString());
            }
        }

        @Override
        public SqliteEntity newEntity(Class entityClass, Map<Column, Object> params) {
            try {
                SqliteEntity entity = (SqliteEntity) entityClass.newInstance();
                for (Map.Entry<Column, Object> entry : params.entrySet()) {
                    Field field = entry.getKey().field;
                    Object value = entry.getValue();
                    // A null leaves a primitive field at its default.
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(entity, value);
                    }
                }
                return entity;
            } catch (InstantiationException e) {
                throw new SqliteException(e.toString());
            } catch (IllegalAccessException e) {
                throw new SqliteException(e.toString());
            }
        }
    }
}
