/*
 * Plain mutable settings for one home card: how it is laid out (layout type, rows, columns,
 * padding, sort order), what it shows (title, subtitle, footer, label, tag, counter, icon and link
 * addresses) and a timestamp. Nothing here validates or derives values, and every field keeps its
 * Java default (0, null, false) until it is set.
 */
package com.lenovo.browser.home.right.main;

public class HomeCardConfig {

    /**
     * No member of this class reads these layout-type codes, and setLayoutType accepts any int, so
     * nothing here limits the stored value to them.
     */
    public static final int VIEW_GRID = 1;
    public static final int VIEW_LIST = 2;
    public static final int VIEW_PAGER = 3;

    /**
     * These mode codes use 0 for none. No field or method of this class uses them.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_NONE = 0;

    private int layoutType;
    private String title;
    private String subtitle;
    private String iconUrl;
    private String linkUrl;
    private String footer;
    private int sortOrder;
    private int rowCount;
    private int columnCount;
    private int padding;
    private String tag;
    private String label;
    private int counter;
    /**
     * Starts false. show() is the only member that changes it, and it only sets it to true, so a
     * card cannot be hidden again through this class.
     */
    private boolean visible;
    /**
     * Stored and returned exactly as given; the class applies no unit or clock of its own.
     */
    private long timestamp;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        this.visible = true;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
