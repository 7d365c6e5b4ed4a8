// Stand-in for the wifi SDK's generated greenDAO table of WifiPoint rows, on Android's SQLite.
package com.evtatra.wifi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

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

    public WifiPointDao(DaoConfig config) {
        super(config);
    }

    public WifiPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" (\"_id\" INTEGER PRIMARY KEY,"
                + "\"SSID\" TEXT,\"BSSID\" TEXT,\"NETWORKID\" INTEGER NOT NULL,\"RSSI\" INTEGER NOT NULL,\"SECURITY\" INTEGER NOT NULL,"
                + "\"PASSWORD_MAJOR\" TEXT,\"PASSWORD_MINOR\" TEXT,\"DATETIME\" INTEGER NOT NULL,\"STRENGTH\" REAL NOT NULL,"
                + "\"PWD_LEVEL\" INTEGER NOT NULL,\"FORGET\" INTEGER NOT NULL)");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WifiPoint entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }
        String bssid = entity.getBssid();
        if (bssid != null) {
            stmt.bindString(3, bssid);
        }
        stmt.bindLong(4, entity.getNetworkid());
        stmt.bindLong(5, entity.getRssi());
        stmt.bindLong(6, entity.getSecurity());
        String passwordMajor = entity.getPasswordMajor();
        if (passwordMajor != null) {
            stmt.bindString(7, passwordMajor);
        }
        String passwordMinor = entity.getPasswordMinor();
        if (passwordMinor != null) {
            stmt.bindString(8, passwordMinor);
        }
        stmt.bindLong(9, entity.getDatetime());
        stmt.bindDouble(10, entity.getStrength());
        stmt.bindLong(11, entity.getPwdLevel());
        stmt.bindLong(12, entity.getForget() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WifiPoint entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }
        String bssid = entity.getBssid();
        if (bssid != null) {
            stmt.bindString(3, bssid);
        }
        stmt.bindLong(4, entity.getNetworkid());
        stmt.bindLong(5, entity.getRssi());
        stmt.bindLong(6, entity.getSecurity());
        String passwordMajor = entity.getPasswordMajor();
        if (passwordMajor != null) {
            stmt.bindString(7, passwordMajor);
        }
        String passwordMinor = entity.getPasswordMinor();
        if (passwordMinor != null) {
            stmt.bindString(8, passwordMinor);
        }
        stmt.bindLong(9, entity.getDatetime());
        stmt.bindDouble(10, entity.getStrength());
        stmt.bindLong(11, entity.getPwdLevel());
        stmt.bindLong(12, entity.getForget() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WifiPoint readEntity(Cursor cursor, int offset) {
        WifiPoint entity = new WifiPoint();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WifiPoint entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSsid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBssid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNetworkid(cursor.getInt(offset + 3));
        entity.setRssi(cursor.getInt(offset + 4));
        entity.setSecurity(cursor.getInt(offset + 5));
        entity.setPasswordMajor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPasswordMinor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDatetime(cursor.getLong(offset + 8));
        entity.setStrength(cursor.getDouble(offset + 9));
        entity.setPwdLevel(cursor.getInt(offset + 10));
        entity.setForget(cursor.getShort(offset + 11) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(WifiPoint entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WifiPoint entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(WifiPoint entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
