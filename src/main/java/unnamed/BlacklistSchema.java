/*
 * Defines the blacklist table of URLs and its index. Both are created with the database or on
 * upgrade from version 35 or earlier, and IF NOT EXISTS keeps reruns harmless.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class BlacklistSchema extends DatabaseTable {
    public static final String TABLE_NAME = "blacklist";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_URL = "url";

    private static final String INDEX_NAME = "index_on_url";

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createTableAndIndex(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 35) {
            createTableAndIndex(db);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Do nothing
    }

    private void createTableAndIndex(SQLiteDatabase db) {
        // UNIQUE ON CONFLICT IGNORE makes inserting an already stored URL silently do nothing
        // rather than fail, so the same URL never appears twice.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + COLUMN_URL + " TEXT NOT NULL UNIQUE ON CONFLICT IGNORE" + ");");

        // Index on url, for lookups by URL.
        db.execSQL(
                "CREATE INDEX IF NOT EXISTS " + INDEX_NAME + " ON "
                        + TABLE_NAME + " (" + COLUMN_URL + ");");
    }
}
