/*
 * Callbacks a grid host receives for a home-page item: one records statistics and one handles a
 * click.
 */
package com.lenovo.browser.home.right.main;

public interface MainPageItemListener {
	void onTrackStatistics(MainPageItem item);

	void onGridItemClick(MainPageItem item);
}
