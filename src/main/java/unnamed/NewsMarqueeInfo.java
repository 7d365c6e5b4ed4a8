/*
 * Plain holder for one news marquee entry: image and link URLs, a status code and a list of
 * titles.
 */
package unnamed;

import java.util.ArrayList;

public class NewsMarqueeInfo {
    private String imageUrl;
    private String linkUrl;
    private int status;
    private ArrayList<String> titles;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    /**
     * True exactly when the status is 1; any other value, including the default 0, makes the entry
     * unclickable.
     */
    public boolean isClickable() {
        return !(getStatus() == 0) && (getStatus() == 1);
    }
}
