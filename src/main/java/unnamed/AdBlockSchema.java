/*
 * Declares the adblock table's names and builds the table when the database is created or upgraded
 * from a version below 21. CREATE TABLE IF NOT EXISTS makes repeated runs harmless, and downgrades
 * change nothing.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

public class AdBlockSchema extends DatabaseTable {
    public static final String TABLE_NAME = "adblock";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_HOST = "host";
    public static final String COLUMN_TEMPLATE = "template";
    public static final String COLUMN_CODE = "code";

    private Context context;

    public AdBlockSchema(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases already at version 21 or later are left untouched here.
        if (oldVersion < 21) {
            createTables(db);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createTables(SQLiteDatabase db) {
        createAdBlockTable(db);
    }

    private void createAdBlockTable(SQLiteDatabase db) {
        Logger.log("dev createAdBlocks");
        // host and code are NOT NULL with a default, while template may be null; _id
        // autoincrements, so ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + COLUMN_HOST + " TEXT NOT NULL DEFAULT '',"
                + COLUMN_TEMPLATE + " TEXT,"
                + COLUMN_CODE + " TEXT NOT NULL DEFAULT ''" + ");");
    }
}
