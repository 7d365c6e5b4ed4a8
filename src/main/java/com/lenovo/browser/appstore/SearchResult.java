/*
 * Holds one app search hit as public fields with matching getters and setters. SearchTask fills it
 * from a JSON result entry.
 */
package com.lenovo.browser.appstore;

public class SearchResult {
    /**
     * SearchTask fills these from the short keys k, d, s, hqt, pn, icon, t, sch, vc, detailUrl and
     * downloadUrl.
     */
    public String keyword;
    public String description;
    /**
     * Boxed, so getSize returns null until set, unlike hotScore and type, which default to 0.
     */
    public Long size;
    public int hotScore;
    public String packageName;
    public String iconUrl;
    public int type;
    public String scheme;
    /**
     * Kept as the string read from "vc", not parsed to a number.
     */
    public String versionCode;
    public String detailUrl;
    public String downloadUrl;
    
    public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public int getHotScore() {
        return hotScore;
    }

    public void setHotScore(int hotScore) {
        this.hotScore = hotScore;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
