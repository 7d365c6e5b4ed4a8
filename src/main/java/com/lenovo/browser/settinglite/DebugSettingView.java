/*
 * Shows a full-screen debug settings page: a vertical layout with a fixed-height title bar above a
 * scroll container that lists the given setting cards. The title bar's back action leaves
 * full-screen mode through LeControlCenter. Theme changes are passed on to the title bar and the
 * card list.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.widget.LinearLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import java.util.ArrayList;

import unnamed.FeatureTitleBar;
import unnamed.MessageContainer;
import unnamed.ThemedLinearLayout;
import unnamed.TitleBarView2;

public class DebugSettingView extends ThemedLinearLayout {
	private FeatureTitleBar toolbar;
	private MessageContainer scrollContainer;
	private SettingListView2 settingList;

	public DebugSettingView(Context context,
			ArrayList<SettingListView2.SettingCardView> cards) {
		super(context);

		this.setOrientation(LinearLayout.VERTICAL);

		// createViews must run first, because applyTheme calls onThemeChanged on toolbar and
		// settingList.
		createViews(context, cards);
		applyTheme();
	}

	private void createViews(Context context,
			ArrayList<SettingListView2.SettingCardView> cards) {
		// Only the title bar gets an explicit height, from ThemeTextSizes; the scroll container
		// below it is added with default params.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				ThemeTextSizes.getTitleBarHeight());

		toolbar = new TitleBarView2(context,
				context.getString(R.string.debug_title));
		toolbar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreen();
			}
		});
		addView(toolbar, params);

		scrollContainer = new MessageContainer(context);
		settingList = new SettingListView2(context, cards);
		scrollContainer.addView(settingList);
		addView(scrollContainer);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// After the default pass measures every child, the toolbar is measured again with the
		// pixel width as its width argument and 0 for height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = MeasureSpec.getSize(widthMeasureSpec);
		toolbar.measure(w, 0);
	}

	private void applyTheme() {
		LeTheme.setFeatureWallpaper(this);
		toolbar.onThemeChanged();
		settingList.onThemeChanged();
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}
}
