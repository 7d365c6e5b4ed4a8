/*
 * Stores search queries, one row per distinct text, with a url, visit count and timestamps. The
 * table has indexes on visits with date and on the query text. A new database gets the table
 * directly. An upgrade from version 1 drops the old table and recreates it, which discards every
 * earlier search record. No other version change alters the table.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

public class SearchRecordTable extends DatabaseTable {

    private Context context;

    public SearchRecordTable(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private static final String tableName = "search_record";
    private static final String idColumn = "_id";
    /**
     * UNIQUE makes a second insert of the same query text fail, so each query appears in at most
     * one row.
     */
    private static final String searchColumn = "search";
    private static final String dateColumn = "date";
    private static final String urlColumn = "url";
    private static final String visitsColumn = "visits";
    private static final String createdColumn = "created";
    private static final String idxVisitsDate = "idx_sr_visits_date";
    private static final String idxSearch = "idx_sr_search";

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            createTables(database);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    /**
     * Dropping first ensures that an older table with a different layout is replaced. Without the
     * drop, CREATE TABLE IF NOT EXISTS would leave the old layout in place.
     */
    private void createTables(SQLiteDatabase db) {
        dropOldTable(db);
        createTable(db);
    }

    private void dropOldTable(SQLiteDatabase db) {
        // A failed drop is only logged, and createTable still runs afterwards.
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                tableName + " (" +
                idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                searchColumn + " TEXT NOT NULL UNIQUE DEFAULT ''," +
                dateColumn + " INTEGER NOT NULL DEFAULT 0," +
                urlColumn + " TEXT NOT NULL DEFAULT ''," +
                visitsColumn + " INTEGER NOT NULL DEFAULT 0," +
                createdColumn + " INTEGER NOT NULL DEFAULT 0" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxVisitsDate + " ON " + tableName + " (" + visitsColumn + "," + dateColumn + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxSearch + " ON " + tableName + " (" + searchColumn + ");");
    }
}
