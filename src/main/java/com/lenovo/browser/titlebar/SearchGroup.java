/*
 * An indexed, titled list of search items with one optional selected item. The selection is held
 * as an object reference, not a position, so getSelectedPosition looks it up in the list on each
 * call.
 */
package com.lenovo.browser.titlebar;

import java.util.ArrayList;
import java.util.List;

public class SearchGroup {

    private int index;
    private String title;
    private SearchItem selected;
    private List<SearchItem> items = new ArrayList<SearchItem>();

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SearchItem getSelected() {
        return selected;
    }

    public int getSelectedPosition() {
        // Returns 0 when nothing is selected, and -1 when the selected item is not in the list,
        // for example one set through setSelected.
        return selected == null ? 0 : items.indexOf(selected);
    }

    public void setSelected(SearchItem selected) {
        this.selected = selected;
    }

    public void selectAt(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
        this.selected = items.get(index);
    }

    public List<SearchItem> getItems() {
        // Returns the live backing list, so changes made through it affect this group.
        return items;
    }

    public void addItem(SearchItem item) {
        items.add(item);
    }
}
