/*
 * Sets up and migrates the bookmark table that stores folders and links as a tree. Each row points
 * to its folder through the parent column, where 0 marks the top level. Siblings are ordered by a
 * position that grows in steps of one million. onCreate builds the table and its indexes, then
 * loads a bookmark file from the system partition. If that file cannot be opened, it inserts a
 * built-in list from the app's resources instead. onUpgrade moves databases from version 6 or
 * older to the current layout and rewrites their stored urls into encoded form.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.favorite.BookmarkData;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BookmarkTable extends DatabaseTable {

    /**
     * Used only to read the default bookmark string arrays from resources.
     */
    private Context context;

    public BookmarkTable(Context context) {
        this.context = context;
    }

    public static final String tableName = "bookmark";
    public static final String idColumn = "_id";
    public static final String typeColumn = "type";
    public static final String titleColumn = "title";
    public static final String urlColumn = "url";
    public static final String srcColumn = "src";
    public static final String localSrcColumn = "local_src";
    public static final String colorColumn = "color";
    public static final String visitsColumn = "visits";
    public static final String parentColumn = "parent";
    public static final String positionColumn = "position";
    public static final String createTimeColumn = "create_time";
    public static final String accessDateColumn = "access_date";
    public static final String deletedColumn = "deleted";
    public static final String updatedColumn = "updated";
    /**
     * Values of the type column: 0 marks a folder that may hold children, and 1 marks a link with
     * a url.
     */
    public static final int typeFolder = 0;
    public static final int typeUrl = 1;
    /**
     * Parent id of top-level rows; it matches the column default, so rows inserted without a
     * parent land here.
     */
    public static final int rootParent = 0;
    /**
     * Gap between sibling positions: the first sibling gets 1000000, the next 2000000, and so on.
     * The gap leaves room to place an item between two others without renumbering them.
     */
    public static final long positionStep = 1000000;
    private static final String idxVisitsDate = "bk_idx_visits_date";
    private static final String idxDate = "bk_idx_date";
    private static final String idxParentPosition = "bk_idx_parent_position";
    private static final String idxUrl = "bk_idx_url";
    private static final String idxParentDeletedPosition = "bk_idx_parent_deleted_position";
    private static final String idxParentTypeTitle = "bk_idx_parent_type_title";
    private static final String idxParentTypeUrl = "bk_idx_parent_type_url";
    /**
     * XML file with nested item elements, read once when the table is first created.
     */
    private static final String importFilePath = "/etc/gt_bookmark.xml";


    @Override
    public void onCreate(SQLiteDatabase database) {
        createTables(database);
        // The defaults are used only when parseBookmarkXml returns null, which happens only when
        // the file cannot be opened. A file that opens but fails to parse still counts as an
        // import, even if it yields an empty or partial list.
        if (!importFromXml(database)) {
            insertDefaultBookmarks(database);
        }
    }

    private void createTables(SQLiteDatabase db) {
        // A fresh table already has the deleted and updated columns and the three newer indexes.
        // It therefore matches what migrateDeletedColumns produces from an old table.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                tableName + " (" +
                idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                typeColumn + " INTEGER NOT NULL," +
                titleColumn + " TEXT NOT NULL DEFAULT ''," +
                urlColumn + " TEXT NOT NULL DEFAULT ''," +
                srcColumn + " TEXT NOT NULL DEFAULT ''," +
                localSrcColumn + " TEXT NOT NULL DEFAULT ''," +
                colorColumn + " INTEGER NOT NULL DEFAULT 0," +
                visitsColumn + " INTEGER NOT NULL DEFAULT 0," +
                parentColumn + " INTEGER NOT NULL DEFAULT 0," +
                positionColumn + " INTEGER NOT NULL DEFAULT 0," +
                createTimeColumn + " INTEGER NOT NULL DEFAULT 0," +
                accessDateColumn + " INTEGER NOT NULL DEFAULT 0," +
                deletedColumn + " INTEGER NOT NULL DEFAULT 0," +
                updatedColumn + " INTEGER NOT NULL DEFAULT 0" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxParentDeletedPosition + " ON " + tableName + " (" + parentColumn + "," + deletedColumn + "," + positionColumn + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxParentTypeTitle + " ON " + tableName + " (" + parentColumn + "," + typeColumn + "," + titleColumn + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxParentTypeUrl + " ON " + tableName + " (" + parentColumn + "," + typeColumn + "," + urlColumn + ");");
    }

    private boolean importFromXml(SQLiteDatabase database) {
        List<BookmarkData> list = parseBookmarkXml();
        if (list != null) {
            // Imported entries go under the root, and their folders recurse from there.
            insertBookmarks(database, rootParent, list);
            return true;
        }
        return false;
    }

    /**
     * Inserts one level of siblings under parent and recurses into each folder's children, using
     * the row id returned by insert as their parent. Positions restart at positionStep on each
     * level and advance only for rows actually inserted. For example, with items A, B (no title)
     * and C, A gets 1000000, B is skipped, and C gets 2000000. All rows inserted by one call share
     * one creation and access time.
     */
    private void insertBookmarks(SQLiteDatabase database, long parent, List<?> list) {
        long currentTime = System.currentTimeMillis();
        long position = BookmarkTable.positionStep;
        ContentValues values;
        for (BookmarkData data : (List<BookmarkData>) list) {
            values = new ContentValues();
            values.put(BookmarkTable.parentColumn, parent);
            values.put(BookmarkTable.createTimeColumn, currentTime);
            values.put(BookmarkTable.accessDateColumn, currentTime);

            // Skip folders without a title and links without a title or url
            switch (data.getType()) {
                case typeFolder:
                    // A skipped folder is never inserted, so its children are dropped along with
                    // it.
                    if (StringUtils2.isEmpty(data.getTitle())) {
                        continue;
                    }
                    break;
                case typeUrl:
                    if (StringUtils2.isEmpty(data.getTitle()) || StringUtils2.isEmpty(data.getUrl())) {
                        continue;
                    }
                    break;
            }

            values.put(BookmarkTable.typeColumn, data.getType());
            // A null title or url is left out of the values, so the column takes its empty-string
            // default.
            if (data.getTitle() != null) {
                values.put(BookmarkTable.titleColumn, data.getTitle());
            }
            if (data.getUrl() != null) {
                // Urls are stored encoded, the same form the upgrade path writes back into old
                // rows.
                values.put(BookmarkTable.urlColumn, UrlUtils.encodeUrl(data.getUrl()));
            }
            values.put(BookmarkTable.positionColumn, position);
            long row = database.insert(BookmarkTable.tableName, null, values);
            if (data.getType() == typeFolder) {
                insertBookmarks(database, row, data.getChildren());
            }
            position += BookmarkTable.positionStep;
        }
    }

    /**
     * Reads the bookmark file into a tree by pushing each opening item onto a stack and popping it
     * at its closing tag. It returns null only when the file cannot be opened. Any later error,
     * such as a non-numeric type attribute making Integer.valueOf throw, is logged. In that case
     * the items completed so far are returned.
     */
    private List<BookmarkData> parseBookmarkXml() {
        FileInputStream inputStream = null;
        InputStreamReader isr = null;
        List<BookmarkData> result = null;
        try {
            inputStream = new FileInputStream(importFilePath);
            // The list is created only after the file opens, which is what lets a null result
            // signal that no file was found.
            result = new ArrayList<BookmarkData>();
            List<BookmarkData> stack = new ArrayList<BookmarkData>(4);
            isr = new InputStreamReader(inputStream);
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            org.xmlpull.v1.XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(isr);
            BookmarkData data;
            for (int event = parser.getEventType(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case org.xmlpull.v1.XmlPullParser.START_TAG:
                        if (parser.getName().equals("item")) {
                            data = new BookmarkData();
                            // An item defaults to a link; the type attribute treats 0 as a folder
                            // and any other number as a link.
                            data.setType(typeUrl);
                            int count = parser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String name = parser.getAttributeName(i);
                                String value = parser.getAttributeValue(i);
                                if (name.equals("type")) {
                                    int type = Integer.valueOf(value);
                                    if (type == typeFolder) {
                                        data.setType(typeFolder);
                                    } else {
                                        data.setType(typeUrl);
                                    }
                                } else if (name.equals("title")) {
                                    data.setTitle(value);
                                } else if (name.equals("url")) {
                                    data.setUrl(value);
                                }
                            }
                            stack.add(data);
                        }
                        break;
                    case org.xmlpull.v1.XmlPullParser.END_TAG:
                        if (parser.getName().equals("item")) {
                            // A closed top-level item goes to the result; a nested one
                            // becomes a child of the enclosing item, which turns into a folder
                            int size = stack.size();
                            if (size == 1) {
                                data = stack.remove(0);
                                result.add(data);
                            } else if (size >= 2) {
                                BookmarkData lastChild = stack.remove(size - 1);
                                BookmarkData parent = stack.get(size - 2);
                                parent.setType(typeFolder);
                                parent.addChild(lastChild);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        } finally {
            if (isr != null) {
                try {
                    // Closing the reader also closes the file stream it wraps.
                    isr.close();
                } catch (IOException ex) {
                    Logger.logException(ex);
                }
            }
        }
        return result;
    }

    /**
     * Adds the built-in links at the top level. The title and url arrays come from the app
     * environment when it supplies a pair, and from the bundled resources otherwise. The url array
     * must be at least as long as the title array, because the loop runs over the titles.
     */
    private void insertDefaultBookmarks(SQLiteDatabase database) {
        IntPair pair = ServiceLocator.getInstance().getAppEnvironment().getBookmarkData();
        if (pair == null) {
            pair = new IntPair();
            pair.setFirst(R.array.bookmarks_title);
            pair.setSecond(R.array.bookmarks_url);
        }
        String[] defaultBookmarkTitles = context.getResources().getStringArray(pair.getFirst());
        CharSequence[] defaultBookmarkUrls = context.getResources().getTextArray(pair.getSecond());
        long currentTime = System.currentTimeMillis();
        long position = BookmarkTable.positionStep;
        // One ContentValues object is reused. Every key is overwritten on each pass, so no value
        // leaks from one row into the next.
        ContentValues values = new ContentValues();
        int count = defaultBookmarkTitles.length;
        for (int i = 0; i < count; i++) {
            values.put(BookmarkTable.typeColumn, BookmarkTable.typeUrl);
            values.put(BookmarkTable.titleColumn, defaultBookmarkTitles[i].toString());
            values.put(BookmarkTable.urlColumn, UrlUtils.encodeUrl(defaultBookmarkUrls[i].toString()));
            values.put(BookmarkTable.positionColumn, position);
            // Each later entry is dated one millisecond earlier, so the first title in the array
            // carries the newest timestamp.
            values.put(BookmarkTable.accessDateColumn, currentTime - i);
            values.put(BookmarkTable.createTimeColumn, currentTime - i);
            database.insert(BookmarkTable.tableName, null, values);
            position += BookmarkTable.positionStep;
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The ALTER TABLE steps assume the deleted and updated columns are absent, so this path is
        // limited to versions 6 and below.
        if (oldVersion <= 6) {
            migrateDeletedColumns(database);
        }
    }

    /**
     * Adds the soft-delete and update-flag columns with default 0, so existing rows count as
     * neither deleted nor updated. It swaps the old single-purpose indexes for composite ones
     * keyed by parent. It then re-encodes every stored url.
     */
    private void migrateDeletedColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + deletedColumn + " INTEGER NOT NULL DEFAULT 0;");
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + updatedColumn + " INTEGER NOT NULL DEFAULT 0;");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxParentDeletedPosition + " ON " + tableName + " (" + parentColumn + "," + deletedColumn + "," + positionColumn + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxParentTypeTitle + " ON " + tableName + " (" + parentColumn + "," + typeColumn + "," + titleColumn + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + idxParentTypeUrl + " ON " + tableName + " (" + parentColumn + "," + typeColumn + "," + urlColumn + ");");
        db.execSQL("DROP INDEX IF EXISTS " + idxVisitsDate);
        db.execSQL("DROP INDEX IF EXISTS " + idxDate);
        db.execSQL("DROP INDEX IF EXISTS " + idxParentPosition);
        db.execSQL("DROP INDEX IF EXISTS " + idxUrl);

        // Rewrite stored urls into their encoded form
        Cursor cursor = db.query(tableName,
                new String[]{BookmarkTable.idColumn, BookmarkTable.urlColumn},
                null, null, null, null, null);
        if (cursor != null) {
            ContentValues values = new ContentValues();
            while (cursor.moveToNext()) {
                // The url column is NOT NULL, so each row yields a string to compare.
                String url = cursor.getString(1);
                String enUrl = UrlUtils.encodeUrl(url);
                // Only rows whose encoded form differs are updated, which keeps urls that are
                // already encoded untouched.
                if (!url.equals(enUrl)) {
                    values.put(BookmarkTable.urlColumn, enUrl);
                    db.update(tableName, values, "_id=" + cursor.getLong(0), null);
                }
            }

            cursor.close();
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
