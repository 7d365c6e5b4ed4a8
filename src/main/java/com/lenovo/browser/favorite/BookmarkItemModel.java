/*
 * Adds list-screen state to a bookmark row: a selection flag for multi-select, a folder flag and a
 * sort index. Setting the position, which also backs the type, to 0 marks the item as a folder,
 * and setFolder can change that afterwards.
 */
package com.lenovo.browser.favorite;

public class BookmarkItemModel extends BookmarkData {
    private boolean mbSelected = false;
    private boolean mbFolder = false;
    private int mnSortIndex = 0;

    public boolean isSelected() {
        return this.mbSelected;
    }

    public void setSelected(boolean bSelected) {
        this.mbSelected = bSelected;
    }

    public boolean isFolder() {
        return this.mbFolder;
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        this.mbFolder = position == 0;
    }

    public void setFolder(boolean flag) {
        this.mbFolder = flag;
    }

    public int getSortIndex() {
        return this.mnSortIndex;
    }

    public void setSortIndex(int index) {
        this.mnSortIndex = index;
    }
}
