package com.lenovo.browser.favorite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Message;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.AsyncSqliteHandler;
import unnamed.BrowserDatabaseHelper;
import unnamed.IntPair;
import unnamed.ResultListener;
import unnamed.ServiceLocator;
import unnamed.UrlUtils;

public final class BookmarkManager {
    /**
     * Cached instance. It is set only by a construction on the main thread, either directly in
     * getInstance or inside the task posted with postToUiThread.
     */
    private static BookmarkManager instance = null;
    /**
     * Database from BrowserDatabaseHelper; the Now methods and all public readers work on it
     * directly, and the queue is built over it.
     */
    private SQLiteDatabase database = null;

    /**
     * Operation object passed with every enqueueCustom call; it runs a queued BookmarkTask by
     * switching on its taskType.
     */
    private BookmarkTaskExecutor taskExecutor = null;
    /**
     * Every queued write goes through this queue; each enqueueCustom call passes the task code
     * first and the BookmarkTask record last.
     */
    private BookmarkQueue taskQueue = null;

    /**
     * Task codes, used both as the enqueueCustom token and as BookmarkTask.taskType, on which the
     * executor dispatches; TASK_MOVE_ITEM and TASK_UPDATE_ITEM both end in applyUpdate.
     */
    private static final int TASK_MOVE_ITEM = 0x12d;
    private static final int TASK_REORDER_ITEM = 0x12e;
    private static final int TASK_RECORD_VISIT = 0x12f;
    private static final int TASK_RENAME_ITEM = 0x130;
    private static final int TASK_UPDATE_ITEM = 0x131;
    private static final int TASK_DELETE_ITEM = 0xca;
    private static final int TASK_CLEAR_CHILDREN = 0xc9;

    /**
     * Insert modes for the add methods: insert-first takes half the smallest live sibling
     * position, append-last the largest plus POSITION_STEP, and any other value leaves position 0.
     */
    public static final int MODE_INSERT_FIRST = 0x1;
    public static final int MODE_APPEND_LAST = 0x2;

    /**
     * Type column value for folders; bookmarks are written with 1. Ancestor walks stop on reaching
     * ROOT_ID, and clearing it soft-deletes the whole table.
     */
    public static final int TYPE_FOLDER = 0x0;
    public static final int ROOT_ID = 0x0;


    /**
     * Columns of the single table; deleted and updated hold STATE_CLEAN or STATE_DIRTY.
     */
    private static final String TABLE_NAME = "bookmark";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_TYPE = "type";

    private static final String COLUMN_LOCAL_SRC = "local_src";
    private static final String COLUMN_SRC = "src";
    private static final String COLUMN_VISITS = "visits";

    private static final String COLUMN_PARENT = "parent";
    private static final String COLUMN_POSITION = "position";
    private static final String COLUMN_CREATE_TIME = "create_time";
    private static final String COLUMN_ACCESS_DATE = "access_date";
    private static final String COLUMN_DELETED = "deleted";
    private static final String COLUMN_UPDATED = "updated";

    private static final String COLUMN_COLOR = "color";

    /**
     * Gap between sibling positions: fresh lists are numbered 1,000,000, 2,000,000 and so on,
     * which leaves room to halve or average into the gaps before a renumbering is needed.
     */
    private static final long POSITION_STEP = 0xf4240L;
    /**
     * Flag values shared by the deleted and updated columns.
     */
    private static final int STATE_CLEAN = 0x0;
    private static final int STATE_DIRTY = 0x1;
    private static final int TASK_ADD_ITEM = 0x65;
    private static final int TASK_ADD_URL = 0x66;
    /**
     * After an add, a new position below 16 queues TASK_RESET_POSITIONS for the parent, which
     * renumbers its live children from POSITION_STEP.
     */
    private static final int POSITION_RESET_THRESHOLD = 0x10;
    private static final int TASK_RESET_POSITIONS = 0x3e9;

    /**
     * Read first by importMissingDefaults; the built-in resource list is used only when this file
     * cannot be opened.
     */
    private static final String IMPORT_FILE_PATH = "/etc/gt_bookmark.xml";

    /**
     * Each instance builds its own queue and executor over the database returned by
     * BrowserDatabaseHelper.
     */
    private BookmarkManager() {
        database = BrowserDatabaseHelper.getDatabase();
        taskQueue = new BookmarkQueue(database);
        taskExecutor = new BookmarkTaskExecutor();
    }

