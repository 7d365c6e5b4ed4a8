/*
 * Base class for the link rows: a vertical LinearLayout with helpers for layout params and for
 * link TextViews. Every link shares one id and stores its URL in the tag, so a single click
 * listener can open any of them.
 */
package com.lenovo.browser.nativebaidu;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;

import unnamed.ViewUtils;

/**
 * 网站链接按钮
 *
 */
public class NavigationLinks extends LinearLayout {
	private int padding;

	public NavigationLinks(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);

		// Converted once here and applied on all four sides of each link to enlarge its touch
		// area.
		padding = ViewUtils.dipToPx(getContext(), 10);
	}

	protected LayoutParams getWrapParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	protected LayoutParams getMatchXParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	// 创建网站链接按钮
	protected TextView createLink(OnClickListener listener, NavigationSite site) {
		TextView link = new TextView(getContext());
		link.setId(R.id.native_baidu_navigation_link);
		link.setText(site.getTitle());
		link.setTag(site.getUrl());
		link.setTextColor(getContext().getResources().getColor(R.color.common_text));
		link.setPadding(padding, padding, padding, padding);
		link.setOnClickListener(listener);
		return link;
	}
}
