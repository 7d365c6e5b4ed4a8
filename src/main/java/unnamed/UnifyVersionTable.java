package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps a single version row for the unify_version table. On creation it builds the table with a
 * unique key column and inserts one row keyed by the table's own name, with old version "0".
 * Upgrade and downgrade do nothing, so this row is written only once, when the database is first
 * created.
 */
public class UnifyVersionTable extends DatabaseTable {

    public UnifyVersionTable(Context context) {
        this.context = context;
    }

    private Context context = null;

    public static final String idxKey = "uv_idx_key";
    private static final String tableName = "unify_version";
    /**
     * The seeded row's key equals the table name "unify_version".
     */
    private static final String defaultKey = tableName;
    private static final String idColumn = "_id";
    private static final String keyColumn = "key";
    private static final String oldVersionColumn = "old_version";
    private static final String newVersionColumn = "new_version";
    private static final String createTimeColumn = "create_time";
    private static final String accessTimeColumn = "access_time";

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTables(database);

        insertDefaultVersion(database);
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
                keyColumn + " TEXT NOT NULL UNIQUE DEFAULT ''," +
                oldVersionColumn + " TEXT NOT NULL DEFAULT '0'," +
                newVersionColumn + " TEXT NOT NULL DEFAULT '0'," +
                accessTimeColumn + " INTEGER NOT NULL DEFAULT 0," +
                createTimeColumn + " INTEGER NOT NULL DEFAULT 0" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxKey + " ON " + tableName + " (" + keyColumn + ");");
    }

    private void insertDefaultVersion(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        long currentTime = System.currentTimeMillis();
        values.put(keyColumn, defaultKey);
        values.put(oldVersionColumn, "0");
        // Stores the four-letter text "NULL", not an SQL null; the column is declared NOT NULL.
        values.put(newVersionColumn, "NULL");
        values.put(createTimeColumn, currentTime);
        values.put(accessTimeColumn, currentTime);
        database.insert(tableName, null, values);
    }
}
