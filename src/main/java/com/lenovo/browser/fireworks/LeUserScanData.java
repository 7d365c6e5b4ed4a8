/*
 * Maps a browsing record to the "UserScan" table: its content, URL, time, and owning user or
 * device. Static helpers insert one record or read them all. The time is held as epoch
 * milliseconds so it is stored as a number, and setTime and getTime convert to and from Date.
 */
package com.lenovo.browser.fireworks;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.sqlite.ColumnTable;
import com.lenovo.browser.core.sqlite.LeSqliteEntityNew;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableLifecycleCallback;

import java.util.Date;
import java.util.List;

public class LeUserScanData extends LeSqliteEntityNew {
    static class TableColumns {
        static final String TABLE_NAME = "UserScan";
    }
    public String content;
    public String url;
    /**
     * A boxed Long, so it stays null until setTime is called; getTime on such a record fails when
     * unboxing.
     */
    public Long timeLong;
    public String user_id;
    public String device_id;

    public static SqliteTable bindTable() {
        return new ColumnTable(LeUserScanData.class, TableColumns.TABLE_NAME,
                new TableLifecycleCallback() {

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion,
                                  SqliteTable upgradeModel) {
                    }

                    @Override
                    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }

                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }
                });
    }

    public void setTime(Date time){
        timeLong = time.getTime();
    }

    public Date getTime(){
        return new Date(timeLong);
    }

    public static void insertNewScanItem(final LeUserScanData data) {
        LeSqliteEntityNew.insertFetch(data);
    }

    /**
     * Passes a null selection, so every stored record comes back in one list.
     */
    public static List<LeUserScanData> queryForAll() {
        return LeSqliteEntityNew.query(LeUserScanData.class, null);
    }
}
