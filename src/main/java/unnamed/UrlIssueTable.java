/*
 * Creates the url_issue table, which maps a key to a link and a value and records access and
 * creation times. It adds one index on key. The helper defines no upgrade or downgrade steps.
 * Because creation uses IF NOT EXISTS, a table that already exists keeps its rows and layout.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class UrlIssueTable extends DatabaseTable {

    private Context context = null;

    public UrlIssueTable(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static final String tableName = "url_issue";
    private static final String idColumn = "_id";
    /**
     * Keys are indexed but not unique, so lookups by key may return several rows.
     */
    private static final String keyColumn = "key";
    private static final String linkColumn = "link";
    private static final String valueColumn = "value";
    private static final String createTimeColumn = "create_time";
    private static final String accessTimeColumn = "access_time";
    private static final String idxKey = "ui_idx_key";

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    @Override
    protected void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                tableName + " (" +
                idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                keyColumn + " TEXT NOT NULL DEFAULT ''," +
                linkColumn + " TEXT NOT NULL DEFAULT ''," +
                valueColumn + " TEXT NOT NULL DEFAULT ''," +
                accessTimeColumn + " INTEGER NOT NULL DEFAULT 0," +
                createTimeColumn + " INTEGER NOT NULL DEFAULT 0" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxKey + " ON " + tableName + " (" + keyColumn + ");");
    }
}
