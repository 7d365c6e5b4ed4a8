/*
 * Contract for reading one column's value from an entity and building an entity from
 * column-to-value pairs.
 */
package com.lenovo.browser.core.sqlite;

import java.util.Map;

public interface EntityFactory {
    Object readValue(Column column, SqliteEntity entity);
    SqliteEntity newEntity(Class entityClass, Map<Column,Object> params);
}
