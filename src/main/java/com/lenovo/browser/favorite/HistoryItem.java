/*
 * Holds one history entry: title, URL, a long date, an id, saved and dirty flags, and a selection
 * flag that starts false for manage lists.
 */
package com.lenovo.browser.favorite;

public class HistoryItem {

    private String title;
    private String url;
    private long   date;
    /**
     * The saved and dirty flags are only stored and returned by their accessors here.
     */
    private boolean saved;
    private boolean dirty;
    private long   id;
    private boolean selected = false;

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

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
