// Stand-in for the wifi SDK's generated greenDAO session.
package com.evtatra.wifi.dao;

import android.database.sqlite.SQLiteDatabase;

public class DaoSession {
    private final SQLiteDatabase db;
    private final WifiPointDao wifiPointDao;

    public DaoSession(SQLiteDatabase db) {
        this.db = db;
        this.wifiPointDao = new WifiPointDao(db);
    }

    public WifiPointDao getWifiPointDao() {
        return wifiPointDao;
    }

    /** Runs the work in one transaction; it commits unless the work throws. */
    public void runInTx(Runnable runnable) {
        db.beginTransaction();
        try {
            runnable.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
