package com.lenovo.browser.home.right.main;

/**
 * The home grid's item type: a PageModel with the id of its row in the mainpage table and the id
 * of the folder it sits in (its key; 0 for the grid itself).
 */
public class MainPageItem extends PageModel {
    private long id;
    private long key;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The icon's address; the same as the src. */
    public void setIconUrl(String url) {
        setSrc(url);
    }

    /** The saved icon file of an added app; the same as the colour name. */
    public String getIconPath() {
        return getColorName();
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }
}
