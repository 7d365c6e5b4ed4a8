/*
 * Creates the single rss_status table, which keeps per-item state keyed by channel pk and item pk,
 * with flags stored as text and three integer timestamps, plus one composite index. Creation is
 * the only work it does: upgrade and downgrade are empty, and the column names stay private to
 * this class.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class RssStatusTable extends DatabaseTable{
    private static final String TABLE_NAME = "rss_status";

    private static final String COLUMN_ID="_id";
    private static final String COLUMN_CHANNEL_PK="channel_pk";
    private static final String COLUMN_PK="pk";
    private static final String COLUMN_FLAGS="flags";
    private static final String COLUMN_ISSUE_TIME="issue_time";
    private static final String COLUMN_CREATE_TIME="create_time";
    private static final String COLUMN_ACCESS_TIME="access_time";

    private static final String CHANNEL_INDEX="rs_idx_channel_pk";
    private static final String PK_CHANNEL_INDEX="rs_idx_pk_channel_pk";
    private Context context;

    public RssStatusTable(Context context){
        this.context = context;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createTables(db);

    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createTables(SQLiteDatabase db){

        // IF NOT EXISTS on both the table and the index makes a repeated onCreate change nothing.
        StringBuilder stringBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append(TABLE_NAME);
        stringBuilder.append(" (");
        stringBuilder.append(COLUMN_ID);stringBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        stringBuilder.append(COLUMN_CHANNEL_PK);stringBuilder.append(" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append(COLUMN_PK);stringBuilder.append(" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append(COLUMN_FLAGS);stringBuilder.append(" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append(COLUMN_ISSUE_TIME);stringBuilder.append(" INTEGER NOT NULL DEFAULT 0,");
        stringBuilder.append(COLUMN_CREATE_TIME);stringBuilder.append(" INTEGER NOT NULL DEFAULT 0,");
        stringBuilder.append(COLUMN_ACCESS_TIME);stringBuilder.append(" INTEGER NOT NULL DEFAULT 0");
        stringBuilder.append(");");
        db.execSQL(stringBuilder.toString());

        // pk leads the (pk, channel_pk) index, so lookups by pk alone or by pk with channel_pk can
        // use it. A filter on channel_pk alone cannot, because that column is not first.
        StringBuilder indexBuilder2 = new StringBuilder("CREATE INDEX IF NOT EXISTS ");
        indexBuilder2.append(PK_CHANNEL_INDEX).append(" ON ")
                .append(TABLE_NAME).append(" (").append(COLUMN_PK).append(",").append(COLUMN_CHANNEL_PK).append(");");
        db.execSQL(indexBuilder2.toString());


    }
}
