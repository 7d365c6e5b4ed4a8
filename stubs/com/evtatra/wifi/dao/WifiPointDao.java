// Stand-in for the wifi SDK's generated greenDAO table of WifiPoint rows, on Android's SQLite.
package com.evtatra.wifi.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtatra.greendao.AbstractDao;
import com.evtatra.greendao.Property;

public class WifiPointDao extends AbstractDao<WifiPoint, Long> {
    public static final String TABLENAME = "WIFI_POINT";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Ssid = new Property(1, String.class, "ssid", false, "SSID");
        public static final Property Bssid = new Property(2, String.class, "bssid", false, "BSSID");
        public static final Property Networkid = new Property(3, int.class, "networkid", false, "NETWORKID");
        public static final Property Rssi = new Property(4, int.class, "rssi", false, "RSSI");
        public static final Property Security = new Property(5, int.class, "security", false, "SECURITY");
        public static final Property PasswordMajor = new Property(6, String.class, "passwordMajor", false, "PASSWORD_MAJOR");
        public static final Property PasswordMinor = new Property(7, String.class, "passwordMinor", false, "PASSWORD_MINOR");
        public static final Property Datetime = new Property(8, long.class, "datetime", false, "DATETIME");
        public static final Property Strength = new Property(9, double.class, "strength", false, "STRENGTH");
        public static final Property PwdLevel = new Property(10, int.class, "pwdLevel", false, "PWD_LEVEL");
        public static final Property Forget = new Property(11, boolean.class, "forget", false, "FORGET");
    }

    public WifiPointDao(SQLiteDatabase db) {
        super(db);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" (\"_id\" INTEGER PRIMARY KEY,"
                + "\"SSID\" TEXT,\"BSSID\" TEXT,\"NETWORKID\" INTEGER NOT NULL,\"RSSI\" INTEGER NOT NULL,\"SECURITY\" INTEGER NOT NULL,"
                + "\"PASSWORD_MAJOR\" TEXT,\"PASSWORD_MINOR\" TEXT,\"DATETIME\" INTEGER NOT NULL,\"STRENGTH\" REAL NOT NULL,"
                + "\"PWD_LEVEL\" INTEGER NOT NULL,\"FORGET\" INTEGER NOT NULL)");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    public String getTablename() {
        return TABLENAME;
    }

    @Override
    public WifiPoint readEntity(Cursor cursor) {
        WifiPoint p = new WifiPoint();
        p.setId(cursor.isNull(0) ? null : cursor.getLong(0));
        p.setSsid(cursor.isNull(1) ? null : cursor.getString(1));
        p.setBssid(cursor.isNull(2) ? null : cursor.getString(2));
        p.setNetworkid(cursor.getInt(3));
        p.setRssi(cursor.getInt(4));
        p.setSecurity(cursor.getInt(5));
        p.setPasswordMajor(cursor.isNull(6) ? null : cursor.getString(6));
        p.setPasswordMinor(cursor.isNull(7) ? null : cursor.getString(7));
        p.setDatetime(cursor.getLong(8));
        p.setStrength(cursor.getDouble(9));
        p.setPwdLevel(cursor.getInt(10));
        p.setForget(cursor.getInt(11) != 0);
        return p;
    }

    @Override
    protected void bindValues(ContentValues v, WifiPoint p) {
        if (p.getId() != null) {
            v.put("_id", p.getId());
        }
        v.put("SSID", p.getSsid());
        v.put("BSSID", p.getBssid());
        v.put("NETWORKID", p.getNetworkid());
        v.put("RSSI", p.getRssi());
        v.put("SECURITY", p.getSecurity());
        v.put("PASSWORD_MAJOR", p.getPasswordMajor());
        v.put("PASSWORD_MINOR", p.getPasswordMinor());
        v.put("DATETIME", p.getDatetime());
        v.put("STRENGTH", p.getStrength());
        v.put("PWD_LEVEL", p.getPwdLevel());
        v.put("FORGET", p.getForget() ? 1 : 0);
    }

    @Override
    protected Long getKey(WifiPoint entity) {
        return entity.getId();
    }

    @Override
    protected void updateKeyAfterInsert(WifiPoint entity, long rowId) {
        entity.setId(rowId);
    }
}