    /**
     * On the main thread the instance is built and cached at once. On any other thread the cached
     * one is only created later by a task posted with postToUiThread, and this caller gets a
     * separate, uncached BookmarkManager; a thread with no Looper has one prepared before that
     * instance builds its queue. Once cached, every call returns the same instance.
     */
    public static synchronized BookmarkManager getInstance() {
        if (instance == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                SafeRunnable task = new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        instance = new BookmarkManager();
                    }
                };
                LeControlCenter.getInstance().postToUiThread(task);
                if (Looper.myLooper() == null)
                    Looper.prepare();
                return new BookmarkManager();
            } else {
                instance = new BookmarkManager();
            }
        }
        return instance;
    }

    /**
     * Queues a folder insert. The parent travels in createTime and the mode in the position field,
     * and the executor's TASK_ADD_ITEM case reads them back into addItemInDb, so no id can be
     * returned here.
     */
    public void addItem(long parentId, String title, int mode) {
        BookmarkData data = new BookmarkData();
        data.setCreateTime(parentId);
        data.setTitle(title);
        data.setPosition(mode);
        BookmarkTask record = new BookmarkTask();
        record.item = data;
        record.taskType = TASK_ADD_ITEM;
        taskQueue.enqueueCustom(TASK_ADD_ITEM, null, taskExecutor, record);
    }

    public void addItem(long parentId, String title) {
        addItem(parentId, title, MODE_INSERT_FIRST);
    }

    /**
     * Runs the folder insert on the calling thread and returns the new or revived row id, or -1
     * when the transaction threw; an existing folder of the same title in the parent is reused,
     * not duplicated.
     */
    public long insertItem(long parentId, String title, int mode) {
        return addItemInDb(database, parentId, title, mode);
    }

    public long insertItem(long parentId, String title) {
        return insertItem(parentId, title, MODE_INSERT_FIRST);
    }

    /**
     * The URL is normalized with UrlUtils.fixUrl before queuing; an exception from that or from
     * enqueueing is logged and the bookmark is not queued.
     */
    public void addBookmark(long parentId, String title, String url, int mode) {
        try {
            BookmarkData data = new BookmarkData();
            data.setCreateTime(parentId);
            data.setTitle(title);
            data.setUrl(UrlUtils.fixUrl(url));
            data.setPosition(mode);
            BookmarkTask record = new BookmarkTask();
            record.item = data;
            record.taskType = TASK_ADD_URL;
            taskQueue.enqueueCustom(TASK_ADD_URL, null, taskExecutor, record);
        } catch (Exception e) {
            Logger.e("insert bookmark fail: " + e.getMessage());
        }
    }

    public void addBookmark(long parentId, String title, String url) {
        addBookmark(parentId, title, url, MODE_INSERT_FIRST);
    }

    /**
     * Direct form returning the row id. A bookmark in the same parent, live or deleted, whose URL
     * matches the fixed form or its UrlUtils.toAlternateUrl form is updated and revived instead of
     * duplicated.
     */
    public long insertBookmark(long parentId, String title, String url, int mode) {
        return addUrlItemInDb(database, parentId, title, UrlUtils.fixUrl(url), mode);

    }

    public long insertBookmark(long parentId, String title, String url) {
        return insertBookmark(parentId, title, url, MODE_INSERT_FIRST);
    }

    /**
     * Rows in updateItems are updated in place by id, stamped with one shared time. Rows in
     * insertItems are then upserted under their parent with that same time. Both lists must hold
     * BookmarkData, and a null list throws and is logged.
     */
    public void updateBookmarks(List<?> insertItems, List<?> updateItems) {
        database.beginTransaction();
        try {
            long curTime = System.currentTimeMillis();
            // Updates go first, through toContentValues: title and url only when non-empty,
            // deleted from isHidden, and position from modifyTime unless it is -1.
            updateItemsAccessDate(database, updateItems, curTime);
            database.setTransactionSuccessful();
            int size = insertItems.size();
            for (int i = 0; i < size; i++) {
                // Each entry carries its parent in createTime, its type in the position field and
                // an optional position in modifyTime; insertItemInDb upserts by URL or folder
                // title, so an existing match is updated rather than duplicated.
                BookmarkData item = (BookmarkData) insertItems.get(i);
                insertItemInDb(database, item, curTime);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Queued. For the root id 0 every row in the table is soft-deleted; for any other id that row
     * and everything under it are, and the rows above it are flagged updated.
     */
    public void clearChildren(int id) {
        BookmarkData data = new BookmarkData();
        data.setId(id);
        BookmarkTask record = new BookmarkTask();
        record.item = data;
        record.taskType = TASK_CLEAR_CHILDREN;
        taskQueue.enqueueCustom(TASK_CLEAR_CHILDREN, null, taskExecutor, record);
    }

    public void clearChildrenNow(int id) {
        clearChildrenInDb(database, id);
    }

    /**
     * Queued delete of the descendants of id only: the row itself keeps deleted=0 and no ancestor
     * is flagged.
     */
    public void deleteItem(int id) {
        BookmarkData data = new BookmarkData();
        data.setId(id);
        BookmarkTask record = new BookmarkTask();
        record.item = data;
        record.taskType = TASK_DELETE_ITEM;
        taskQueue.enqueueCustom(TASK_DELETE_ITEM, null, taskExecutor, record);
    }

    public void deleteItemNow(int id) {
        deleteItemInDb(database, id);
    }

    private static final int TASK_DELETE_TREE = 0xcb;

    /**
     * Queued soft delete of this one row plus an updated flag on its ancestor chain; its
     * descendants keep deleted=0 until purgeDeletedItems pushes the deletion down.
     */
    public void deleteTree(long id) {
        BookmarkData data = new BookmarkData();
        data.setId(id);
        BookmarkTask record = new BookmarkTask();
        record.item = data;
        record.taskType = TASK_DELETE_TREE;
        taskQueue.enqueueCustom(TASK_DELETE_TREE, null, taskExecutor, record);
    }

    public void deleteTreeNow(long id) {
        deleteTreeInDb(database, id);
    }

    /**
     * A rename is done by copying. A folder with the new title is upserted in the same parent at
     * the same position, the children are copied under it, and then the old subtree is
     * soft-deleted, unless the upsert found the folder itself because its title is unchanged.
     */
    public void renameItem(long id, String title) {
        BookmarkData data = new BookmarkData();
        data.setId(id);
        data.setTitle(title);
        BookmarkTask record = new BookmarkTask();
        record.item = data;
        record.taskType = TASK_RENAME_ITEM;
        taskQueue.enqueueCustom(TASK_RENAME_ITEM, null, taskExecutor, record);
    }

    public void renameItemNow(long id, String title) {
        renameItemInDb(database, id, title);
    }

    /**
     * Packs a general update: the parent in createTime, and modifyTime -1 so applyUpdate keeps the
     * stored position when the parent is unchanged. A negative parentId keeps the current parent,
     * and a null title keeps the stored one.
     */
    public void moveItem(long id, long parentId, String title, String url) {
        BookmarkData data = new BookmarkData();
        data.setId(id);
        data.setCreateTime(parentId);
        data.setTitle(title);
        data.setUrl(UrlUtils.fixUrl(url));
        data.setModifyTime(-1);
        BookmarkTask record = new BookmarkTask();
        record.item = data;
        record.taskType = TASK_UPDATE_ITEM;
        taskQueue.enqueueCustom(TASK_UPDATE_ITEM, null, taskExecutor, record);
    }

    public void moveItemNow(long id, long parentId, String title, String url) {
        applyUpdate(database, id, parentId, title, UrlUtils.fixUrl(url), -1);
    }

    /**
     * left and right are the ids of the neighbours the item should sit between, carried in
     * createTime and modifyTime; 0 or less means no neighbour on that side.
     */
    public void reorderItem(long id, long left, long right) {
        BookmarkData data = new BookmarkData();
        data.setId(id);
        data.setCreateTime(left);
        data.setModifyTime(right);
        BookmarkTask record = new BookmarkTask();
        record.item = data;
        record.taskType = TASK_REORDER_ITEM;
        taskQueue.enqueueCustom(TASK_REORDER_ITEM, null, taskExecutor, record);
    }

    public void reorderItemNow(long id, long left, long right) {
        reorderInDb(database, id, left, right);
    }

    /**
     * Queued as TASK_MOVE_ITEM; only id and parent are set on the carried BookmarkData.
     */
    public void moveItemTo(long id, long parentId) {
        BookmarkData data = new BookmarkData();
        data.setId(id);
        data.setCreateTime(parentId);
        BookmarkTask record = new BookmarkTask();
        record.item = data;
        record.taskType = TASK_MOVE_ITEM;
        taskQueue.enqueueCustom(TASK_MOVE_ITEM, null, taskExecutor, record);
    }

    /**
     * Null title and url and a position of -1 keep the stored values, so only the parent differs;
     * a folder moves by being copied as applyUpdate does.
     */
    public void moveItemToNow(long id, long parentId) {
        applyUpdate(database, id, parentId, null, null, -1);
    }

    /**
     * Queued visit: visits goes up by one and access_date gets the time the task runs, not the
     * time of this call.
     */
    public void recordVisit(long id) {
        BookmarkData data = new BookmarkData();
        data.setId(id);
        BookmarkTask record = new BookmarkTask();
        record.item = data;
        record.taskType = TASK_RECORD_VISIT;
        taskQueue.enqueueCustom(TASK_RECORD_VISIT, null, taskExecutor, record);
    }

    public void recordVisitNow(long id) {
        recordVisitInDb(database, id, System.currentTimeMillis());
    }

    /**
     * True only for a live bookmark directly under parentId whose URL matches the fixed URL or its
     * alternate form; nested folders are not searched.
     */
    public boolean containsUrl(long parentId, String url) {
        String formattedUrl = UrlUtils.fixUrl(url);
        long id = findBookmarkIdByUrlAlive(database, parentId, formattedUrl);
        return id > 0;
    }

    /**
     * Returns false when the parent has no live bookmark with that URL, or when the first such row
     * is excludeId; only that first row is compared with excludeId.
     */
    public boolean hasOtherBookmark(long parentId, String url, long excludeId) {
        String formattedUrl = UrlUtils.fixUrl(url);
        BookmarkData item = findBookmarkByUrl(database, parentId, formattedUrl);
        if (item == null || item.isHidden() || item.getId() == excludeId)
            return false;
        return true;
    }

    /**
     * The lookup does not filter deleted rows, so the first folder with this exact title in the
     * parent decides, and a soft-deleted one gives false.
     */
    public boolean containsFolder(long parentId, String title) {
        BookmarkData item = findFolderByTitle(database, parentId, title);
        if (item != null && !item.isHidden())
            return true;
        return false;
    }

    /**
     * Live bookmarks, most visits first with the latest access breaking ties. A positive limit is
     * appended to the ORDER BY text, which SQLiteDatabase.query places at the end of the
     * statement, so it acts as a LIMIT clause; 0 or less returns every row. The caller closes the
     * cursor.
     */
    public Cursor queryMostVisited(long limit) {
        String selection = "type=1 AND deleted=0";
        String orderBy;
        if (limit > 0) {
            orderBy = "visits DESC, access_date DESC " + " LIMIT " + limit;
        } else {
            orderBy = "visits DESC, access_date DESC ";
        }
        return database.query(TABLE_NAME, null, selection, null, null, null, orderBy);
    }

    /**
     * Reads the whole result into an array and closes the cursor; no match gives a zero-length
     * array.
     */
    public BookmarkData[] findBookmarks(String includeKeywords[], String excludeKeywords[],
                                        long limit) {
        Cursor cursor = queryBookmarks(includeKeywords, excludeKeywords, limit);
        return readItems(cursor);
    }

    /**
     * Each include keyword is a LIKE pattern used as given, so the caller supplies any %
     * wildcards. The includes are ORed in one group and each exclude is ANDed as NOT LIKE; every
     * pattern is followed by a second argument, the escape character.
     */
    public Cursor queryBookmarks(String includeKeywords[], String excludeKeywords[], long limit) {
        int i, keywordCount;
        i = keywordCount = 0;
        // A null array counts as no keywords; with none on either side only the type and deleted
        // filters remain and the argument array is empty.
        if (includeKeywords != null) {
            keywordCount = includeKeywords.length;
            i = 0;
        }
        if (excludeKeywords != null)
            i = excludeKeywords.length;
        String selection = "(type=1) AND deleted=0";
        // Addition binds tighter than the shift, so this is (includes + excludes) * 2; two
        // includes and one exclude give 6 slots.
        String selArgs[] = new String[keywordCount + i << 1];
        int index = 0;
        if (keywordCount > 0) {
            selection = selection + " AND (";
            for (int j = 0; j < keywordCount; j++) {
                selection = selection + "(url LIKE ? ESCAPE ?) OR ";
                // Arguments go in pairs: the pattern at index, the escape character right after
                // it, and index moves on by two.
                int arg = index + 1;
                selArgs[index] = includeKeywords[j];
                index = arg + 1;
                selArgs[arg] = "'";
            }

            // Drops the final "OR " so the group ends in a space before its closing parenthesis;
            // two includes give "((url LIKE ? ESCAPE ?) OR (url LIKE ? ESCAPE ?) )".
            selection = selection.substring(0, selection.length() - 3);
            selection = selection + ")";
        }
        if (i > 0) {
            int k = 0;
            // Exclude pairs continue where the include pairs stopped, so after two includes the
            // first exclude pattern lands at index 4.
            int curIndex = index;
            while (k < i) {
                selection = selection + " AND (url NOT LIKE ? ESCAPE ?)";
                int arg = curIndex + 1;
                selArgs[curIndex] = excludeKeywords[k];
                curIndex = arg + 1;
                selArgs[arg] = "'";
                k++;
            }
        }
        String order;
        if (limit > 0) {
            order = "visits DESC, access_date DESC LIMIT " + limit;
        } else {
            order = "visits DESC, access_date DESC ";
        }
        return database.query(TABLE_NAME, null, selection, selArgs, null, null, order);
    }

    public BookmarkData[] findBookmarksByTitle(String title, long limit) {
        Cursor cursor = queryBookmarksByTitle(title, limit);
        return readItems(cursor);
    }

    /**
     * The title is wrapped in % so it matches anywhere in the stored title, and % or _ inside it
     * still act as wildcards. A null title becomes the text "%null%" through string concatenation.
     */
    public Cursor queryBookmarksByTitle(String title, long limit) {

        String selArgs[] = {
                "%" + title + "%", "'"
        };
        String selection = "type=1 AND deleted=0 AND title LIKE ? ESCAPE ?";
        String orderBy;
        if (limit > 0) {
            orderBy = "visits DESC, access_date DESC LIMIT " + limit;
        } else {
            orderBy = "visits DESC, access_date DESC ";
        }
        return database.query(TABLE_NAME, null, selection, selArgs, null, null, orderBy);
    }

    /**
     * Counts live bookmarks only; folders and soft-deleted rows are left out, and a null cursor
     * yields 0.
     */
    public long countBookmarks() {
        String columns[] = { "count(*) AS count" };
        String selection = "type=1 AND deleted=0";
        Cursor cursor = database.query(TABLE_NAME, columns, selection, null, null, null, null);
        long num = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                num = cursor.getLong(0);
            }
            cursor.close();
        }
        return num;

    }

    /**
     * Same count with soft-deleted bookmarks included.
     */
    public long countAllBookmarks() {
        String columns[] = { "count(*) AS count" };
        String selection = "type=1";
        Cursor cursor = database.query(TABLE_NAME, columns, selection, null, null, null, null);
        long num = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                num = cursor.getLong(0);
            }
            cursor.close();
        }
        return num;
    }

    /**
     * Builds a model tree from the root: the live rows of each parent in position order,
     * descending into each row whose type, read into the position field, is 0.
     */
    public BookmarkItemModel getBookmarkTree() {
        BookmarkItemModel data = new BookmarkItemModel();
        data.setId(0);
        loadTreeChildren(database, data);
        return data;
    }

    /**
     * Unlike getBookmarkTree, this walk also attaches soft-deleted rows and descends into deleted
     * folders, and it returns bookmarks as well as folders.
     */
    public BookmarkItemModel getFolderTree() {
        BookmarkItemModel data = new BookmarkItemModel();
        data.setId(ROOT_ID);
        loadTreeChildrenRecursive(database, data);
        return data;
    }

    /**
     * Renumbers the live children of every live folder, starting at the root, to POSITION_STEP, 2
     * * POSITION_STEP and so on, keeping their current order.
     */
    public void normalizePositions() {
        normalizeChildren(database, 0);
    }

    /**
     * Returns the root with every descendant attached, soft-deleted rows included: at each level
     * the bookmarks come first sorted by URL, then the folders sorted by title, each filled in
     * turn.
     */
    public BookmarkData getRootFolder() {
        BookmarkData data = new BookmarkData();
        data.setId(0);
        loadFolderContents(database, data);
        return data;
    }

    public void clearUpdatedFlags() {
        clearUpdatedInDb(database);
    }

    /**
     * No row is removed: every live row under a soft-deleted folder, at any depth, is marked
     * deleted in one transaction.
     */
    public void purgeDeletedItems() {
        purgeDeleted(database);
    }

    /**
     * All live rows, folders included, from every parent in one flat array; positions only order
     * siblings, so rows of different parents interleave.
     */
    public BookmarkData[] getBookmarks() {
        Cursor cursor = database.query(TABLE_NAME, null, "deleted=0", null, null, null,
                "position ASC ");
        return readItems(cursor);
    }

    /**
     * Live folders from every level, oldest create_time first.
     */
    public BookmarkData[] getFolders() {
        Cursor cursor = database.query(TABLE_NAME, null, "type = 0 AND deleted=0", null, null,
                null, "create_time ASC ");
        return readItems(cursor);
    }

    /**
     * Maps only the first row, or returns null for a null or empty cursor; a non-null cursor is
     * closed either way.
     */
    private BookmarkData readItem(Cursor cursor) {
        BookmarkData data = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                data = new BookmarkData();
                int[] columnsIndex = {
                        cursor.getColumnIndex(COLUMN_ID),
                        cursor.getColumnIndex(COLUMN_TYPE),
                        cursor.getColumnIndex(COLUMN_TITLE),
                        cursor.getColumnIndex(COLUMN_URL),
                        cursor.getColumnIndex(COLUMN_SRC),
                        cursor.getColumnIndex(COLUMN_LOCAL_SRC),
                        cursor.getColumnIndex(COLUMN_COLOR),
                        cursor.getColumnIndex(COLUMN_VISITS),
                        cursor.getColumnIndex(COLUMN_PARENT),
                        cursor.getColumnIndex(COLUMN_POSITION),
                        cursor.getColumnIndex(COLUMN_CREATE_TIME),
                        cursor.getColumnIndex(COLUMN_ACCESS_DATE),
                        cursor.getColumnIndex(COLUMN_DELETED),
                        cursor.getColumnIndex(COLUMN_UPDATED) };

                cursor.moveToFirst();
                // Columns land in reused fields: type in position, src in alias, local_src in tag,
                // parent in createTime, position in modifyTime, create_time in lastVisitTime,
                // access_date in syncTime, deleted in the hidden flag and updated in the expanded
                // flag. The rest of this class reads them back through that mapping.
                data.setId(cursor.getLong(columnsIndex[0x0]));
                data.setPosition(cursor.getInt(columnsIndex[0x1]));
                data.setTitle(cursor.getString(columnsIndex[0x2]));
                data.setUrl(cursor.getString(columnsIndex[0x3]));
                data.setAlias(cursor.getString(columnsIndex[0x4]));
                data.setTag(cursor.getString(columnsIndex[0x5]));
                data.setVisitCount(cursor.getInt(columnsIndex[0x6]));
                data.setGroupId(cursor.getInt(columnsIndex[0x7]));
                data.setCreateTime(cursor.getLong(columnsIndex[0x8]));
                data.setModifyTime(cursor.getLong(columnsIndex[0x9]));
                data.setLastVisitTime(cursor.getLong(columnsIndex[0xa]));
                data.setSyncTime(cursor.getInt(columnsIndex[0xb]));
                data.setHiddenFlag(cursor.getInt(columnsIndex[0xc]));
                data.setExpandedFlag(cursor.getInt(columnsIndex[0xd]));
            }
            cursor.close();
        }
        return data;
    }

    /**
     * Null only for a null cursor; an empty cursor gives a zero-length array. The index table is
     * listed in another order than readItem's, but each column still reaches the same setter.
     */
    private BookmarkData[] readItems(Cursor cursor) {
        BookmarkData arr[] = null;
        if (cursor != null) {
            int size = cursor.getCount();
            arr = new BookmarkData[size];
            if (size > 0) {
                int[] columnsIndex = {
                        cursor.getColumnIndex(COLUMN_ID),
                        cursor.getColumnIndex(COLUMN_TYPE),
                        cursor.getColumnIndex(COLUMN_TITLE),
                        cursor.getColumnIndex(COLUMN_URL),
                        cursor.getColumnIndex(COLUMN_SRC),
                        cursor.getColumnIndex(COLUMN_LOCAL_SRC),
                        cursor.getColumnIndex(COLUMN_VISITS),
                        cursor.getColumnIndex(COLUMN_ACCESS_DATE),
                        cursor.getColumnIndex(COLUMN_PARENT),
                        cursor.getColumnIndex(COLUMN_POSITION),
                        cursor.getColumnIndex(COLUMN_COLOR),
                        cursor.getColumnIndex(COLUMN_CREATE_TIME),
                        cursor.getColumnIndex(COLUMN_DELETED),
                        cursor.getColumnIndex(COLUMN_UPDATED) };
                for (int i = 0; i < size; i++) {
                    // The cursor starts before its first row, so moveToNext steps through rows 0
                    // to size - 1 in query order.
                    cursor.moveToNext();
                    BookmarkData data = new BookmarkData();
                    data.setId(cursor.getLong(columnsIndex[0x0]));
                    data.setPosition(cursor.getInt(columnsIndex[0x1]));
                    data.setTitle(cursor.getString(columnsIndex[0x2]));
                    data.setUrl(cursor.getString(columnsIndex[0x3]));
                    data.setAlias(cursor.getString(columnsIndex[0x4]));
                    data.setTag(cursor.getString(columnsIndex[0x5]));
                    data.setGroupId(cursor.getInt(columnsIndex[0x6]));
                    data.setSyncTime(cursor.getInt(columnsIndex[0x7]));
                    data.setCreateTime(cursor.getLong(columnsIndex[0x8]));
                    data.setModifyTime(cursor.getLong(columnsIndex[0x9]));
                    data.setVisitCount(cursor.getInt(columnsIndex[0xa]));
                    data.setLastVisitTime(cursor.getLong(columnsIndex[0xb]));
                    data.setHiddenFlag(cursor.getInt(columnsIndex[0xc]));
                    data.setExpandedFlag(cursor.getInt(columnsIndex[0xd]));
                    arr[i] = data;
                }

            }
            cursor.close();
        }
        return arr;
    }

    /**
     * Same single-row mapping as readItem, into a BookmarkItemModel.
     */
    private BookmarkItemModel readTree(Cursor cursor) {
        BookmarkItemModel data = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                data = new BookmarkItemModel();
                int[] columnsIndex = {
                        cursor.getColumnIndex(COLUMN_ID),
                        cursor.getColumnIndex(COLUMN_TYPE),
                        cursor.getColumnIndex(COLUMN_TITLE),
                        cursor.getColumnIndex(COLUMN_URL),
                        cursor.getColumnIndex(COLUMN_SRC),
                        cursor.getColumnIndex(COLUMN_LOCAL_SRC),
                        cursor.getColumnIndex(COLUMN_COLOR),
                        cursor.getColumnIndex(COLUMN_VISITS),
                        cursor.getColumnIndex(COLUMN_PARENT),
                        cursor.getColumnIndex(COLUMN_POSITION),
                        cursor.getColumnIndex(COLUMN_CREATE_TIME),
                        cursor.getColumnIndex(COLUMN_ACCESS_DATE),
                        cursor.getColumnIndex(COLUMN_DELETED),
                        cursor.getColumnIndex(COLUMN_UPDATED) };
                cursor.moveToFirst();
                data.setId(cursor.getLong(columnsIndex[0x0]));
                data.setPosition(cursor.getInt(columnsIndex[0x1]));
                data.setTitle(cursor.getString(columnsIndex[0x2]));
                data.setUrl(cursor.getString(columnsIndex[0x3]));
                data.setAlias(cursor.getString(columnsIndex[0x4]));
                data.setTag(cursor.getString(columnsIndex[0x5]));
                data.setVisitCount(cursor.getInt(columnsIndex[0x6]));
                data.setGroupId(cursor.getInt(columnsIndex[0x7]));
                data.setCreateTime(cursor.getLong(columnsIndex[0x8]));
                data.setModifyTime(cursor.getLong(columnsIndex[0x9]));
                data.setLastVisitTime(cursor.getLong(columnsIndex[0xa]));
                data.setSyncTime(cursor.getInt(columnsIndex[0xb]));
                data.setHiddenFlag(cursor.getInt(columnsIndex[0xc]));
                data.setExpandedFlag(cursor.getInt(columnsIndex[0xd]));
            }
            cursor.close();
        }
        return data;
    }

    /**
     * Array form for BookmarkItemModel with readItem's mapping; null only for a null cursor.
     */
    private BookmarkItemModel[] readTrees(Cursor cursor) {
        BookmarkItemModel arr[] = null;
        if (cursor != null) {
            int count = cursor.getCount();
            arr = new BookmarkItemModel[count];
            if (count > 0) {
                int[] columnsIndex = {
                        cursor.getColumnIndex(COLUMN_ID),
                        cursor.getColumnIndex(COLUMN_TYPE),
                        cursor.getColumnIndex(COLUMN_TITLE),
                        cursor.getColumnIndex(COLUMN_URL),
                        cursor.getColumnIndex(COLUMN_SRC),
                        cursor.getColumnIndex(COLUMN_LOCAL_SRC),
                        cursor.getColumnIndex(COLUMN_COLOR),
                        cursor.getColumnIndex(COLUMN_VISITS),
                        cursor.getColumnIndex(COLUMN_PARENT),
                        cursor.getColumnIndex(COLUMN_POSITION),
                        cursor.getColumnIndex(COLUMN_CREATE_TIME),
                        cursor.getColumnIndex(COLUMN_ACCESS_DATE),
                        cursor.getColumnIndex(COLUMN_DELETED),
                        cursor.getColumnIndex(COLUMN_UPDATED) };
                for (int i = 0; i < count; i++) {
                    cursor.moveToNext();
                    BookmarkItemModel data = new BookmarkItemModel();
                    data.setId(cursor.getLong(columnsIndex[0x0]));
                    data.setPosition(cursor.getInt(columnsIndex[0x1]));
                    data.setTitle(cursor.getString(columnsIndex[0x2]));
                    data.setUrl(cursor.getString(columnsIndex[0x3]));
                    data.setAlias(cursor.getString(columnsIndex[0x4]));
                    data.setTag(cursor.getString(columnsIndex[0x5]));
                    data.setVisitCount(cursor.getInt(columnsIndex[0x6]));
                    data.setGroupId(cursor.getInt(columnsIndex[0x7]));
                    data.setCreateTime(cursor.getLong(columnsIndex[0x8]));
                    data.setModifyTime(cursor.getLong(columnsIndex[0x9]));
                    data.setLastVisitTime(cursor.getLong(columnsIndex[0xa]));
                    data.setSyncTime(cursor.getInt(columnsIndex[0xb]));
                    data.setHiddenFlag(cursor.getInt(columnsIndex[0xc]));
                    data.setExpandedFlag(cursor.getInt(columnsIndex[0xd]));
                    arr[i] = data;
                }
            }
            cursor.close();
        }
        return arr;
    }

    /**
     * An empty title or URL leaves that column as stored; deleted is always written from isHidden,
     * and position only when modifyTime is not -1, so a modifyTime of 0 is written as position 0.
     */
    private ContentValues toContentValues(BookmarkData data) {
        ContentValues values = new ContentValues();
        if (!StringUtils2.isEmpty(data.getTitle()))
            values.put(COLUMN_TITLE, data.getTitle());
        if (!StringUtils2.isEmpty(data.getUrl()))
            values.put(COLUMN_URL, data.getUrl());
        values.put(COLUMN_DELETED, Boolean.valueOf(data.isHidden()));
        if (data.getModifyTime() != -1 ) values.put(COLUMN_POSITION, Long.valueOf(data.getModifyTime()));
        Logger.debug("getSynchronouUpdateValues title: " + data.getTitle());
        Logger.debug("getSynchronouUpdateValues postion: " + data.getModifyTime());
        return values;
    }

    /**
     * Largest live sibling position plus POSITION_STEP, or POSITION_STEP when the parent has no
     * live child: siblings at 1,000,000 and 3,000,000 give 4,000,000. Soft-deleted siblings are
     * not considered.
     */
    private long getNextPosition(SQLiteDatabase db, long parentId) {
        long maxPosition = 0x0;

        Cursor cursor = db.query(TABLE_NAME, new String[] {
                COLUMN_POSITION
        }, "parent=" + parentId + " AND deleted=0", null, null, null,
                "position DESC LIMIT 1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                maxPosition = cursor.getLong(0);
                maxPosition += POSITION_STEP;
            } else {
                maxPosition = POSITION_STEP;
            }
            cursor.close();
        } else {
            maxPosition = POSITION_STEP;
        }
        return maxPosition;
    }

    /**
     * Half the smallest live sibling position, so the new row sorts first; with no live child the
     * 2,000,000 default halves to POSITION_STEP. From a first item at 1,000,000, sixteen
     * insert-first adds give 500,000, 250,000 and on down to 30 and then 15, which is below
     * POSITION_RESET_THRESHOLD and queues a renumbering.
     */
    private long getPrevPosition(SQLiteDatabase db, long parentId) {
        long minPosition = 2000000L;
        Cursor cursor = db.query(TABLE_NAME, new String[] {
                COLUMN_POSITION
        }, "parent=" + parentId + " AND deleted=0", null, null, null,
                "position ASC LIMIT 1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                minPosition = cursor.getLong(0);
            }
            cursor.close();
        }
        return minPosition >> 1;
    }

    /**
     * -1 when the id has no row or no cursor comes back; getAncestorIds treats that, like the root
     * 0, as the end of the walk.
     */
    private long getParentId(SQLiteDatabase db, long itemId) {
        long parentId = -1;
        Cursor cursor = db.query(TABLE_NAME, new String[] {
                COLUMN_PARENT
        }, "_id=" + itemId, null, null, null, null, null);
        if (cursor != null) {
            parentId = -1;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                parentId = cursor.getLong(0);
            }
            cursor.close();
        }
        return parentId;
    }

    /**
     * -1 when the id has no row.
     */
    private long getPositionById(SQLiteDatabase db, long id) {
        long position = -1;
        Cursor cursor = db.query(TABLE_NAME, new String[] {
                COLUMN_POSITION
        }, "_id=" + id, null, null, null, null);
        if (cursor != null) {
            position = -1;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                position = cursor.getLong(0);
            }
            cursor.close();
        }
        return position;
    }

    /**
     * Any row with this id, soft-deleted or not; null when there is none.
     */
    private BookmarkData getItemById(SQLiteDatabase db, long id) {
        return readItem(db.query(TABLE_NAME, null, "_id=" + id, null, null, null, null));
    }

    /**
     * Attaches the live children of data in position order and descends into every folder child,
     * so the whole live subtree ends up on data; rename and move copy from this.
     */
    private void loadChildren(SQLiteDatabase db, BookmarkData data) {
        Cursor cursor = db.query(TABLE_NAME, null, "parent=" + data.getId() + " AND deleted=0",
                null, null, null, "position ASC ");
        for (BookmarkData item : readItems(cursor)) {
            data.addChild(item);
            if (item.getPosition() == 0x0)
                loadChildren(db, item);
        }

    }

    /**
     * Same live-only walk as loadChildren, into BookmarkItemModel nodes.
     */
    private void loadTreeChildren(SQLiteDatabase db, BookmarkItemModel data) {
        Cursor cursor = db.query(TABLE_NAME, null, "parent=" + data.getId() + " AND deleted=0",
                null, null, null, "position ASC ");
        for (BookmarkItemModel item : readTrees(cursor)) {
            data.addChild(item);
            if (item.getPosition() == 0x0)
                loadTreeChildren(db, item);
        }
    }

    /**
     * A missing id gives null from getItemById and loadChildren then throws on it; the callers
     * here run it inside a try that logs the exception and leaves the transaction uncommitted.
     */
    private BookmarkData getItemWithChildren(SQLiteDatabase db, long id) {
        BookmarkData data = getItemById(db, id);
        loadChildren(db, data);
        return data;
    }

    private void loadTreeChildrenRecursive(SQLiteDatabase db, BookmarkItemModel data) {
        Cursor cursor = db.query(TABLE_NAME, null, "parent=" + data.getId() + " AND deleted=0",
                null, null, null, "position ASC ");
        for (BookmarkItemModel item : readTrees(cursor)) {
            data.addChild(item);
            if (item.getPosition() == 0x0)
                loadTreeChildrenRecursive(db, item);
        }
        // Deleted children are appended after the live ones, newest access_date first, which the
        // delete helpers set to the deletion time; position breaks ties.
        cursor = db.query(TABLE_NAME, null, "parent=" + data.getId() + " AND deleted=1",
                null, null, null, "access_date DESC, position ASC ");
        for (BookmarkItemModel item : readTrees(cursor)) {
            data.addChild(item);
            if (item.getPosition() == 0x0)
                loadTreeChildrenRecursive(db, item);
        }
    }

    /**
     * Rows of a type other than 0 or 1 are left out, as each query names its type.
     */
    private void loadFolderContents(SQLiteDatabase db, BookmarkData data) {
        for (BookmarkData item : readItems(db.query(TABLE_NAME, null,
                "parent=" + data.getId() + " AND type=1", null, null, null, "url ASC "))) {
            data.addChild(item);
        }
        for (BookmarkData folder : readItems(db.query(TABLE_NAME, null,
                "parent=" + data.getId() + " AND type=0", null, null, null, "title ASC "))) {
            data.addChild(folder);
            loadFolderContents(db, folder);
        }
    }

    /**
     * Matches the URL as given or in its UrlUtils.toAlternateUrl form, among live and deleted
     * bookmarks directly under parentId; returns the first match's id, or -1.
     */
    private long findBookmarkIdByUrl(SQLiteDatabase db, long parentId, String url) {
        long id = -1;
        Cursor cursor = db.query(TABLE_NAME, new String[] {
                COLUMN_ID
        }, "parent=" + parentId + " AND type=1 AND (url=? OR url=?)", new String[] {
                url, UrlUtils.toAlternateUrl(url)
        }, null, null, null);
        if (cursor != null) {
            id = -1;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * As findBookmarkIdByUrl, but only live rows count.
     */
    private long findBookmarkIdByUrlAlive(SQLiteDatabase db, long parentId, String url) {
        long id = -1;
        Cursor cursor = db
                .query(TABLE_NAME, new String[] {
                        COLUMN_ID
                }, "parent=" + parentId
                        + " AND type=1 AND (url=? OR url=?) AND deleted=0", new String[] { url,
                        UrlUtils.toAlternateUrl(url)
                }, null, null, null);
        if (cursor != null) {
            id = -1;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Full live row for the first URL match, or null.
     */
    private BookmarkData findBookmarkByUrl(SQLiteDatabase db, long parentId, String url) {
        return readItem(db.query(TABLE_NAME, null, "parent=" + parentId
                + " AND type=1 AND (url=? OR url=?) AND deleted=0", new String[] {
                url, UrlUtils.toAlternateUrl(url)
        }, null, null, null));
    }

    /**
     * First folder directly under parentId whose title equals the argument exactly, deleted or
     * not, or -1; because the folder upsert keys on this, a deleted folder of the same name is
     * revived rather than a new one added.
     */
    private long findFolderIdByTitle(SQLiteDatabase db, long parentId, String title) {
        long id = -1;
        Cursor cursor = db.query(TABLE_NAME, new String[] {
                "_id"
        }, "parent=" + parentId + " AND type=0 AND title=?", new String[] {
                title
        }, null, null, null);
        if (cursor != null) {
            id = -1;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    private BookmarkData findFolderByTitle(SQLiteDatabase db, long parentId, String title) {
        return readItem(db.query(TABLE_NAME, null, "parent=" + parentId
                + " AND type=0 AND title=?", new String[] {
                title
        }, null, null, null));
    }

    /**
     * Walks up from itemId, itemId first, until the parent is 0 or missing: item 7 under folder 3
     * under the root gives [7, 3]. A start of 0 or below gives an empty list.
     */
    private List<Long> getAncestorIds(SQLiteDatabase db, long itemId) {
        List<Long> list = new ArrayList<Long>();
        for (; itemId > 0x0; itemId = getParentId(db, itemId))
            list.add(Long.valueOf(itemId));
        return list;
    }

    /**
     * Null for a null or empty list, otherwise "_id in (...)" with the ids comma-separated; [7, 3]
     * gives "_id in (7,3)".
     */
    private String buildIdInClause(List<Long> list) {
        if (list == null || list.size() == 0)
            return null;
        String clause = "(";
        for (Iterator<Long> itemIterator = list.iterator(); itemIterator.hasNext();) {
            long id = itemIterator.next().longValue();
            clause = clause + id + ",";
        }
        clause = clause.substring(0, clause.length() - 1);
        clause = clause + ")";
        return "_id in " + clause;
    }

    /**
     * The clause covers itemId and its ancestors, not its descendants.
     */
    private String buildSubtreeClause(SQLiteDatabase db, long itemId) {
        return buildIdInClause(getAncestorIds(db, itemId));
    }

    /**
     * Sets updated=1 on itemId itself and on each row above it; a root or negative id returns at
     * once, so adding directly under the root flags nothing.
     */
    private void markAncestorsUpdated(SQLiteDatabase db, long itemId, long curTime) {
        if (itemId <= 0x0)
            return;
        String clause = buildSubtreeClause(db, itemId);
        if (clause == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_UPDATED, Integer.valueOf(STATE_DIRTY));
        db.update(TABLE_NAME, values, clause, null);
    }

    /**
     * Soft-deletes one row and stamps access_date with the deletion time; rows below it are left
     * as they are.
     */
    private void markItemDeleted(SQLiteDatabase db, long itemId, long curTime) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACCESS_DATE, Long.valueOf(curTime));
        values.put(COLUMN_DELETED, Integer.valueOf(STATE_DIRTY));
        values.put(COLUMN_UPDATED, Integer.valueOf(STATE_DIRTY));
        db.update(TABLE_NAME, values, "_id=" + itemId, null);
    }

    /**
     * Depth first: live folder children are handled before this level is marked, because the
     * folder query filters deleted=0 and would find nothing once this level were marked. Every
     * live row under parentId, at any depth, ends deleted with the same access_date.
     */
    private void markChildrenDeleted(SQLiteDatabase db, long parentId, long curTime) {
        Cursor cursor = db.query(TABLE_NAME, new String[] {
                COLUMN_ID
        }, "parent=" + parentId + " AND type=0 AND deleted=0", null, null, null, null);
        if (cursor != null) {
            for (; cursor.moveToNext(); markChildrenDeleted(db, cursor.getLong(0), curTime))
                ;
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACCESS_DATE, Long.valueOf(curTime));
        values.put(COLUMN_DELETED, Integer.valueOf(STATE_DIRTY));
        values.put(COLUMN_UPDATED, Integer.valueOf(STATE_DIRTY));
        db.update(TABLE_NAME, values, "parent=" + parentId + " AND deleted=0", null);
    }

    /**
     * The row first, then its subtree, all with one time.
     */
    private void markItemAndChildrenDeleted(SQLiteDatabase db, long itemId, long curTime) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACCESS_DATE, Long.valueOf(curTime));
        values.put(COLUMN_DELETED, Integer.valueOf(STATE_DIRTY));
        values.put(COLUMN_UPDATED, Integer.valueOf(STATE_DIRTY));
        db.update(TABLE_NAME, values, "_id=" + itemId, null);
        markChildrenDeleted(db, itemId, curTime);
    }

    /**
     * No filter: every row, already-deleted ones included, gets deleted=1, updated=1 and a new
     * access_date.
     */
    private void markAllDeleted(SQLiteDatabase db, long curTime) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACCESS_DATE, Long.valueOf(curTime));
        values.put(COLUMN_DELETED, Integer.valueOf(STATE_DIRTY));
        values.put(COLUMN_UPDATED, Integer.valueOf(STATE_DIRTY));
        db.update(TABLE_NAME, values, null, null);
    }

    private long upsertUrlItem(SQLiteDatabase db, long parentId, String title, String url,
            long position, long curTime) {

        return upsertUrlItemWithFlag(db, parentId, title, url, position, curTime, STATE_CLEAN);
    }

    /**
     * Looks for a bookmark under parentId by URL or its alternate form, deleted rows included. A
     * match is updated in place, keeping its stored URL, and its title changes only when title is
     * non-null; with no match a new type 1 row is inserted with the given flag. Both paths reset
     * create_time and access_date to curTime, set the position and flag the row updated, and
     * return the row id, or -1 if the insert fails.
     */
    private long upsertUrlItemWithFlag(SQLiteDatabase db, long parentId, String title, String url,
            long position, long curTime, int deleted) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CREATE_TIME, Long.valueOf(curTime));
        values.put(COLUMN_ACCESS_DATE, Long.valueOf(curTime));
        values.put(COLUMN_UPDATED, Integer.valueOf(STATE_DIRTY));
        values.put(COLUMN_POSITION, Long.valueOf(position));
        values.put(COLUMN_DELETED, Integer.valueOf(deleted));
        if (title != null) {
            values.put(COLUMN_TITLE, title);
        }

        long itemId = findBookmarkIdByUrl(db, parentId, url);
        if (itemId > 0x0) {
            // Overrides the flag put above, so a matched row is always live after the upsert.
            values.put(COLUMN_DELETED, Integer.valueOf(STATE_CLEAN));
            db.update(TABLE_NAME, values, "_id=" + itemId, null);
        } else {
            values.put(COLUMN_TYPE, Integer.valueOf(1));
            values.put(COLUMN_URL, url);
            values.put(COLUMN_PARENT, Long.valueOf(parentId));
            itemId = db.insert(TABLE_NAME, null, values);
        }
        return itemId;
    }

    private long upsertFolderItem(SQLiteDatabase db, long parentId, String title, long position,
            long curTime) {
        return upsertFolderItemWithFlag(db, parentId, title, position, curTime, STATE_CLEAN);
    }

    /**
     * Same upsert keyed on the exact folder title: a folder of that title in the parent, deleted
     * or not, is reused and revived, so a title already used by a sibling merges into that sibling
     * instead of making a second folder.
     */
    private long upsertFolderItemWithFlag(SQLiteDatabase db, long parentId, String title,
            long position, long curTime, int deleted) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CREATE_TIME, Long.valueOf(curTime));
        values.put(COLUMN_ACCESS_DATE, Long.valueOf(curTime));
        values.put(COLUMN_UPDATED, Integer.valueOf(STATE_DIRTY));
        values.put(COLUMN_POSITION, Long.valueOf(position));
        values.put(COLUMN_DELETED, Integer.valueOf(deleted));
        long itemId = findFolderIdByTitle(db, parentId, title);
        if (itemId > 0x0) {
            values.put(COLUMN_DELETED, Integer.valueOf(STATE_CLEAN));
            db.update(TABLE_NAME, values, "_id=" + itemId, null);
        } else {
            values.put(COLUMN_TYPE, Integer.valueOf(TYPE_FOLDER));
            values.put(COLUMN_TITLE, title);
            values.put(COLUMN_PARENT, Long.valueOf(parentId));
            itemId = db.insert(TABLE_NAME, null, values);
        }
        return itemId;
    }

    /**
     * Plain inserts with no duplicate check, numbering each level's kept items 1,000,000,
     * 2,000,000 and so on; a skipped item takes no position. Each folder's children are inserted
     * under the id its own insert returned, with a time read on entry to the nested call.
     */
    private void insertImportedItems(SQLiteDatabase db, long parentId, List<?> items) {
        long curTime = System.currentTimeMillis();
        long position = POSITION_STEP;
        for (Object obj : items) {
            BookmarkData item = (BookmarkData) obj;
            ContentValues values = new ContentValues();
            values.put(COLUMN_PARENT, Long.valueOf(parentId));
            values.put(COLUMN_CREATE_TIME, Long.valueOf(curTime));
            values.put(COLUMN_ACCESS_DATE, Long.valueOf(curTime));
            int type = item.getPosition();
            // bookmarks need a title and a url, folders need a title
            if (type == 1 ? StringUtils2.isEmpty(item.getTitle()) || StringUtils2.isEmpty(item.getUrl())
                    : type == TYPE_FOLDER && StringUtils2.isEmpty(item.getTitle())) {
                continue;
            }
            // Types other than 0 and 1 pass the check above and are stored as given.
            values.put(COLUMN_TYPE, Integer.valueOf(item.getPosition()));
            if (item.getTitle() != null) {
                values.put(COLUMN_TITLE, item.getTitle());
            }
            if (item.getUrl() != null) {
                values.put(COLUMN_URL, item.getUrl());
            }
            values.put(COLUMN_POSITION, Long.valueOf(position));
            long itemId = db.insert(TABLE_NAME, null, values);
            if (item.getPosition() == 0) {
                insertImportedItems(db, itemId, item.getChildren());
            }
            position += POSITION_STEP;
        }
    }

    /**
     * Upserts a list under parentId and recurses into folders; the last argument is used as the
     * upsert time, not as a position. The running position starts after the parent's live children
     * and steps by POSITION_STEP per item, except that an item with a positive modifyTime is
     * written at that value and no step follows. Type 1 goes through the URL upsert and every
     * other type through the folder upsert, each with its hidden flag; a null list does nothing.
     */
    private void insertTreeItems(SQLiteDatabase db, long parentId, List<?> items, long position) {
        if (items != null) {
            long nextPosition = getNextPosition(db, parentId);
            int size = items.size();
            for (int i = 0; i < size; i++) {
                BookmarkData item = (BookmarkData) items.get(i);
                if (item.getModifyTime() > 0x0)
                    nextPosition = item.getModifyTime();
                if (item.getPosition() == 1) {
                    upsertUrlItemWithFlag(db, parentId, item.getTitle(), item.getUrl(), nextPosition,
                            position, item.getHiddenFlag());
                    if (item.getModifyTime() <= 0x0)
                        nextPosition += POSITION_STEP;
                } else {
                    long id = upsertFolderItemWithFlag(db, parentId, item.getTitle(), nextPosition,
                            position, item.getHiddenFlag());
                    if (item.getModifyTime() <= 0x0)
                        nextPosition += POSITION_STEP;
                    insertTreeItems(db, id, item.getChildren(), position);
                }
            }

        }
    }

    /**
     * Parent comes from createTime and position from modifyTime, falling back to the end of the
     * parent when that is 0 or less. Type 0 upserts the folder and its children, type 1 upserts
     * the bookmark with its URL fixed, and other types or null data write nothing.
     */
    private void insertItemInDb(SQLiteDatabase db, BookmarkData data, long curTime) {
        if (data != null) {
            long position = data.getModifyTime();
            if (position <= 0x0)
                position = getNextPosition(db, data.getCreateTime());
            switch (data.getPosition()) {
                default:
                    break;
                case 0:
                    long parentId = upsertFolderItemWithFlag(db, data.getCreateTime(), data.getTitle(), position, curTime, data.getHiddenFlag());
                    insertTreeItems(db, parentId, data.getChildren(), curTime);
                    break;
                case 1:
                    upsertUrlItemWithFlag(db, data.getCreateTime(), data.getTitle(),
                            UrlUtils.fixUrl(data.getUrl()), position, curTime, data.getHiddenFlag());
                    break;
            }
        }
    }

    /**
     * A missing id is ignored. The count is read, then written back one higher. The readers put
     * the visits column into the group id (and color into the visit count).
     */
    private void recordVisitInDb(SQLiteDatabase db, long itemId, long curTime) {
        BookmarkData item = getItemById(db, itemId);
        if (item != null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VISITS, Integer.valueOf(item.getGroupId() + 1));
            values.put(COLUMN_ACCESS_DATE, Long.valueOf(curTime));
            db.update(TABLE_NAME, values, "_id=" + item.getId(), null);
        }
    }

    /**
     * Updates each row by id with toContentValues and one shared access_date; an id with no row
     * changes nothing, and a null list throws.
     */
    private void updateItemsAccessDate(SQLiteDatabase db, List<?> list, long curTime) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            BookmarkData item = (BookmarkData) list.get(i);
            ContentValues values = toContentValues(item);
            values.put(COLUMN_ACCESS_DATE, Long.valueOf(curTime));
            db.update(TABLE_NAME, values, "_id=" + item.getId(), null);
        }
    }

    /**
     * Writes a position and flags this row updated; its ancestors are not flagged.
     */
    private void setPositionInDb(SQLiteDatabase db, long itemId, long position) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_POSITION, Long.valueOf(position));
        values.put(COLUMN_UPDATED, Integer.valueOf(STATE_DIRTY));
        db.update(TABLE_NAME, values, "_id=" + itemId, null);
    }

    /**
     * Midpoint of the two neighbours: positions 1,000,000 and 2,000,000 give 1,500,000.
     */
    private void placeBetween(SQLiteDatabase db, long itemId, long prevId, long nextId) {
        long newPosition = (getPositionById(db, prevId) + getPositionById(db, nextId)) >> 1;
        setPositionInDb(db, itemId, newPosition);
    }

    /**
     * Half the given row's position, which sorts before it while positions stay positive:
     * 2,000,000 gives 1,000,000.
     */
    private void placeAfter(SQLiteDatabase db, long itemId, long prevId) {
        setPositionInDb(db, itemId, getPositionById(db, prevId) >> 1);
    }

    /**
     * The given row's position plus POSITION_STEP, which sorts after it.
     */
    private void placeBefore(SQLiteDatabase db, long itemId, long nextId) {
        setPositionInDb(db, itemId, getPositionById(db, nextId) + POSITION_STEP);
    }

    /**
     * With both neighbours the item goes midway between them; with only the left one (prevId) it
     * goes POSITION_STEP after it; with only the right one (nextId) it gets half that row's
     * position, ahead of it. With neither, nothing changes.
     */
    private void reorderInDb(SQLiteDatabase db, long itemId, long prevId, long nextId) {
        if (prevId > 0x0 && nextId > 0x0) {
            placeBetween(db, itemId, prevId, nextId);
        } else if (prevId > 0x0) {
            placeBefore(db, itemId, prevId);
        } else if (nextId > 0x0) {
            placeAfter(db, itemId, nextId);
        }
    }

    /**
     * Renumbers the live children of parentId in their current order to 1,000,000, 2,000,000 and
     * so on, reopening the gaps that insert-first halving and midpoint moves use up. Only position
     * is written; the updated flag is left alone.
     */
    private void resetChildPositions(SQLiteDatabase db, long parentId) {
        String columns[] = {
            COLUMN_ID
        };
        String selection = "parent=" + parentId + " AND deleted=0";
        Cursor cursor = database.query(TABLE_NAME, columns, selection, null, null, null, "position ASC ");
        if (cursor == null)
            return;
        ContentValues values = new ContentValues();
        long position = POSITION_STEP;
        for (; cursor.moveToNext(); position += POSITION_STEP) {
            values.put(COLUMN_POSITION, position);
            db.update(TABLE_NAME, values, "_id=" + cursor.getLong(0), null);
        }

    }

    /**
     * Renumbers this level first, then recurses into each live folder child; the result is always
     * null.
     */
    private List<Long> normalizeChildren(SQLiteDatabase db, long parentId) {
        resetChildPositions(db, parentId);
        Cursor cursor = db.query(TABLE_NAME, new String[] {
                COLUMN_ID
        }, "parent=" + parentId + " AND type=0 AND deleted=0", null, null, null, null);
        if (cursor != null) {
            for (; cursor.moveToNext(); normalizeChildren(db, cursor.getLong(0)))
                ;
            cursor.close();
        }
        return null;
    }

    private void clearUpdatedInDb(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_UPDATED, Integer.valueOf(STATE_CLEAN));
        db.update(TABLE_NAME, values, "updated=1", null);
    }

    /**
     * Marks the live children of parentId deleted. Returns true when it had at least one.
     */
    private boolean restoreChildren(SQLiteDatabase db, long parentId) {
        boolean restored = false;
        Cursor cursor = db.query(TABLE_NAME, new String[] {
                COLUMN_ID
        }, "parent=" + parentId + " AND deleted=0", null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                List<Long> list = new ArrayList<Long>();
                while (cursor.moveToNext())
                    list.add(Long.valueOf(cursor.getLong(0)));
                String clause = buildIdInClause(list);
                ContentValues values = new ContentValues();
                values.put(COLUMN_DELETED, Integer.valueOf(STATE_DIRTY));
                // Only deleted is set here; updated and access_date keep their values, unlike in
                // the mark...Deleted helpers.
                db.update(TABLE_NAME, values, clause, null);
                restored = true;
            }
            cursor.close();
        }
        return restored;
    }

    /**
     * One pass over the deleted folders. Once one of them has had live children the ||
     * short-circuits and the rest are skipped for this pass, which is why purgeDeleted repeats
     * passes until one returns false.
     */
    private boolean restoreDeleted(SQLiteDatabase db) {
        boolean hasDeleted = false;
        Cursor cursor = db.query(TABLE_NAME, new String[] {
                COLUMN_ID
        }, "type=0 AND deleted=1", null, null, null, null);
        if (cursor != null) {
            for (; cursor.moveToNext(); hasDeleted = (hasDeleted || restoreChildren(db, cursor.getLong(0))))
                ;
            cursor.close();
        }
        return hasDeleted;
    }

    /**
     * The position is chosen from the live siblings before the transaction; a mode other than the
     * two MODE constants leaves it 0. The folder upsert and the updated flags on parentId and its
     * ancestors then commit together, and -1 comes back if the transaction threw.
     */
    private long addItemInDb(SQLiteDatabase db, long parentId, String title, int mode) {
        long newPosition = 0x0;
        if (mode == MODE_APPEND_LAST) {
            newPosition = getNextPosition(database, parentId);
        } else if (mode == MODE_INSERT_FIRST) {
            newPosition = getPrevPosition(database, parentId);
        }
        long itemId = -1;
        db.beginTransaction();
        try {
            long curTime = System.currentTimeMillis();
            itemId = upsertFolderItem(db, parentId, title, newPosition, curTime);
            markAncestorsUpdated(db, parentId, curTime);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            db.endTransaction();
        }
        // Checked after the transaction has ended, whether it committed or not; a mode-0 position
        // also falls under the threshold.
        if (newPosition < POSITION_RESET_THRESHOLD)
            enqueueCompact(parentId);
        return itemId;
    }

    /**
     * Same steps as addItemInDb with the URL upsert, so a bookmark already in the parent under the
     * same or alternate URL is moved to the new position and revived rather than added twice.
     */
    private long addUrlItemInDb(SQLiteDatabase db, long parentId, String title, String url,
            int mode) {
        long newPosition = 0x0;
        if (mode == MODE_APPEND_LAST) {
            newPosition = getNextPosition(database, parentId);
        } else if (mode == MODE_INSERT_FIRST) {
            newPosition = getPrevPosition(database, parentId);
        }
        long itemId = -1;
        db.beginTransaction();
        try {
            long curTime = System.currentTimeMillis();
            itemId = upsertUrlItem(db, parentId, title, url, newPosition, curTime);
            markAncestorsUpdated(db, parentId, curTime);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            db.endTransaction();
        }
        if (newPosition < POSITION_RESET_THRESHOLD)
            enqueueCompact(parentId);
        return itemId;
    }

    private void deleteTreeInDb(SQLiteDatabase db, long itemId) {
        db.beginTransaction();
        try {
            long curTime = System.currentTimeMillis();
            markItemDeleted(db, itemId, curTime);
            // The parent is read after the row is marked; marking leaves the parent column as it
            // was.
            markAncestorsUpdated(db, getParentId(db, itemId), curTime);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    private void deleteItemInDb(SQLiteDatabase db, long itemId) {
        db.beginTransaction();
        try {
            markChildrenDeleted(db, itemId, System.currentTimeMillis());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    private void clearChildrenInDb(SQLiteDatabase db, long parentId) {
        db.beginTransaction();
        try {
            long curTime = System.currentTimeMillis();
            if (parentId == ROOT_ID) {
                markAllDeleted(db, curTime);
            } else {
                markItemAndChildrenDeleted(db, parentId, curTime);
                // The chain starts at the parent, since parentId itself was already flagged by the
                // marking above.
                markAncestorsUpdated(db, getParentId(db, parentId), curTime);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    private void renameItemInDb(SQLiteDatabase db, long itemId, String newTitle) {
        db.beginTransaction();
        try {
            // Children are read before any write, while still live, since loadChildren skips
            // deleted rows. A missing id throws here and is logged with nothing committed.
            BookmarkData data = getItemWithChildren(db, itemId);
            long curTime = System.currentTimeMillis();
            // createTime holds the parent and modifyTime the position, so the new folder takes the
            // old one's place; if the parent already holds a folder named newTitle, that folder is
            // reused and the children are merged into it.
            long folderId = upsertFolderItem(db, data.getCreateTime(), newTitle,
                    data.getModifyTime(), curTime);
            insertTreeItems(db, folderId, data.getChildren(), curTime);
            if (folderId != data.getId())
                markItemAndChildrenDeleted(db, data.getId(), curTime);
            markAncestorsUpdated(db, data.getCreateTime(), curTime);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Public and works on the database it is given. A missing id returns before any transaction
     * starts. A null or equal title or URL keeps the stored one, a newModifyTime of 0 or less
     * keeps the stored position, and a negative or unchanged newParentId updates the row in its
     * current parent.
     */
    public void applyUpdate(SQLiteDatabase db, long id, long newParentId, String newTitle, String newUrl,
            long newModifyTime) {
        BookmarkData data = getItemById(db, id);
        if (data == null) {
            return;
        }
        db.beginTransaction();
        try {
            boolean urlChanged = false;
            long oldParentId = data.getCreateTime();
            long curTime = System.currentTimeMillis();
            String title = data.getTitle();
            if (newTitle != null) {
                if (!newTitle.equals(title)) {
                    title = newTitle;
                }
            }
            String url = data.getUrl();
            if (newUrl != null) {
                if (!newUrl.equals(url)) {
                    url = newUrl;
                    urlChanged = true;
                }
            }
            long modifyTime = data.getModifyTime();
            if (newModifyTime > 0x0)
                modifyTime = newModifyTime;
            // A move upserts the row at the end of the new parent, a folder with a copy of its
            // subtree as a rename does, and soft-deletes the original with its subtree. Both
            // ancestor chains are then flagged.
            if (newParentId >= 0 && newParentId != oldParentId) {
                if (data.getPosition() == TYPE_FOLDER) {
                    long folderId = upsertFolderItem(db, newParentId, title,
                            getNextPosition(db, newParentId), curTime);
                    // Children are read here, before markItemAndChildrenDeleted below soft-deletes
                    // the original; loadChildren skips deleted rows, so reversing the order would
                    // copy nothing.
                    insertTreeItems(db, folderId, getItemWithChildren(db, id).getChildren(), curTime);
                } else {
                    // A bookmark already in the new parent with the same URL is revived and
                    // reused; for both types the position is the end of the new parent, not
                    // modifyTime.
                    upsertUrlItem(db, newParentId, title, url, getNextPosition(db, newParentId), curTime);
                }
                markAncestorsUpdated(db, newParentId, curTime);
                markItemAndChildrenDeleted(db, id, curTime);
                markAncestorsUpdated(db, oldParentId, curTime);
            } else {
                // A new URL soft-deletes the old row alone and upserts a row for the new URL under
                // the same parent, carrying the title, at the kept or given position.
                if (urlChanged) {
                    deleteTreeNow(id);
                    upsertUrlItem(db, oldParentId, title, url, modifyTime, curTime);
                } else {
                    // Without a URL change the row keeps its id; title and position are rewritten
                    // even when equal, and the row is flagged updated.
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_TITLE, title);
                    values.put(COLUMN_UPDATED, Integer.valueOf(STATE_DIRTY));
                    values.put(COLUMN_POSITION, modifyTime);
                    db.update(TABLE_NAME, values, "_id=" + id, null);
                }
                markAncestorsUpdated(db, oldParentId, curTime);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs restoreDeleted until a pass finds no deleted folder with live children, then commits;
     * each productive pass marks at least one live row deleted, so the loop ends. For deleted
     * folder A holding live folder B with live bookmark C, one pass marks B, the next marks C, and
     * a third finds nothing. The return inside the loop still runs the finally block.
     */
    private void purgeDeleted(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            boolean dirty = restoreDeleted(db);
            do {
                if (!dirty) {
                    db.setTransactionSuccessful();
                    return;
                }
                dirty = restoreDeleted(db);
            } while (true);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The parent id travels in createTime; the TASK_RESET_POSITIONS case runs resetChildPositions
     * for it.
     */
    private void enqueueCompact(long parentId) {
        BookmarkData data = new BookmarkData();
        data.setCreateTime(parentId);
        BookmarkTask record = new BookmarkTask();
        record.item = data;
        record.taskType = TASK_RESET_POSITIONS;
        taskQueue.enqueueCustom(TASK_RESET_POSITIONS, null, taskExecutor, record);
    }

    /**
     * Removes every row outright, in contrast to the soft deletes elsewhere.
     */
    public void clearAll() {
        database.beginTransaction();
        try {
            database.delete(TABLE_NAME, null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The import file wins whenever it can be opened, even if it yields no items; only when
     * opening it fails are the built-in defaults inserted. Neither path looks at rows already in
     * the table.
     */
    public void importMissingDefaults() {
        if (!importFromFile(database)) {
            insertDefaultBookmarks(database);
        }
    }

    private boolean importFromFile(SQLiteDatabase db) {
        boolean importSuccess = false;
        List<BookmarkData> items = parseImportFile();
        if (items != null) {
            insertImportedItems(db, ROOT_ID, items);
            importSuccess = true;
        }
        return importSuccess;
    }

    /**
     * Reads nested item elements with type, title and url attributes. Open items sit on a stack:
     * each closing tag pops the top item and adds it either to the result, when it was top level,
     * or to the item below it, which is then forced to folder type. A parse error is logged and
     * the items finished so far come back; null comes back only when the file cannot be opened.
     */
    private List<BookmarkData> parseImportFile() {
        List<BookmarkData> items = null;
        InputStreamReader stream = null;
        try {
            FileInputStream fis = new FileInputStream(IMPORT_FILE_PATH);
            items = new ArrayList<BookmarkData>();
            List<BookmarkData> path = new ArrayList<BookmarkData>(0x4);
            stream = new InputStreamReader(fis);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream);
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("item")) {
                        BookmarkData data = new BookmarkData();
                        // Items default to bookmarks; a type of 0 makes a folder and any other
                        // number a bookmark, while a non-numeric value throws and ends the parse.
                        data.setPosition(1);
                        int attributes = parser.getAttributeCount();
                        for (int i = 0; i < attributes; i++) {
                            String attrName = parser.getAttributeName(i);
                            String attrValue = parser.getAttributeValue(i);
                            if (attrName.equals("type")) {
                                if (Integer.valueOf(attrValue).intValue() == 0) {
                                    data.setPosition(0);
                                } else {
                                    data.setPosition(1);
                                }
                            } else if (attrName.equals("title")) {
                                data.setTitle(attrValue);
                            } else if (attrName.equals("url")) {
                                data.setUrl(attrValue);
                            }
                        }

                        path.add(data);
                    }
                } else if (eventType == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                    int size = path.size();
                    // For a folder item A holding one item B, the close of B sees two open items
                    // and attaches B to A; the close of A then sees one and adds A to the result.
                    if (size == 1) {
                        items.add(path.remove(0));
                    } else if (size >= 2) {
                        BookmarkData item = path.remove(size - 1);
                        BookmarkData parent = path.get(size - 2);
                        parent.setPosition(0);
                        parent.addChild(item);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }
        return items;

    }

    /**
     * Titles and URLs come from two parallel resource arrays, named by the app environment or else
     * the built-in bookmarks_title and bookmarks_url arrays, read through LeMainActivity.instance.
     * Each pair becomes a type 1 row; no parent or deleted value is put, so those columns take the
     * table's defaults.
     */
    private void insertDefaultBookmarks(SQLiteDatabase db) {
        IntPair keywordRes = ServiceLocator.getInstance().getAppEnvironment().getBookmarkData();
        if (keywordRes == null) {
            keywordRes = new IntPair();
            keywordRes.setFirst(R.array.bookmarks_title);
            keywordRes.setSecond(R.array.bookmarks_url);
        }
        String keywords[] = LeMainActivity.instance.getResources().getStringArray(keywordRes.getFirst());
        CharSequence urls[] = LeMainActivity.instance.getResources().getTextArray(keywordRes.getSecond());
        long curTime = System.currentTimeMillis();
        // One ContentValues is reused; every entry puts the same six keys, so nothing carries over
        // from the previous entry.
        ContentValues values = new ContentValues();
        int len = keywords.length;
        long position = POSITION_STEP;
        for (int i = 0; i < len; i++) {
            values.put(COLUMN_TYPE, Integer.valueOf(1));
            values.put(COLUMN_TITLE, keywords[i].toString());
            values.put(COLUMN_URL, UrlUtils.fixUrl(urls[i].toString()));
            values.put(COLUMN_POSITION, Long.valueOf(position));
            // Times drop by 1 ms per entry, entry 0 at curTime and entry 1 at curTime - 1, so with
            // equal visits the first array entry sorts first under the access_date DESC order of
            // the most-visited and search queries.
            values.put(COLUMN_ACCESS_DATE, Long.valueOf(curTime - i));
            values.put(COLUMN_CREATE_TIME, Long.valueOf(curTime - i));
            db.insert(TABLE_NAME, null, values);
            position += POSITION_STEP;
        }

    }

    /**
     * Carrier for one queued write: taskType picks the executor case and item holds the packed
     * arguments. When a callback is set it is reached through message, whose obj is cleared after
     * execution and set to the result on completion.
     */
    private final class BookmarkTask {
        public Message message;
        public int taskType;
        public BookmarkData item;
        public ResultListener callback;
    }

    /**
     * When the completed task carries a callback, the result is stored in its message, if there is
     * one, and onCompleted is called with that message.
     */
    public class BookmarkQueue extends AsyncSqliteHandler {
        public BookmarkQueue(SQLiteDatabase db) {
            super(db);
        }

        @Override
        public void onCustomComplete(int customId, Object data, Object result) {
            BookmarkTask record = (BookmarkTask) data;
            if (record != null) {
                if (record.callback != null) {
                    if (record.message != null)
                        record.message.obj = result;
                    record.callback.onCompleted(record.message);
                }
            }
        }
    }

    /**
     * Unpacks a BookmarkTask and calls the matching private method with the database it is given.
     * Any exception is caught and logged, so a set callback still gets onExecuted; unknown task
     * types do nothing and the return value is always null.
     */
    private class BookmarkTaskExecutor implements AsyncSqliteHandler.DbOperation {
        @Override
        public Object execute(SQLiteDatabase db, Object data) {
            BookmarkTask record = (BookmarkTask) data;
            BookmarkData item = record.item;
            try {
                switch (record.taskType) {
                    case BookmarkManager.TASK_ADD_ITEM:
                        addItemInDb(db, item.getCreateTime(), item.getTitle(), item.getPosition());
                        break;
                    case BookmarkManager.TASK_ADD_URL:
                        addUrlItemInDb(db, item.getCreateTime(), item.getTitle(), item.getUrl(), item.getPosition());
                        break;
                    case BookmarkManager.TASK_CLEAR_CHILDREN:
                        clearChildrenInDb(db, item.getId());
                        break;
                    case BookmarkManager.TASK_DELETE_ITEM:
                        deleteItemInDb(db, item.getId());
                        break;
                    case BookmarkManager.TASK_DELETE_TREE:
                        deleteTreeInDb(database, item.getId());
                        break;
                    case BookmarkManager.TASK_MOVE_ITEM:
                        // Move and update share applyUpdate; for TASK_MOVE_ITEM only id and parent
                        // were set by moveItemTo.
                        applyUpdate(db, item.getId(), item.getCreateTime(), item.getTitle(), item.getUrl(), item.getModifyTime());
                        break;
                    case BookmarkManager.TASK_REORDER_ITEM:
                        reorderInDb(db, item.getId(), item.getCreateTime(), item.getModifyTime());
                        break;
                    case BookmarkManager.TASK_RECORD_VISIT:
                        recordVisitInDb(db, item.getId(), System.currentTimeMillis());
                        break;
                    case BookmarkManager.TASK_RENAME_ITEM:
                        renameItemInDb(db, record.item.getId(), record.item.getTitle());
                        break;
                    case BookmarkManager.TASK_UPDATE_ITEM:
                        applyUpdate(db, item.getId(), item.getCreateTime(), item.getTitle(), item.getUrl(), item.getModifyTime());
                        break;
                    case BookmarkManager.TASK_RESET_POSITIONS:
                        resetChildPositions(db, item.getCreateTime());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            if (record.callback != null) {
                if (record.message != null)
                    record.message.obj = null;
                record.callback.onExecuted(record.message);
            }
            return null;
        }
    }

}
