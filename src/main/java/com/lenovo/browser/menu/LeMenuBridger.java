/*
 * Handles taps on menu items: it hides the popup, then dispatches on the item id to actions such
 * as bookmarks, history, downloads, settings, sharing, saving pages, full screen, private
 * browsing, image mode, theme switching and exit. Several branches show the status bar before
 * opening a full-screen view, and most record a statistics event afterwards. The toggle helpers
 * read a stored preference, flip it, update the item's text, icon or selected state, show a toast
 * and store the new value. All statistics calls go through the onStatisticsEvent overloads to
 * LeStatisticsManager.trackEvent.
 */
package com.lenovo.browser.menu;

import android.annotation.TargetApi;
import android.app.Activity;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.favorite.BookmarkView;
import com.lenovo.browser.favorite.HistoryView;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.favorite.LeHistoryManager;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.settinglite.AboutView;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.ApiConfig;
import unnamed.NewsContracts;
import unnamed.ViewUtils;

@TargetApi(11)
public class LeMenuBridger extends LeBasicContainer implements MenuItemClickListener {
	private static final boolean THEME_TEST = true;
	
    float processtest = 1.f;
	
	public LeMenuBridger() {
		super();
	}
	
	@TargetApi(11)
	@Override
	public void onMenuItemClick(MenuItemView item, int itemId) {
		// This runs before the switch, so the popup closes for every id, including ids with no
		// case.
		LeControlCenter.getInstance().hidePopupWithoutAnimation();
		
		// Used only by the theme switch in case 12.
		final LeMainActivity context = LeMainActivity.instance;
		// May be null; cases 0 and 13 check it before use.
		final LeExploreManager exploreMgr = LeControlCenter.getInstance().getCurrentExploreWrapper();
		switch(itemId) {
			case 7: {
				LeControlCenter.getInstance().exit(false);
				onStatisticsEvent("menu_quit", "click");
				break;
			}
			
			case 1: {
				LeControlCenter.getInstance().showStatusBar();
				BookmarkView view = LeBookmarkManager.getInstance().getBookmarkView();
				LeControlCenter.getInstance().showFullScreen(view, view.createTopBarCallback());
				onStatisticsEvent("bookmark", "click");
				break;
			}

			case 0: {
				// Without an explore manager, addBookmark is still called, with empty title and
				// url.
				String title = "";
				String url = "";
				if(exploreMgr != null) {
					title = exploreMgr.getCurrentTitle();
					url = exploreMgr.getCurrentUrl();
				}

				LeControlCenter.getInstance().showStatusBar();
				LeBookmarkManager.getInstance().addBookmark(title, url);
				onStatisticsEvent("menu_add_bookmark", "click");
				break;
			}

			case 2: {
				LeControlCenter.getInstance().showStatusBar();
				HistoryView view = LeHistoryManager.getInstance().getHistoryView();
				LeControlCenter.getInstance().showFullScreen(view, view.createActionListener());
				onStatisticsEvent("history_enter", "click");
				break;
			}
			
			case 4: {
				LeControlCenter.getInstance().showStatusBar();
				LeDownloadManager.getInstance().showDownloadView();
				onStatisticsEvent("menu_download", "click");
				break;
			}

			case 3: {
				LeControlCenter.getInstance().showStatusBar();
				LeSettingManager.getInstance().showSettingView(-1);
				// Opening settings clears the item's tag and stores showTagSetting as true.
				item.setIsShowTag(false);
				LeControlCenter.getInstance().getMenu().showTagSetting.setValue(true);
				onStatisticsEvent("menu_setting", "click");
				break;
			}

			case 6: {
				refresh();
				onStatisticsEvent("menu_refresh_new", "click");
				break;
			}
			
			// The page is saved only after the storage permission is granted, and the statistic is recorded
			// only on grant. With no explore window, nothing is saved but the statistic is still
			// sent.
			case 13: {
				LePermissionManager.getInstance().processPermission(
						LePermissionManager.PERMISSION_STORAGE,
						new LePermissionManager.PermissionCallback() {
							@Override
							public void onGranted() {
								if (exploreMgr != null) {
									LeExploreManager.saveWebpage(exploreMgr);
								}
								onStatisticsEvent("menu_save_web", "click");
							}
						});
				break;
			}
			
			case -3: {
				// A fast second tap leaves before sharing and before recording the statistic.
				if (StringUtils2.isFastDoubleClick()) {
					break;
				}

				// The home window shares the browser download URL under a fixed title, and an
				// explore window shares the current page. If neither window is current, nothing is
				// shared, but the statistic below is still recorded.
				if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
					String title = StringUtils2.getString(sContext, R.string.share_from_home);

					String url = ApiConfig.getInstance().getBrowserApkUrl();
					LeShareManager.getInstance().share(title, url, null);
				} else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
					String title = LeControlCenter.getInstance().getCurrentTitle();
					String url = LeControlCenter.getInstance().getCurrentUrl();
					LeShareManager.getInstance().share(title, url, null);
				}
				ParamMap param = new ParamMap();
				param.put(1, "share_source", "menu");
				onStatisticsEvent("category_share", "click", param);
				break;
			}

