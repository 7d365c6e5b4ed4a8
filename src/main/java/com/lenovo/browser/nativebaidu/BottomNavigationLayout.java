package com.lenovo.browser.nativebaidu;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

import unnamed.ViewUtils;

/**
 * The lower row of site links: the special sites, in one line.
 */
public class BottomNavigationLayout extends NavigationLinks {

	public BottomNavigationLayout(Context context, OnClickListener listener) {
		super(context);
		LinearLayout line = new LinearLayout(context);
		addView(line, getMatchXParams());

		List<NavigationSite> sites = NavigationSites.getInstance().getSpecialSites();
		for (NavigationSite site : sites) {
			LayoutParams lp = getWrapParams();
			lp.leftMargin = ViewUtils.dipToPx(getContext(), 5);
			lp.rightMargin = ViewUtils.dipToPx(getContext(), 5);
			line.addView(createLink(listener, site), lp);
		}
	}
}
