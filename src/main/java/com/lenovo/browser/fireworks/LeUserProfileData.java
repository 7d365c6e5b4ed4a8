/*
 * Stores one accumulated interest profile per user or device in the "UserProfile" table.
 * LeUserExploreManager fills score with a JSON object mapping weight keys to summed scores, raises
 * count once per added word, and divides by count when reporting.
 */
package com.lenovo.browser.fireworks;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.sqlite.ColumnTable;
import com.lenovo.browser.core.sqlite.LeSqliteEntityNew;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableLifecycleCallback;

import java.util.List;

public class LeUserProfileData extends LeSqliteEntityNew {
    static class TableColumns {
        static final String TABLE_NAME = "UserProfile";
    }
    /**
     * LeUserExploreManager sets only one of user_id and device_id when it creates a row.
     */
    public String user_id;
    public String device_id;
    public String score;
    public int count;

    public static SqliteTable bindTable() {
        return new ColumnTable(LeUserProfileData.class, TableColumns.TABLE_NAME,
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

    public static void insertNewUserProfileData(final LeUserProfileData data) {
        LeSqliteEntityNew.insertFetch(data);
    }

    /**
     * A null selection reads every row; callers pick the matching profile from the list
     * themselves.
     */
    public static List<LeUserProfileData> queryForAll() {
        return LeSqliteEntityNew.query(LeUserProfileData.class, null);
    }
}
