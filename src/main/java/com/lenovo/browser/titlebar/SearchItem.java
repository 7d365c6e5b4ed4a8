/*
 * Holds one search entry's title, keyword, link and icon URL, plus the icon bitmap, which
 * SearchItemView fills in after loading it from iconUrl and then draws.
 */
package com.lenovo.browser.titlebar;

import android.graphics.Bitmap;

public class SearchItem {
    private String title;
    private String keyword;
    private String link;
    /**
     * Stays null until a load finishes, so anything reading it must handle a missing icon.
     */
    private Bitmap icon;
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
