/*
 * Entity base whose registered table must be a ColumnTable, so columns can be found by position.
 * getTableNew throws SqliteException when the table is any other kind, or when none is registered,
 * because null fails instanceof.
 */
package com.lenovo.browser.core.sqlite;

import com.lenovo.browser.core.INoProGuard;

public abstract class LeSqliteEntityNew extends SqliteEntity implements INoProGuard{

    /*
     * Use column position to get corresponding column object
     *
     */
    public static Column getColumn(Class entClass, int position) {
        return getTableNew(entClass).getColumnAt(position);
    }

    private static ColumnTable getTableNew(Class entClass) {
        SqliteTable table = getTable(entClass);
        if (!(table instanceof ColumnTable)) {
            throw new SqliteException("LeSqliteEntityNew should use LeSqliteTableNew!");
        }
        return (ColumnTable)table;
    }
}
