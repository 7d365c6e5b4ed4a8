/*
 * Builds a full-screen settings page with three parts: a title bar on top, a GalleryView and a
 * delete bar laid over the bottom. The gallery's screen 0 is the SettingList, and its screen 1 is
 * a detail or event page added when an item asks for one. Items reach this view through the static
 * listener set on SettingItem in the constructor, so clearListener must be called to detach both
 * that listener and the event observer. The back handler, the title bar back action and swipe
 * blocking all read the gallery's current screen. Touch tracking in dispatchTouchEvent feeds
 * isSwipeBlocked.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;

import java.util.ArrayList;
import java.util.List;

import unnamed.ButtonBar;
import unnamed.ClickableOverlay;
import unnamed.DensityUtils;
import unnamed.DialogBuilder;
import unnamed.PageTransition;
import unnamed.FeatureTitleBar;
import unnamed.GalleryView;
import unnamed.TextToolbarButton;
import unnamed.TitleBarView2;
import unnamed.ToggleListenerHolder;

public class SettingView extends ClickableOverlay implements View.OnClickListener, GalleryView.GalleryListener, LeEventCenter.EventObserver, SettingItem.ItemClickListener {

	public static final int PAGE_MAIN = 0;

	private FeatureTitleBar titleBar;
	/**
	 * Item whose detail or event page is showing; onPageRemoved gives focus back to its view.
	 */
	SettingItem pageHost;
	private GalleryView galleryView;
	private SettingList settingList;
	private ButtonBar deleteBar;
	private SettingDetailView detailView;
	/**
	 * Run only when the user confirms the clear-data dialog; while it is null, confirming does
	 * nothing.
	 */
	SafeRunnable doRunnable;
	SettingItemView.ItemListener itemListener;
	/**
	 * Page added by onItemEvent, kept so onPageRemoved can take it out of the gallery.
	 */
	private SettingEvent themePage;
	/**
	 * Title shown for an event page; detail pages take their title from the detail view instead.
	 */
	private String pageTitle;
	// we need this for dispatchTouchEvent
	private List<ToggleListenerHolder> clickableViews;
	/**
	 * True while a touch that began over a collected clickable view is in progress; it blocks
	 * swipe-back.
	 */
	private boolean touchInside;

	public SettingView(Context context, List<SettingItem> settings) {
		super(context);
		setTag("setting_view");
		SettingItem.setClickListener(this);
		LeEventCenter.getInstance().registerObserver(this, 112);
		// initViews must run before collectClickables, which walks the SettingList that initViews
		// creates.
		initViews(settings);
		clickableViews = new ArrayList<ToggleListenerHolder>();
		collectClickables(settingList);
		applyTheme();
	}

	public void clearListener() {
		SettingItem.setClickListener(null);
		LeEventCenter.getInstance().unregisterObserver(this, 112);
	}

	private void applyTheme() {
		if (LeThemeManager.getInstance().isCustomTheme()) {
			LeTheme.setFeatureWallpaper(this);
		} else {
			setBackgroundColor(LeTheme.getColor("Settings_SettingView_BackgroundColor"));
		}
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}

	public void refreshPages() {
		// Asks every item of the list to refresh; a null item list is skipped.
		if (settingList.items != null) {
			for (SettingItem item : settingList.items) {
				item.refresh();
			}
		}
	}

	/**
	 * Walks the view tree depth first, so toggle holders nested inside other groups or holders are
	 * collected too.
	 */
	private void collectClickables(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ToggleListenerHolder) {
				clickableViews.add((ToggleListenerHolder) child);
			}
			if (child instanceof ViewGroup) {
				collectClickables((ViewGroup) child);
			}
		}
	}

	/**
	 * Builds the callback used when this page is shown and hidden as a full-screen feature. Back
	 * first returns from screen 1 to the list; only from the list does back leave the page.
	 * extraHideOp, if given, runs 50 ms after the page is shown.
	 */
	public PageTransition.FeatureViewCallback createBackHandler(final SafeRunnable extraHideOp) {
		return new PageTransition.DefaultCallback() {
			@Override
			public void onHidden(View currentContent) {
				// Hides the status bar again when full-screen browsing is on and the current
				// window is the explore window, then tells each item that the settings were
				// hidden.
				if (ExploreWindow.fullscreenPref.isEnabled()
						&& LeControlCenter.getInstance().isCurrentExploreWindow()) {
					LeControlCenter.getInstance().hideStatusBar();
				}
				if (settingList.items != null) {
					for (SettingItem item : settingList.items) {
						item.onSettingHidden();
					}
				}
				LeSettingManager.isShowSettingView = false;
			}

			@Override
			public boolean canGoBack() {
				return isOnSettingScreen();
			}

			@Override
			public void goBack() {
				setDeleteBarVisible(false);
				showMainScreen();
			}

			@Override
			public boolean isFullScreenFeature() {
				return true;
			}

			@Override
			public boolean isSwipeBlocked(boolean fling) {
				// Swipe-back is blocked while a touch that started on a toggle is in progress, or
				// while any page past the list is showing.
				return touchInside || galleryView.getCurScreen() > 0;
			}

			@Override
			public void onShown() {
				super.onShown();
				if (extraHideOp != null) {
					postDelayed(extraHideOp, 50);
				}
				LeSettingManager.isShowSettingView = true;
			}
		};
	}

	public void hideSettings() {
		setDeleteBarVisible(false);
		galleryView.setToScreen(PAGE_MAIN);
	}

	@Override
	public void onItemDetail(SettingItem settingItem, SettingDetailView detail) {
		pageHost = settingItem;
		detailView = detail;
		// Drops any earlier extra page so the new one becomes screen 1.
		removeExtraPages();
		detailView.setFocusEdgeListener(new SettingDetailView.OnFocusEdgeListener() {

			@Override
			public boolean onFocusEdge() {
				// At the detail view's focus edge, D-pad focus moves down to the delete bar.
				deleteBar.requestFocus(View.FOCUS_DOWN);
				return true;
			}
		});
		galleryView.addView(detailView);
		// The snap to screen 1 runs 100 ms after the page is added, not at once.
		postDelayed(new SafeRunnable() {

			@Override
			public void runSafely() {
				galleryView.snapToScreen(1);
			}
		}, 100);
	}

	@Override
	public void onItemEvent(SettingItem settingItem, SettingEvent page) {
		pageHost = settingItem;
		themePage = page;
		removeExtraPages();
		galleryView.addView(page);
		// Kept for onScreenChanged, which shows it as the title once screen 1 is reached.
		pageTitle = settingItem.data.title;
		postDelayed(new SafeRunnable() {

			@Override
			public void runSafely() {
				galleryView.snapToScreen(1);
			}
		}, 100);
	}

	/**
	 * Removes the gallery children after index 0, sparing the SettingList; with one child or a
	 * null gallery it does nothing.
	 */
	private void removeExtraPages() {
		if (galleryView != null
				&& (galleryView.getChildCount() > 1)) {
			final int count = galleryView.getChildCount();
			for (int i = 1; i < count; i++) {
				View child = galleryView.getChildAt(i);
				if (settingList != child) {
					galleryView.removeViewAt(i);
				}
			}
		}
	}

	private void initViews(List<SettingItem> settings) {
		titleBar = new TitleBarView2(getContext(), getResources()
				.getString(R.string.settings));
		// Back from the title bar hides the delete bar, then goes to the list if a sub-page shows,
		// and otherwise leaves full screen.
		titleBar.setBackAction(new SafeRunnable() {

			@Override
			public void runSafely() {
				setDeleteBarVisible(false);
				if (isOnSettingScreen()) {
					showMainScreen();
				} else {
					LeControlCenter.getInstance().exitFullScreen();
				}
			}
		});
		addView(titleBar);

		galleryView = new GalleryView(getContext());
		galleryView.setGalleryListener(this);
		galleryView.initGallery();
		addView(galleryView);

		settingList = new SettingList(getContext(), settings);
		galleryView.addView(settingList);

		ButtonBar.ButtonClickListener listener = new ButtonBar.ButtonClickListener() {

			@Override
			public void onButtonClick(int id) {
				// Any button of the bar opens the clear-data confirmation.
				confirmClearData();
			}
		};
		deleteBar = new ButtonBar(getContext(), 1, R.string.common_delete, 0,
				listener) {

			// Keeps D-pad focus inside the bar while it holds focus
			@Override
			public boolean dispatchKeyEvent(KeyEvent ev) {
				boolean isDispatched = super.dispatchKeyEvent(ev);
				try {
					if (!isDispatched) {
						// Acts only when the bar's children did not use the key and one of them
						// holds focus. UP on screen 1 sends focus to the current page, and UP on
						// screen 0 is returned unhandled. DOWN, LEFT and RIGHT are consumed.
						int focusPosition = indexOfChild(findFocus());
						if (focusPosition >= 0) {
							switch (ev.getKeyCode()) {
							case KeyEvent.KEYCODE_DPAD_UP:
								if (galleryView.getCurScreen() == 1) {
									galleryView.getChildAt(
											galleryView.getCurScreen())
											.requestFocus();
									isDispatched = true;
								}
								break;
							case KeyEvent.KEYCODE_DPAD_DOWN:
							case KeyEvent.KEYCODE_DPAD_LEFT:
							case KeyEvent.KEYCODE_DPAD_RIGHT:
								isDispatched = true;
								break;
							}
						}
					}
				} catch (Exception exception) {
					Logger.logException(exception);
				}
				return isDispatched;
			}
		};
		// The bar starts hidden, with its button (id 0) hidden too; setDeleteBarVisible and
		// setDeleteButtonVisible show them later.
		deleteBar.setVisibility(View.GONE);
		addView(deleteBar);
		setDeleteButtonVisible(false);
	}

	/**
	 * Compares raw screen coordinates with each holder's screen bounds using strict inequalities,
	 * so a point exactly on a border counts as outside.
	 */
	private boolean isInsideClickable(int x, int y) {
		for (ToggleListenerHolder v : clickableViews) {
			if ((x > DensityUtils.getScreenLeft(v) && x < DensityUtils.getScreenRight(v))
					&& (y > DensityUtils.getScreenTop(v) && y < DensityUtils.getScreenBottom(v))) {
				return true;
			}
		}
		return false;
	}

	public void setDeleteBarVisible(boolean show) {
		if (show) {
			deleteBar.setVisibility(View.VISIBLE);
		} else {
			deleteBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The bar's button is looked up by id 0, the same id setDeleteButtonEnabled uses.
	 */
	public void setDeleteButtonVisible(boolean show) {
		if (show) {
			deleteBar.findViewById(0).setVisibility(View.VISIBLE);
		} else {
			deleteBar.findViewById(0).setVisibility(View.GONE);
		}
	}

	private TextToolbarButton createButton() {
		TextToolbarButton button = new TextToolbarButton(getContext());
		button.setOnClickListener(this);
		return button;
	}

	/**
	 * Screen 1 is the detail or event page; screen 0 is the list.
	 */
	public boolean isOnSettingScreen() {
		return galleryView.getCurScreen() == 1;
	}

	public void showMainScreen() {
		galleryView.snapToScreen(0);
	}

	@Override
	public void onGalleryScrolled(int l, int t, int oldl, int oldt) {
	}

	@Override
	public void onScreenSelected(int screenIndex) {
	}

	@Override
	public void onPageRemoved(View page, int position) {
		// On a removal at position 0, the bar and its button are hidden and focus goes back to the
		// item that opened the sub-page. The detail and event pages are then taken out of the
		// gallery.
		if (position == 0) {
			setDeleteButtonVisible(false);
			setDeleteBarVisible(false);
			pageHost.view.requestFocus();
			galleryView.removeView(detailView);
			galleryView.removeView(themePage);
			removeExtraPages();
		}
	}

	@Override
	public void onScreenChanged(View page, int position) {
		// Screen 0 shows the settings title. Other screens show the detail view's choice title
		// when the page is a SettingDetailView, and otherwise the title saved by onItemEvent.
		if (position == 0) {
			titleBar.setTitle(getResources().getString(R.string.common_setting));
		} else {
			if (detailView != null && page instanceof SettingDetailView) {
				titleBar.setTitle(detailView.choiceValue.title);
			} else {
				titleBar.setTitle(pageTitle);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		DensityUtils.measure(titleBar, width, 0);
		DensityUtils.measure(deleteBar, width, 0);
		// The gallery height is the full height less the theme title bar height and, on KitKat or
		// later, the status bar height; for example, 1920 - 144 - 72 = 1704 px.
		int galleryViewHeight = height - ThemeTextSizes.getTitleBarHeight();
		if (StatusBarUtil.isKitKatOrLater()) {
			galleryViewHeight -= DensityUtils.getStatusBarHeight(LeMainActivity.instance);
		}
		DensityUtils.measure(galleryView, width, galleryViewHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		final int contentTop = titleBar.getMeasuredHeight();
		// The gallery starts right below the title bar's measured height. The delete bar is placed
		// last, flush with the bottom edge and over the gallery.
		DensityUtils.layout(galleryView, 0, contentTop);
		DensityUtils.layout(titleBar, 0, 0);
		left = 0;
		top = getMeasuredHeight() - deleteBar.getMeasuredHeight();
		DensityUtils.layout(deleteBar, left, top);
	}

	public void setDoRunnable(SafeRunnable doRunnable) {
		this.doRunnable = doRunnable;
	}

	public void setItemListener(SettingItemView.ItemListener listener) {
		itemListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			// View id 0 acts like the title bar back action, then hides the delete button.
			if (isOnSettingScreen()) {
				showMainScreen();
			} else {
				LeControlCenter.getInstance().exitFullScreen();
			}
			setDeleteButtonVisible(false);
			break;
		}

	}

	/**
	 * Shows a confirm dialog; only its positive button runs doRunnable.
	 */
	private void confirmClearData() {
		String message = getResources().getString(R.string.settings_clear_data_or_not);
		DialogBuilder builder = new DialogBuilder(getContext(), message);
		builder.setPositiveText(getResources().getString(
                R.string.settings_clear));
		builder.setCallback(new DialogBuilder.DialogCallback() {
			@Override
			public void onOkClicked() {
				if (doRunnable != null) {
					doRunnable.runSafely();
				}
			}
		});
		builder.showWithAnim();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A second pointer going down is swallowed
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			return true;
		}
		// ACTION_DOWN records whether the touch began over a clickable, and UP or CANCEL clears
		// it, so touchInside spans one gesture.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchInside = false;
			break;
		case MotionEvent.ACTION_DOWN:
			touchInside = isInsideClickable((int) ev.getRawX(),
					(int) ev.getRawY());
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setDeleteButtonEnabled(boolean enabled) {
		if (enabled) {
			deleteBar.findViewById(0).setEnabled(true);
		} else {
			deleteBar.findViewById(0).setEnabled(false);
		}
	}

	@Override
	public void onEventRecieved(int what, Object arg) {
		// Event 112, registered in the constructor, snaps to the sub-page again if one is showing.
		switch (what) {
		case 112:
			resetScrollIfShown();
			break;
		}
	}

	private void resetScrollIfShown() {
		// Acts only while screen 1 is current; PAGE_MAIN + 1 is screen 1, snapped to 100 ms later.
		if (isOnSettingScreen()) {
			postDelayed(new SafeRunnable() {

				@Override
				public void runSafely() {
					galleryView.snapToScreen(PAGE_MAIN + 1);
				}
			}, 100);
		}
	}
}
