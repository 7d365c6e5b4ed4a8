/*
 * Describes the RSS item tables: one per category, named rss_item_ plus the category, each with
 * the same columns and with indexes on pk and issue_time. onCreate builds only the table for
 * category "1". createTable and tableNameFor are static so other code can build further category
 * tables on demand, and stripTablePrefix maps a table name back to its category. Upgrades and
 * downgrades change nothing.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class RssItemTable extends DatabaseTable{
    public static final String TABLE_PREFIX = "rss_item_";

    public static final String COLUMN_ID="_id";
    public static final String COLUMN_PK="pk";
    public static final String COLUMN_TITLE="title";
    public static final String COLUMN_URL="url";
    public static final String COLUMN_NEXT_URL="next_url";
    public static final String COLUMN_ISSUE_TIME="issue_time";
    public static final String COLUMN_CATEGORY="category";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_PIC = "pic";
    public static final String COLUMN_FLAGS="flags";
    public static final String COLUMN_CREATE_TIME="create_time";
    public static final String COLUMN_ACCESS_TIME="access_time";

    public static final String INDEX_PREFIX = "idx_";
    public static final String PK_INDEX_SUFFIX = "_pk";
    public static final String ISSUE_TIME_INDEX_SUFFIX = "_issue_time";

    public static final int VERSION = 1;

    private Context context;

    public RssItemTable(Context context){
        this.context = context;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        //只生成默认的一张表.
        createDefaultTable(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * 生成表名
     */
    public static String tableNameFor(String category){
        // For example, "news" gives "rss_item_news". A null category gives "rss_item_null" by
        // string concatenation.
        return TABLE_PREFIX+category;
    }

    /**
     * Reverses tableNameFor: "rss_item_news" gives "news". Null and names without the prefix are
     * returned unchanged.
     */
    public static String stripTablePrefix(String tableName){
        int i;
        if(tableName!=null && tableName.startsWith(TABLE_PREFIX)){
            i = TABLE_PREFIX.length();
            return tableName.substring(i);
        }else{
            return tableName;
        }
    }


    /**
     * tableName goes directly into the SQL and into the index names, so it must be a valid
     * unquoted identifier. IF NOT EXISTS on the table and both indexes means a repeat call for the
     * same name changes nothing.
     */
    public static void createTable(SQLiteDatabase db,String tableName){
        StringBuilder stringBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(tableName);
        stringBuilder.append(" (");
        stringBuilder.append(COLUMN_ID);stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        stringBuilder.append(COLUMN_PK);stringBuilder.append(" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append(COLUMN_TITLE);stringBuilder.append(" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append(COLUMN_URL);stringBuilder.append(" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append(COLUMN_NEXT_URL);stringBuilder.append(" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append(COLUMN_ISSUE_TIME);stringBuilder.append(" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append(COLUMN_CATEGORY);stringBuilder.append(" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append(COLUMN_AUTHOR);stringBuilder.append(" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append(COLUMN_PIC);stringBuilder.append(" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append(COLUMN_FLAGS);stringBuilder.append(" INTEGER NOT NULL DEFAULT 0,");
        stringBuilder.append(COLUMN_CREATE_TIME);stringBuilder.append(" INTEGER NOT NULL DEFAULT 0,");
        stringBuilder.append(COLUMN_ACCESS_TIME);stringBuilder.append(" INTEGER NOT NULL DEFAULT 0");
        stringBuilder.append(");");
        db.execSQL(stringBuilder.toString());

        // pk 和 issue_time 的索引

        StringBuilder indexBuilder = new StringBuilder("CREATE INDEX IF NOT EXISTS ");
        // SQLite index names are shared across the whole database, so each name includes the
        // table. For "rss_item_1" this gives "idx_rss_item_1_pk" and "idx_rss_item_1_issue_time".
        indexBuilder.append(INDEX_PREFIX).append(tableName).append(PK_INDEX_SUFFIX).append(" ON ")
                .append(tableName).append(" (").append(COLUMN_PK).append(");");
        db.execSQL(indexBuilder.toString());

        StringBuilder indexBuilder2 = new StringBuilder("CREATE INDEX IF NOT EXISTS ");
        indexBuilder2.append(INDEX_PREFIX).append(tableName).append(ISSUE_TIME_INDEX_SUFFIX).append(" ON ")
                .append(tableName).append(" (").append(COLUMN_ISSUE_TIME).append(");");
        db.execSQL(indexBuilder2.toString());
    }

    private void createDefaultTable(SQLiteDatabase db){
        // Category "1" is the only table that exists right after creation.
        String defaultTable = tableNameFor("1");
        createTable(db,defaultTable);
    }
}
