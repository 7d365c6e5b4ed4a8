/*
 * Builds the theme settings page from a group of two self-handled items above a ThemeGridView of
 * the theme list. One item opens the web view wallpaper flow. The other records a statistics event
 * and then opens custom wallpaper. onMeasure and onLayout place the group at the top, shifted down
 * by a card margin when card style is on, and the grid below it after spacing(6).
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.widget.LinearLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.ThemeGridView;

import unnamed.BaseFrameView;
import unnamed.DensityUtils;

public class ThemeSettingView extends BaseFrameView {

	private static final int WEBVIEW_ITEM_ID = 0;

	private static final int CUSTOM_THEME_ITEM_ID = 1;

	private static final int topMargin = 13;

	private SettingGroupView themeItems;

	private ThemeGridView themeChooser;

	private Context context;

	/**
	 * topMargin converted from dp to px once, in initViews.
	 */
	private int cardTopMargin;

	public ThemeSettingView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		cardTopMargin = DensityUtils.dipToPx(context, topMargin);
		themeItems = new SettingGroupView(context);
		addThemeItems();
		addView(themeItems);
		themeChooser = new ThemeGridView(context, LeThemeManager.getInstance().getThemeList());
		LeThemeManager.getInstance().loadTheme(context, themeChooser);		
		addView(themeChooser);
		
		LinearLayout.LayoutParams chooserLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Zero margins make contentWidth in onMeasure equal the full width and put the items at
		// left 0.
		chooserLayoutParams.setMargins(0, 0, 0, 0);
		themeItems.setLayoutParams(chooserLayoutParams);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) themeItems.getLayoutParams();
		int contentWidth = width - params.leftMargin - params.rightMargin;
		DensityUtils.measure(themeItems, contentWidth, 0);
		DensityUtils.measure(themeChooser, width, 0);
		// Height is the card top margin (card style only), the items, plus spacing(6), plus the
		// grid. The parent's height spec is ignored, so the page grows with its content.
		setMeasuredDimension(width, (LeThemeManager.getInstance().isSettingCardView() ? cardTopMargin : 0)
				+ themeItems.getMeasuredHeight()
				+ ThemeTextSizes.getSpacing(6) + themeChooser.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) themeItems.getLayoutParams();
		if (LeThemeManager.getInstance().isSettingCardView()) {
			DensityUtils.layout(themeItems, params.leftMargin, cardTopMargin);
		} else {
			DensityUtils.layout(themeItems, params.leftMargin, 0);
		}
		// The grid top follows the items' real top, so the card margin carries over; for example,
		// top 26, items 200 and spacing 24 give 250.
		int chooserTop = themeItems.getTop() + themeItems.getMeasuredHeight() + ThemeTextSizes.getSpacing(6);
		DensityUtils.layout(themeChooser, 0, chooserTop);
	}

	private void addThemeItems() {
		// Each item gets its own copy of the shared -1, -1 params.
		SettingItem.ItemLayoutParams itemLayoutParams = new SettingItem.ItemLayoutParams(-1, -1);
		SettingItem item = createWebviewItem(itemLayoutParams.copy());
		SettingItemView itemView = item.createView(context);
		themeItems.addView(itemView);

		item = createCustomThemeItem(itemLayoutParams.copy());
		itemView = item.createView(context);
		themeItems.addView(itemView);

		// Index and group size are set only after both items are added, so each sees a group of 2.
		// onThemeChanged is then called on each view with those values in place.
		final int count = themeItems.getChildCount();
		for (int i = 0; i < count; i++) {
			SettingItemView child = (SettingItemView) themeItems.getChildAt(i);
			child.itemData.index = i;
			child.itemData.groupSize = count;
			child.onThemeChanged();
		}

		// The first item takes focus, so D-pad navigation starts at the top.
		if (themeItems.getChildCount() > 0) {
			themeItems.getChildAt(0).requestFocus();
		}
	}

	private SettingItem createWebviewItem(SettingItem.ItemLayoutParams itemLayoutParams) {
		String displayName = getContext().getString(
				R.string.settings_custom_theme_webview);
		// Only onSelfHandle acts. A SELF_HANDLE item here has null values and default.
		return new SettingItem(WEBVIEW_ITEM_ID, displayName, null, null,
				SettingItem.ItemType.SELF_HANDLE, null, itemLayoutParams,
				new SettingItem.SettingItemListener() {

					@Override
					public void onPendingValue(SettingValue value) {
					}

					@Override
					public void onConfirm() {
					}

					@Override
					public void onAttach(SettingValue value) {
					}

					@Override
					public void onSelfHandle() {
						LeThemeManager.getInstance().launchWebviewCustomWallpaper();
					}

					@Override
					public void onValueChanged(SettingValue value) {
					}
				}, "setting_custom_theme_webview");
	}

	private SettingItem createCustomThemeItem(SettingItem.ItemLayoutParams itemLayoutParams) {
		String displayName = getContext().getString(R.string.settings_custom_theme);
		return new SettingItem(CUSTOM_THEME_ITEM_ID, displayName, null, null, SettingItem.ItemType.SELF_HANDLE,
				null, itemLayoutParams, new SettingItem.SettingItemListener() {

					@Override
					public void onPendingValue(SettingValue value) {
					}

					@Override
					public void onConfirm() {
					}

					@Override
					public void onAttach(SettingValue value) {
					}

					@Override
					public void onSelfHandle() {
						// The click is counted before the wallpaper flow opens.
						trackWallpaperClick();
						LeThemeManager.getInstance().launchCustomWallpaper();
					}

					@Override
					public void onValueChanged(SettingValue value) {
					}
				}, "setting_custom_theme");
	}
	
	private void trackWallpaperClick() {
		// Records a wallpaper/theme event with a null label and value 0.
		LeStatisticsManager.trackEvent("wallpaper", "theme", null, 0);
	}

}
