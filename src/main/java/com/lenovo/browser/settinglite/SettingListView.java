/*
 * Builds a settings page of switch rows inside a scroll container: five built-in switches followed
 * by any custom items from LeCustomManager. Each row is a SettingItem holding a SwitchSettingValue
 * over a stored boolean. Its listener's onValueChanged applies the new state (pull refresh flag,
 * web view options, full-screen clock, share to news) and logs a statistics event whose status is
 * open or close. Construction runs initViews, whose ItemListView constructor builds every row at
 * once, appending each item to the list passed in and its view to one SettingGroupView.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.settinglite.SettingItem.ItemLayoutParams;
import com.lenovo.browser.settinglite.SettingItem.ItemType;
import com.lenovo.browser.settinglite.SettingItem.SettingItemListener;
import com.lenovo.browser.settinglite.SettingValue.SwitchSettingValue;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.window.WindowView;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebViewController;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFrameView;
import unnamed.BooleanSetting;
import unnamed.MessageContainer;
import unnamed.PullRefreshConfig;
import unnamed.ThemeListener;
import unnamed.ViewUtils;

public class SettingListView extends BaseFrameView {
			
	private MessageContainer scrollContainer;
	private ItemListView itemListView;
	/**
	 * This is the caller's list: addItem appends every built-in and custom item to it, so the
	 * caller sees them after construction. It must be assigned before initViews, which builds the
	 * items.
	 */
	private List<SettingItem> settingItems;
	/**
	 * Group that receives the row views. It is created in ItemListView.addItems, which runs from
	 * the ItemListView constructor, so it stays null until initViews has run.
	 */
	private SettingGroupView itemLayout;
	
	/**
	 * Ids passed as the first SettingItem argument for the five built-in switches.
	 */
	public static final int TYPE_PULL_REFRESH = 0;
	public static final int TYPE_NEW_WINDOW = 1;
	public static final int TYPE_TEXT_MAGNIFY = 2;
	public static final int TYPE_FULLSCREEN_CLOCK = 3;
	public static final int TYPE_SHARE_NEWS = 4;
	
	public SettingListView(Context context, List<SettingItem> settingItems) {
		super(context);
		setWillNotDraw(false);
		this.settingItems = new ArrayList<SettingItem>();
		this.settingItems = settingItems;
		initViews();
		applyTheme();
	}
	
	private void applyTheme() {
		LeTheme.setFeatureWallpaper(SettingListView.this);
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}

	private void initViews() {
		scrollContainer = new MessageContainer(getContext());
		scrollContainer.setPadding(0, 0, 0, 0);
		addView(scrollContainer);
		itemListView = new ItemListView(getContext());
		scrollContainer.addView(itemListView);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The scroll container fills the whole view; it holds the ItemListView that carries every
		// row.
		ViewUtils.measureExactly(scrollContainer, width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ViewUtils.layoutAt(scrollContainer, 0, 0);
	}
	
	public class ItemListView extends SettingGroupBase implements ThemeListener {

		public ItemListView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			setWillNotDraw(false);
			
			addItems();
		}
		
		private void addItems() {
			// One params object serves all rows: forBuiltInItem is applied for each built-in
			// switch and forCustomItem once for the whole custom list.
			ItemLayoutParams layoutParams = new ItemLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);			
			itemLayout = new SettingGroupView(getContext());
			
			// Built-in switches are added in this order, which is the order they appear on screen
			// and in settingItems.
			addItem(createPullRefreshItem(layoutParams.forBuiltInItem()));
			
			addItem(createNewWindowItem(layoutParams.forBuiltInItem()));
			
			addItem(createMagnifyTextItem(layoutParams.forBuiltInItem()));
			
			addItem(createFullscreenClockItem(layoutParams.forBuiltInItem()));
			
			addItem(createShareToNewsItem(layoutParams.forBuiltInItem()));
			
			addCustomItems(layoutParams.forCustomItem());
			
			// itemLayout is attached to this list only after all rows are in it.
			addView(itemLayout);
			
			if (itemLayout.getChildCount() > 0) {
				itemLayout.getChildAt(0).requestFocus();
			}
		}
		
		private void addItem(SettingItem itemView) {
			itemView.data.index++;
			settingItems.add(itemView);
			// The item object goes into settingItems and its view into itemLayout, so both keep
			// the same order.
			View item = itemView.createView(getContext());
			itemLayout.addView(item);
		}
		
		private void addCustomItems(ItemLayoutParams params) {
			List<SettingItem> items = LeCustomManager.getInstance().getSettingItemList(params);
			// LeCustomManager may return null, in which case no custom rows are added; an empty
			// list adds none either.
			if (items != null) {
				for (SettingItem item : items) {
					addItem(item);
				}
			}
		}
		
		private SettingItem createPullRefreshItem(ItemLayoutParams params) {
			String title = getContext().getString(R.string.setting_pull_to_refresh_title);
			ItemType type = ItemType.SWITCH;
			// Backed by the boolean stored under this key, false by default.
			SwitchSettingValue value = new SwitchSettingValue(new BooleanSetting(DataType.BOOLEAN, "setting_pull_refresh", false));
			SettingItemListener listener = new SettingItemListener() {
				@Override
				public void onAttach(SettingValue value) {}

				@Override
				public void onPendingValue(SettingValue value) {}

				@Override
				public void onConfirm() {}
				
				@Override
				public void onValueChanged(SettingValue value) {
					// The static flag changes only on toggle. onAttach is empty, so the
					// stored value is not copied into it here.
					PullRefreshConfig.enabled = ((SwitchSettingValue) value).isChecked();
					ParamMap extras = new ParamMap();
					// Status is "open" or "close" from the new switch state; every switch here
					// builds its extras the same way.
					extras.put(1, "status", ((SwitchSettingValue) value).isChecked() ? "open" : "close");
					LeStatisticsManager.trackEvent("pull", "refresh", null, 0, extras);
				}
				
				@Override
				public void onSelfHandle() {
					// Only this row logs a click from onSelfHandle; the other switches leave it
					// empty.
					LeStatisticsManager.trackEvent("setting_pull_refresh", "click", null, 0);
				}
			};
			return new SettingItem(TYPE_PULL_REFRESH, title, null, null, type, value, params, listener, "setting_item_pull_fresh");
		}
		
		private SettingItem createNewWindowItem(ItemLayoutParams params) {
			String title = getContext().getString(R.string.setting_enable_create_new_window_by_page);
			ItemType type = ItemType.SWITCH;
			SwitchSettingValue value = new SwitchSettingValue(new BooleanSetting(DataType.BOOLEAN, "setting_create_new_window", 
					false));
			SettingItemListener listener = new SettingItemListener() {
				@Override
				public void onAttach(SettingValue value) {}

				@Override
				public void onPendingValue(SettingValue value) {}

				@Override
				public void onSelfHandle() {}

				@Override
				public void onConfirm() {}
				
				@Override
				public void onValueChanged(SettingValue value) {
					// Pushes the new state to the web view controller as soon as the switch
					// toggles.
					LeWebViewController.setEnableCreateNewWindowByPage(((SwitchSettingValue) value).isChecked());
					ParamMap extras = new ParamMap();
					extras.put(1, "status", ((SwitchSettingValue) value).isChecked() ? "open" : "close");
					LeStatisticsManager.trackEvent("popup", "window", null, 0, extras);
				}
			};
			return new SettingItem(TYPE_NEW_WINDOW, title, null, null, type, value, params, listener, "setting_item_create_new_window");
		}
		
		private SettingItem createMagnifyTextItem(ItemLayoutParams params) {
			String title = getContext().getString(R.string.setting_enable_auto_magnify_web_text_size);
			ItemType type = ItemType.SWITCH;
			SwitchSettingValue value = new SwitchSettingValue(new BooleanSetting(DataType.BOOLEAN, "setting_enable_auto_magnify_web_text_size", 
					true));
			SettingItemListener listener = new SettingItemListener() {
				@Override
				public void onAttach(SettingValue value) {}

				@Override
				public void onPendingValue(SettingValue value) {}

				@Override
				public void onSelfHandle() {}

				@Override
				public void onConfirm() {}
				
				@Override
				public void onValueChanged(SettingValue value) {
					LeWebViewController.setEnableTextAutoSizing(((SwitchSettingValue) value).isChecked(), true, true);
					ParamMap extras = new ParamMap();
					extras.put(1, "status", ((SwitchSettingValue) value).isChecked() ? "open" : "close");
					LeStatisticsManager.trackEvent("enlarge", "font", null, 0, extras);
				}
			};
			return new SettingItem(TYPE_TEXT_MAGNIFY, title, null, null, type, value, params, listener, "setting_item_enable_magnify_web_textsize");
		}
		
		private SettingItem createFullscreenClockItem(ItemLayoutParams params) {
			String title = getContext().getString(R.string.setting_enable_fullscreen_clock);
			ItemType type = ItemType.SWITCH;
			// Wraps the shared WindowView.fullscreenClockSetting instead of a new setting, so the
			// switch shows the same value WindowView reads.
			SwitchSettingValue value = new SwitchSettingValue(WindowView.fullscreenClockSetting);
			SettingItemListener listener = new SettingItemListener() {
				@Override
				public void onSelfHandle() {}
				@Override
				public void onConfirm() {}
				@Override
				public void onAttach(SettingValue value) {}
				@Override
				public void onPendingValue(SettingValue value) {}

				@Override
				public void onValueChanged(SettingValue value) {
					boolean isOpened = ((SwitchSettingValue) value).isChecked();
					// The new state is also written back to the shared setting here.
					WindowView.fullscreenClockSetting.setValue(isOpened);
					// Apply the change right away to a full-screen explore window
					if (ExploreWindow.fullscreenPref.getBooleanValue() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
						// When on, the current window shows its float view; when off, it hides it.
						if (isOpened) {
							LeControlCenter.getInstance()
									.getCurrentExploreWrapper().getWindow().showFloatView();
						} else {
							LeControlCenter.getInstance()
											.getCurrentExploreWrapper().getWindow().hideFloatView();
						}
					}
					ParamMap extras = new ParamMap();
					extras.put(1, "status", ((SwitchSettingValue) value).isChecked() ? "open" : "close");
					LeStatisticsManager.trackEvent("time", "floating", null, 0, extras);
				}
			};
			return new SettingItem(TYPE_FULLSCREEN_CLOCK, title, null, null, type, value, params, listener, "setting_item_enable_magnify_web_textsize");
		}
	}
	
	/**
	 * Declared on the outer class but called from ItemListView.addItems through the enclosing
	 * instance.
	 */
	private SettingItem createShareToNewsItem(ItemLayoutParams params) {
		String title = getContext().getString(R.string.setting_enable_share_to_news);
		ItemType type = ItemType.SWITCH;
		SwitchSettingValue value = new SwitchSettingValue(new BooleanSetting(DataType.BOOLEAN, "setting_enable_share_to_news", 
				true));
		SettingItemListener listener = new SettingItemListener() {
			@Override
			public void onAttach(SettingValue value) {}

			@Override
			public void onPendingValue(SettingValue value) {}

			@Override
			public void onSelfHandle() {}

			@Override
			public void onConfirm() {}
			
			@Override
			public void onValueChanged(SettingValue value) {
				boolean check = ((SwitchSettingValue) value).isChecked();
				// Hands the new state to LeShareManager, so sharing follows the switch.
				LeShareManager.getInstance().setShareToNews(check);
				ParamMap extras = new ParamMap();
				extras.put(1, "status", ((SwitchSettingValue) value).isChecked() ? "open" : "close");
				LeStatisticsManager.trackEvent("recommend", "share", null, 0, extras);
			}
		};
		return new SettingItem(TYPE_SHARE_NEWS, title, null, null, type, value, params, listener, "setting_item_enable_share_to news");
	}

}
