/*
 * Holds the data for one row of the title-bar suggestion list: a type tag, shown text and URL, a
 * highlight range, and app fields such as package, download URL, size and cover URL.
 * SuggestItemView reads it to pick the row layout, and the cover helpers turn coverUrl into a file
 * name and directory under the cache root.
 */
package com.lenovo.browser.titlebar;

import com.lenovo.browser.LePaths;

import java.io.File;

import com.lenovo.browser.core.utils.UrlUtils;

public class SuggestItemModel {
    /**
     * The view compares this type tag with fixed strings such as "Search", "History",
     * "AppDownload" or "LiterApp". Read it through getType, which turns null into an empty string.
     */
    private String type;
    private String text;
    private String url;
    private String highlightText;
    /**
     * Start and end of the highlight, in characters of the display text. The end is always derived
     * in setHighlightStart and never set directly.
     */
    private int highlightStart;
    private int highlightEnd;
    /**
     * The view colours the highlight range only when this is true.
     */
    public boolean highlighted;
    private String filePath;
    private long size;
    public String downloadUrl;
    public String packageName;
    public String coverUrl;
    /**
     * SuggestItemView parses this with Integer.valueOf for AppDownload rows, so for those rows it
     * must hold a decimal integer.
     */
    public String label;
    private String displayUrl;

    /**
     * Resolved once when the class loads. Every cover path is built under this directory.
     */
    public static final String cacheRoot = LePaths.getCacheDir();
    
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
    public String getCoverUrl() {
		return coverUrl;
	}
    
    
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
	public String getDownloadUrl() {
        return downloadUrl;
    }
    
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    
    public String getFilePath() {
        return filePath;
    }
    
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    public long getSize() {
        return size;
    }
    
    public void setSize(long size) {
        this.size = size;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        // Returning "" for a missing type lets callers call equals on the result without checking
        // for null.
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    /**
     * setHighlightText must run first, because the end is start plus that text's length. For
     * example, text "abc" with start 4 gives end 7. A null highlight text throws here.
     */
    public void setHighlightStart(int start) {
        this.highlightStart = start;
        this.highlightEnd = start + highlightText.length();
    }

    public String getHighlightText() {
        return highlightText;
    }

    public int getHighlightStart() {
        return highlightStart;
    }

    public int getHighlightEnd() {
        return highlightEnd;
    }
    
    /**
     * Joins the cache root and the cover file name, then cuts at the last separator. The result is
     * the cache root itself unless the file name holds its own separator.
     */
    public String getCoverDirectory() {
        String dir = null;
        String path = cacheRoot + File.separator + getCoverFileName();
        if (path != null) {
            int index = path.lastIndexOf(File.separator);
            if (index != -1) {
                dir = path.substring(0, index);
            }
        }
        return dir;
    }

    /**
     * coverUrl must be non-null. The hash-code prefix keeps two URLs apart when they end in the
     * same file name.
     */
    public String getCoverFileName() {
        return String.valueOf(coverUrl.hashCode()) + "_" + UrlUtils.getFileName(coverUrl);
    }

    /**
     * Uses url when no separate display string was set, so the row shows the link that will be
     * opened.
     */
    public String getDisplayText() {
        if(displayUrl == null){  
            return url; 
        }else{
            return displayUrl;
        }
    }
    
    //在显示的链接和实际打开的链接不同时，使用此字段
    public void setDisplayUrl(String display){
        displayUrl = display;
    }
    
}
