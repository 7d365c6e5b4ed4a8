/*
 * Lays the navigation sites out as two horizontal rows inside the vertical base layout, with 5 dp
 * side margins on each link.
 */
package com.lenovo.browser.nativebaidu;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

import unnamed.ViewUtils;

public class SiteGridLayout extends NavigationLinks {

	public SiteGridLayout(Context context, OnClickListener listener) {
		super(context);

		// 两行显示
		LinearLayout line1 = new LinearLayout(context);
		addView(line1, getMatchXParams());

		LinearLayout line2 = new LinearLayout(context);
		addView(line2, getMatchXParams());

		List<NavigationSite> sites = NavigationSites.getInstance().getSites();

		int size = sites.size();
		for (int i = 0; i < size; i++) {
			LayoutParams lp = getWrapParams();
			lp.leftMargin = ViewUtils.dipToPx(getContext(), 5);
			lp.rightMargin = ViewUtils.dipToPx(getContext(), 5);

			// The first half goes to the upper row: 10 sites give 5 and 5, while an odd count such
			// as 7 puts 3 above and 4 below.
			if (i < size / 2) {
				line1.addView(createLink(listener, sites.get(i)), lp);
			} else {
				line2.addView(createLink(listener, sites.get(i)), lp);
			}
		}
	}
}
