/*
 * Passes each SQL string to a single global listener. With no listener set, the log call does
 * nothing, and because the field is public and static, any code can replace the listener.
 */
package com.lenovo.browser.core.sqlite;

class SqliteLog {
    public static LogListener listener;

    private SqliteLog() {
    }

    static void log(String sql) {
        if (listener != null) {
            listener.onLog(sql);
        }
    }

    public interface LogListener {
        void onLog(String sql);
    }
}
