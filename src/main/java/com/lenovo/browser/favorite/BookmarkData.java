/*
 * Holds one bookmark or folder row: getters and setters over its stored values, a child list for
 * building a folder tree, and a background icon load that starts whenever a URL is set. Some
 * accessors share one field, so setType overwrites the position and setCreateTime changes what
 * getParentId returns. The booleans also have 0/1 flag forms, and ItemComparator orders rows by
 * modification time.
 */
package com.lenovo.browser.favorite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.explornic.ExploreWebViewListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BookmarkData {
    public static final int TYPE_BOOKMARK = 0;
    public static final int TYPE_FOLDER = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * Numeric fields start at -1 and objects at null until a setter or the icon loader fills them.
     */
    private long id = -1;
    private int position = -1;
    private String title = null;
    private String url = null;
    private String alias = null;
    private String tag = null;
    private int visitCount = 0;
    private int groupId = -1;
    private long createTime = -1;
    private long modifyTime = -1;
    private long lastVisitTime = -1;
    private long syncTime = -1;
    private boolean hidden;
    private boolean expanded;
    /**
     * Written by the loader thread that setUrl starts, so it stays null until that thread finishes
     * or when no cached icon file exists.
     */
    private Bitmap icon = null;
    /**
     * Target size passed to the rounding helper; loadIcon sets it to 54 before each load.
     */
    private int iconSize;

    /**
     * Stays null until addChild is first called, so getChildren can return null for a childless
     * row.
     */
    private List<BookmarkData> children;

    public long getId() {
        return this.id;
    }

    public void setId(long nId) {
        this.id = nId;
    }

    /**
     * The row's type, which the position field holds.
     */
    public int getType() {
        return getPosition();
    }

    public void setType(int type) {
        setPosition(type);
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int nPos) {
        this.position = nPos;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        // Every URL change starts a load, but the thread only loads when no icon is held yet, so a
        // row that already has an icon keeps it after the URL changes.
        this.url = url;
        loadIcon(url);
    }

    /**
     * Runs on a new thread, reading a cached icon file for the URL's host and turning it into a
     * rounded bitmap; a null URL starts nothing.
     */
    private void loadIcon(final String url) {
        if (url != null) {
            final Uri uri = Uri.parse(url);
            iconSize = 54;
            Thread t = new Thread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    byte[] data = null;
                    // The icon is read once when the thread runs, and the whole load is skipped if
                    // one is already set.
                    Bitmap bitmap = icon;
                    try {
                        if (bitmap == null) {
                            String host = uri.getHost();
                            // Cached icons are files named after the URL's host inside the
                            // browser's icon directory.
                            String iconName = ExploreWebViewListener.getIconDirectory() + "/" + host;
                            File file = new File(iconName);
                            if (file.exists()) {
                                FileInputStream fis = new FileInputStream(file);
                                // An empty file is deleted, as is one where read returns 0 bytes;
                                // either way no icon is made.
                                if (fis.available() != 0) {
                                    byte[] tempData = new byte[fis.available()];
                                    if (fis.read(tempData) == 0) {
                                        file.delete();
                                    } else {
                                        data = tempData;
                                    }
                                } else {
                                    file.delete();
                                }
                                fis.close();
                            }

                            if (data != null) {
                                Bitmap temp = BitmapFactory.decodeByteArray(data, 0, data.length);
                                // The corner radius scales with size at 40/172; for 54 it is
                                // 54*40/172 = 12 by integer division.
                                int nRoundRadius = iconSize * 40 / 172;
                                Bitmap originbitmap = LeBitmapUtil.createRoundCornerIcon(temp, iconSize, nRoundRadius, 0);
                                icon = originbitmap;
                                // The unrounded decode is recycled once the rounded copy has been
                                // made.
                                if (temp != null) {
                                    temp.recycle();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // Any I/O or decode failure is only logged, and the icon keeps its earlier
                        // value.
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        }
    }

    public Bitmap getIcon() {
        return this.icon;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getVisitCount() {
        return this.visitCount;
    }

    public void setVisitCount(int nCount) {
        this.visitCount = nCount;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * The parent folder's id, which the create-time field holds.
     */
    public long getParentId() {
        return getCreateTime();
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long lTime) {
        this.createTime = lTime;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(long lTime) {
        this.modifyTime = lTime;
    }

    public long getLastVisitTime() {
        return this.lastVisitTime;
    }

    public void setLastVisitTime(long lTime) {
        this.lastVisitTime = lTime;
    }

    public long getSyncTime() {
        return this.syncTime;
    }

    public void setSyncTime(long lTime) {
        this.syncTime = lTime;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * 0/1 forms for storage; setHiddenFlag and setExpandedFlag treat any nonzero value as true.
     */
    public int getHiddenFlag() {
        return this.hidden ? 1 : 0;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setHiddenFlag(int flag) {
        this.hidden = flag != 0;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public int getExpandedFlag() {
        return this.expanded ? 1 : 0;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setExpandedFlag(int flag) {
        this.expanded = flag != 0;
    }

    public List<BookmarkData> getChildren() {
        return this.children;
    }

    /**
     * Creates the list on first use; duplicates and nulls are added as given.
     */
    public void addChild(BookmarkData child) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(child);
    }

    public int getChildCount() {
        // Gives 0 when the list was never created.
        return this.children != null ? this.children.size() : 0;
    }

    /**
     * Orders ascending by modifyTime, with equal times comparing as 0; for example 5 against 9
     * gives -1, so the older row sorts first. Non-BookmarkData arguments fail the cast with
     * ClassCastException.
     */
    public static class ItemComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            BookmarkData left = (BookmarkData) obj1;
            BookmarkData right = (BookmarkData) obj2;
            return left.getModifyTime() > right.getModifyTime() ? 1 : left.getModifyTime() == right.getModifyTime() ? 0 : -1;
        }
    }
}
