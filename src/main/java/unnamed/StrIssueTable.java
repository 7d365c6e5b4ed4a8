/*
 * Creates the str_issue table, which holds a key, three text fields and access and creation times,
 * with an index on key. onUpgrade clamps any old version of 1 or lower to 1 and builds the table
 * in that case. For example, old versions 0 and 1 both lead to creation, while 2 leaves the table
 * as it is.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class StrIssueTable extends DatabaseTable {

    private Context context = null;

    public StrIssueTable(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private static final String tableName = "str_issue";
    private static final String idColumn = "_id";
    private static final String keyColumn = "key";
    private static final String mainColumn = "main";
    private static final String expandColumn = "expand";
    private static final String otherColumn = "other";
    private static final String createTimeColumn = "create_time";
    private static final String accessTimeColumn = "access_time";
    private static final String idxKey = "ui_idx_key";

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion <= 1) {
            // Treats versions below 1 the same as 1, so a database from before this table also
            // gets it created.
            oldVersion = 1;
        }
        if (oldVersion == 1) {
            createTables(database);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                tableName + " (" +
                idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                keyColumn + " TEXT NOT NULL DEFAULT ''," +
                mainColumn + " TEXT NOT NULL DEFAULT ''," +
                expandColumn + " TEXT NOT NULL DEFAULT ''," +
                otherColumn + " TEXT NOT NULL DEFAULT ''," +
                accessTimeColumn + " INTEGER NOT NULL DEFAULT 0," +
                createTimeColumn + " INTEGER NOT NULL DEFAULT 0" +
                ");");
        // The key column has no UNIQUE constraint, so several rows may share a key; the index only
        // speeds up lookups.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxKey + " ON " + tableName + " (" + keyColumn + ");");
    }
}
