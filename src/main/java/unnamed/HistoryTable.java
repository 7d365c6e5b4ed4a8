/*
 * Creates the browsing-history table, which holds a title, url, visit count, date and creation
 * time per row, along with three indexes. It defines no upgrade or downgrade steps, so the table
 * keeps the layout it was created with. Both statements use IF NOT EXISTS, so running creation
 * against an existing table leaves its rows and indexes untouched.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class HistoryTable extends DatabaseTable {

    private Context context;

    public HistoryTable(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private static final String tableName = "history";
    private static final String idColumn = "_id";
    private static final String titleColumn = "title";
    private static final String urlColumn = "url";
    private static final String visitsColumn = "visits";
    private static final String dateColumn = "date";
    private static final String createTimeColumn = "create_time";
    private static final String idxVisitsDate = "ht_idx_visits_date";
    private static final String idxDate = "ht_idx_date";
    private static final String idxUrl = "ht_idx_url";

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
                titleColumn + " TEXT NOT NULL DEFAULT ''," +
                urlColumn + " TEXT NOT NULL DEFAULT ''," +
                visitsColumn + " INTEGER NOT NULL DEFAULT 0," +
                dateColumn + " INTEGER NOT NULL DEFAULT 0," +
                createTimeColumn + " INTEGER NOT NULL DEFAULT 0" +
                ");");
        // The composite index orders rows by visit count and then by date; the two single-column
        // indexes cover date and url lookups.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxVisitsDate + " ON " + tableName + " (" + visitsColumn + "," + dateColumn + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxDate + " ON " + tableName + " (" + dateColumn + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxUrl + " ON " + tableName + " (" + urlColumn + ");");
    }
}
