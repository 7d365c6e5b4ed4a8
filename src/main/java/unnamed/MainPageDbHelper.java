/*
 * Keeps the SQLite table of home-grid entries, which are icons and folders. It creates the table,
 * fills it with defaults parsed from a raw XML resource, and migrates it across schema versions.
 * onCreate builds the table and its index, then initDefaultItems parses the defaults, drops icons
 * already present, and inserts the rest under root parent 0, spaced POSITION_GAP apart. onUpgrade
 * runs version-gated schema and data steps, applies per-version icon updates and deletions from a
 * second XML resource, and then reruns the default seeding. Rows are matched by icon id first and
 * URL second, and lookups return a negated row id for soft-deleted rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.home.right.main.MainPageColors;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainPageDbHelper extends DatabaseTable {

    private Context context;
    /**
     * Spacing between sibling positions, so an item can later be placed between two neighbours by
     * averaging their positions without renumbering the others.
     */
    private static final int POSITION_GAP = 1000000;
    private static final String TABLE_NAME = "mainpage";
    /**
     * Value of the type column that marks a folder; findItemId and insertList recurse only for
     * this type.
     */
    private static final int TYPE_FOLDER = 0;    //文件夹类型
    /**
     * Compared against iconType, not type, in processItems.
     */
    private static final int TYPE_ICON = 1;      //图标类型

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_ICON_ID = "icon_id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_SRC = "src";
    private static final String COLUMN_LOCAL_SRC = "local_src";
    private static final String COLUMN_METADATA = "metadata";
    private static final String COLUMN_VISITS = "visits";
    private static final String COLUMN_ACCESS_DATE = "access_date";
    private static final String COLUMN_PARENT = "parent";
    private static final String COLUMN_POSITION = "position";
    private static final String COLUMN_PROPERTY = "property";
    private static final String COLUMN_COLOR = "color";
    private static final String COLUMN_CREATE_TIME = "create_time";
    private static final String COLUMN_DELETED = "deleted";
    private static final String COLUMN_UPDATED = "updated";
    private static final String COLUMN_GIV_MIN = "giv_min";
    private static final String COLUMN_GIV_MAX = "giv_max";

    /**
     * Values of the deleted column: rows are soft-deleted by setting it to FLAG_ON rather than
     * being removed.
     */
    private static final int FLAG_OFF = 0;
    private static final int FLAG_ON = 1;
    private static final int STATE_IDLE = 0; // 没有变化
    /**
     * Written to the updated column by the app-store migration steps and insertHiddenItem.
     */
    private static final int STATE_ACTIVE = 2; // 更新过

    /**
     * Index over (parent, deleted, position), matching the filters and sort used by
     * getNextPosition and getPositionAt.
     */
    private static final String INDEX_PARENT_DELETED_POSITION = "mp_idx_parent_deleted_position";
    private static final int RESULT_NONE = 0;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile MainPageDbHelper INSTANCE = null;
    /**
     * Icon types read from the update XML: items of type 10 are soft-deleted by icon id, and items
     * of type 11 are rewritten in place.
     */
    private static final int ICON_TYPE_HOME_ADD = 10;
    private static final int ICON_TYPE_HOME_EXTRA = 11; //首页改变url对应的图标


    public MainPageDbHelper(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the shared helper with the context from the ServiceLocator's AppEnvironment,
     * checking again inside the class lock so only one instance is built under concurrent first
     * calls. The constructor is public, so other instances can still be made directly.
     */
    public static MainPageDbHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (MainPageDbHelper.class) {
                if (INSTANCE == null) {
                    AppEnvironment appEnvironment = ServiceLocator.getInstance().getAppEnvironment();
                    INSTANCE = new MainPageDbHelper(appEnvironment.getContext());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table and index must exist before initDefaultItems runs, because seeding queries the
        // table to skip existing rows and to compute positions.
        createTable(db);
        initDefaultItems(db);
    }

    private void createTable(SQLiteDatabase db) {
        // Every column except _id and type has a NOT NULL default, so inserts may omit the fields
        // that toContentValues leaves out.
        final StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");

        builder.append(TABLE_NAME).append("(");
        builder.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        builder.append(COLUMN_ICON_ID).append(" INTEGER NOT NULL DEFAULT 0,");
        builder.append(COLUMN_TYPE).append(" INTEGER NOT NULL,");
        builder.append(COLUMN_TITLE).append(" TEXT NOT NULL DEFAULT '',");
        builder.append(COLUMN_URL).append(" TEXT NOT NULL DEFAULT '',");
        builder.append(COLUMN_SRC).append(" TEXT NOT NULL DEFAULT '',");
        builder.append(COLUMN_LOCAL_SRC).append(" TEXT NOT NULL DEFAULT '',");
        builder.append(COLUMN_METADATA).append(" TEXT NOT NULL DEFAULT '',");
        builder.append(COLUMN_VISITS).append(" INTEGER NOT NULL DEFAULT 0,");
        builder.append(COLUMN_PROPERTY).append(" INTEGER NOT NULL DEFAULT 0,");
        builder.append(COLUMN_COLOR).append(" INTEGER NOT NULL DEFAULT 0,");
        builder.append(COLUMN_PARENT).append(" INTEGER NOT NULL DEFAULT 0,");
        builder.append(COLUMN_POSITION).append(" INTEGER NOT NULL DEFAULT 0,");
        builder.append(COLUMN_CREATE_TIME).append(" INTEGER NOT NULL DEFAULT 0,");
        builder.append(COLUMN_ACCESS_DATE).append(" INTEGER NOT NULL DEFAULT 0,");
        builder.append(COLUMN_DELETED).append(" INTEGER NOT NULL DEFAULT 0,");
        builder.append(COLUMN_UPDATED).append(" INTEGER NOT NULL DEFAULT 0,");
        builder.append(COLUMN_GIV_MIN).append(" TEXT NOT NULL DEFAULT '',");
        builder.append(COLUMN_GIV_MAX).append(" TEXT NOT NULL DEFAULT '');");
        db.execSQL(builder.toString());

        // The builder is reused for the index statement after the table statement has run.
        builder.setLength(0);
        builder.append("CREATE INDEX IF NOT EXISTS ");
        builder.append(INDEX_PARENT_DELETED_POSITION).append(" ON ");
        builder.append(TABLE_NAME).append(" (");
        builder.append(COLUMN_PARENT).append(",");
        builder.append(COLUMN_DELETED).append(",");
        builder.append(COLUMN_POSITION).append(");");
        db.execSQL(builder.toString());
    }

    /**
     * The holder item is never stored itself: processItems fills only its children list, which is
     * then inserted at root parent 0. If nothing survives filtering, parent.children stays null
     * and insertList returns at once. LeCustomManager may adjust the parsed list before filtering.
     */
    private void initDefaultItems(SQLiteDatabase db) {
        HomeGridItem parent = new HomeGridItem();
        List<HomeGridItem> children = parseHomeGridAdd();
        LeCustomManager.getInstance().adjustHomeGridItem(children);
        processItems(db, parent, children);
        insertList(db, parent.children, 0);
    }

    /**
     * Reads R.raw.homegrid_add into top-level items, attaching items nested inside an item to that
     * outer item. The stack holds the currently open item elements. On a closing item tag, a
     * single open item goes to the result, and with two open items the inner one is added to the
     * outer one's children. With three or more open items nothing is popped. Any parse or number
     * error is logged and the items gathered so far are returned, so a malformed resource yields a
     * partial or empty list.
     */
    private List<HomeGridItem> parseHomeGridAdd() {
        List<HomeGridItem> items = new ArrayList<HomeGridItem>();
        List<HomeGridItem> stack = new ArrayList<HomeGridItem>(4);
        InputStreamReader inputStreamReader = null;

        try {
            inputStreamReader = new InputStreamReader(context.getResources().openRawResource(
                    R.raw.homegrid_add));
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(inputStreamReader);

            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("item")) {
                        HomeGridItem item = new HomeGridItem();
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String name = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            if (name.equals("icon_id")) {
                                // Creation and access times are stamped only when an icon_id
                                // attribute is present; otherwise they stay -1 and toContentValues
                                // omits them.
                                item.iconId = Long.valueOf(value);
                                item.createTime = item.accessDate = System.currentTimeMillis();
                            } else if (name.equals("icon_type")) {
                                item.iconType = Long.valueOf(value);
                            } else if (name.equals("type")) {
                                item.type = Integer.valueOf(value);
                            } else if (name.equals("icon_property")) {
                                // Drops the first two characters and parses the rest as hex, e.g.
                                // "0x1F" gives 31. The value is parsed as a long and then cast, so
                                // "0xFF000000" gives -16777216 instead of overflowing int.
                                item.property = (int) Long.parseLong(value.substring(2), 0x10);
                            } else if (name.equals("title")) {
                                item.title = value;
                            } else if (name.equals("url")) {
                                // URLs are normalized here so that later comparisons against
                                // stored URLs use the same form.
                                item.url = UrlUtils.normalizeUrl(value);
                            } else if (name.equals("src")) {
                                item.src = value;
                            } else if (name.equals("color")) {
                                // Parsed in decimal as a long, then truncated to int, so values up
                                // to 4294967295 are accepted.
                                item.color = (int) Long.parseLong(value);
                            }
                        }
                        // Pushed on its start tag so that nested items found before its end tag
                        // can be attached to it.
                        stack.add(item);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("item")) {
                        int count = stack.size();
                        if (count == 1) {
                            HomeGridItem item = stack.remove(0);
                            items.add(item);
                        } else if (count == 2) {
                            HomeGridItem child = stack.remove(1);
                            HomeGridItem parent = stack.get(0);
                            parent.addChild(child);
                        }
                    }
                }

                event = parser.next();
            }
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    Logger.logError(e);
                }
            }
        }

        return items;
    }

    /**
     * 根据iconId找到icon
     */
    public HomeGridItem findItemByIconId(String iconId) {
        // Reparses the raw resource on every call and looks only at top-level items, not at folder
        // children. If several items share the id, the last one wins. If none matches, an empty
        // item with all fields at their -1 or null defaults is returned, never null.
        List<HomeGridItem> list=parseHomeGridAdd();
        HomeGridItem item=new HomeGridItem();
        for(HomeGridItem temp:list){
            if (String.valueOf(temp.iconId).equals(iconId)){
                item=temp;
            }
        }
        return item;
    }

    /**
     * Builds the tree of items still missing from the database under parent. Each folder is copied
     * and its copy's children reference is dropped, so the copy collects only the surviving
     * children; the original's list is left intact, although the copy shares it before
     * clearChildren. Folders left empty are dropped. An icon with iconType 1 is kept if it is
     * absent or soft-deleted (id ≤ 0). An icon with iconType 0 is kept only if fully absent (id ==
     * 0). Icons of any other iconType, including the -1 default, are skipped.
     */
    private void processItems(SQLiteDatabase db, HomeGridItem parent, List<HomeGridItem> items) {
        for (HomeGridItem item : items) {
            if (item.type == TYPE_FOLDER) {
                HomeGridItem folder = item.copy();
                folder.clearChildren();
                processItems(db, folder, item.children);
                if (folder.childCount() > 0) {
                    parent.addChild(folder);
                }
            } else {
                if (item.iconType == TYPE_ICON) {
                    if (findIconItemId(db, item) <= 0) {
                        parent.addChild(item);
                    }
                } else if (item.iconType == 0) {
                    if (findIconItemId(db, item) == 0) {
                        parent.addChild(item);
                    }
                }
            }
        }
    }

    /**
     * Appends items after the current last position under parent. Each item moves the position on
     * by POSITION_GAP, even one that already exists and is left untouched. Example: if the highest
     * sibling position is 3000000, three items get 4000000, 5000000 and 6000000. Absent rows (id
     * 0) are inserted, soft-deleted rows (negative id) are overwritten and restored, and existing
     * live rows are not changed. Folders then recurse with their row id as the children's parent.
     */
    private void insertList(SQLiteDatabase db, List<HomeGridItem> items, long parent) {
        if (items == null) {
            return;
        }
        long position = getNextPosition(db, parent);
        for (HomeGridItem item : items) {
            long id = findItemId(db, item);
            if (id == 0) {
                item.parent = parent;
                item.position = position;
                id = db.insert(TABLE_NAME, null, toContentValues(item));
            } else if (id < 0) {
                // The lookup negates the ids of deleted rows, so the sign is flipped back to get
                // the real _id for the update.
                id = -id;
                item.parent = parent;
                item.position = position;
                ContentValues values = toContentValues(item);
                // toContentValues never writes the deleted column, so it is cleared explicitly
                // here to restore the row.
                values.put(COLUMN_DELETED, FLAG_OFF);
                db.update(TABLE_NAME, values, COLUMN_ID + "=" + id, null);
            }
            if (item.type == TYPE_FOLDER) {
                insertList(db, item.children, id);
            }
            position += POSITION_GAP;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block runs while the running index is at or below its bound and then moves the
        // index on by one. Example: oldVersion 5 gives index 8, then all five steps run.
        // oldVersion 28 runs only removeDuplicateUrls and addAppStoreItems. oldVersion 33 or later
        // skips all of them. The update XML and the default seeding always run last.
        int newVersionIndex = 0;
        // Version 1 ~ 7
        if (oldVersion < 8) {
            newVersionIndex = 8;
        } else {
            newVersionIndex = oldVersion;
        }

        // Version 8
        if (newVersionIndex == 8) {
            // Runs only when the index is exactly 8, which covers every oldVersion up to 8.
            // Starting at 9 or later assumes the deleted and updated columns already exist.
            addDeletedUpdatedColumns(db);
            newVersionIndex++;
        }

        // from v8 to 10
        if (newVersionIndex <= 10) {
            convertColors(db);
            newVersionIndex++;
        }

        // from v11 to 27
        if (newVersionIndex <= 27) {
            addGivColumns(db);
            newVersionIndex++;
        }
        if (newVersionIndex <= 29) {
            removeDuplicateUrls(db);
            newVersionIndex++;
        }

        if (newVersionIndex <= 32) {
            addAppStoreItems(db);//添加“装机必备”热点
        }

        // Uses the original oldVersion, not the running index, to select which pages of the update
        // XML apply.
        applyHomeGridUpdates(db, oldVersion, newVersion);

        // Reseeding after the migrations adds any default icons that are missing and restores
        // soft-deleted folder children that processItems kept.
        initDefaultItems(db);
    }

    /**
     * Adds the soft-delete flag and update-state columns with defaults FLAG_OFF and STATE_IDLE, so
     * existing rows start live and unchanged, then creates the (parent, deleted, position) index.
     */
    private void addDeletedUpdatedColumns(SQLiteDatabase db) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("ALTER TABLE ").append(TABLE_NAME).append(" ADD COLUMN ");
        sqlBuilder.append(COLUMN_DELETED).append(" INTEGER NOT NULL DEFAULT ").append(FLAG_OFF)
                .append(";");
        db.execSQL(sqlBuilder.toString());
        sqlBuilder.setLength(0);

        sqlBuilder.append("ALTER TABLE ").append(TABLE_NAME).append(" ADD COLUMN ");
        sqlBuilder.append(COLUMN_UPDATED).append(" INTEGER NOT NULL DEFAULT ").append(STATE_IDLE)
                .append(";");
        db.execSQL(sqlBuilder.toString());
        sqlBuilder.setLength(0);

        sqlBuilder.append("CREATE INDEX IF NOT EXISTS ");
        sqlBuilder.append(INDEX_PARENT_DELETED_POSITION).append(" ON ");
        sqlBuilder.append(TABLE_NAME).append(" (");
        sqlBuilder.append(COLUMN_PARENT).append(",");
        sqlBuilder.append(COLUMN_DELETED).append(",");
        sqlBuilder.append(COLUMN_POSITION).append(");");
        db.execSQL(sqlBuilder.toString());
    }

    /**
     * Reads each distinct stored color and rewrites all rows holding it to the index returned by
     * MainPageColors.colorToIndex. The DISTINCT query means each stored value is converted with
     * one update.
     */
    private void convertColors(SQLiteDatabase db) {
        Cursor cursor = db.query(true, TABLE_NAME, new String[]{COLUMN_COLOR}, null, null, null,
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int color = cursor.getInt(0);
                ContentValues values = new ContentValues();
                values.put(COLUMN_COLOR, MainPageColors.colorToIndex(color));
                db.update(TABLE_NAME, values, COLUMN_COLOR + "=" + color, null);
            }

            cursor.close();
        }
    }

    /**
     * Adds the two text columns with empty-string defaults, so existing rows satisfy NOT NULL.
     */
    private void addGivColumns(SQLiteDatabase db) {
        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("ALTER TABLE ").append(TABLE_NAME).append(" ADD COLUMN ");
        sqlBuilder.append(COLUMN_GIV_MIN).append(" TEXT NOT NULL DEFAULT '';");
        db.execSQL(sqlBuilder.toString());
        sqlBuilder.setLength(0);

        sqlBuilder.append("ALTER TABLE ").append(TABLE_NAME).append(" ADD COLUMN ");
        sqlBuilder.append(COLUMN_GIV_MAX).append(" TEXT NOT NULL DEFAULT '';");
        db.execSQL(sqlBuilder.toString());
        sqlBuilder.setLength(0);
    }

    /**
     * Looks for rows whose URL is this address or its alternate form. Only when more than one
     * matches does it delete the matches whose icon_id is 0, so rows tied to a resource icon id
     * survive. A single match is left alone.
     */
    private void removeDuplicateUrls(SQLiteDatabase db) {
        String url = "http://weather.example/";
        String noSlashUrl = UrlUtils.getAlternateUrl(url);
        String[] selectionArgs = new String[]{
                url, noSlashUrl
        };

        Cursor cursor = db.query(TABLE_NAME, null, COLUMN_URL + " = ? OR " + COLUMN_URL + " = ?",
                selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 1) {
                String whereClause = new StringBuilder().append(COLUMN_URL).append(" = ? OR ")
                        .append(COLUMN_URL).append(" = ?").toString();
                whereClause = new StringBuilder().append("( ").append(whereClause).append(") AND ")
                        .append(COLUMN_ICON_ID).append(" = 0").toString();
                db.delete(TABLE_NAME, whereClause, selectionArgs);
            }
            cursor.close();
        }
    }

    /**
     * Removes any rows for the three URLs, in either form, then inserts one visible entry under
     * root parent 0 at the slot computed by getPositionAt(db, 0, 2). It also inserts two hidden
     * rows for the other URLs. Because those hidden rows carry deleted=1, URL lookups for them
     * return negative ids, and processItems then skips an iconType 0 default with those URLs.
     */
    private void addAppStoreItems(SQLiteDatabase db) {
        String url1 = "http://apps.example";
        String url2 = "http://store.example/t3g/?cnum=17182";
        String url3 = "http://mobile.example/w3g/app.html?cnum=17182";
        String url4 = UrlUtils.getAlternateUrl(url1);
        String url5 = UrlUtils.getAlternateUrl(url2);
        String url6 = UrlUtils.getAlternateUrl(url3);
        String whereClause = "(" + COLUMN_URL + "=? OR " + COLUMN_URL + "=?)";
        String[] selectionArgs = new String[]{
                url1, url4
        };
        // The same selection array is reused for the three deletes by overwriting both arguments
        // between calls.
        db.delete(TABLE_NAME, whereClause, selectionArgs);
        selectionArgs[0] = url2;
        selectionArgs[1] = url5;
        db.delete(TABLE_NAME, whereClause, selectionArgs);
        selectionArgs[0] = url3;
        selectionArgs[1] = url6;
        db.delete(TABLE_NAME, whereClause, selectionArgs);

        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(COLUMN_ICON_ID, 10018);
        values.put(COLUMN_PROPERTY, 3);
        values.put(COLUMN_SRC, "@drawable/home_icon_lestore");
        values.put(COLUMN_TITLE, "装机必备");
        values.put(COLUMN_TYPE, 2);
        values.put(COLUMN_URL, url1);
        values.put(COLUMN_COLOR, 4);
        values.put(COLUMN_POSITION, getPositionAt(db, 0, 2));
        values.put(COLUMN_UPDATED, STATE_ACTIVE);
        values.put(COLUMN_CREATE_TIME, now);
        values.put(COLUMN_ACCESS_DATE, now);
        db.insert(TABLE_NAME, null, values);

        insertHiddenItem(db, url2, now);
        insertHiddenItem(db, url3, now);
    }

    /**
     * Marks the existing entry for this URL, in either form, as STATE_ACTIVE instead of
     * reinserting it, then adds the same two hidden rows as addAppStoreItems.
     */
    private void updateAppStoreItems(SQLiteDatabase db) {
        String url1 = "http://apps.example";
        String url2 = UrlUtils.getAlternateUrl(url1);
        String where = "(" + COLUMN_URL + "=? OR " + COLUMN_URL + "=? )";
        String[] selectionArgs = new String[]{url1, url2};
        ContentValues values = new ContentValues();
        values.put(COLUMN_UPDATED, STATE_ACTIVE);
        db.update(TABLE_NAME, values, where, selectionArgs);

        long now = System.currentTimeMillis();
        insertHiddenItem(db, "http://store.example/t3g/?cnum=17182", now);
        insertHiddenItem(db, "http://mobile.example/w3g/app.html?cnum=17182", now);
    }

    /**
     * Inserts a row that is soft-deleted from the start. Omitted columns take their table
     * defaults, so icon_id, parent and position are 0.
     */
    private void insertHiddenItem(SQLiteDatabase db, String url, long now) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, url);
        values.put(COLUMN_TITLE, "装机必备");
        values.put(COLUMN_DELETED, FLAG_ON);
        values.put(COLUMN_UPDATED, STATE_ACTIVE);
        values.put(COLUMN_ACCESS_DATE, now);
        values.put(COLUMN_CREATE_TIME, now);
        values.put(COLUMN_TYPE, 2);
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * 从res/raw/homegrid_update.xml中解析类型为11和10的icon，设置url对应的图标
     */
    private void applyHomeGridUpdates(SQLiteDatabase db, int fromVersion, int toVersion) {
        // Items of icon type 10 go to deleteIcons and items of icon type 11 go to updateIcons.
        // Updates are applied before deletions.
        List<HomeGridItem> deleteIcons = new ArrayList<HomeGridItem>();
        List<HomeGridItem> updateIcons = new ArrayList<HomeGridItem>();

        parseUpdateXml(deleteIcons, updateIcons, fromVersion, toVersion);

        updateIconIds(db, updateIcons);
        markDeleted(db, deleteIcons);
    }

    /**
     * Only items inside a page whose version lies in [fromVersion, toVersion) are collected.
     * Example: upgrading from 30 to 33 takes pages 30, 31 and 32. Only the first attribute of a
     * page tag is checked, and it must be named version. Closing a page ends its validity. Parse
     * errors are logged, and the lists keep whatever was added before the error.
     */
    private void parseUpdateXml(List<HomeGridItem> deleteIcons, List<HomeGridItem> updateIcons,
                                int fromVersion, int toVersion) {
        InputStreamReader inputStreamReader = null;

        try {
            inputStreamReader = new InputStreamReader(context.getResources().openRawResource(
                    R.raw.homegrid_update));
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(inputStreamReader);

            boolean isPageValid = false;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("page")) {
                        String name = parser.getAttributeName(0);
                        String value = parser.getAttributeValue(0);
                        if (name.equals("version")) {
                            int version = Integer.valueOf(value);
                            if (version >= fromVersion && version < toVersion) {
                                isPageValid = true;
                            }
                        }
                    }
                    if (tag.equals("item") && isPageValid) {
                        HomeGridItem item = new HomeGridItem();
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String name = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            if (name.equals("icon_id")) {
                                item.iconId = Long.valueOf(value);
                            } else if (name.equals("icon_type")) {
                                item.iconType = Long.valueOf(value);
                            } else if (name.equals("type")) {
                                item.type = Integer.valueOf(value);
                            } else if (name.equals("title")) {
                                item.title = value;
                            } else if (name.equals("url")) {
                                item.url = UrlUtils.normalizeUrl(value);
                            } else if (name.equals("src")) {
                                item.src = value;
                            } else if (name.equals("icon_property")) {
                                item.property = (int) Long.parseLong(value.substring(2), 0x10);
                            } else if (name.equals("color")) {
                                item.color = (int) Long.parseLong(value);
                                // Logs the parsed color in hex.
                                Logger.logDebug("dev:" + Integer.toHexString(item.color));
                            }
                        }

                        // Items of any other icon type are parsed but dropped.
                        if (item.iconType == ICON_TYPE_HOME_ADD) {
                            deleteIcons.add(item);
                        } else if (item.iconType == ICON_TYPE_HOME_EXTRA) {
                            updateIcons.add(item);
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("page")) {
                        isPageValid = false;
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    Logger.logError(e);
                }
            }
        }
    }

    /**
     * Before rewriting, any rows that hold this item's URL under a different icon id are removed,
     * in both URL forms. If no row has the URL, the lookup returns -1, which differs from any
     * parsed id, so the delete still runs but matches nothing. Every row with the item's icon id
     * then receives the item's non-default fields.
     */
    private void updateIconIds(SQLiteDatabase db, List<HomeGridItem> updateList) {
        if (updateList != null && updateList.size() > 0) {
            for (HomeGridItem item : updateList) {
                if (item.url != null) {
                    String url = item.url;
                    long iconId = findIconIdByUrl(db, url);
                    if (iconId != item.iconId) {
                        //items with this url but another icon id are deleted first.
                        String[] args = {
                                url, UrlUtils.getAlternateUrl(url)
                        };
                        db.delete(TABLE_NAME, COLUMN_URL + " = ? OR " + COLUMN_URL + " = ?", args);
                    }
                }

                String whereClause = COLUMN_ICON_ID + "=" + item.iconId;
                //更新type为11的数据
                db.update(TABLE_NAME, toContentValues(item), whereClause, null);
            }
        }
    }

    /**
     * Returns the icon_id of the first row matching the URL or its alternate form, deleted or not,
     * or -1 when none matches.
     */
    private long findIconIdByUrl(SQLiteDatabase db, String url) {
        long id = -1;

        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_ICON_ID}, COLUMN_URL + "=? OR "
                + COLUMN_URL + "=?", new String[]{url, UrlUtils.getAlternateUrl(url)}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }

        return id;
    }

    /**
     * 根据url得到id
     *
     * @return 负数表示已删除，0表示不存在
     */
    private long findIdByUrl(SQLiteDatabase db, String url) {
        // With several matching rows, only the first row's id and flag are used.
        long id = 0;

        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID, COLUMN_DELETED},
                "(" + COLUMN_URL + "=? OR " + COLUMN_URL + "=?)", new String[]{url,
                        UrlUtils.getAlternateUrl(url)}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
                int result = cursor.getInt(1);
                if (result == FLAG_ON) // deleted
                {
                    id = -id;
                }
            }

            cursor.close();
        }

        return id;
    }

    /**
     * Builds a clause such as "icon_id IN (5,7)" by appending each id with a trailing comma and
     * then trimming the last comma. The early return on an empty list prevents the trim from
     * cutting off the opening parenthesis.
     */
    private void markDeleted(SQLiteDatabase db, List<HomeGridItem> list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_DELETED, FLAG_ON);

        String ids = COLUMN_ICON_ID + " IN (";
        for (HomeGridItem item : list) {
            ids = ids + item.iconId + ",";
        }
        ids = ids.substring(0, ids.length() - 1);
        ids += ")";
        //更新type为10的数据
        db.update(TABLE_NAME, values, ids, null);
    }

    /**
     * Writes only fields that differ from HomeGridItem's defaults: -1 for numbers, null for
     * strings and 0 for color. Missing columns then keep their table defaults on insert and their
     * current values on update. id, iconType, note and children are never written. iconId 0 and
     * property 0 are written.
     */
    private ContentValues toContentValues(HomeGridItem item) {
        ContentValues values = new ContentValues();

        if (item.iconId >= 0) {
            values.put(COLUMN_ICON_ID, item.iconId);
        }
        if (item.type >= 0) {
            values.put(COLUMN_TYPE, item.type);
        }
        if (item.title != null) {
            values.put(COLUMN_TITLE, item.title);
        }
        if (item.url != null) {
            values.put(COLUMN_URL, item.url);
        }
        if (item.src != null) {
            values.put(COLUMN_SRC, item.src);
        }
        if (item.localSrc != null) {
            values.put(COLUMN_LOCAL_SRC, item.localSrc);
        }
        if (item.metadata != null) {
            values.put(COLUMN_METADATA, item.metadata);
        }
        if (item.visits >= 0) {
            values.put(COLUMN_VISITS, item.visits);
        }
        if (item.accessDate >= 0) {
            values.put(COLUMN_ACCESS_DATE, item.accessDate);
        }
        if (item.parent >= 0) {
            values.put(COLUMN_PARENT, item.parent);
        }
        if (item.position >= 0) {
            values.put(COLUMN_POSITION, item.position);
        }
        if (item.property >= 0) {
            values.put(COLUMN_PROPERTY, item.property);
        }
        if (item.color != 0) {
            values.put(COLUMN_COLOR, item.color);
        }
        if (item.createTime >= 0) {
            values.put(COLUMN_CREATE_TIME, item.createTime);
        }

        return values;
    }

    /**
     * Returns the row id, its negation if soft-deleted, or 0 if absent.
     */
    private long findItemId(SQLiteDatabase db, HomeGridItem item) {
        if (item.type == TYPE_FOLDER) {
            return findFolderId(db, item);
        }
        return findIconItemId(db, item);
    }

    /**
     * First matches on a positive icon id, deleted or not. If none is found, it falls back to a
     * folder with the same title. The first row found decides the result.
     */
    private long findFolderId(SQLiteDatabase db, HomeGridItem item) {
        long id = 0;
        Cursor cursor = null;

        if (item.iconId > 0) {
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID, COLUMN_DELETED}, COLUMN_ICON_ID
                    + "=" + item.iconId, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    id = cursor.getLong(0);
                    int result = cursor.getInt(1);
                    if (result == FLAG_ON) {
                        id = -id;
                    }
                }

                cursor.close();
            }
        }

        if (id == 0) {
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID, COLUMN_DELETED}, COLUMN_TYPE
                    + "=" + TYPE_FOLDER + " AND " + COLUMN_TITLE + "=?", new String[]{item.title},
                    null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    id = cursor.getLong(0);
                    int result = cursor.getInt(1);
                    if (result == FLAG_ON) {
                        id = -id;
                    }
                }

                cursor.close();
            }
        }

        return id;
    }

    /**
     * Prefers a live row with the icon id, then a deleted one, and returns its negated _id. Only
     * when the icon id finds nothing, or is not positive, does it match on URL in both forms,
     * ignoring blank URLs. In the URL match the first row's deleted flag sets the sign.
     */
    private long findIconItemId(SQLiteDatabase db, HomeGridItem item) {
        Cursor cursor;
        long id = 0;
        String[] columns = new String[]{COLUMN_ID, COLUMN_DELETED};

        if (item.iconId > 0) {
            cursor = db.query(TABLE_NAME, columns, COLUMN_ICON_ID + "=" + item.iconId + " AND "
                    + COLUMN_DELETED + "=0", null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    id = cursor.getLong(0);
                } else {
                    cursor.close();
                    cursor = db.query(TABLE_NAME, columns, COLUMN_ICON_ID + "=" + item.iconId
                            + " AND " + COLUMN_DELETED + "=1", null, null, null, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        id = -cursor.getLong(0);
                    }
                }

                cursor.close();
            }
        }

        if (id == 0 && !StringUtils2.isBlank(item.url)) {
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID, COLUMN_DELETED}, COLUMN_URL
                    + "=? OR " + COLUMN_URL + "=?", new String[]{item.url,
                    UrlUtils.getAlternateUrl(item.url)}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    id = cursor.getLong(0);
                    int result = cursor.getInt(1);
                    if (result == FLAG_ON) {
                        id = -id;
                    }
                }

                cursor.close();
            }
        }

        return id;
    }

    /**
     * One gap past the highest position among all children of parent, counting deleted rows too,
     * so new items never reuse a deleted row's slot. Example: highest is 3000000 gives 4000000. An
     * empty parent gives 1000000.
     */
    private long getNextPosition(SQLiteDatabase db, long parent) {
        long position = POSITION_GAP;

        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_POSITION}, COLUMN_PARENT + "="
                + parent, null, null, null, COLUMN_POSITION + " DESC LIMIT 1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                position = cursor.getLong(0) + POSITION_GAP;
            }
            cursor.close();
        }

        return position;
    }

    /**
     * Among live children sorted by position, it skips index - 1 rows and reads up to two. Two
     * rows give their midpoint, which places the new item between the rows at offsets index - 1
     * and index. Example with index 2 and positions 1000000, 2000000, 3000000: it reads 2000000
     * and 3000000 and returns 2500000. With exactly two live rows, it reads one and returns
     * 3000000. With fewer, it falls back to getNextPosition.
     */
    private long getPositionAt(SQLiteDatabase db, long parent, int index) {
        long position = POSITION_GAP;

        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_POSITION}, COLUMN_PARENT + "="
                + parent + " AND " + COLUMN_DELETED + "=0", null, null, null, COLUMN_POSITION
                + " ASC LIMIT " + (index - 1) + ",2");
        if (cursor != null) {
            int count = cursor.getCount();
            if (count == 0) {
                position = getNextPosition(db, parent);
            } else if (count == 1) {
                cursor.moveToFirst();
                position = cursor.getLong(0) + POSITION_GAP;
            } else if (count == 2) {
                cursor.moveToFirst();
                long p1 = cursor.getLong(0);
                cursor.moveToNext();
                long p2 = cursor.getLong(0);
                // Shift right by one halves the sum, rounding down. A gap of 1 between the two
                // positions would give a position equal to the lower one.
                position = (p1 + p2) >> 1;
            }

            cursor.close();
        }

        return position;
    }

    /**
     * Inner, non-static class, so instances are created through a MainPageDbHelper. Field defaults
     * of -1 or null, and 0 for color, mean "unset" to toContentValues.
     */
    public class HomeGridItem implements Cloneable {
        public long id = -1;
        public long iconId = -1;
        public long iconType = -1;
        public int type = -1;
        public String title = null;
        public String url = null;
        public String src = null;
        public String localSrc = null;
        public String metadata = null;
        public int visits = -1;
        public long accessDate = -1;
        public long parent = -1;
        public long position = -1;
        public int property = -1;
        public int color = 0;
        public long createTime = -1;
        public String note = null;
        public List<HomeGridItem> children = null;


        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        public void addChild(HomeGridItem child) {
            if (children == null) {
                children = new ArrayList<HomeGridItem>();
            }
            children.add(child);
        }

        public int childCount() {
            return children != null ? children.size() : 0;
        }

        /**
         * Replaces the reference instead of emptying the list, so a list shared with the item this
         * was copied from stays intact.
         */
        public void clearChildren() {
            if (children != null) {
                children = null;
            }
        }

        /**
         * Shallow copy: the children list object is shared with the source until one side replaces
         * its reference.
         */
        public HomeGridItem copy() {
            HomeGridItem item = new HomeGridItem();
            item.id = id;
            item.iconId = iconId;
            item.iconType = iconType;
            item.type = type;
            item.title = title;
            item.url = url;
            item.src = src;
            item.localSrc = localSrc;
            item.metadata = metadata;
            item.visits = visits;
            item.accessDate = accessDate;
            item.parent = parent;
            item.position = position;
            item.children = children;
            item.property = property;
            item.color = color;
            item.createTime = createTime;
            item.note = note;

            return item;
        }
    }    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


}