			case 9:{
				switchToFullScreen(item);
				onStatisticsEvent("menu_screen", "click");
				break;
			}
			case -1: {
				LeControlCenter.getInstance().showStatusBar();
				AboutView view = new AboutView(sContext);
				LeControlCenter.getInstance().showFullScreen(view, view.createBackAction());
				onStatisticsEvent("menu_about", "click");
				break;
			}

			case -2: {
				new OrientationHelper.OrientationDialog(sContext).show();
				onStatisticsEvent("menu_screen_orientation", "click");
				break;
			}

			case 11: {
				// changeRecordMode and changeImageMode record their own statistics, so these cases
				// send none.
				changeRecordMode(item);
				break;
			}
			case 5: {
				changeImageMode(item);
				break;
			}
			case 12: {
				changeDayNightMode(context);
				onStatisticsEvent("menu_night", "click");
				break;
			}
			// Only records the statistic.
			case -4: {
				onStatisticsEvent("menu_favorite", "click");
				break;
			}
		}
	}

	private void switchGuesture(MenuItemView item) {
		SettingItem smartGestureSetting = LeSettingManager.getInstance().getItem(LeSettingManager.SETTING_GUESTURE_BACKFORWARD_ID);
		// The unboxing requires the gesture setting to hold a non-null Boolean.
		boolean isGestureOn = (Boolean) smartGestureSetting.getValue();
		boolean turningValue = !isGestureOn;
		// The new value is stored before the item and toast are updated.
		smartGestureSetting.setValue(turningValue);
		String toastString = null;
		if (turningValue) {
			item.setSelected(true);
			toastString = sContext.getString(R.string.menu_guesture_do_toast);
		} else {
			item.setSelected(false);
			toastString = sContext.getString(R.string.menu_guesture_undo_toast);
		}
		LeControlCenter.getInstance().toast(toastString);
	}

	private void switchToFullScreen(MenuItemView item) {

		// The target state is the opposite of the stored preference, not of the window's current
		// state.
		boolean isToFullScreen = !ExploreWindow.fullscreenPref.getBooleanValue();

		LeExploreManager emgr = LeControlCenter.getInstance().getCurrentExploreWrapper();
		if (emgr != null) {
			if (isToFullScreen) {//change to fullscreen
				emgr.getExploreWindow().enterFullScreen(true);
			}else{//change to not fullscreen
				emgr.getExploreWindow().exitFullScreen();
			}
		} else {
			// With no explore manager, only the home window gets a toast; the preference is still
			// stored below in every case.
			if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
				int id = isToFullScreen ? R.string.menu_fullscreen_enter_later : R.string.menu_fullscreen_exit_later;
				LeControlCenter.getInstance().toast(sContext.getResources().getString(id));
			}
		}

		// The icon is the same in both states; only the text and selected state differ.
		item.setIcon(R.drawable.menu_fullscreen);

		if (isToFullScreen) {
			item.setText(R.string.menu_exit_fullscreen);
			item.setSelected(true);
		} else {
			item.setText(R.string.menu_fullscreen);
			item.setSelected(false);
		}

		ExploreWindow.fullscreenPref.setValue(isToFullScreen);
	}

	private boolean switchSmartConnect(MenuItemView item) {
		String toastString = null;
		boolean isOn = ExploreWindow.smartConnectPref.getValue();
		boolean isToOn = !isOn;
		if (isToOn) {
			item.setSelected(true);
			toastString = sContext.getString(R.string.menu_msg_smart_connect_has_on);
		} else {
			item.setSelected(false);
			toastString = sContext.getString(R.string.menu_msg_smart_connect_has_off);
		}
		StringUtils2.showToast(sContext, toastString);
		
		// The agent is started or stopped only when an explore manager exists, but the preference
		// is saved regardless.
		ExploreWindow.smartConnectPref.setValue(isToOn);
		
		LeExploreManager emgr = LeControlCenter.getInstance().getCurrentExploreWrapper();
		if (emgr != null) {
			if (isToOn) {
				LeExploreManager.startNextAgent(emgr);
			} else {
				LeExploreManager.stopNextAgent(emgr);
			}
		}
		return isToOn;
	}
	
	private void changeImageMode(MenuItemView item) {
		String toastString = null;
		// Despite its name, isImageVisible is true when images are currently off, so this tap
		// turns them back on. getShouldLoadImage may also first force the stored flag to false.
		boolean isImageVisible = !LeImageModelManager.getInstance().getShouldLoadImage();
		boolean isToOn = isImageVisible;
		if (isToOn) {
			toastString = sContext.getString(R.string.menu_msg_image_has_on);
			isImageVisible = true;
			LeImageModelManager.getInstance().setShouldLoadImage(isImageVisible);
			LeExploreManager.setImageModeSafely(isImageVisible, true);
			StringUtils2.showToast(sContext, toastString);

			NewsContracts.NewsPresenter listViewControl = LeHomeManager.getInstance().getNewsListViewControlInterface();
			if (listViewControl != null) {
				listViewControl.onStart();
			}
			onStatisticsEvent("setting_exit_no_image", "click");
		} else {
			// When images are on, the tap does not turn them off directly; the dialog's onChoice
			// makes the change.
			new LeImageModelManager.ImageModelDialog(sContext).show();
			onStatisticsEvent("setting_enter_smart_no_image", "click");
		}
	}

	private void changeRecordMode(MenuItemView item) {
		// isToOn is the new private browsing state, the negation of the current one.
		boolean isRecord = LeExploreManager.getPrivateBrowsingEnableSafely();
		boolean isToOn = !isRecord;
		String toastString = null;
		item.setIcon(R.drawable.menu_no_record);
		if (isToOn) {
			item.setText(R.string.menu_record_on);
			item.setSelected(true);
			toastString = sContext.getString(R.string.menu_msg_private_has_on);
			onStatisticsEvent("setting_exit_private", "click");
		} else {
			item.setText(R.string.menu_record_off);
			item.setSelected(false);
			toastString = sContext.getString(R.string.menu_msg_private_has_off);
			onStatisticsEvent("setting_enter_private", "click");
		}

		StringUtils2.showToast(sContext, toastString);
		// The title bar and toolbar are refreshed after the mode is set, so they draw with the new
		// state.
		LeExploreManager.setPrivateBrowsingEnableSafely(isToOn, true);
		ViewUtils.refreshView(LeControlCenter.getInstance().getTitlebarView());
		ViewUtils.refreshView(LeControlCenter.getInstance().getToolbarView());
	}

	private void refresh() {
		LeExploreManager exploreWrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
		if (exploreWrapper != null) {
			exploreWrapper.refresh();
		}
	}

	private void changeDayNightMode(Activity context) {
		// The current dark-theme flag is passed as the view's isDayTheme argument. While the dark
		// theme is active, the view takes its day branch and calls loadNightTheme(false).
		DayNightSwitchView switcherView = new DayNightSwitchView(context, LeThemeManager.getInstance().isDarkTheme());
		if (LeThemeManager.getInstance().isDarkTheme()) {
			LeControlCenter.getInstance().showFullScreen(switcherView, switcherView.createSwitchAnimation());
		} else {
			LeControlCenter.getInstance().showFullScreen(switcherView, switcherView.createSwitchAnimation());
		}
	}
	
	private void onStatisticsEvent(String itemId, String opt) {
		// Passes a null itemParam and 0 data to the four-argument form.
		onStatisticsEvent(itemId, opt, null, 0);
	}
	private void onStatisticsEvent(String itemId, String opt, ParamMap params) {
		// Calls trackEvent directly with the extra params, a null itemParam and 0 data.
		LeStatisticsManager.trackEvent(itemId, opt, null, 0, params);
	}
	
	private void onStatisticsEvent(String itemId, String opt, String itemParam, int data){
		LeStatisticsManager.trackEvent(itemId, opt, itemParam, data);
	}
}
