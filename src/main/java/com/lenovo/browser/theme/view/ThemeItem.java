/*
 * Holds one theme's descriptive data as plain fields with getters and setters, with no behaviour
 * beyond a few comparisons. isDark, isSettingCardView and isCustomState each test a field against
 * a fixed value, and setSortOrder(String) maps a custom variant name to order 1 or 2.
 */
package com.lenovo.browser.theme.view;

import android.graphics.drawable.Drawable;

import com.lenovo.browser.theme.LeThemeManager;

public class ThemeItem {    
	public static final String BRIGHT_STYLE = "bright";
	public static final String DARK_STYLE = "dark";
	/**
	 * These are the values for itemType; nothing in this class reads them, so setItemType accepts
	 * any int.
	 */
	public static final int ITEM_TYPE_NORMAL = 0x0;
	public static final int ITEM_TYPE_CUSTOM = 0x1;
	private String fileName;
	private String label;
	private int color;
	private String wallpaperPath;
	private String thumbnailPath;
	/**
	 * Defaults to bright. isDark calls equals on this field, so it must not be set to null.
	 */
	private String style = BRIGHT_STYLE;
	/**
	 * Defaults to 1, the same order that setSortOrder(String) gives a non-light custom name.
	 */
	private int sortOrder = 0x1;
	private int itemType;
	private Drawable previewDrawable;
	/**
	 * Only the value 1 makes isCustomState true; 0 is the default.
	 */
	private int customState = 0x0;
	private String displayName;
	private int versionCode;
	private String supportVersion;
	private int webTextSize = 1;
	private int settingViewType;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getSupportVersion() {
		return supportVersion;
	}

	public void setSupportVersion(String supportVersion) {
		this.supportVersion = supportVersion;
	}

	/** The web page text size level this theme sets. */
	public int getWebTextSize() {
		return webTextSize;
	}

	public void setWebTextSize(int webTextSize) {
		this.webTextSize = webTextSize;
	}

	public void setSettingViewType(int settingViewType) {
		this.settingViewType = settingViewType;
	}

	/** Type 1 shows the settings as cards; the default theme's 0 does not. */
	public boolean isSettingCardView() {
		return settingViewType == 1;
	}

	public String getWallpaperPath() {
		return wallpaperPath;
	}
	
	public String getThumbnailPath() {
		return thumbnailPath;
	}
	
	public void setThumbnailPath(String path) {
		thumbnailPath = path;
	}
	
	public void setWallpaperPath(String path) {
		wallpaperPath = path;
	}
	
	public String getStyle() {
		return style;
	}
	
	public void setStyle(String style) {
		this.style = style;
	}
	
	public boolean isDark() {
		return style.equals(DARK_STYLE);
	}
	
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	/**
	 * The custom item's order follows its variant: the light one (CustomLight.thm) after the dark
	 * one (Custom.thm).
	 */
	public void setSortOrder(String customNameType) {
		// equals is called on the constant, so a null name gives 1 instead of throwing, and any
		// name other than THEME_CUSTOM_LIGHT also gives 1.
		setSortOrder(LeThemeManager.THEME_CUSTOM_LIGHT.equals(customNameType) ? 0x2 : 0x1);
	}

	public int getSortOrder() {
		return sortOrder;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public int getColor() {
		return color;
	}
	
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	
	public int getItemType() {
		return itemType;
	}
	
	public void setPreviewDrawable(Drawable drawable) {
	    previewDrawable = drawable;
	}
	
	public Drawable getPreviewDrawable() {
	    return previewDrawable;
	}
	
	public void setCustomState(int state) {
		customState = state;
	}
	
	public boolean isCustomState() {
		// Any value except 1, including 0 and 2, reports false.
		return  customState == 0x1;
	}

	public int getCustomState() {
		return customState;
	}
}
