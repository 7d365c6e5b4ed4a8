/*
 * Implements RssScreenHost by forwarding each call to the control center singleton; LeRssManager
 * uses it to show the article container and to get the fragment manager for its pager adapter.
 */
package com.lenovo.browser.rss;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;

import unnamed.PageTransition;

public class RssControlCenterHost implements RssScreenHost {

	@Override
	public void showFullScreen2(View view, PageTransition.FeatureViewCallback callback) {
		LeControlCenter.getInstance().showFullScreen(view, callback, false, null);
	}

	@Override
	public void backFullScreen2() {
		LeControlCenter.getInstance().backFullScreen();
	}

	@Override
	public FragmentManager getFragmentManager2() {
		return LeControlCenter.getInstance().getFragmentManager();
	}

}
