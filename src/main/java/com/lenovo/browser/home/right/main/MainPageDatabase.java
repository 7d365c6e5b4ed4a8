package com.lenovo.browser.home.right.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LongSparseArray;

import com.lenovo.browser.appstore.AppInfo;

import java.util.Collection;
import java.util.List;

import unnamed.BrowserDatabaseHelper;

/**
 * The home grid's shortcuts in the mainpage table (its schema is MainPageDbHelper's): reads them
 * in position order and writes the user's additions, edits, moves and deletions. Deleted rows are
 * only marked, so a sync can still report them.
 */
public class MainPageDatabase {
    private static final String TABLE = "mainpage";
    /** Positions are spread this far apart, so an item can be moved between two others. */
    private static final long POSITION_GAP = 1000000;
    private static final int TYPE_ICON = 1;
    private static final int TYPE_APP = 2;

    private static MainPageDatabase sInstance;
    private SQLiteDatabase database;

    public static synchronized MainPageDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new MainPageDatabase();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        if (database == null || !database.isOpen()) {
            database = BrowserDatabaseHelper.getDatabase();
        }
        return database;
    }

    /** Opens the database again, for example after a sync replaced it. */
    public void refresh() {
        database = null;
    }

    public void reload() {
        db();
    }

    private static MainPageItem read(Cursor c) {
        MainPageItem item = new MainPageItem();
        item.setId(c.getLong(c.getColumnIndex("_id")));
        item.setIconId(c.getLong(c.getColumnIndex("icon_id")));
        item.setType(c.getInt(c.getColumnIndex("type")));
        item.setTitle(c.getString(c.getColumnIndex("title")));
        item.setUrl(c.getString(c.getColumnIndex("url")));
        item.setSrc(c.getString(c.getColumnIndex("src")));
        item.setColorName(c.getString(c.getColumnIndex("local_src")));
        item.setColorValue(c.getInt(c.getColumnIndex("color")));
        item.setKey(c.getLong(c.getColumnIndex("parent")));
        item.setPosition(c.getLong(c.getColumnIndex("position")));
        item.setProperty(c.getInt(c.getColumnIndex("property")));
        item.setCreateTime(c.getLong(c.getColumnIndex("create_time")));
        item.setUpdateState(c.getInt(c.getColumnIndex("updated")));
        item.setDeleted(c.getInt(c.getColumnIndex("deleted")) != 0);
        item.setGivMin(c.getString(c.getColumnIndex("giv_min")));
        item.setGivMax(c.getString(c.getColumnIndex("giv_max")));
        return item;
    }

    private void query(String where, String[] args, List<? super MainPageItem> out) {
        Cursor c = db().query(TABLE, null, where, args, null, null, "position ASC");
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                out.add(read(c));
            }
        } finally {
            c.close();
        }
    }

    /** The shortcuts in a folder (0: the grid), in position order. */
    public void loadItems(long parent, List<MainPageItem> out) {
        query("parent=? AND deleted=0", new String[]{String.valueOf(parent)}, out);
    }

    public void loadApps(List<MainPageItem> out) {
        query("type=? AND deleted=0", new String[]{String.valueOf(TYPE_APP)}, out);
    }

    /** The apps the user added from the app store (their icons are saved in AppInfo.ICON_DIR). */
    public void loadAddedApps(List<MainPageItem> out) {
        query("type=? AND deleted=0 AND local_src LIKE ?",
                new String[]{String.valueOf(TYPE_APP), AppInfo.ICON_DIR + "%"}, out);
    }

    /** All shortcuts, deleted ones too, as the children of one root model (for the sync). */
    public PageModel getRootModel() {
        PageModel root = new PageModel();
        java.util.ArrayList<MainPageItem> items = new java.util.ArrayList<MainPageItem>();
        query(null, null, items);
        for (MainPageItem item : items) {
            root.addChild(item);
        }
        return root;
    }

    private long nextPosition(long parent) {
        Cursor c = db().rawQuery("SELECT MAX(position) FROM " + TABLE + " WHERE parent=?",
                new String[]{String.valueOf(parent)});
        long max = 0;
        if (c != null) {
            if (c.moveToFirst() && !c.isNull(0)) {
                max = c.getLong(0);
            }
            c.close();
        }
        return max + POSITION_GAP;
    }

    private long insert(long parent, int type, String title, String url, int color, String src, String localSrc) {
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis();
        values.put("type", type);
        values.put("title", title);
        values.put("url", url);
        values.put("color", color);
        if (src != null) {
            values.put("src", src);
        }
        if (localSrc != null) {
            values.put("local_src", localSrc);
        }
        values.put("parent", parent);
        values.put("position", nextPosition(parent));
        values.put("create_time", now);
        values.put("access_date", now);
        return db().insert(TABLE, null, values);
    }

    public long insertItem(long parent, String title, String url, int color) {
        return insert(parent, TYPE_ICON, title, url, color, null, null);
    }

    /** An app from the app store: iconSrc is its icon's address, versionCode (LeAppManager's iconPath) its saved copy. */
    public long insertAppItem(long parent, String title, String url, int color, String iconSrc, String versionCode) {
        long id = insert(parent, TYPE_APP, title, url, color, iconSrc, versionCode);
        if (id >= 0 && versionCode != null) {
            ContentValues values = new ContentValues();
            values.put("metadata", versionCode);
            db().update(TABLE, values, "_id=?", new String[]{String.valueOf(id)});
        }
        return id;
    }

    /** parent -1 and a null title or url leave that field as it is. */
    public void updateItem(long id, long parent, String title, String url) {
        ContentValues values = new ContentValues();
        if (parent >= 0) {
            values.put("parent", parent);
        }
        if (title != null) {
            values.put("title", title);
        }
        if (url != null) {
            values.put("url", url);
        }
        if (values.size() > 0) {
            values.put("updated", 2);
            db().update(TABLE, values, "_id=?", new String[]{String.valueOf(id)});
        }
    }

    public void deleteItem(long id) {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        values.put("updated", 2);
        db().update(TABLE, values, "_id=?", new String[]{String.valueOf(id)});
    }

    public void removeApp(long id) {
        db().delete(TABLE, "_id=?", new String[]{String.valueOf(id)});
    }

    public void updateIconSrc(String url, String src) {
        ContentValues values = new ContentValues();
        values.put("src", src);
        db().update(TABLE, values, "url=?", new String[]{url});
    }

    private boolean exists(String where, String[] args) {
        Cursor c = db().query(TABLE, new String[]{"_id"}, where, args, null, null, null);
        if (c == null) {
            return false;
        }
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    public boolean hasUrl(long parent, String url) {
        return exists("parent=? AND deleted=0 AND url=?", new String[]{String.valueOf(parent), url});
    }

    public boolean containsUrl(long parent, String url) {
        return hasUrl(parent, url);
    }

    /** Whether another shortcut than excludeId in the folder has this address. */
    public boolean hasSameUrl(long parent, String url, long excludeId) {
        return exists("parent=? AND deleted=0 AND url=? AND _id<>?",
                new String[]{String.valueOf(parent), url, String.valueOf(excludeId)});
    }

    private long positionOf(long id) {
        Cursor c = db().query(TABLE, new String[]{"position"}, "_id=?", new String[]{String.valueOf(id)},
                null, null, null);
        long position = -1;
        if (c != null) {
            if (c.moveToFirst()) {
                position = c.getLong(0);
            }
            c.close();
        }
        return position;
    }

    /** The next position after (or before) the anchor's, among the anchor's neighbours. */
    private long neighbourPosition(long anchorPosition, boolean after) {
        Cursor c = db().query(TABLE, new String[]{"position"},
                after ? "deleted=0 AND position>?" : "deleted=0 AND position<?",
                new String[]{String.valueOf(anchorPosition)}, null, null,
                after ? "position ASC" : "position DESC", "1");
        long position = after ? anchorPosition + 2 * POSITION_GAP : anchorPosition - 2 * POSITION_GAP;
        if (c != null) {
            if (c.moveToFirst()) {
                position = c.getLong(0);
            }
            c.close();
        }
        return position;
    }

    private void setPosition(long id, long position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        values.put("updated", 2);
        db().update(TABLE, values, "_id=?", new String[]{String.valueOf(id)});
    }

    public void moveAfter(long targetId, long anchorId) {
        long anchor = positionOf(anchorId);
        setPosition(targetId, (anchor + neighbourPosition(anchor, true)) / 2);
    }

    public void moveBefore(long targetId, long anchorId) {
        long anchor = positionOf(anchorId);
        setPosition(targetId, (anchor + neighbourPosition(anchor, false)) / 2);
    }

    /** Saves the edit mode's result: the new positions by id, and the deleted ids. */
    public void saveChanges(LongSparseArray<Long> positions, Collection<Long> deletedIds) {
        db().beginTransaction();
        try {
            for (int i = 0; i < positions.size(); i++) {
                setPosition(positions.keyAt(i), positions.valueAt(i));
            }
            for (Long id : deletedIds) {
                deleteItem(id);
            }
            db().setTransactionSuccessful();
        } finally {
            db().endTransaction();
        }
    }

    /** Saves a sync's merge: new models are inserted, updated ones rewritten, deleted ones removed. */
    public void saveChanges(List<PageModel> newModels, List<PageModel> updatedModels, List<PageModel> deletedModels) {
        db().beginTransaction();
        try {
            for (PageModel model : newModels) {
                insert(0, model.getType(), model.getTitle(), model.getUrl(), model.getColorValue(),
                        model.getSrc(), null);
            }
            for (PageModel model : updatedModels) {
                ContentValues values = new ContentValues();
                values.put("title", model.getTitle());
                values.put("src", model.getSrc());
                values.put("position", model.getPosition());
                values.put("updated", model.getUpdateState());
                db().update(TABLE, values, "url=?", new String[]{model.getUrl()});
            }
            for (PageModel model : deletedModels) {
                db().delete(TABLE, "url=?", new String[]{model.getUrl()});
            }
            db().setTransactionSuccessful();
        } finally {
            db().endTransaction();
        }
    }

    /**
     * The operator's shortcuts: each link gets its title and icon, and is added when missing
     * (OperationQueryTask keeps the reply's "title" in iconUrl and its "src" in footer).
     */
    public void applyOperations(List<HomeCardConfig> operations) {
        for (HomeCardConfig operation : operations) {
            String url = operation.getLinkUrl();
            if (url == null || url.length() == 0) {
                continue;
            }
            if (hasUrl(0, url)) {
                ContentValues values = new ContentValues();
                values.put("title", operation.getIconUrl());
                if (operation.getFooter() != null) {
                    values.put("src", operation.getFooter());
                }
                db().update(TABLE, values, "parent=0 AND url=?", new String[]{url});
            } else {
                insert(0, TYPE_ICON, operation.getIconUrl(), url, 0, operation.getFooter(), null);
            }
        }
    }
}
