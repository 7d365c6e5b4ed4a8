package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table of a database file that an AbstractDatabaseHelper opens: the helper hands it the
 * database when the file is created, upgraded or downgraded, and the table makes or changes
 * itself.
 */
public abstract class DatabaseTable {

    protected void onCreate(SQLiteDatabase db) {
    }

    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
