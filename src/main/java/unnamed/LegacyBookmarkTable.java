/*
 * Defines the older bookmarks table, in which bookmarks and visited pages share one table. Rows
 * with the bookmark flag set to 1 are bookmarks, and icons and thumbnails are stored as blobs. The
 * table is built and seeded with the default bookmarks on first creation. It is built and seeded
 * again on an upgrade from version 1; no other version change does anything.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.R;

public class LegacyBookmarkTable extends DatabaseTable {

    private Context context;

    public LegacyBookmarkTable(Context context) {
        this.context = context;
    }

    public static final String idColumn = "_id";
    public static final String titleColumn = "title";
    public static final String urlColumn = "url";
    public static final String visitsColumn = "visits";
    public static final String dateColumn = "date";
    public static final String createdColumn = "created";
    public static final String descriptionColumn = "description";
    public static final String bookmarkColumn = "bookmark";
    public static final String faviconColumn = "favicon";
    public static final String thumbnailColumn = "thumbnail";
    public static final String touchIconColumn = "touch_icon";
    public static final String userEnteredColumn = "user_entered";
    public static final String tableName = "bookmarks";

    @Override
    protected void onCreate(SQLiteDatabase database) {
        createTables(database);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 predates this table, so every other upgrade leaves it alone.
        if (oldVersion == 1) {
            createTables(db);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    /**
     * Creation and seeding always run together, so the default rows are inserted on both the
     * create path and the version-1 upgrade path.
     */
    private void createTables(SQLiteDatabase db) {
        createBookmarksTable(db);
        insertDefaultBookmarks(db);
    }

    private void createBookmarksTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                tableName + " (" +
                idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                titleColumn + " TEXT NOT NULL DEFAULT ''," +
                urlColumn + " TEXT NOT NULL DEFAULT ''," +
                visitsColumn + " INTEGER NOT NULL DEFAULT 0," +
                dateColumn + " INTEGER NOT NULL DEFAULT 0," +
                createdColumn + " INTEGER NOT NULL DEFAULT 0," +
                descriptionColumn + " TEXT NOT NULL DEFAULT ''," +
                bookmarkColumn + " INTEGER NOT NULL DEFAULT 0," +
                faviconColumn + " BLOB DEFAULT NULL," +
                thumbnailColumn + " BLOB DEFAULT NULL," +
                touchIconColumn + " BLOB DEFAULT NULL," +
                userEnteredColumn + " INTEGER NOT NULL DEFAULT 0" +
                ");");
    }

    /**
     * Uses the same sources as the newer bookmark table: the environment's pair of array resources
     * when present, else the bundled arrays. Urls are stored as given, not encoded, and each row
     * is marked with bookmark = 1. Later entries are dated one millisecond earlier than the one
     * before.
     */
    private void insertDefaultBookmarks(SQLiteDatabase db) {
        IntPair pair = ServiceLocator.getInstance().getAppEnvironment().getBookmarkData();
        if (pair == null) {
            pair = new IntPair();
            pair.setFirst(R.array.bookmarks_title);
            pair.setSecond(R.array.bookmarks_url);
        }
        String[] defaultBookmarkTitles = context.getResources().getStringArray(pair.getFirst());
        CharSequence[] defaultBookmarkUrls = context.getResources().getTextArray(pair.getSecond());
        long currentTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        int count = defaultBookmarkTitles.length;
        for (int i = 0; i < count; i++) {
            values.put(LegacyBookmarkTable.bookmarkColumn, 1);
            values.put(LegacyBookmarkTable.titleColumn, defaultBookmarkTitles[i].toString());
            values.put(LegacyBookmarkTable.urlColumn, defaultBookmarkUrls[i].toString());
            values.put(LegacyBookmarkTable.dateColumn, currentTime - i);
            values.put(LegacyBookmarkTable.createdColumn, currentTime - i);
            db.insert(LegacyBookmarkTable.tableName, null, values);
        }
    }
}
