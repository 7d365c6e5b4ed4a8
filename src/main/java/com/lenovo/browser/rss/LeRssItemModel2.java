/*
 * Holds one RSS entry as a mutable bean: an id, text fields such as title, summary, author,
 * category, source, icon and tag, a URL, a status code and three time values, each read and
 * written through a plain getter and setter. Nothing is checked or defaulted beyond Java's own
 * zero and null, so a new instance has id 0, status 0 and null strings until its setters run.
 */
package com.lenovo.browser.rss;

public class LeRssItemModel2 {
    private long id;
    private String title;
    private String summary;
    private String author;
    private String url;
    private String category;
    private long time;
    private String source;
    private String icon;
    private String tag;
    /**
     * Stored exactly as given; this class gives status values no meaning or range.
     */
    private int status;
    private long readTime;
    private long updateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Alias for getUrl: both return the same url field, so a value set through setUrl is seen by
     * either getter; there is no separate link field.
     */
    public String getLink() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
