/*
 * Builds the clear-browsing-data screen: a padded container holding a grouped list of six checkbox
 * rows, each backed by a BooleanSetting, and runs the clear operations for the ticked rows.
 * Construction builds the row views before theming, because applyTheme styles itemContainer, which
 * exists only once ClearDataItemsView has built it. The initial build and every row's
 * onValueChanged push hasCheckedItems() to the setting view's delete button, so the button tracks
 * whether any box is ticked. clearCheckedData snapshots the ticked options into checkedItems, then
 * posts the matching manager calls to run later on the calling thread's message queue.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.favorite.LeHistoryManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.titlebar.LeSuggestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseFrameView;
import unnamed.BooleanSetting;
import unnamed.MessageContainer;
import unnamed.MostVisitedManager;
import unnamed.ViewUtils;

public class ClearDataView extends BaseFrameView {

	/**
	 * Row ids passed to each SettingItem. CACHE_TYPE and RECENT_VISITED_TYPE are public; the
	 * others are used only inside this class.
	 */
	private static final int HISTORY_TYPE = 0;
	private static final int COOKIE_TYPE = 1;
	private static final int PASSWORD_TYPE = 2;
	public static final int CACHE_TYPE = 3;
	private static final int INPUT_HISTORY_TYPE = 4;

	public static final int RECENT_VISITED_TYPE = 5;

	/**
	 * Keys of checkedItems. clearCheckedData adds one key per ticked option, and its posted task
	 * maps each key back to one clear call.
	 */
	private static final String HISTORY_ISCHECK_KEY = "history_ischeck";
	private static final String CACHE_ISCHECK_KEY = "cache_ischeck";
	private static final String COOKIE_ISCHECK_KEY = "cookie_ischeck";
	private static final String PASSWORD_ISCHECK_KEY = "password_ischeck";
	private static final String INPUT_HISTORY_ISCHECK_KEY = "input_history_ischeck";
	private static final String RECENT_VISITED_ISCHECK_KEY = "recent_visited_ischeck";

	/**
	 * Each option is assigned by its create...Item method during construction. hasCheckedItems and
	 * clearCheckedData read all six, so neither may run before every row is built.
	 */
	private BooleanSetting historyOption;
	private BooleanSetting cookieOption;
	private BooleanSetting cacheOption;
	private BooleanSetting passwordOption;
	private BooleanSetting inputHistoryOption;
	private BooleanSetting recentVisitedOption;

	private MessageContainer contentContainer;
	private ClearDataItemsView itemList;
	private SettingGroupView itemContainer;

	/**
	 * Holds the snapshot built by clearCheckedData. Every stored value is true, because a key is
	 * put only when its option is true. The posted task reads this map when it runs, not when it
	 * is posted.
	 */
	private Map<String, Boolean> checkedItems = new HashMap<String, Boolean>();
	private List<SettingItem> items;

	public ClearDataView(Context context, List<SettingItem> settingItems) {
		super(context);
		setWillNotDraw(false);

		this.items = new ArrayList<SettingItem>();
		// items now refers to the caller's list, so each row added by ClearDataItemsView.addItem
		// is appended to that same list.
		this.items = settingItems;

		// initViews must run before applyTheme. applyTheme sets layout params and a background on
		// itemContainer, which stays null until initViews constructs ClearDataItemsView.
		initViews();
		applyTheme();
	}

	private void initViews() {
		contentContainer = new MessageContainer(this.getContext());
		contentContainer.setPadding(0, 0, 0, ThemeTextSizes.getBottomPadding());
		addView(contentContainer);

		itemList = new ClearDataItemsView(this.getContext());
		contentContainer.addView(itemList);
	}

	private void applyTheme() {
		LeTheme.setFeatureWallpaper(this);
		// A negative top margin shifts the group up by the divider drawable's intrinsic height.
		// For example, a 2 px divider gives a top margin of -2.
		int itemOffset = LeTheme.getDrawable("divide_line")
				.getIntrinsicHeight();
		FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		itemParams.setMargins(0, -itemOffset, 0, 0);
		itemContainer.setLayoutParams(itemParams);
		itemContainer.setBackgroundDrawable(LeTheme.getDrawable("unit_bg"));
	}

	public void onThemeChanged() {
		applyTheme();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the full size of both specs whatever their mode, and passes the parent's specs
		// unchanged to the single content container.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		contentContainer.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The container sits at the top-left corner; its size comes from the measure pass above.
		ViewUtils.layoutAt(contentContainer, 0, 0);
	}

	/**
	 * This is a non-static inner class so that its builder methods can assign the outer view's
	 * option fields, itemContainer and items.
	 */
	public class ClearDataItemsView extends FrameLayout {

		public ClearDataItemsView(Context context) {
			super(context);
			setWillNotDraw(false);
			createItems();
		}

		private void createItems() {
			// Assigns the outer itemContainer field, which the outer applyTheme depends on.
			itemContainer = new SettingGroupView(getContext());
			addItems();

			addView(itemContainer);
		}

		private void addItems() {
			SettingItem.ItemLayoutParams params = new SettingItem.ItemLayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			// Rows are added in display order: input history, history, cache, recently visited,
			// password, cookie. The first row gets params.first() and each later row gets
			// params.next().
			SettingItem inputHistory = createInputHistoryItem(params.first());
			addItem(inputHistory);

			SettingItem history = createHistoryItem(params.next());
			addItem(history);

			SettingItem cache = createCacheItem(params.next());
			addItem(cache);

			SettingItem recentVisit = createRecentVisitedItem(params.next());
			addItem(recentVisit);

			SettingItem password = createPasswordItem(params.next());
			addItem(password);

			SettingItem cookie = createCookieItem(params.next());
			addItem(cookie);

			// This runs only after all six options exist, because hasCheckedItems reads every
			// option field.
			LeSettingManager.getInstance().mSettingView
					.setDeleteButtonEnabled(hasCheckedItems());

			// Position data is set after all rows are in, because groupSize needs the final count.
			// Six rows get indices 0 to 5, each with groupSize 6, and each view then gets
			// onThemeChanged.
			int childCount = itemContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				SettingItemView item = (SettingItemView) itemContainer
						.getChildAt(i);

				item.itemData.index = i;
				item.itemData.groupSize = childCount;
				item.onThemeChanged();
			}

			// Gives initial focus to the first row, the input history checkbox.
			if (itemContainer.getChildCount() > 0) {
				itemContainer.getChildAt(0).requestFocus();
			}

		}

		/**
		 * Records the item in items and adds the view from createView to the group, so view order
		 * matches call order.
		 */
		private void addItem(SettingItem item) {
			items.add(item);
			itemContainer.addView(item.createView(this.getContext()));
		}

		/**
		 * Builds the history row: a CHECK item tied to historyOption, which is constructed with
		 * true. It has no subtitle, and its listener acts only in onValueChanged.
		 */
		private SettingItem createHistoryItem(
				SettingItem.ItemLayoutParams params) {

			final Context context = getContext();

			String title = context.getString(R.string.settings_clear_history);
			SettingItem.ItemType itemType = SettingItem.ItemType.CHECK;

			historyOption = new BooleanSetting(DataType.BOOLEAN,
					"setting_clear_history", true);
			SettingValue.BooleanSettingValue value = new SettingValue.BooleanSettingValue(historyOption);

			SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {

				public void onAttach(SettingValue value) {
				}

				public void onConfirm() {
				}

				public void onSelfHandle() {
				}

				public void onPendingValue(SettingValue value) {
				}

				// Re-evaluates the delete button on every toggle, so the button is disabled once
				// all six boxes are clear.
				public void onValueChanged(SettingValue value) {
					LeSettingManager.getInstance().mSettingView
							.setDeleteButtonEnabled(hasCheckedItems());
				}

			};

			return new SettingItem(HISTORY_TYPE, title, null, null, itemType,
					value, params, listener, "setting_cleardata_history");
		}

		/**
		 * Builds the input history row: a CHECK item tied to inputHistoryOption, which is
		 * constructed with true. Like the others, only onValueChanged does any work.
		 */
		private SettingItem createInputHistoryItem(
				SettingItem.ItemLayoutParams params) {

			final Context context = getContext();

			String title = context
					.getString(R.string.settings_clear_input_history);
			SettingItem.ItemType itemType = SettingItem.ItemType.CHECK;

			inputHistoryOption = new BooleanSetting(DataType.BOOLEAN,
					"setting_clear_input_history", true);
			SettingValue.BooleanSettingValue value = new SettingValue.BooleanSettingValue(inputHistoryOption);

			SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {

				public void onAttach(SettingValue value) {
				}

				public void onConfirm() {
				}

				public void onSelfHandle() {
				}

				public void onPendingValue(SettingValue value) {
				}

				public void onValueChanged(SettingValue value) {
					LeSettingManager.getInstance().mSettingView
							.setDeleteButtonEnabled(hasCheckedItems());
				}

			};

			return new SettingItem(INPUT_HISTORY_TYPE, title, null, null,
					itemType, value, params, listener,
					"setting_cleardata_inputhistory");
		}

		/**
		 * Builds the cookie row: a CHECK item tied to cookieOption, which is constructed with
		 * false.
		 */
		private SettingItem createCookieItem(SettingItem.ItemLayoutParams params) {

			final Context context = getContext();

			String title = context.getString(R.string.settings_clear_cookie);
			SettingItem.ItemType itemType = SettingItem.ItemType.CHECK;

			cookieOption = new BooleanSetting(DataType.BOOLEAN,
					"setting_clear_cookie", false);
			SettingValue.BooleanSettingValue value = new SettingValue.BooleanSettingValue(cookieOption);

			SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {

				public void onAttach(SettingValue value) {
				}

				public void onConfirm() {
				}

				public void onSelfHandle() {
				}

				public void onPendingValue(SettingValue value) {
				}

				public void onValueChanged(SettingValue value) {
					LeSettingManager.getInstance().mSettingView
							.setDeleteButtonEnabled(hasCheckedItems());
				}

			};

			return new SettingItem(COOKIE_TYPE, title, null, null, itemType,
					value, params, listener,
					"setting_cleardata_cookie");
		}

		/**
		 * Builds the recently visited row: a CHECK item tied to recentVisitedOption, which is
		 * constructed with false.
		 */
		private SettingItem createRecentVisitedItem(SettingItem.ItemLayoutParams params) {

			final Context context = getContext();

			String title = context.getString(R.string.settings_clear_recent_visited);
			SettingItem.ItemType itemType = SettingItem.ItemType.CHECK;

			recentVisitedOption = new BooleanSetting(DataType.BOOLEAN,
					"setting_clear_recent_visited", false);
			SettingValue.BooleanSettingValue value = new SettingValue.BooleanSettingValue(recentVisitedOption);

			SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {

				public void onAttach(SettingValue value) {
				}

				public void onConfirm() {
				}

				public void onSelfHandle() {
				}

				public void onPendingValue(SettingValue value) {
				}

				public void onValueChanged(SettingValue value) {
					LeSettingManager.getInstance().mSettingView
							.setDeleteButtonEnabled(hasCheckedItems());
				}

			};

			return new SettingItem(RECENT_VISITED_TYPE, title, null, null, itemType,
					value, params, listener,
					"setting_cleardata_recent_visited");
		}

		/**
		 * Builds the cache row: a CHECK item tied to cacheOption, which is constructed with true.
		 */
		private SettingItem createCacheItem(SettingItem.ItemLayoutParams params) {

			final Context context = getContext();

			String title = context.getString(R.string.settings_clear_cache);
			SettingItem.ItemType itemType = SettingItem.ItemType.CHECK;

			cacheOption = new BooleanSetting(DataType.BOOLEAN,
					"setting_clear_cache", true);
			SettingValue.BooleanSettingValue value = new SettingValue.BooleanSettingValue(cacheOption);

			SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {

				public void onAttach(SettingValue value) {
				}

				public void onConfirm() {
				}

				public void onSelfHandle() {
				}

				public void onPendingValue(SettingValue value) {
				}

				public void onValueChanged(SettingValue value) {
					LeSettingManager.getInstance().mSettingView
							.setDeleteButtonEnabled(hasCheckedItems());
				}

			};

			return new SettingItem(CACHE_TYPE, title, null, null, itemType,
					value, params, listener,
					"setting_cleardata_cache");
		}

		/**
		 * Builds the form and password row, constructed with false. It is the only row that passes
		 * a subtitle, read from a separate detail string.
		 */
		private SettingItem createPasswordItem(SettingItem.ItemLayoutParams params) {

			final Context context = getContext();

			String title = context
					.getString(R.string.settings_clear_form_password);
			String subTitle = context
					.getString(R.string.settings_clear_form_password_detail);
			SettingItem.ItemType itemType = SettingItem.ItemType.CHECK;

			passwordOption = new BooleanSetting(DataType.BOOLEAN,
					"setting_clear_password", false);
			SettingValue.BooleanSettingValue value = new SettingValue.BooleanSettingValue(passwordOption);

			SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {

				public void onAttach(SettingValue value) {
				}

				public void onConfirm() {
				}

				public void onSelfHandle() {
				}

				public void onPendingValue(SettingValue value) {
				}

				public void onValueChanged(SettingValue value) {
					LeSettingManager.getInstance().mSettingView
							.setDeleteButtonEnabled(hasCheckedItems());
				}

			};

			return new SettingItem(PASSWORD_TYPE, title, subTitle, null,
					itemType, value, params, listener,
					"setting_cleardata_form");
		}

	};

	/**
	 * Ticked options are captured now, but the clearing itself happens in a posted task.
	 */
	public void clearCheckedData() {
		// Drops entries from a previous call, so options unticked since then are not cleared
		// again.
		if (checkedItems.size() != 0) {
			checkedItems.clear();
		}

		// Each ticked option adds its key. For example, with only history and cache ticked, the
		// map holds HISTORY_ISCHECK_KEY and CACHE_ISCHECK_KEY, and the task makes two clear calls.
		if (passwordOption.getBoolean()) {
			checkedItems.put(PASSWORD_ISCHECK_KEY,
					passwordOption.getBoolean());
		}
		if (historyOption.getBoolean()) {
			checkedItems.put(HISTORY_ISCHECK_KEY, historyOption.getBoolean());
		}
		if (cacheOption.getBoolean()) {
			checkedItems.put(CACHE_ISCHECK_KEY, cacheOption.getBoolean());
		}
		if (cookieOption.getBoolean()) {
			checkedItems.put(COOKIE_ISCHECK_KEY, cookieOption.getBoolean());
		}
		if (inputHistoryOption.getBoolean()) {
			checkedItems.put(INPUT_HISTORY_ISCHECK_KEY, inputHistoryOption.getBoolean());
		}
		if (recentVisitedOption.getBoolean()) {
			checkedItems.put(RECENT_VISITED_ISCHECK_KEY, recentVisitedOption.getBoolean());
		}

		// A Handler made with no arguments binds to the calling thread's Looper. The clearing
		// therefore runs on that thread after this method returns, and the caller must be on a
		// thread that has a Looper.
		Handler b = new Handler();
		b.post(new SafeRunnable() {

			@Override
			public void runSafely() {
				// HashMap iteration order is unspecified, so the order of the clear calls is not
				// fixed. Each key triggers exactly one manager call.
				for (String key : checkedItems.keySet()) {
					if (key.equals(PASSWORD_ISCHECK_KEY)) {
						LeExploreManager.clearPasswordsSafely();
					} else if (key.equals(HISTORY_ISCHECK_KEY)) {
						LeHistoryManager.getInstance().clearHistory();
					} else if (key.equals(CACHE_ISCHECK_KEY)) {
						LeExploreManager.clearCacheSafely();
					} else if (key.equals(COOKIE_ISCHECK_KEY)) {
						LeExploreManager.clearCookie(getContext());
					} else if (key.equals(INPUT_HISTORY_ISCHECK_KEY)) {
						LeSuggestManager.getInstance().clearInputHistory();
					} else if (key.equals(RECENT_VISITED_ISCHECK_KEY)) {
						MostVisitedManager.getInstance().clearAll();
					}
				}
			}
		});
	}

	/**
	 * Returns true when at least one of the six options is ticked; this drives the delete button.
	 * All six option fields must already be set.
	 */
	public boolean hasCheckedItems() {
		return passwordOption.getBoolean() || cacheOption.getBoolean()
				|| cookieOption.getBoolean() || historyOption.getBoolean() || inputHistoryOption.getBoolean() || recentVisitedOption.getBoolean();
	}

}
