/*
 * Plain mutable record of one browsing entry: an id, title, time, url, type and last-modified
 * value, each read and written through its own getter and setter with no checks.
 */
package com.lenovo.browser.titlebar;

public class BrowseRecord {
	
	/**
	 * The numeric fields start at -1 and the strings at null, and keep those values until a setter
	 * runs.
	 */
	private long id = -1;
	private String title = null;
	private long time = -1;
	private String url = null;
	private int type = -1;
	private long lastModified = -1;
	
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
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
    public long getLastModified() {
        return lastModified;
    }
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
