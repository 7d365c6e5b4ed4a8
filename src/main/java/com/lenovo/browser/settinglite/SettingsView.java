/*
 * Full-screen download settings page: a scroll container holding one SettingGroupView of setting
 * items, with a title bar added only when no item list is passed in. SettingsListLayout builds the
 * group in its constructor: the download path item, then the download switch, then any items from
 * LeCustomManager. Each item is appended to the shared items list, has its group size bumped and
 * has its view added. Measuring gives the scroll container the height left under the title bar,
 * and layout stacks the bar and the container in that order.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.fileexplorer.LeFileExplorerManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFrameView;
import unnamed.BooleanSetting;
import unnamed.FeatureTitleBar;
import unnamed.PageTransition;
import unnamed.MessageContainer;
import unnamed.ThemeListener;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

public class SettingsView extends BaseFrameView {
	public static final int TYPE_XUNLEI_SWITCH = 0;
	public static final int TYPE_DOWNLOAD_PATH = 1;

	private MessageContainer scrollView;
	private FeatureTitleBar titleBar;
	private SettingsListLayout listLayout;
	private SettingGroupView groupView;
	private List<SettingItem> items;

	public SettingsView(Context context, List<SettingItem> items) {
		super(context);
		setWillNotDraw(false);
		// A caller's list is used directly, so items built below are appended to it; only a null
		// list gets a fresh list and a title bar.
		this.items = new ArrayList<SettingItem>();
		
		if (items != null) {
			this.items = items;
		} else {
			initTitleBar();
		}
		
		// Must follow the items assignment: building SettingsListLayout immediately calls addItem,
		// which appends to items.
		initViews();
		applyTheme();
	}

	private void applyTheme() {
		LeTheme.setFeatureWallpaper(this);
	}

	@Override
	public void onThemeChanged() {
		applyTheme();		
	}
	
	private void initViews() {
		scrollView = new MessageContainer(getContext());
		scrollView.setPadding(0, 0, 0, 0);
		addView(scrollView);

		listLayout = new SettingsListLayout(getContext());
		scrollView.addView(listLayout);
	}
	
	private void initTitleBar() {
		titleBar = new TitleBarView2(getContext(), getResources().getString(R.string.settings_download));
		titleBar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreen();
			}
		});
		addView(titleBar);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);

		if (titleBar != null)
			titleBar.measure(widthMeasureSpec, 0);

		// The scroll view gets the height left below the title bar. When a title bar exists,
		// onLayout shifts the scroll view down by the bar's height.
		int scrollHeight = titleBar != null ? height - titleBar.getMeasuredHeight() : height;
		ViewUtils.measureView(scrollView, width, scrollHeight);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		int offset = 0;
		
		if (titleBar != null){
			ViewUtils.layoutAt(titleBar, 0, 0);
			offset += titleBar.getMeasuredHeight();
		}
		
		ViewUtils.layoutAt(scrollView, 0, offset);
	}
	
	public class SettingsListLayout extends SettingGroupBase implements ThemeListener{
		public SettingsListLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setWillNotDraw(false);
			initItems();
			applyLayout();
		}
		
		private void initItems(){
			SettingItem.ItemLayoutParams layoutParams = new SettingItem.ItemLayoutParams(-1, -1);

			// Created before any addItem call because addItem adds each item's view to this group.
			groupView = new SettingGroupView(getContext());
			
			addItem(createDownloadPathItem(layoutParams.forItem()));
			addItem(createXunleiItem(layoutParams.forItem()));
			
			addItemsFromManager(layoutParams.forExtraItems());
			
			// The group is attached only after it is filled, so applyLayout below finds it among
			// the children.
			addView(groupView);
			
			// Gives initial focus to the first row, when there is one.
			if (groupView.getChildCount() > 0) {
				groupView.getChildAt(0).requestFocus();
			}
		}
		
		private void applyLayout() {
			// A negative top padding equal to one divider height shifts the list up by that
			// amount; e.g. a 2px divider moves content 2px up.
			setPadding(0, -LeTheme.getDrawable("divide_line").getIntrinsicHeight(), 0, 0);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			View child;
			for (int i = 0; i < getChildCount(); i++) {
				child = getChildAt(i);
				if (child instanceof SettingGroupView){
					// One params object is shared by every group child, each getting the same
					// scaled bottom margin.
					params.setMargins(0, 0, 0, ThemeTextSizes.getScaledSize(6));
					child.setLayoutParams(params);
				}
			}
		}

		private void addItem(SettingItem item){
			// The group size is bumped before createView, so the count is in place when the view
			// is built.
			item.data.groupSize++;
			items.add(item);
			groupView.addView(item.createView(getContext()));
		}
		
		private void addItemsFromManager(SettingItem.ItemLayoutParams layoutParams){

			List<SettingItem> settingItems = LeCustomManager.getInstance().getSettingItemList(layoutParams);
			// A null list from the manager adds nothing.
			if (settingItems == null) {
				return;
			}
			
			for (SettingItem item : settingItems) {
				addItem(item);				
			}
		}
		
		private SettingItem createXunleiItem(SettingItem.ItemLayoutParams layoutParams){
			String title = getContext().getString(
					R.string.settings_enable_xunlei_download);
			SettingItem.ItemType type = SettingItem.ItemType.SWITCH;
			SettingValue settingValue = new SettingValue.SwitchSettingValue(
					new BooleanSetting(DataType.BOOLEAN,
							"setting_enable_xunlei_download",
							true));

			// All callbacks are empty; the switch value itself stores changes through
			// SwitchSettingValue.onValueSet.
			SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
				
				@Override
				public void onPendingValue(SettingValue value) {
				}
				
				@Override
				public void onAttach(SettingValue value) {
				}
				
				@Override
				public void onConfirm() {
				}
				
				@Override
				public void onValueChanged(SettingValue value) {
				}
				
				@Override
				public void onSelfHandle() {
				}
			};
			return new SettingItem(SettingsView.TYPE_XUNLEI_SWITCH,
					title, null, null, type, settingValue,
					layoutParams, listener,
					"setting_item_enable_xunlei_download");
		}
		
		private void chooseDownloadPath(final SettingValue value){
		   // Opens the file explorer starting at the current stored path. A non-empty RESULT_PATH
		   // is written into the value through onValueSet, and an empty or missing result changes
		   // nothing.
		   LeFileExplorerManager.startMe(1, ((SettingValue.StringSettingValue) value).getStringValue(), new LeFileExplorerManager.ResultCallback() {
			
			@Override
			public void onResult(Bundle bundle) {
				if (bundle != null) {				
					String result = bundle.getString("RESULT_PATH");
					if (!StringUtils2.isEmpty(result)) {
						value.onValueSet(result);
					}
				}					
			}
		   });
		
	}
		
		private SettingItem createDownloadPathItem(SettingItem.ItemLayoutParams layoutParams){
			String title = getContext().getString(R.string.settings_download_path);
			SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
			final SettingValue settingValue = new SettingValue.StringSettingValue(
					new BooleanSetting(DataType.STRING,
							"setting_download_path",
							LePathProcessor.DEFAULT_FULL_PATH));

			SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {

				@Override
				public void onPendingValue(SettingValue value) {
				}

				@Override
				public void onValueChanged(SettingValue value) {
					// Saves the chosen path for downloads; the cast assumes the StringSettingValue
					// built above.
					if (value != null) {
						LePathProcessor.saveFullPath(((SettingValue.StringSettingValue)value).getStringValue());
					}
				}

				@Override
				public void onConfirm() {
				}

				@Override
				public void onAttach(SettingValue value) {
				}

				@Override
				public void onSelfHandle() {
					// Uses the captured settingValue rather than a parameter, then logs the click.
					chooseDownloadPath(settingValue);
					LeStatisticsManager
							.trackEvent(
									"setting_download_path",
									"click", null, 0);
				}

			};
			return new SettingItem(SettingsView.TYPE_DOWNLOAD_PATH,
					title, null, null, type, settingValue,
					layoutParams, listener,
					"setting_item_download_path");
		}

	}
	
	/**
	 * Callback with a no-op onShow that always reports itself enabled.
	 */
	public PageTransition.FeatureViewCallback createDefaultBehavior() {
		return new PageTransition.FeatureViewAdapter() {
			@Override
			public void onShow(View callback) {
			}
			
			@Override
			public boolean isEnabled() {
				return true;
			}
		};
	}
}
