/*
 * Unchecked, so callers of the storage layer need not declare it.
 */
package com.lenovo.browser.core.sqlite;

public class SqliteException extends RuntimeException {
    public SqliteException() {}

    public SqliteException(String message) {
        super(message);
    }
}
