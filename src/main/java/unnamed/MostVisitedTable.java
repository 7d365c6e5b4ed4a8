/*
 * Defines the most_visited schema and its column names, and builds or migrates the table through
 * the DatabaseTable hooks. onCreate builds the full table. onUpgrade builds it for databases older
 * than version 22 and adds create_time for those at exactly 22. onDowngrade does nothing.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MostVisitedTable extends DatabaseTable {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_ORIGIN_URL = "origin_url";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_ICON_URL = "icon_url";
    public static final String COLUMN_ICON_NAME = "icon_name";
    public static final String COLUMN_VISITED = "visited";
    public static final String COLUMN_FROM_LOC = "from_loc";
    public static final String COLUMN_CREATE_TIME = "create_time";

    public static final String TABLE_NAME = "most_visited";

    private Context context;

    public MostVisitedTable(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For versions below 22, the table is created if absent and already includes create_time,
        // which is why the ALTER below is limited to version 22. An existing table is left
        // unchanged.
        if (oldVersion < 22) {
            createTable(db);
        }

        // Only an upgrade from exactly 22 to version 23 or later adds create_time. Target versions
        // above 23 are treated as 23 here.
        switch (Math.min(newVersion, 23)) {
            case 23:
                if (oldVersion == 22) {
                    // add COLUMN_CREATE_TIME column
                    addColumn(db, TABLE_NAME, COLUMN_CREATE_TIME, "INTEGER NOT NULL DEFAULT 0");
                }
                break;
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createTable(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(TABLE_NAME);
        stringBuilder.append(" (");
        stringBuilder.append(COLUMN_ID);
        // AUTOINCREMENT keeps _id values of deleted rows from being reused.
        stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        stringBuilder.append(COLUMN_TITLE);
        stringBuilder.append(" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append(COLUMN_ORIGIN_URL);
        // UNIQUE allows at most one row per origin, so inserting an origin that is already stored
        // fails.
        stringBuilder.append(" TEXT NOT NULL UNIQUE DEFAULT '',");
        stringBuilder.append(COLUMN_URL);
        stringBuilder.append(" TEXT,");
        stringBuilder.append(COLUMN_ICON_URL);
        stringBuilder.append(" TEXT,");
        stringBuilder.append(COLUMN_ICON_NAME);
        stringBuilder.append(" TEXT,");
        stringBuilder.append(COLUMN_VISITED);
        stringBuilder.append(" INTEGER NOT NULL DEFAULT 0,");
        stringBuilder.append(COLUMN_FROM_LOC);
        stringBuilder.append(" INTEGER NOT NULL DEFAULT 0,");
        stringBuilder.append(COLUMN_CREATE_TIME);
        stringBuilder.append(" INTEGER NOT NULL DEFAULT 0");
        stringBuilder.append(");");

        db.execSQL(stringBuilder.toString());
    }

    /**
     * Builds, for example, "ALTER TABLE most_visited ADD COLUMN create_time INTEGER NOT NULL
     * DEFAULT 0". SQLite needs a non-null default to add a NOT NULL column, and existing rows
     * receive that 0.
     */
    private void addColumn(SQLiteDatabase db, String table, String columnName, String columnType) {
        StringBuilder stringBuilder = new StringBuilder("ALTER TABLE ");
        stringBuilder.append(table);
        stringBuilder.append(" ADD COLUMN ");
        stringBuilder.append(columnName);
        stringBuilder.append(" ");
        stringBuilder.append(columnType);

        db.execSQL(stringBuilder.toString());
    }
}
