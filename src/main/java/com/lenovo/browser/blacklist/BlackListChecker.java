/*
 * Answers whether a URL is on the blacklist and applies additions and removals to it, normalizing
 * each URL the same way before it reaches the store so that lookups and stored entries compare
 * equal.
 */
package com.lenovo.browser.blacklist;

import java.util.List;

public final class BlackListChecker {
	
	private BlackListStore store;
	private OnDataChangedListener listener;
	
	BlackListChecker() {
		store = new BlackListStore();
	}
	
	public boolean isBlocked(String url) {
		boolean result = false;
		if (url != null) {
			result = store.hasUrl(normalizeUrl(url));
			if (result && listener != null) {
				// the listener is not notified here
			}
		}
		return result;
	}
	
	void addUrls(List<String> urls) {
		if (urls != null && !urls.isEmpty()) {
			// Rewrites the caller's list in place, so the store receives the normalized strings.
			normalizeUrls(urls);
			store.insertUrls(urls);
		}
	}
	
	void removeUrls(List<String> urls) {
		if (urls != null && !urls.isEmpty()) {
			normalizeUrls(urls);
			store.deleteUrls(urls);
		}
	}
	
	void setListener(OnDataChangedListener listener) {
		this.listener = listener;
	}
	
	private void normalizeUrls(List<String> urls) {
		final int count = urls.size();
		for (int i = 0; i != count; i++) {
			urls.set(i, normalizeUrl(urls.get(i)));
		}
	}
	
	// lower-cases the url and strips the scheme and a trailing slash
	private String normalizeUrl(String url) {
		if (url != null && url.length() > 0) {
			url = url.trim().toLowerCase();
			int index = url.indexOf("://");
			if (index > 0) {
				url = url.substring(index + 3);
			}
			if (url.endsWith("/")) {
				url = url.substring(0, url.length() - 1);
			}
		}
		return url;
	}
	
	interface OnDataChangedListener {
		void onDataChanged();
	}
	
}
