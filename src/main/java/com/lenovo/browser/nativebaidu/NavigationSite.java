package com.lenovo.browser.nativebaidu;

/**
 * A site of the search page's navigation links: its title and address.
 */
public class NavigationSite {
	private final String title;
	private final String url;

	public NavigationSite(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
