/*
 * Mutable record for one home-grid item or folder, used both for local table rows and for items
 * parsed from or sent to the server. Besides display fields it carries the sync state that
 * MainPageDataParser branches on (updateState, deleted, position), table ids, and an optional
 * child list for folder contents. Some accessors alias other fields: setIconUrl stores into src
 * and getIconPath reads colorName. PositionComparator orders models by position.
 */
package com.lenovo.browser.home.right.main;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.ImageLoadCallback;

public class PageModel {
    /**
     * An image-loading callback attached to the model; the model itself never calls it.
     */
    private ImageLoadCallback payload;
    private long createTime;
    private long updateTime;
    private long createdTime;
    private long modifiedTime;
    /**
     * Defaults to 0. MainPageDataParser treats a server position of 0 as old data and replaces it
     * with the local one.
     */
    private long position = 0;
    private long iconId;
    private int type;
    private int colorValue;
    private String colorName;
    private String title;
    private String subtitle;
    private String src;
    private String url;
    private int displayMode;
    /**
     * Sync state. MainPageDataParser reads 0, 2 and 3 from local items and writes 1, 2 or 3 before
     * uploading.
     */
    private int updateState;
    /**
     * Boolean form of the deleted flag; setDeletedFlag and getDeletedFlag map it to and from 0 and
     * 1.
     */
    private boolean deleted;
    private boolean propertySet; // 用于跟踪property是否被设置过
    private int property;
    private String givMin;
    private String givMax;
    /** The id of the item's row in the mainpage table. */
    private long id;
    /** The id of the folder the item sits in; 0 for the grid itself. */
    private long key;

    /**
     * Null until the first addChild, so getChildren can return null; getChildCount returns 0 in
     * that case.
     */
    private List<PageModel> children;

    // 获取Payload
    public ImageLoadCallback getPayload() {
        return payload;
    }

    // 设置Payload
    public void setPayload(ImageLoadCallback payload) {
        this.payload = payload;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    /** The icon's address, kept as the src that MainPageIconLoader loads. */
    public void setIconUrl(String url) {
        setSrc(url);
    }

    /** The saved icon file of an added app, kept in the colour name as MainPageIconLoader reads it. */
    public String getIconPath() {
        return getColorName();
    }

    public long getIconId() {
        return iconId;
    }

    public void setIconId(long iconId) {
        this.iconId = iconId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getProperty() {
        return property;
    }

    /**
     * Marks property as set even when the value is 0, so isPropertySet tells an explicit 0 apart
     * from never set.
     */
    public void setProperty(int property) {
        this.property = property;
        this.propertySet = true; // 标记为已设置
    }

    // 判断属性是否被设置过
    public boolean isPropertySet() {
        return propertySet;
    }

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getDeletedFlag() {
        return isDeleted() ? 1 : 0;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Any nonzero value counts as deleted: 2 becomes true and reads back as 1.
     */
    public void setDeletedFlag(int deletedFlag) {
        setDeleted(deletedFlag != 0);
    }

    public List<?> getChildren() {
        return children;
    }

    public void addChild(PageModel item) {
        if (children == null) {
            // A raw list; children are read back through getChildren as List<?> and cast by
            // MainPageDataParser.
            children = new ArrayList();
        }
        children.add(item);
    }

    public int getChildCount() {
        if (children != null) {
            return children.size();
        }
        return 0;
    }

    /**
     * Sorts by ascending position. It compares rather than subtracts, so a long difference is
     * never cut down to an int. Example: positions 2 and 7 give -1, and equal positions give 0.
     * Being a raw Comparator, it throws ClassCastException for any argument that is not a
     * PageModel.
     */
    public static class PositionComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            PageModel model1 = (PageModel) o1;
            PageModel model2 = (PageModel) o2;
            if (model1.getPosition() > model2.getPosition()) {
                return 1;
            } else if (model1.getPosition() == model2.getPosition()) {
                return 0;
            } else {
                return -1;
            }
        }

    }

    public String getGivMin() {
        return givMin;
    }

    public void setGivMin(String givMin) {
        this.givMin = givMin;
    }

    public String getGivMax() {
        return givMax;
    }

    public void setGivMax(String givMax) {
        this.givMax = givMax;
    }
}
