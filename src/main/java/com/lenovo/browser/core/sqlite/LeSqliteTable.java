package com.lenovo.browser.core.sqlite;

/**
 * Names used with the tables of LeSqliteEntityNew entities.
 */
public final class LeSqliteTable {
    private LeSqliteTable() {
    }

    /** Gets the rows of an asynchronous query. */
    public static class QueryListener extends SqliteEntity.QueryCallback {
    }
}
