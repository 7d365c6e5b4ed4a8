/*
 * Stores a version pair per key in the unify_version table, with creation and access times.
 * new_version holds what the unified version list announced, and old_version holds what callers
 * record once they have used a reply. Writers upsert by key: queryId looks for the row, then
 * update or insert follows. hasVersionChanged compares the two columns, which is how
 * PublishUpdater decides whether to refetch.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lenovo.browser.core.Logger;

import java.util.List;

public final class VersionDatabase {
    private static final String TABLE_NAME       = "unify_version";
    private static final String ID_COLUMN       = "_id";
    private static final String KEY_COLUMN      = "key";
    private static final String OLD_VERSION_COLUMN  = "old_version";
    private static final String NEW_VERSION_COLUMN  = "new_version";
    private static final String CREATE_TIME_COLUMN  = "create_time";
    private static final String ACCESS_TIME_COLUMN  = "access_time";
    private static VersionDatabase instance     = null;
    private        SQLiteDatabase database     = null;

    private VersionDatabase() {
        database = CoreDatabase.getSharedWritableDatabase();
    }

    /**
     * Only a call on the main thread caches the singleton. A call from another thread before that
     * gets a fresh, uncached instance each time. Once cached, every thread gets the same one.
     */
    public static synchronized VersionDatabase getInstance() {
        if (instance == null) {
            // myLooper() is null on threads without a looper, which counts as off the main thread.
            if ((Looper.myLooper() != null) && (Looper.myLooper() == Looper.getMainLooper())) {
                instance = new VersionDatabase();
            } else {
                return new VersionDatabase();
            }
        }
        return instance;
    }

    /**
     * Returns the _id of the first row with this key, or -1 when there is none.
     */
    private long queryId(String pubId) {
        long id = -1;
        String[] columns = {ID_COLUMN};
        String condition = KEY_COLUMN + "=?";
        String[] conditionParams = {pubId};
        Cursor cursor = null;
        cursor = database.query(TABLE_NAME, columns, condition, conditionParams, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    public void updateNewVersion(String pubId, String newVersion) {
        if (pubId == null || newVersion == null) {
            return;
        }
        long id = -1;
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(ACCESS_TIME_COLUMN, time);
        values.put(NEW_VERSION_COLUMN, newVersion);
        id = queryId(pubId);
        // -1 from queryId means no row, so the key is inserted with its creation time.
        if (id > 0) {
            //如果数据库中存在，则update
            String where = KEY_COLUMN + "=?";
            String[] whereValue = {
                    pubId
            };
            // Updates every row with this key, not only the one whose id was found.
            database.update(TABLE_NAME, values, where, whereValue);
        } else {
            //如果不存在，则insert
            values.put(KEY_COLUMN, pubId);
            values.put(CREATE_TIME_COLUMN, time);
            database.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * All writes share one transaction. An exception skips setTransactionSuccessful, so
     * endTransaction rolls back the whole list. A null list commits nothing. Items with a null key
     * or version are skipped by updateNewVersion.
     */
    public void saveAll(List<VersionItem> items) {
        database.beginTransaction();
        try {
            if (items != null) {
                for (VersionItem item : items) {
                    updateNewVersion(item.getKey(), item.getVersion());
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Same upsert as updateNewVersion but on old_version. A row inserted here has no new_version,
     * so hasVersionChanged stays true for it until a sync writes one.
     */
    public void updateOldVersion(String pubId, String oldVersion) {
        if (pubId == null || oldVersion == null) {
            return;
        }
        long id = -1;
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(ACCESS_TIME_COLUMN, time);
        values.put(OLD_VERSION_COLUMN, oldVersion);
        id = queryId(pubId);
        if (id > 0) {
            //如果数据库中存在，则update
            String where = KEY_COLUMN + "=?";
            String[] whereValue = {
                    pubId
            };
            database.update(TABLE_NAME, values, where, whereValue);
        } else {
            //如果不存在，则insert
            values.put(KEY_COLUMN, pubId);
            values.put(CREATE_TIME_COLUMN, time);
            database.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * Returns "0" only when the key is absent. An existing row returns its stored value, which is
     * null for a row created by updateNewVersion alone.
     */
    public String getOldVersion(String pubId) {
        String oldVersion = "0";
        String[] columns = {OLD_VERSION_COLUMN};
        String condition = KEY_COLUMN + "=?";
        String[] conditionParams = {pubId};
        Cursor cursor = null;
        cursor = database.query(TABLE_NAME, columns, condition, conditionParams, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                oldVersion = cursor.getString(0);
            }
            cursor.close();
        }
        return oldVersion;
    }

    /**
     * Unlike getOldVersion, returns null when the key is absent.
     */
    public String getNewVersion(String pubId) {
        String oldVersion = null;
        String[] columns = {NEW_VERSION_COLUMN};
        String condition = KEY_COLUMN + "=?";
        String[] conditionParams = {pubId};
        Cursor cursor = null;
        cursor = database.query(TABLE_NAME, columns, condition, conditionParams, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                oldVersion = cursor.getString(0);
            }
            cursor.close();
        }
        return oldVersion;
    }


    /**
     * False only when a row exists and both versions are non-null and equal. For example, old "3"
     * and new "3" give false, while old null and new "3" give true.
     */
    public boolean hasVersionChanged(String pubId) {
        boolean isChanged = true;
        String[] columns = {OLD_VERSION_COLUMN, NEW_VERSION_COLUMN};
        String condition = KEY_COLUMN + "=?";
        String[] conditionParams = {pubId};
        Cursor cursor = null;
        cursor = database.query(TABLE_NAME, columns, condition, conditionParams, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String oldVersion = cursor.getString(0);
                String newVersion = cursor.getString(1);
                if (oldVersion != null && newVersion != null) {
                    if (oldVersion.equals(newVersion)) {
                        isChanged = false;
                    }
                }
            }
            cursor.close();
        }
        return isChanged;
    }

    /**
     * After this, every key reports a change and getOldVersion returns "0".
     */
    public void clear() {
        database.delete(TABLE_NAME, null, null);
    }
}
