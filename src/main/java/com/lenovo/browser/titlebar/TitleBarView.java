/*
 * Builds, sizes and draws the browser's top bar: the address text, the site icon or search button,
 * the scan or menu button, refresh and stop, a progress bar and a divider, plus the toolbar's own
 * buttons once they are attached. Page callbacks such as onUrlLoading, onPageStarted,
 * onProgressChanged, onReceivedTitle and setSecurityState write pageUrl, pageTitle, currentHost
 * and securityState; AddressView.onDraw reads these to choose its text, and the same callbacks
 * switch stop and refresh. Two bits in stateFlags, full window and address mode, change both the
 * set of children and the measure and layout paths. Measure and layout each pick a multi-window,
 * tablet, landscape or portrait branch, and layout reads the child sizes that the matching measure
 * branch set. Touches on the input area or search button go to the home or explore controller that
 * getListener picks.
 */
package com.lenovo.browser.titlebar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeRabbitHoleApi;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.browser.window.WindowView;
import com.lenovo.webkit.LeSecurityState;
import com.lenovo.webkit.LeWebView;

import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import unnamed.ApiConfig;
import unnamed.BaseFrameView;
import unnamed.BitmapDrawableWrapper;
import unnamed.ClickableOverlay;
import unnamed.DensityUtils;
import unnamed.FocusUnderlineView;
import unnamed.IconButton;
import unnamed.MainOverlayLayout;
import unnamed.MainToolbar;
import unnamed.SafeAddressCheck;
import unnamed.ThemedView;
import unnamed.ToolbarButton;

/**
 * Serves as the click listener for the qr, refresh and stop buttons and as the touch listener for
 * the input area and search button, so onClick and onTouch tell their sources apart by identity.
 */
public class TitleBarView extends BaseFrameView implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Sizes in dp. initDimensions turns each into pixels, but the target fields do not follow the
	 * constant names: ICON_GAP feeds itemSpacing, ICON_SPACING feeds sideItemWidth,
	 * SIDE_ITEM_WIDTH feeds iconWidth, ICON_WIDTH_SMALL feeds spacing and ICON_WIDTH_LARGE feeds
	 * iconGap. Trace that mapping before changing a value.
	 */
	private static final int RIGHT_CONTROL_SIZE = 25;
	private static final int EDGE_PADDING = 8;
	private static final int SIDE_ITEM_WIDTH = 28;
	private static final int ICON_WIDTH_SMALL = 16;
	private static final int ICON_WIDTH_LARGE = 32;
	private static final int ICON_SPACING = 20;
	private static final int ICON_GAP = 10;
	private static final int RIGHT_MARGIN = 12;
	private static final int TOOL_GAP = 12;
	private static final int HORIZONTAL_MARGIN = 16;
	private static final int ICON_SIZE = 20;

	/**
	 * Bits combined in stateFlags; both can be set at once, and STATE_NORMAL means neither is set.
	 */
	private static final int FLAG_FULL_WINDOW = 0x01;
	private static final int FLAG_ADDRESS_MODE = 0x02;
	private static final int STATE_NORMAL = 0x00;

	/**
	 * onMeasure and onLayout test the full-window bit before the address-mode bit, so when both
	 * are set the bar is treated as full window.
	 */
	private int stateFlags = STATE_NORMAL;

	/**
	 * Last URL passed to setUrl; getCurrentUrl falls back to it only when the control center
	 * reports no URL for an explore window.
	 */
	private String pageUrl;
	/**
	 * Title drawn by AddressView; null or empty makes getDisplayText fall back to the URL, the
	 * hint or the control center's values.
	 */
	private String pageTitle;
	/**
	 * Cleared on every onUrlLoading and set by setSecurityState; getAddressBarIcon and
	 * updateAddressIcon read it to choose the site icon.
	 */
	private LeSecurityState securityState;
	private String searchHint;
	/**
	 * Drawn by onDraw only while private browsing is on.
	 */
	private Bitmap logoBitmap;

	/**
	 * Receives forwarded touches and offsets, and is told to hide or start sliding the bar.
	 */
	private ToolbarSlideHandler hideDelegate;
	/**
	 * Lets AddressView call notifyWindowReady on its first draw only.
	 */
	private boolean firstDrawDone;
	/**
	 * Host of the URL last given to onCurrentUrlChanged, or "" when that URL cannot be parsed; it
	 * is the key for the safe-address lookup.
	 */
	private String currentHost;
	/**
	 * Set by onUrlLoading for special URLs and cleared only by onPageStarted(LeWebView, ...);
	 * while it is true, onProgressChanged ignores progress.
	 */
	private boolean specialUrlLoaded;

	/**
	 * The three theme drawables are reloaded in applyTheme; dispatchDraw paints the two
	 * backgrounds into the status bar strip, and onLayout also replaces titleBarBackground.
	 */
	private BitmapDrawableWrapper customBackground;
	private Drawable titleBarBackground;
	private Drawable safeIcon;

	/**
	 * All toolbar buttons from setToolbarItems; they are children only while extraItemsAdded is
	 * true.
	 */
	private List<ToolbarButton> extraItems;
	/**
	 * Roles picked out of extraItems by id in setToolbarItems; they stay null until that call, yet
	 * the tablet and landscape measure and layout branches use them.
	 */
	private ToolbarButton backButton;
	private ToolbarButton forwardButton;
	private ToolbarButton homeButton;
	private ToolbarButton favoriteButton;
	private ToolbarButton bookmarkButton;
	private ToolbarButton shareButton;
	private MainToolbar.MultiWindowButton overflowItem;
	private int spacing;
	private int iconWidth;
	/**
	 * Unlike the dp-based sizes below, this and addressBarHeight come from ThemeTextSizes and are
	 * refreshed on every theme change.
	 */
	private int toolbarItemWidth;
	/**
	 * Written only when the dark theme or a non-default, non-custom theme sets a plain background
	 * color.
	 */
	private int backgroundColor;
	/**
	 * Requested orientation captured by enterAddressMode and handed back to
	 * AppUtils.restoreOrientation by exitAddressMode.
	 */
	private int savedOrientation;
	/**
	 * True from attachExtraItems to detachExtraItems; addChildViews re-adds the toolbar buttons
	 * and applyTheme recolors them only while it is set.
	 */
	private boolean extraItemsAdded = false;

	private int iconSize;
	private int iconGap;
	private int horizontalMargin;
	private int smallGap;
	private int rightControlWidth;
	private int edgePadding;
	private int sideItemWidth;
	private int itemSpacing;
	private int rightMargin;
	private int addressBarHeight;

	private IconButton refreshButton;
	private IconButton stopButton;
	private FocusUnderlineView inputView;
	private IconButton qrButton;
	private IconButton searchButton;
	private ImageView siteIcon;
	/**
	 * Whichever of homeMenuButton or exploreMenuButton is currently a child; useHomeMenuButton and
	 * useExploreMenuButton swap it, and every layout branch positions this field.
	 */
	private IconButton rightControl;

	private TitleProgressBar progressBar;
	private DividerView dividerView;
	private ShareButton homeMenuButton;
	private ReadModeButton exploreMenuButton;
	private AddressView addressView;
	/**
	 * Built with the configured safe-address URL; onReceivedTitle asks it about currentHost, and
	 * updateAddressIcon reads its answer.
	 */
	private SafeAddressCheck safeBrowsingChecker;
	/**
	 * Clipboard URL last handed to the listener; hasClipboardUrl will not offer that same text
	 * again, so each copied URL is suggested once.
	 */
	private String lastClipboardUrl;

	/**
	 * getListener returns homeController while the home window is current and exploreController
	 * otherwise.
	 */
	private DefaultTitleBarController homeController;
	private SuggestTitleBar exploreController;

	public TitleBarView(Context context) {
		super(context);
		setTag("titlebar");

		// Frame-based views skip onDraw by default; clearing the flag lets onDraw paint the
		// private-browsing logo.
		setWillNotDraw(false);
		setClickable(true);
		setFocusable(true);

		hideDelegate = new ToolbarSlideHandler(this);
		safeBrowsingChecker = new SafeAddressCheck(
				ApiConfig.getInstance().getSafeAddressUrl());

		homeController = new DefaultTitleBarController(getContext());
		exploreController = new SuggestTitleBar(getContext());

		// initViews must run before applyTheme and refreshForCurrentWindow, because both use the
		// address view, menu buttons, refresh and stop buttons and progress bar that initViews
		// creates.
		initDimensions();
		initViews();
		registerEventObserver();
		applyTheme();
		refreshForCurrentWindow();
		updateLeftRightVisibility();
		registerJsCallback();
	}

	/**
	 * Converts the dp constants to pixels and loads the hint string and the logo bitmap that
	 * AddressView and onDraw use later.
	 */
	private void initDimensions() {
		iconSize = DensityUtils.dipToPx(getContext(), ICON_SIZE);
		rightControlWidth = DensityUtils.dipToPx(getContext(), RIGHT_CONTROL_SIZE);
		horizontalMargin = DensityUtils.dipToPx(getContext(), HORIZONTAL_MARGIN);
		edgePadding = DensityUtils.dipToPx(getContext(), EDGE_PADDING);
		itemSpacing = DensityUtils.dipToPx(getContext(), ICON_GAP);
		sideItemWidth = DensityUtils.dipToPx(getContext(), ICON_SPACING);
		rightMargin = DensityUtils.dipToPx(getContext(), RIGHT_MARGIN);
		iconWidth = DensityUtils.dipToPx(getContext(), SIDE_ITEM_WIDTH);
		smallGap = DensityUtils.dipToPx(getContext(), TOOL_GAP);
		spacing = DensityUtils.dipToPx(getContext(), ICON_WIDTH_SMALL);
		iconGap = DensityUtils.dipToPx(getContext(), ICON_WIDTH_LARGE);

		searchHint = getResources().getString(
				R.string.suggesttitlebar_hint);
		logoBitmap = LeBitmapUtil.getBitmap(getContext(),
				R.drawable.pad_no_foot_icon);
	}

	/**
	 * Creates every fixed child, wires the listeners, adds the children and redirects the bar's
	 * own focus to the input area.
	 */
	private void initViews() {
		siteIcon = new ImageView(getContext());
		siteIcon.setImageResource(R.drawable.suggest_web_icon);

		searchButton = new IconButton(getContext());
		searchButton.setTag("titlebar_search_btn");
		searchButton.setFocusable(false);
		searchButton
				.setPressedColor(getResources().getColor(
						R.color.common_icon_pressed));
		searchButton.setOnTouchListener(this);

		homeMenuButton = new ShareButton(getContext(), this);
		homeMenuButton.setNormalColor(LeThemeOldApi.getTitlebarIcon());
		homeMenuButton.setPressedColor(LeThemeOldApi.getTitlebarIconPress());

		exploreMenuButton = new ReadModeButton(getContext(), this);
		exploreMenuButton
				.setPressedColor(getResources().getColor(
						R.color.common_icon_pressed));
		// Starts as the explore menu button; the constructor's refreshForCurrentWindow then swaps
		// in the home menu button through useHomeMenuButton.
		rightControl = exploreMenuButton;

		addressView = new AddressView(getContext());

		progressBar = new TitleProgressBar(getContext());

		dividerView = new DividerView(getContext());
		// Hidden until onUrlLoading shows it; refreshForCurrentWindow hides it again.
		dividerView.setVisibility(View.GONE);

		inputView = new FocusUnderlineView(getContext());
		inputView.setTag("titlebar_input_area");
		// The input area reacts through onTouch, not a click listener, so the address screen opens
		// on ACTION_DOWN.
		inputView.setOnTouchListener(this);
		inputView.setFocusable(true);
		inputView.setYPadding(0);

		qrButton = new IconButton(getContext());
		qrButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor(
				"titlebar_scan", "titlebar_scan"));
		qrButton.setTag("titlebar_qrcode");
		qrButton.setOnClickListener(this);

		refreshButton = new IconButton(getContext());
		refreshButton.setTag("titlebar_refresh");
		// Tablets and phones use different icons for the shared refresh and stop slot;
		// updateToolbarButtons also treats the two differently.
		if (DeviceInfo.isTablet()) {
			refreshButton.setIcon(R.drawable.menu_refresh);
		} else {
			refreshButton.setIcon(R.drawable.title_refresh);
		}
		refreshButton.setNormalColor(getResources().getColor(
				R.color.titlebar_address_icon));
		refreshButton.setPressedColor(getResources().getColor(
				R.color.titlebar_address_icon_press));
		refreshButton.setFocusedColor(LeThemeOldApi.getFocusColor());
		refreshButton.setOnClickListener(this);

		stopButton = new IconButton(getContext());
		stopButton.setTag("titlebar_stop");
		if (DeviceInfo.isTablet()) {
			stopButton.setIcon(R.drawable.toolbar_stop);
		} else {
			stopButton.setIcon(R.drawable.title_clear);
		}
		stopButton.setNormalColor(getResources().getColor(
				R.color.titlebar_address_icon));
		stopButton.setPressedColor(getResources().getColor(
				R.color.titlebar_address_icon_press));
		stopButton.setFocusedColor(LeThemeOldApi.getFocusColor());
		stopButton.setOnClickListener(this);

		addChildViews();
		// When the bar itself takes focus, for example by D-pad, the focus passes on to the input
		// area so typing keys reach it.
		setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.v("TitleBar", "onFocusChange() hasFocus = " + hasFocus);
				if (hasFocus) {
					inputView.requestFocus();
				}
			}
		});
	}

	/**
	 * Registers a listener under event id 123; its switch has only a default case, so every event
	 * gets "" back.
	 */
	private void registerJsCallback() {
		LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {

			@Override
			public String onWebpageEvent(LeWebView webView, int eventId,
					String param) {
				switch (eventId) {
				default:
					return "";
				}
			}
		};
		LeJsCallbacker.getInstance().register(123, listener);
	}

	private void postHideTitleBar(String url) {
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			@Override
			public void runSafely() {
				enterAddressMode();
			}
		});
	}

	/**
	 * Used at construction and after removeAllViews when leaving full window or address mode, to
	 * restore the standard set of children. Children added later draw on top of earlier ones.
	 */
	private void addChildViews() {
		addView(addressView);
		addView(inputView);
		addView(qrButton);
		addView(siteIcon);
		addView(rightControl);
		addView(progressBar);
		addView(searchButton);
		addView(refreshButton);
		addView(stopButton);
		addView(dividerView);

		// Toolbar buttons are re-added only when both the list exists and they are currently
		// attached, so detached buttons stay out after a rebuild.
		if (extraItems != null && extraItemsAdded) {
			for (ToolbarButton item : extraItems) {
				addView(item);
			}
		}
	}

	/**
	 * Observes only event type 210 and answers it by recomputing the site icon.
	 */
	private void registerEventObserver() {
		LeEventCenter.EventObserver eventObserver = new LeEventCenter.EventObserver() {

			@Override
			public void onEventRecieved(int type, Object arg) {
				switch (type) {
				case 210:
					updateAddressIcon();
					break;
				default:
					break;
				}
			}
		};
		LeEventCenter.getInstance().registerObserver(eventObserver, 210);
	}

	public void clearChildViews() {
		removeAllViews();
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}

	/**
	 * Reloads theme sizes, drawables and colors into the children and picks the bar background;
	 * the constructor calls it once and onThemeChanged calls it on every theme switch.
	 */
	private void applyTheme() {
		// These two theme sizes drive the landscape measure, the address height and the landscape
		// layout, so layouts after a theme change use the new values.
		toolbarItemWidth = ThemeTextSizes.getIconSize(1);
		addressBarHeight = ThemeTextSizes.getAddressBarHeight();

		addressView.onThemeChanged();

		customBackground = LeTheme.getCustomTitleBarBackground();
		titleBarBackground = LeTheme.getTitleBarBackground();
		safeIcon = LeTheme.getDrawable("safe_icon");

		homeMenuButton.setNormalColor(LeThemeOldApi.getTitlebarIcon());
		homeMenuButton.setPressedColor(LeThemeOldApi.getTitlebarIconPress());
		exploreMenuButton.setNormalColor(LeThemeOldApi.getTitlebarIcon());
		exploreMenuButton.setPressedColor(LeThemeOldApi.getTitlebarIconPress());

		if (refreshButton != null) {
			refreshButton.setNormalColor(LeThemeOldApi.getTitlebarIcon());
			refreshButton.setDisabledColor(LeThemeOldApi.getDisableColor());
		}
		if (stopButton != null) {
			stopButton.setNormalColor(LeThemeOldApi.getTitlebarIcon());
			stopButton.setDisabledColor(LeThemeOldApi.getDisableColor());
		}

		updateAddressIcon();
		searchButton.setIcon(LeTheme.getDrawableWithStateColor("titlebar_search",
				"titlebar_search"));
		qrButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor(
				"titlebar_scan", "titlebar_scan"));

		// Detached toolbar buttons keep their toolbar colors; attachExtraItems colors them when
		// they are added.
		if (extraItemsAdded) {
			updateExtraItemColors();
		}

		// The default theme uses the title bar drawable, a custom theme uses its custom drawable,
		// the dark theme uses a dark color, and any other theme uses the common theme color.
		if (LeThemeManager.getInstance().isDarkTheme()
				|| LeThemeManager.getInstance().isDefaultTheme()
				|| LeThemeManager.getInstance().isCustomTheme()) {
			if (LeThemeManager.getInstance().isDefaultTheme()) {
				setBackgroundDrawable(titleBarBackground);
			} else if (LeThemeManager.getInstance().isCustomTheme()) {
				setBackgroundDrawable(customBackground);
			} else if (LeThemeManager.getInstance().isDarkTheme()) {
				backgroundColor = LeTheme
						.getColor("HeadGraphInputView_BackgroundColor_Dark");
				setBackgroundColor(backgroundColor);
			}
		} else {
			backgroundColor = LeTheme.getColor("common_theme");
			setBackgroundColor(backgroundColor);
		}
	}

	/**
	 * Chooses the text that opens the address screen: a search term from a search URL, the
	 * navigation URL, the current URL, a new clipboard URL, or "". Popups are hidden first.
	 */
	public void onAddressBarClick() {
		LeControlCenter.getInstance().hidePopupWithoutAnimation();

		// For a search URL, the term is everything after the last '=', decoded: a URL ending in
		// "keyword=hello+world" yields "hello world". getCurrentUrl is "" on the home window, so
		// only the clipboard and empty branches can run there.
		if (!TextUtils.isEmpty(getCurrentUrl()) && isSearchUrl(getCurrentUrl())) {
			int lastEquals = getCurrentUrl().lastIndexOf("=");
			String searchTerm = getCurrentUrl().substring(lastEquals + 1);
			getListener().onTitleBarClick(URLDecoder.decode(searchTerm));
		} else if (isBaiduSearch(getCurrentUrl())) {
			String searchTerm = UrlUtils.getQueryParam(getCurrentUrl(), "word");
			getListener().onTitleBarClick(URLDecoder.decode(searchTerm));
		} else if (!TextUtils.isEmpty(getCurrentUrl())
				&& getCurrentUrl().startsWith(
						ApiConfig.getInstance().getNaviUrl())) {
			getListener().onTitleBarClick(ApiConfig.getInstance().getNaviUrl());
		} else if (!TextUtils.isEmpty(getCurrentUrl())) {
			getListener().onTitleBarClick(getCurrentUrl());
		} else if (hasClipboardUrl()) {
			lastClipboardUrl = getClipBoardUrl();
			getListener().onTitleBarClick(getClipBoardUrl());
		} else {
			getListener().onTitleBarClick("");
		}

		LeStatisticsManager.trackEvent("titlebar_url", "click", null, 0);
	}

	/**
	 * True only when the first clip item, coerced to text, passes StringUtils2.isUrl and differs
	 * from lastClipboardUrl. An empty clipboard gives false.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean hasClipboardUrl() {
		ClipboardManager clipbroad = (ClipboardManager) getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipbroad.getPrimaryClip();
		if (clip != null && clip.getItemCount() > 0) {
			CharSequence temp = clip.getItemAt(0).coerceToText(getContext());
			String urlString = temp.toString();
			if (temp != null && StringUtils2.isUrl(urlString)
					&& !urlString.equals(lastClipboardUrl)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first clip item's text without a URL check, or "" when the clipboard is empty;
	 * onAddressBarClick calls it only after hasClipboardUrl returned true.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private String getClipBoardUrl() {
		ClipboardManager clipbroad = (ClipboardManager) getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipbroad.getPrimaryClip();
		if (clip != null && clip.getItemCount() > 0) {
			CharSequence temp = clip.getItemAt(0).coerceToText(getContext());
			if (temp != null) {
				return temp.toString();
			}
		}
		return "";
	}

	/**
	 * True when the URL starts with a fixed mobile search host and a non-empty "word" query
	 * parameter is found; any exception during parsing yields false.
	 */
	private boolean isBaiduSearch(String currUrl) {
		boolean result = false;
		if (!TextUtils.isEmpty(currUrl)) {
			try {
				if (currUrl.startsWith("http://m.baidu.com")) {
					String term = UrlUtils
							.getQueryParam(getCurrentUrl(), "word");
					if (!TextUtils.isEmpty(term)) {
						result = true;
					}
				}
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * This is a prefix match against the string value of the search engine setting, or against the
	 * fixed search prefix below; the URL must be non-empty.
	 */
	private boolean isSearchUrl(String currUrl) {
		boolean result = false;
		if (!TextUtils.isEmpty(currUrl)) {
			// The search engine setting's value is cast to String, so that setting must hold a URL
			// prefix string here or the cast throws.
			boolean isDefaultSearch = currUrl
					.startsWith((String) LeSettingManager.getInstance()
							.getItem(LeSettingManager.SETTING_SEARCHENGINE_ID).getValue());
			boolean isSogouSearch = currUrl
					.startsWith("http://wap.sogou.com/web/searchList.jsp?pid=YOUR_PARTNER_ID&v=5&keyword=");
			result = isDefaultSearch || isSogouSearch;
		}
		return result;
	}

	public ToolbarSlideHandler getHideDelegate() {
		return hideDelegate;
	}

	/**
	 * Touches on the page are passed on so the delegate can slide the bar with the scroll.
	 */
	public void forwardTouchEvent(MotionEvent event) {
		this.hideDelegate.onTouch(event);
	}

	/**
	 * The value goes straight to the delegate as the toolbar offset.
	 */
	public void setHideProgress(float progress) {
		this.hideDelegate.setToolbarOffset(progress);
	}

	/**
	 * The engine moved its top controls: the bar follows the same offset.
	 */
	public void onTopControlsOffsetChanged(float offsetY) {
		setHideProgress(offsetY);
	}

	/**
	 * Keeps only the progress bar as a child; onMeasure then sizes the whole bar to the progress
	 * bar's height.
	 */
	public void enterFullWindow() {
		stateFlags |= FLAG_FULL_WINDOW;
		removeAllViews();
		addView(progressBar);
		requestLayout();
	}

	/**
	 * Clears only the full-window bit. If address mode is still set, the web view's top control
	 * height is set to 0 to match the collapsed bar; the standard children are re-added either
	 * way.
	 */
	public void exitFullWindow() {
		stateFlags &= ~FLAG_FULL_WINDOW;
		if (isAddressMode()) {
			LeExploreManager pageWrapper = LeControlCenter.getInstance()
					.getCurrentExploreWrapper();
			if (pageWrapper != null && pageWrapper.getExploreView() != null) {
				pageWrapper.getExploreView().setTopControlHeight(0);
			}
		}
		removeAllViews();
		addChildViews();
		requestLayout();
	}

	public boolean isFullWindow() {
		return (stateFlags & FLAG_FULL_WINDOW) != 0;
	}

	/**
	 * The bar shows its controls: it is visible and not reduced to the progress bar of the full
	 * window.
	 */
	public boolean isShowing() {
		return getVisibility() == View.VISIBLE && !isFullWindow();
	}

	public boolean isHidden() {
		return !isShowing();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Read mode's hide: only the share button is hidden. The bar stays on screen and offers the
	 * read mode button in its place, until the next URL change puts the share button back.
	 */
	public void hide() {
		useExploreMenuButton();
	}

	/**
	 * Mirrors the current window's state into the full-window bit without touching the children,
	 * unlike enterFullWindow. Any state other than FULL, including FULL_MOMENTARY_NORMAL, clears
	 * the bit.
	 */
	public boolean updateFullWindowFromWindow() {
		LeWindowWrapper window = LeControlCenter.getInstance()
				.getCurrentWrapper();
		boolean isFullWindow;
		WindowView windowView = window.getWindow();
		if (windowView != null
				&& windowView.getState() == WindowView.WindowState.FULL) {
			stateFlags |= FLAG_FULL_WINDOW;
			isFullWindow = true;
		} else {
			stateFlags &= ~FLAG_FULL_WINDOW;
			isFullWindow = false;
		}
		return isFullWindow;
	}

	/**
	 * True only for FULL_MOMENTARY_NORMAL; a missing wrapper or window gives false. A true result
	 * drops the status bar inset in measure, layout and drawing.
	 */
	public boolean isFullMomentary() {
		boolean isFullMomentary = false;
		LeWindowWrapper windowWrapper = LeControlCenter.getInstance()
				.getCurrentWrapper();
		if (windowWrapper != null) {
			WindowView windowView = windowWrapper.getWindow();
			if (windowView != null
					&& windowView.getState() == WindowView.WindowState.FULL_MOMENTARY_NORMAL) {
				isFullMomentary = true;
			}
		}
		return isFullMomentary;
	}

	/**
	 * Refresh and stop occupy the same slot in every layout. Loaded hides stop and shows refresh
	 * only on an explore window, leaving refresh as it was elsewhere; not loaded shows an enabled
	 * stop and hides refresh.
	 */
	private void updateStopRefreshVisibility(boolean isLoaded) {
		if (isLoaded) {
			stopButton.setVisibility(View.GONE);
			if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
				refreshButton.setVisibility(View.VISIBLE);
			}
		} else {
			stopButton.setVisibility(View.VISIBLE);
			stopButton.setEnabled(true);
			refreshButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Home-window state of the slot: tablets keep a disabled stop button visible as a placeholder,
	 * phones hide both. onPageStarted's posted check recognizes both patterns and switches to the
	 * loaded state.
	 */
	private void updateToolbarButtons() {
		if (DeviceInfo.isTablet()) {
			stopButton.setVisibility(View.VISIBLE);
			stopButton.setEnabled(false);
			refreshButton.setVisibility(View.GONE);
		} else {
			stopButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-syncs the bar after the current window changes. On the home window it clears the URL,
	 * title and progress, leaves address mode and hides the bar through the delegate; on an
	 * explore window it takes the title and URL from the control center.
	 */
	public void refreshForCurrentWindow() {
		if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
			setTitle(null);
			setUrl(null);
			progressBar.setProgress(0);
			dividerView.setVisibility(View.GONE);
			// exitAddressMode and the button updates touch views, so off the main thread they are
			// posted to the main looper; on it they run at once.
			if (Looper.getMainLooper() != Looper.myLooper()) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (isAddressMode()) {
							exitAddressMode();
						}
						updateToolbarButtons();
					}
				});
			} else {
				if (isAddressMode()) {
					exitAddressMode();
				}
				updateToolbarButtons();
			}
			hideDelegate.hideToolbar();
		}
		if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
			// Assigned directly, so setTitle's search-term rewrite and about:blank filtering do
			// not apply to this title.
			pageTitle = LeControlCenter.getInstance().getCurrentTitle();
			setUrl(LeControlCenter.getInstance().getCurrentUrl());
			progressBar.setProgress(0);
			dividerView.setVisibility(View.GONE);
		}
		// Every window switch ends with the home menu button as rightControl.
		useHomeMenuButton();

		// onUrlSwitched runs on the UI thread: directly when already there, otherwise posted
		// through the control center.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			LeRabbitHoleApi.getInstance().onUrlSwitched();
		} else {
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				@Override
				public void runSafely() {
					LeRabbitHoleApi.getInstance().onUrlSwitched();
				}
			});
		}
	}

	/**
	 * Returns 0 below SDK 14 or when the call throws any Exception or Error, so setTranslationY
	 * and dispatchDraw always get a number to work with.
	 */
	@Override
	public float getTranslationY() {
		float result = 0;
		try {
			if (DeviceInfo.getSdkVersion() >= 14) {
				result = super.getTranslationY();
			}
		} catch (Exception e) {
			result = 0;
		} catch (Error e) {
			result = 0;
		}
		return result;
	}

	/**
	 * Resets the bar for a new URL: generic site icon tinted for the theme, no security state, no
	 * title, zero progress, visible divider and the stop button. specialUrlLoaded is only ever set
	 * here, never cleared.
	 */
	public void onUrlLoading(String url) {
		if (isSpecialUrl(url)) {
			specialUrlLoaded = true;
		}
		siteIcon.setImageResource(R.drawable.suggest_web_icon);
		if (LeThemeManager.getInstance().isDarkTheme()) {
			siteIcon.setColorFilter(ColorFilterUtils.createDimFilter(0.5f));
		} else if (LeThemeManager.getInstance().isDefaultTheme()) {
			siteIcon.setColorFilter(null);
		} else {
			siteIcon.setColorFilter(LeThemeOldApi.getTitlebarIcon());
		}
		securityState = null;
		// setUrl runs before setTitle because setTitle derives a search title from getCurrentUrl,
		// which falls back to pageUrl when the control center has no URL.
		this.setUrl(url);
		this.setTitle(null);
		progressBar.setProgress(0);
		dividerView.setVisibility(View.VISIBLE);
		addressView.postInvalidate();
		updateStopRefreshVisibility(false);
	}

	/**
	 * A page starts loading: the bar shows its URL, as onUrlLoading does, and takes its host
	 * (onCurrentUrlChanged).
	 */
	public void onPageStarted(String url) {
		onUrlLoading(url);
		onCurrentUrlChanged(url);
	}

	/**
	 * The address bar shows the URL being opened, with no title until the page reports one.
	 */
	public void showUrl(String url) {
		setUrl(url);
		setTitle(null);
		addressView.postInvalidate();
	}

	/**
	 * Only stores and logs; nothing is redrawn until a caller invalidates the address view.
	 */
	private void setUrl(String url) {
		this.pageUrl = url;
		Logger.logInfo("titlebar url:" + pageUrl);
	}

	/**
	 * Search URLs override the given title with the search prefix string plus the decoded term, so
	 * a URL ending in "=hello+world" shows the prefix followed by "hello world". A null title sets
	 * pageTitle to null and "about:blank" leaves it ""; getDisplayText treats both as no title.
	 */
	private void setTitle(String title) {
		pageTitle = "";
		if (!TextUtils.isEmpty(getCurrentUrl()) && isSearchUrl(getCurrentUrl())) {
			int lastEquals = getCurrentUrl().lastIndexOf("=");
			String query = getCurrentUrl().substring(lastEquals + 1);
			title = StringUtils2.getString(getContext(), R.string.search_prefixion)
					+ URLDecoder.decode(query);
		} else if (isBaiduSearch(getCurrentUrl())) {
			try {
				String query = UrlUtils.getQueryParam(getCurrentUrl(), "word");
				title = StringUtils2.getString(getContext(), R.string.search_prefixion)
						+ URLDecoder.decode(query);
			} catch (Exception e) {

			}
		}
		// Written with the constant first, so a null title does not throw here.
		if (!("about:blank").equals(title)) {
			pageTitle = title;
		}

		Logger.logInfo("titlebar title:" + pageTitle);
	}

	public void onPageCleared() {
	}

	/**
	 * The shown page changed (back, forward or a switched web view): the bar takes its URL and
	 * title, as onPageStarted does.
	 */
	public void updateUrlAndTitle(LeWebView webView, String url, String title) {
		onPageStarted(webView, url, title);
	}

	/**
	 * A null webView does nothing. Otherwise the bar is made visible and the given URL and title
	 * win over the web view's own; when both are empty the previous value stays.
	 */
	public void onPageStarted(LeWebView webView, String url, String title) {
		if (webView != null) {
			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}
			specialUrlLoaded = false;
			String currUrl = webView.getCurrUrl();
			String currTitle = webView.getCurrTitle();
			if (!StringUtils2.isEmpty(url)) {
				setUrl(url);
			} else if (!StringUtils2.isEmpty(currUrl)) {
				setUrl(currUrl);
			}
			// Address-mode changes are posted to the UI thread and only when the bit actually has
			// to change, so repeated starts on the same kind of page queue nothing.
			if (isSpecialUrl(pageUrl)) {
				if (!isAddressMode()) {
					LeControlCenter.getInstance().postToUiThread(
							new SafeRunnable() {
								@Override
								public void runSafely() {
									enterAddressMode();
								}
							});
				}
			} else {
				if (isAddressMode()) {
					LeControlCenter.getInstance().postToUiThread(
							new SafeRunnable() {
								@Override
								public void runSafely() {
									exitAddressMode();
								}
							});
				}
			}

			if (!StringUtils2.isEmpty(title)) {
				setTitle(title);
			} else if (!TextUtils.isEmpty(currTitle)) {
				setTitle(currTitle);
			}
			addressView.postInvalidate();

			// Runs on the main thread. If the slot still shows a home-window state from
			// updateToolbarButtons (both hidden, or the tablet's disabled stop), it switches to
			// refresh; otherwise the delegate starts its slide.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new SafeRunnable() {
				@Override
				public void runSafely() {
					if (refreshButton != null && stopButton != null) {
						if (refreshButton.getVisibility() == View.GONE
								&& stopButton.getVisibility() == View.GONE) {
							updateStopRefreshVisibility(true);
						} else if (DeviceInfo.isTablet()
								&& !stopButton.isEnabled()
								&& refreshButton.getVisibility() == View.GONE) {
							updateStopRefreshVisibility(true);
						} else {
							hideDelegate.onSlideStart();
						}
					} else {
						hideDelegate.onSlideStart();
					}
				}
			});

			LeRabbitHoleApi.getInstance().onUrlSwitched();
		}
	}

	public boolean isAddressMode() {
		return (stateFlags & FLAG_ADDRESS_MODE) != 0;
	}

	// Pages on which the title bar is hidden
	public static boolean isSpecialUrl(String url) {
		boolean result = false;
		if (LeExploreManager.isMercury() && !TextUtils.isEmpty(url)) {
			if (url.startsWith("http://market.vendor.example")) {
				result = true;
			} else if (url.startsWith("http://apps.partner.example")) {
				result = true;
			} else if (url.startsWith("http://shuqi.com")) {
				result = true;
			} else if (url.startsWith("http://navi.vendor.example")) {
				result = true;
			} else if (url.startsWith("http://navi-mobile.vendor.example")) {
				result = true;
			} else if (url.startsWith("http://start.portal.example")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Sets the bit, saves and locks the orientation, and outside full window zeroes the web view's
	 * top control height and removes every child. The next measure then sizes the bar to the
	 * status bar inset alone.
	 */
	public void enterAddressMode() {
		stateFlags |= FLAG_ADDRESS_MODE;

		// Requires LeMainActivity.instance to be set; its requested orientation is the value
		// exitAddressMode restores.
		savedOrientation = LeMainActivity.instance.getRequestedOrientation();
		AppUtils.lockOrientation();
		if (!isFullWindow()) {
			LeExploreManager pageWrapper = LeControlCenter.getInstance()
					.getCurrentExploreWrapper();
			if (pageWrapper != null && pageWrapper.getExploreView() != null) {
				pageWrapper.getExploreView().setTopControlHeight(0);
			}
			removeAllViews();
			requestLayout();
		}
	}

	/**
	 * Undoes enterAddressMode in reverse order: the web view's top control height goes back to the
	 * title bar height, the orientation is restored and the standard children are re-added.
	 */
	private void exitAddressMode() {
		LeExploreManager pageWrapper = LeControlCenter.getInstance()
				.getCurrentExploreWrapper();
		if (pageWrapper != null && pageWrapper.getExploreView() != null) {
			pageWrapper.setWebViewTopControlHeightToTitlebarHeight();
		}
		stateFlags &= ~FLAG_ADDRESS_MODE;

		AppUtils.restoreOrientation(savedOrientation);

		removeAllViews();
		addChildViews();
		requestLayout();
	}

	/**
	 * A non-empty fake progress value on the current explore wrapper starts the fake animation and
	 * shows stop; otherwise the animation stops and refresh is shown.
	 */
	public void updateLoadingProgress() {
		LeExploreManager wrapper = LeControlCenter.getInstance()
				.getCurrentExploreWrapper();

		if (wrapper != null
				&& StringUtils2.hasValue(wrapper
						.getFakeProgress())) {
			progressBar.startFakeProgress(wrapper.getFakeProgress());
			updateStopRefreshVisibility(false);
			Logger.logTagged("dev", "devname");
		} else {
			Logger.logTagged("dev", "namedev");
			progressBar.stopFakeProgress();
			updateStopRefreshVisibility(true);
		}

		LeRabbitHoleApi.getInstance().onUrlSwitched();
	}

	/**
	 * Ignored while a special URL is loading. The bar only shows progress on an explore window,
	 * but the stop and refresh switch still happens: 42 shows stop, 100 shows refresh.
	 */
	public void onProgressChanged(int newProgress) {
		if (!specialUrlLoaded) {
			if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
				progressBar.setProgress(newProgress);
			}
			if (newProgress < 100) {
				updateStopRefreshVisibility(false);
			} else {
				updateStopRefreshVisibility(true);
			}
		}
	}

	/**
	 * The progress that the explore window's progress controller shows, handled as onProgressChanged.
	 */
	public void setProgress(int progress) {
		onProgressChanged(progress);
	}

	public void onReceivedTitle(LeWebView webView, String title) {
		onReceivedTitle2(webView, title);
	}

	/**
	 * After storing the title, asks the checker about currentHost, which is "" if
	 * onCurrentUrlChanged could not parse the URL.
	 */
	public void onReceivedTitle2(LeWebView webView, String title) {
		setTitle(title);
		Logger.logDebug("CM onReceivedTitle() title / mHost = " + title + " / "
				+ currentHost);
		safeBrowsingChecker.requestForHost(currentHost);
		addressView.postInvalidate();
	}

	public void onCurrentUrlChanged(String currentUrl) {
		currentHost = getHostFromUrl(currentUrl);
		progressBar.stopFakeProgress();
		updateStopRefreshVisibility(false);
		useHomeMenuButton();
	}

	/**
	 * Icon priority: the theme's security icon from getAddressBarIcon; otherwise web_safe when
	 * there is no bad certificate and isSafeAddress returns true for currentHost; otherwise the
	 * generic icon. Dark themes dim whichever icon is chosen to 0.5.
	 */
	public void updateAddressIcon() {
		Drawable drawable = getAddressBarIcon();
		if (drawable != null) {
			siteIcon.setImageDrawable(drawable);
			if (LeThemeManager.getInstance().isDarkTheme()) {
				siteIcon.setColorFilter(ColorFilterUtils.createDimFilter(0.5f));
			} else {
				siteIcon.setColorFilter(null);
			}
		} else {
			if (safeBrowsingChecker != null
					&& (securityState == null || !securityState.isBadCertificate())
					&& safeBrowsingChecker.isSafeAddress(currentHost)) {
				siteIcon.setImageResource(R.drawable.web_safe);
				if (LeThemeManager.getInstance().isDarkTheme()) {
					siteIcon.setColorFilter(ColorFilterUtils.createDimFilter(0.5f));
				} else {
					siteIcon.setColorFilter(null);
				}
			} else {
				siteIcon.setImageResource(R.drawable.suggest_web_icon);
				if (LeThemeManager.getInstance().isDarkTheme()) {
					siteIcon.setColorFilter(ColorFilterUtils.createDimFilter(0.5f));
				} else if (LeThemeManager.getInstance().isDefaultTheme()) {
					siteIcon.setColorFilter(null);
				} else {
					siteIcon.setColorFilter(LeThemeOldApi.getTitlebarIcon());
				}
			}
		}
	}

	/**
	 * Parses with java.net.URL; any exception, for example on a null URL or an unknown scheme such
	 * as "about:blank", is printed and gives "".
	 */
	public static String getHostFromUrl(String url) {
		String result = "";
		try {
			URL host = new URL(url);
			result = host.getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Stores the state and repaints, but does not call updateAddressIcon; the icon follows only on
	 * event 210, a theme change or a stop click.
	 */
	public void setSecurityState(LeSecurityState state) {
		securityState = state;
		postInvalidate();
		addressView.postInvalidate();
	}

	/**
	 * The qr button scans only after the camera permission is granted, and the result goes to the control
	 * center.
	 */
	@Override
	public void onClick(View view) {
		// Popups are hidden on every click, before the button is identified.
		LeControlCenter.getInstance().hidePopupWithoutAnimation();
		if (view.equals(qrButton)) {
			// Scanning starts only from the permission callback's onGranted, and the scan result
			// is handed back unchanged to the control center.
			LePermissionManager.getInstance()
					.processPermission(
							LePermissionManager.PERMISSION_CAMERA,
							new LePermissionManager.PermissionCallback() {

								@Override
								public void onGranted() {
									LeControlCenter
											.getInstance()
											.scanForResult(
													false,
													LeMainActivity.instance,
													new LeBasicActivity.ActivityResultCallback() {
														@Override
														public void onResult(
																int resultCode,
																Intent data) {
															LeControlCenter
																	.getInstance()
																	.onScanResult(
																			resultCode,
																			data);
														}
													});
								}
							});
		} else if (view.equals(refreshButton)) {
			onRefreshClick();
			LeStatisticsManager.trackEvent("titlebar_refresh", "click", null,
					0);
		} else if (view.equals(stopButton)) {
			onStopClick();
		}
	}

	/**
	 * Shows stop at once instead of waiting for the first progress update.
	 */
	private void onRefreshClick() {
		LeExploreManager wrapper = LeControlCenter.getInstance()
				.getCurrentExploreWrapper();
		if (wrapper != null) {
			wrapper.refresh();
		}
		updateStopRefreshVisibility(false);
	}

	private void onStopClick() {
		LeExploreManager wrapper = LeControlCenter.getInstance()
				.getCurrentExploreWrapper();
		if (wrapper != null) {
			wrapper.stopLoading();
		}
		// After stopping, refresh comes back and the site icon is recomputed from the current
		// security state.
		updateStopRefreshVisibility(true);
		updateAddressIcon();
	}

	/**
	 * Returns "" on non-explore windows. On an explore window it returns the control center's URL,
	 * or pageUrl when that is null.
	 */
	private String getCurrentUrl() {
		String currentUrl = "";
		if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
			currentUrl = LeControlCenter.getInstance().getCurrentUrl();
			if (currentUrl == null) {
				currentUrl = pageUrl;
			}
		}
		return currentUrl;
	}

	/**
	 * Only the width spec is used. Full window takes the progress bar's height; address mode takes
	 * 0 when full momentary and the status bar inset otherwise (0 before KitKat); the normal case
	 * measures every child in measureLayout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (isFullWindow()) {
			DensityUtils.measureView(progressBar, width, 0);
			setMeasuredDimension(width, progressBar.getMeasuredHeight());
		} else if (isAddressMode()) {
			DensityUtils.measureView(progressBar, width, 0);
			if (isFullMomentary()) {
				setMeasuredDimension(width, 0);
			} else {
				setMeasuredDimension(width, getStatusBarInset(getContext()));
			}
		} else {
			measureLayout(width);
		}
	}

	/**
	 * Branch order must match layoutChildren: multi-window, tablet, landscape, then portrait.
	 * Phone portrait is measured here by layoutPortrait but laid out by layoutMultiWindowMode, so
	 * the two must agree on child sizes.
	 */
	private void measureLayout(int width) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && LeMainActivity.instance != null
				&& LeMainActivity.instance.isInMultiWindowMode()) {
			layoutPortrait(width);
		} else if (DeviceInfo.isTablet()) {
			layoutLargeScreen(width);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutLandscape(width);
		} else {
			layoutPortrait(width);
		}
	}

	/**
	 * Measures every icon at iconGap width. The address width reserves icon slots: at 32 dp per
	 * iconGap and 16 dp per spacing, the home window reserves 5×32+7×16 = 272 dp and other windows
	 * 6×32+8×16 = 320 dp.
	 */
	private void layoutLargeScreen(int width) {
		int height = ThemeTextSizes.getTitleBarHeight();
		setMeasuredDimension(width, height);

		DensityUtils.measureView(searchButton, iconGap, height);
		DensityUtils.measureView(siteIcon, iconGap, height);
		DensityUtils.measureView(backButton, iconGap, height);
		DensityUtils.measureView(forwardButton, iconGap, height);
		DensityUtils.measureView(bookmarkButton, iconGap, height);
		DensityUtils.measureView(refreshButton, iconGap, height);
		DensityUtils.measureView(stopButton, iconGap, height);
		DensityUtils.measureView(favoriteButton, iconGap, height);
		DensityUtils.measureView(homeButton, iconGap, height);
		DensityUtils.measureView(shareButton, iconGap, height);
		DensityUtils.measureView(rightControl, iconGap, height);

		int addressWidth;
		if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
			addressWidth = width - iconGap * 5 - spacing * 7;
		} else {
			addressWidth = width - iconGap * 6 - spacing * 8;
		}
		// The input area loses the qr slot, one iconGap and itemSpacing from the address width:
		// 20+32+10 = 62 dp.
		DensityUtils.measureView(
				inputView,
				addressWidth - sideItemWidth - iconGap - itemSpacing,
				height);
		DensityUtils.measureView(addressView, addressWidth, addressBarHeight);
		DensityUtils.measureView(qrButton, sideItemWidth, height);

		DensityUtils.measureView(progressBar, width, 0);
		DensityUtils.measureView(dividerView, width, 0);
	}

	/**
	 * On KitKat and later the bar grows by the status bar height unless full momentary, while its
	 * children are measured in the bar height alone. Toolbar buttons get contentHeight, which
	 * excludes the progress bar.
	 */
	private void layoutLandscape(int width) {
		int height = ThemeTextSizes.getTitleBarHeight();
		if (StatusBarUtil.isKitKatOrLater() && !isFullMomentary()) {
			setMeasuredDimension(width,
					height + DensityUtils.getStatusBarHeight(LeMainActivity.instance));
		} else {
			setMeasuredDimension(width, height);
		}

		DensityUtils.measureView(progressBar, width, 0);
		DensityUtils.measureView(dividerView, width, 0);
		int contentHeight = height - progressBar.getMeasuredHeight();

		DensityUtils.measureView(searchButton, iconSize, height);
		DensityUtils.measureView(siteIcon, iconSize, height);
		DensityUtils.measureView(refreshButton, iconSize, height);
		DensityUtils.measureView(stopButton, iconSize, contentHeight);
		DensityUtils.measureView(backButton, toolbarItemWidth, contentHeight);
		DensityUtils.measureView(forwardButton, toolbarItemWidth, contentHeight);
		DensityUtils.measureView(bookmarkButton, toolbarItemWidth, contentHeight);
		DensityUtils.measureView(favoriteButton, iconWidth, contentHeight);
		DensityUtils.measureView(homeButton, toolbarItemWidth, contentHeight);
		DensityUtils.measureView(overflowItem, toolbarItemWidth, contentHeight);
		DensityUtils.measureView(shareButton, toolbarItemWidth, height);
		DensityUtils.measureView(rightControl, toolbarItemWidth, contentHeight);

		// Reserves 16 dp on the left, 12 dp on the right and five toolbar slots, each with a 12 dp
		// gap.
		int addressWidth = width - horizontalMargin - rightMargin
				- toolbarItemWidth * 5 - smallGap * 5;
		DensityUtils.measureView(addressView, addressWidth, addressBarHeight);
		DensityUtils.measureView(
				inputView,
				addressWidth - iconSize - sideItemWidth - smallGap * 2
						- toolbarItemWidth, height);
		DensityUtils.measureView(qrButton, sideItemWidth, height);
	}

	/**
	 * Height follows the same status bar rule as landscape. The address width is the width less 8
	 * dp padding, the 25 dp right control and two 12 dp gaps: a 360 dp screen gives 303 dp.
	 */
	private void layoutPortrait(int width) {
		int height = ThemeTextSizes.getTitleBarHeight();
		if (StatusBarUtil.isKitKatOrLater() && !isFullMomentary()) {
			setMeasuredDimension(width,
					height + DensityUtils.getStatusBarHeight(LeMainActivity.instance));
		} else {
			setMeasuredDimension(width, height);
		}

		DensityUtils.measureView(searchButton, iconSize, height);
		DensityUtils.measureView(siteIcon, iconSize, height);
		DensityUtils.measureView(rightControl, rightControlWidth, height);
		DensityUtils.measureView(refreshButton, iconSize, height);
		DensityUtils.measureView(stopButton, iconSize, height);

		int addressWidth = width - edgePadding
				- rightControl.getMeasuredWidth() - smallGap * 2;
		DensityUtils.measureView(addressView, addressWidth, addressBarHeight);
		// The input area then gives up the icon, the qr width and one gap, 20+20+12 = 52 dp, so
		// 303 dp leaves 251 dp.
		DensityUtils.measureView(
				inputView,
				addressWidth
						- (iconSize + sideItemWidth + smallGap), height);
		DensityUtils.measureView(qrButton, sideItemWidth, height);

		DensityUtils.measureView(progressBar, width, 0);
		DensityUtils.measureView(dividerView, width, 0);
	}

	/**
	 * Full window places only the progress bar and sets a black background drawable; address mode
	 * places nothing. Each normal layout reloads titleBarBackground from the theme, replacing what
	 * applyTheme set.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (isFullWindow()) {
			DensityUtils.layoutView(progressBar, 0, 0);
			titleBarBackground = new ColorDrawable(Color.BLACK);
		} else if (isAddressMode()) {
			titleBarBackground = LeTheme.getTitleBarBackground();
		} else {
			titleBarBackground = LeTheme.getTitleBarBackground();
			layoutChildren();
		}
	}

	/**
	 * Mirrors measureLayout's branch order; phone portrait shares the multi-window layout.
	 */
	private void layoutChildren() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && LeMainActivity.instance != null
				&& LeMainActivity.instance.isInMultiWindowMode()) {
			layoutMultiWindowMode();
		} else if (DeviceInfo.isTablet()) {
			layoutTabletMode();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutPhoneLandscape();
		} else {
			layoutMultiWindowMode();
		}
	}

	/**
	 * Phone landscape: back/share, forward/bookmark and home slots from the left, then the address
	 * and input; from the right the overflow, favorite, refresh/stop, qr and menu. Every top
	 * offset starts below the status bar when it is drawn.
	 */
	private void layoutPhoneLandscape() {
		int contentTop = 0;
		if (StatusBarUtil.isKitKatOrLater() && !isFullMomentary()) {
			contentTop = DensityUtils.getStatusBarHeight(LeMainActivity.instance);
		}

		int xPos = horizontalMargin;
		DensityUtils.layoutView(backButton, xPos, contentTop);
		DensityUtils.layoutView(shareButton, xPos, contentTop);

		xPos += toolbarItemWidth + smallGap;
		DensityUtils.layoutView(forwardButton, xPos, contentTop);
		DensityUtils.layoutView(bookmarkButton, xPos, contentTop);

		xPos += toolbarItemWidth + smallGap;
		DensityUtils.layoutView(homeButton, xPos, contentTop);

		xPos += toolbarItemWidth + smallGap;
		// Centers the address in the space below the status bar: with a measured height of 80,
		// contentTop 24 and addressBarHeight 40, the top is (80-24-40)/2+24 = 32.
		int addressTop = (getMeasuredHeight() - contentTop - addressBarHeight) / 2
				+ contentTop;
		DensityUtils.layoutView(addressView, xPos, addressTop);

		boolean hasSearch = LeControlCenter.getInstance()
				.isCurrentHomeWindow();
		xPos += DensityUtils.dipToPx(getContext(), EDGE_PADDING);
		int searchTop = (getMeasuredHeight() - contentTop - siteIcon
				.getMeasuredHeight()) / 2 + contentTop;
		// Only one of the search button and site icon stays a child: the home window keeps the
		// search button, other windows keep the site icon. Removing and re-adding also moves the
		// kept view to the end of the child order.
		if (hasSearch) {
			removeView(searchButton);
			addView(searchButton);
			DensityUtils.layoutView(searchButton, xPos, searchTop);
			removeView(siteIcon);
		} else {
			removeView(siteIcon);
			addView(siteIcon);
			DensityUtils.layoutView(siteIcon, xPos, searchTop);
			removeView(searchButton);
		}
		// Both candidates are measured at iconSize, so the site icon's width also stands for the
		// search button here.
		xPos += siteIcon.getMeasuredWidth();
		DensityUtils.layoutView(inputView, xPos, searchTop);

		xPos = getMeasuredWidth() - rightMargin - overflowItem.getMeasuredWidth();
		DensityUtils.layoutView(overflowItem, xPos, contentTop);

		xPos -= overflowItem.getMeasuredWidth() + smallGap;
		DensityUtils.layoutView(favoriteButton, xPos, contentTop);

		// Steps left past one toolbar slot and gap to the refresh and stop slot; the qr button
		// sits one more gap to the left of it.
		xPos -= smallGap + toolbarItemWidth;
		DensityUtils.layoutView(qrButton, xPos - smallGap, contentTop);

		DensityUtils.layoutView(refreshButton, xPos, contentTop);
		DensityUtils.layoutView(stopButton, xPos, contentTop);

		DensityUtils.layoutView(rightControl, xPos - toolbarItemWidth - smallGap, contentTop);
		updateLeftRightVisibility();
		int progressTop = getMeasuredHeight() - progressBar.getMeasuredHeight();
		DensityUtils.layoutView(progressBar, 0, progressTop);
		int dividerTop = getMeasuredHeight() - dividerView.getMeasuredHeight();
		DensityUtils.layoutView(dividerView, 0, dividerTop);
	}

	/**
	 * Tablets lay out iconGap-wide slots from the left, each after a spacing gap: slot n starts at
	 * spacing + n×(iconGap+spacing), giving 16, 64, 112 and 160 dp for back/share,
	 * forward/bookmark, refresh/stop and home, and 208 dp for the address. Nothing is offset for
	 * the status bar.
	 */
	private void layoutTabletMode() {
		int xPos = spacing;
		DensityUtils.layoutView(backButton, xPos, 0);
		DensityUtils.layoutView(shareButton, xPos, 0);

		xPos += iconGap + spacing;
		DensityUtils.layoutView(forwardButton, xPos, 0);
		DensityUtils.layoutView(bookmarkButton, xPos, 0);

		xPos += iconGap + spacing;
		DensityUtils.layoutView(refreshButton, xPos, 0);
		DensityUtils.layoutView(stopButton, xPos, 0);

		xPos += iconGap + spacing;
		DensityUtils.layoutView(homeButton, xPos, 0);

		xPos += iconGap + spacing;
		int addressTop = (getMeasuredHeight() - addressBarHeight) / 2;
		DensityUtils.layoutView(addressView, xPos, addressTop);

		boolean hasSearch = LeControlCenter.getInstance()
				.isCurrentHomeWindow();
		if (hasSearch) {
			removeView(searchButton);
			addView(searchButton);
			DensityUtils.layoutView(searchButton, itemSpacing + xPos, 0);
			removeView(siteIcon);
		} else {
			removeView(siteIcon);
			addView(siteIcon);
			DensityUtils.layoutView(siteIcon, itemSpacing + xPos, 0);
			removeView(searchButton);
		}
		xPos += iconGap;
		DensityUtils.layoutView(inputView, xPos, 0);

		// Qr and the menu button share one slot two iconGap and two spacing widths from the right
		// edge; updateLeftRightVisibility leaves only one of them visible.
		xPos = getMeasuredWidth() - iconGap * 2 - spacing * 2;

		DensityUtils.layoutView(qrButton, xPos, 0);
		DensityUtils.layoutView(rightControl, xPos, 0);
		updateLeftRightVisibility();
		xPos = getMeasuredWidth() - spacing - iconGap;
		DensityUtils.layoutView(favoriteButton, xPos, 0);

		int progressTop = getMeasuredHeight() - progressBar.getMeasuredHeight();
		DensityUtils.layoutView(progressBar, 0, progressTop);

		int dividerTop = getMeasuredHeight() - dividerView.getMeasuredHeight();
		DensityUtils.layoutView(dividerView, 0, dividerTop);
	}

	/**
	 * Used for multi-window and phone portrait. The icon sits at edgePadding+itemSpacing (18 dp),
	 * the input at edgePadding+iconSize+smallGap (40 dp), and the address is placed last at
	 * edgePadding, centered below the status bar.
	 */
	private void layoutMultiWindowMode() {
		int contentTop = 0;
		if (StatusBarUtil.isKitKatOrLater() && !isFullMomentary()) {
			contentTop = DensityUtils.getStatusBarHeight(LeMainActivity.instance);
		}

		int xPos = edgePadding;
		xPos += itemSpacing;
		boolean hasSearch = LeControlCenter.getInstance()
				.isCurrentHomeWindow();
		if (hasSearch) {
			removeView(searchButton);
			addView(searchButton);
			DensityUtils.layoutView(searchButton, xPos, contentTop);
			removeView(siteIcon);
		} else {
			removeView(siteIcon);
			addView(siteIcon);
			DensityUtils.layoutView(siteIcon, xPos, contentTop);
			removeView(searchButton);
		}
		xPos = edgePadding;
		xPos += iconSize;
		xPos += smallGap;
		DensityUtils.layoutView(inputView, xPos, contentTop);

		xPos = getMeasuredWidth() - edgePadding - qrButton.getMeasuredWidth();
		xPos -= smallGap;
		DensityUtils.layoutView(qrButton, xPos, contentTop);
		// Widens qr's touch area to the rectangle from its left edge to the bar's right and bottom
		// edges, starting below the status bar. Each layout pass replaces the delegate.
		setTouchDelegate(new TouchDelegate(new Rect(xPos, contentTop,
				getMeasuredWidth(), getMeasuredHeight()), qrButton));

		// The menu button sits left of the refresh and stop slot with one gap between them and one
		// gap before the right edge.
		xPos = getMeasuredWidth() - rightControl.getMeasuredWidth()
				- refreshButton.getMeasuredWidth() - smallGap * 2;
		DensityUtils.layoutView(rightControl, xPos, contentTop);

		xPos = getMeasuredWidth() - refreshButton.getMeasuredWidth() - smallGap;
		DensityUtils.layoutView(refreshButton, xPos, contentTop);
		DensityUtils.layoutView(stopButton, xPos, contentTop);

		updateLeftRightVisibility();
		int progressTop = getMeasuredHeight() - progressBar.getMeasuredHeight();
		DensityUtils.layoutView(progressBar, 0, progressTop);
		int dividerTop = getMeasuredHeight() - dividerView.getMeasuredHeight();
		DensityUtils.layoutView(dividerView, 0, dividerTop);

		xPos = edgePadding;
		int addressTop = contentTop
				+ (getMeasuredHeight() - contentTop - addressBarHeight) / 2;
		DensityUtils.layoutView(addressView, xPos, addressTop);
	}

	/**
	 * Repaints only when the value changes, because dispatchDraw's status bar strip is sized from
	 * the translation.
	 */
	@Override
	@SuppressLint("NewApi")
	public void setTranslationY(float translationY) {
		boolean changed = translationY != getTranslationY();
		super.setTranslationY(translationY);
		if (changed) {
			postInvalidate();
		}
	}

	/**
	 * After the children, on phones with KitKat or later and outside full momentary and full
	 * window, paints the custom background and then the title bar background clipped to the status
	 * bar strip. With a 48 px status bar and a translation of -20, the strip is 48-(-20) = 68 px
	 * tall.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!DeviceInfo.isTablet()) {
			canvas.save();
			if (StatusBarUtil.isKitKatOrLater() && !isFullMomentary()
					&& !isFullWindow()) {
				int height = (int) (DensityUtils.getStatusBarHeight(LeMainActivity.instance) - getTranslationY());
				Rect back = new Rect(0, 0, getMeasuredWidth(), height);
				canvas.clipRect(back);
				if (customBackground != null) {
					customBackground.setBounds(0, 0, getMeasuredWidth(),
							getMeasuredHeight());
					customBackground.draw(canvas);
				}
				if (titleBarBackground != null) {
					titleBarBackground.setState(getDrawableState());
					titleBarBackground.setBounds(0, 0, getMeasuredWidth(),
							getMeasuredHeight());
					titleBarBackground.draw(canvas);
				}
			}
			canvas.restore();
		}
	}

	/**
	 * Draws the logo only while private browsing is on. centerR depends on device, orientation and
	 * window; in phone portrait it stays 0.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (LeExploreManager.getPrivateBrowsingEnableSafely()) {
			Paint paint = LeThemeOldApi.getIconPaint();
			int centerR = 0;
			boolean hasSearch = LeControlCenter.getInstance()
					.isCurrentHomeWindow();
			if (DeviceInfo.isTablet()) {
				centerR = hasSearch ? (getMeasuredWidth() - iconGap * 1
						- spacing * 7)
						: (getMeasuredWidth() - iconGap * 2 - spacing * 8);
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
							&& LeMainActivity.instance != null
							&& LeMainActivity.instance.isInMultiWindowMode()) {
						centerR = hasSearch ? (getMeasuredWidth() - iconGap
								* 1 - spacing * 7)
								: (getMeasuredWidth() - iconGap * 2
										- spacing * 8);
					} else {
						centerR = hasSearch ? (getMeasuredWidth()
								- toolbarItemWidth * 2 - smallGap * 6)
								: (getMeasuredWidth() - toolbarItemWidth * 3
										- smallGap * 7);
					}
				}
			}
			// Centers the logo in centerR minus the address width: a centerR of 1000, an address
			// width of 600 and a logo of 100 give (1000-600-100)/2 = 150.
			int left = (centerR - addressView.getWidth() - logoBitmap.getWidth()) / 2;
			canvas.drawBitmap(logoBitmap, left, 0, paint);
		}
	}

	/**
	 * Calls onFinish on the current window if both wrapper and window exist; AddressView triggers
	 * it once, on its first draw.
	 */
	private void notifyWindowReady() {
		LeWindowWrapper windowWrapper = LeControlCenter.getInstance()
				.getCurrentWrapper();
		if (windowWrapper != null) {
			WindowView window = windowWrapper.getWindow();
			if (window != null) {
				window.onFinish();
			}
		}
	}

	public TitleBarCallback getListener() {
		return LeControlCenter.getInstance().isCurrentHomeWindow() ? homeController
				: exploreController;
	}

	/**
	 * Theme bar height plus the status bar on KitKat and later; unlike layoutPortrait, it ignores
	 * the full-momentary state.
	 */
	public static int getTitleBarHeight(Context context) {
		int titleBarHeight = ThemeTextSizes.getTitleBarHeight();
		if (StatusBarUtil.isKitKatOrLater()) {
			titleBarHeight += DensityUtils.getStatusBarHeight(context);
		}
		return titleBarHeight;
	}

	public static int getStatusBarInset(Context context) {
		int inset = 0;
		if (StatusBarUtil.isKitKatOrLater()) {
			inset += DensityUtils.getStatusBarHeight(context);
		}
		return inset;
	}

	/**
	 * Returns the theme's security icon only for an explore page whose state is secure or mixed
	 * and whose certificate is not bad; every other case gives null, and updateAddressIcon then
	 * chooses the icon.
	 */
	private Drawable getAddressBarIcon() {
		Drawable drawable = null;
		if (LeControlCenter.getInstance().getCurrentExploreWrapper() != null) {
			if (securityState != null) {
				if (securityState.isBadCertificate()) {
					drawable = null;
				} else if (securityState.isMixed() || securityState.isSecure()) {
					drawable = safeIcon;
				}
			}
		}
		return drawable;
	}

	/**
	 * Stores the list and picks roles by id 0 to 6; other ids stay in the list with no role. The
	 * item with id 4 must be a MultiWindowButton or the cast throws. Nothing is added as a child
	 * until attachExtraItems.
	 */
	public void setToolbarItems(List<ToolbarButton> items) {
		extraItems = items;
		for (ToolbarButton item : items) {
			switch (item.getId()) {
			case 0:
				backButton = item;
				break;
			case 1:
				forwardButton = item;
				break;
			case 2:
				homeButton = item;
				break;
			case 3:
				favoriteButton = item;
				break;
			case 4:
				overflowItem = (MainToolbar.MultiWindowButton) item;
				break;
			case 5:
				shareButton = item;
				break;
			case 6:
				bookmarkButton = item;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Adds every toolbar button to the bar and marks it as out of the toolbar; a second call does
	 * nothing until detachExtraItems. setToolbarItems must have supplied an id-4 item, because
	 * overflowItem is dereferenced here.
	 */
	public void attachExtraItems() {
		if (!extraItemsAdded) {
			for (ToolbarButton item : extraItems) {
				addView(item);
				item.setInToolbar(false);
			}
			extraItemsAdded = true;

			// Large tablets drop the overflow button again right after it was added.
			if (DeviceInfo.isTablet() && DeviceInfo.isLargeTablet()) {
				removeView(overflowItem);
			}

			updateExtraItemColors();

			overflowItem.setInToolbar(false);
		}
	}

	private void updateExtraItemColors() {
		// toolbar子item颜色统一
		for (ToolbarButton item : extraItems) {
			// Clears each button's own background and applies the title bar icon colors, so the
			// buttons match the bar rather than the toolbar.
			DensityUtils.setViewBackground(item, null);
			item.setNormalColor(LeThemeOldApi.getTitlebarIcon());
			item.setPressedColor(LeThemeOldApi.getTitlebarIconPress());
			item.setDisabledColor(LeThemeOldApi.getTitlebarIconDisabled());
		}
	}

	/**
	 * Removes the buttons and gives the overflow button back to the toolbar; does nothing when
	 * they are not attached.
	 */
	public void detachExtraItems() {
		if (extraItemsAdded) {
			for (ToolbarButton item : extraItems) {
				removeView(item);
			}
			extraItemsAdded = false;

			overflowItem.setInToolbar(true);
		}
	}

	/**
	 * Explore windows show the menu button and hide and disable qr; the home window does the
	 * reverse. If neither window is current, nothing changes.
	 */
	private void updateLeftRightVisibility() {
		if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
			rightControl.setVisibility(View.VISIBLE);
			qrButton.setVisibility(View.GONE);
			qrButton.setEnabled(false);
		}
		if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
			rightControl.setVisibility(View.GONE);
			qrButton.setVisibility(View.VISIBLE);
			qrButton.setEnabled(true);
		}
	}

	/**
	 * Swaps only when needed; the new button is added last, so it draws on top and the next layout
	 * positions it.
	 */
	public void useExploreMenuButton() {
		if (rightControl != exploreMenuButton) {
			removeView(rightControl);
			rightControl = exploreMenuButton;
			addView(rightControl);
			postInvalidate();
		}
	}

	/**
	 * A long press on the toolbar's menu button opens the menu, as a tap does.
	 */
	public void handleMenuLongClick() {
		LeControlCenter.getInstance().onMenuClick();
	}

	public void useHomeMenuButton() {
		if (rightControl != homeMenuButton) {
			removeView(rightControl);
			rightControl = homeMenuButton;
			addView(rightControl);
			postInvalidate();
		}
	}

	/**
	 * Children handle the key first; handleKeyFocus runs only when they do not consume it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event) || handleKeyFocus(event);
	}

	/**
	 * Acts on key-down only. If the bar itself holds focus, focus moves to the input area. Left
	 * and right search within the bar; down moves to the menu or multi-window panel when shown and
	 * is otherwise unhandled; up is consumed without moving. Any other key returns false.
	 */
	public boolean handleKeyFocus(KeyEvent event) {
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			View currentFocus = findFocus();
			if (currentFocus == this && inputView != null) {
				inputView.requestFocus();
				handled = true;
			} else {
				View nextFocus = null;
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					nextFocus = FocusFinder.getInstance().findNextFocus(
							this, currentFocus, View.FOCUS_LEFT);
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					nextFocus = FocusFinder.getInstance().findNextFocus(
							this, currentFocus, View.FOCUS_RIGHT);
					break;

				case KeyEvent.KEYCODE_DPAD_DOWN:
					MainOverlayLayout overlay = LeControlCenter.getInstance()
							.getControlView();
					if (overlay != null) {
						if (overlay.isMenuShown()) {
							nextFocus = LeControlCenter.getInstance().getMenu();
							break;
						}
						if (overlay.isMultiWindowShown()) {
							nextFocus = LeControlCenter.getInstance()
									.getMultiWinLayout();
							break;
						}
					}
					return handled;

				case KeyEvent.KEYCODE_DPAD_UP:
					break;

				default:
					return handled;
				}
				// When no next view is found, the current one is focused again, so the key is
				// still consumed and focus does not leave the bar.
				if (nextFocus != null) {
					nextFocus.requestFocus();
				} else if (currentFocus != null) {
					currentFocus.requestFocus();
				}
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Only the input area and search button are handled. Every event from them is consumed, so
	 * they get no click or long press; the address screen opens on ACTION_DOWN.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v != inputView && v != searchButton) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onAddressBarClick();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * One-pixel line along the bar's bottom edge that tints the theme's divider drawable to the
	 * theme's line color.
	 */
	class DividerView extends ClickableOverlay {

		private Drawable divider;

		public DividerView(Context context) {
			super(context);
			setWillNotDraw(false);
			onThemeChanged();
		}

		@Override
		public void onThemeChanged() {
			// The default theme tints with the light line color, custom and dark themes with the
			// dark one, and other themes with the common theme color. SRC_IN keeps the drawable's
			// alpha and replaces its color.
			divider = LeTheme.getDrawable("navi_title_divide_line");
			if (LeThemeManager.getInstance().isDarkTheme()
					|| LeThemeManager.getInstance().isDefaultTheme()
					|| LeThemeManager.getInstance().isCustomTheme()) {
				if (LeThemeManager.getInstance().isDefaultTheme()) {
					divider.setColorFilter(
							LeTheme.getColor("HeadGraphBottom_LineColor"),
							PorterDuff.Mode.SRC_IN);
				} else if (LeThemeManager.getInstance().isCustomTheme()) {
					divider.setColorFilter(
							LeTheme.getColor("HeadGraphBottom_LineColor_Dark"),
							PorterDuff.Mode.SRC_IN);
				} else if (LeThemeManager.getInstance().isDarkTheme()) {
					divider.setColorFilter(
							LeTheme.getColor("HeadGraphBottom_LineColor_Dark"),
							PorterDuff.Mode.SRC_IN);
				}
			} else {
				divider.setColorFilter(LeTheme.getColor("common_theme"),
						PorterDuff.Mode.SRC_IN);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Height is fixed at 1 px whatever the spec, and onLayout places it at the bottom
			// edge.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 1);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (divider != null) {
				divider.setBounds(0, 0, getMeasuredWidth(), 2);
				divider.draw(canvas);
			}
		}
	}

	/**
	 * Paints the address text onto the canvas instead of using a text widget; displayText keeps
	 * the last string drawn for getDisplayString.
	 */
	public class AddressView extends ThemedView {
		private static final int SMALL_PADDING = 6;
		private static final int ADDRESS_HEIGHT = 39;
		private static final int TEXT_PADDING = 20;
		private String displayText;
		private Paint iconPaint;
		private Paint splitLinePaint;
		private Paint goodPaint;
		private Paint errorPaint;
		private int addressHeight;
		private int splitLineLength;
		private int smallPadding;

		public AddressView(Context context) {
			super(context);
			setTag("titlebar_addressview");
			// initPaints must run first, because onThemeChanged sets colors on the paints it
			// creates.
			initPaints();
			onThemeChanged();
		}

		private void initPaints() {
			// TEXT_PADDING sets the length of the vertical split line.
			addressHeight = DensityUtils.dipToPx(getContext(), ADDRESS_HEIGHT);
			smallPadding = DensityUtils.dipToPx(getContext(), SMALL_PADDING);
			splitLineLength = DensityUtils.dipToPx(getContext(), TEXT_PADDING);

			iconPaint = new Paint();
			splitLinePaint = new Paint();
			splitLinePaint.setStrokeWidth(2);
			splitLinePaint.setColor(LeTheme
					.getColor("titlebar_vertical_split_line"));
			goodPaint = new Paint();
			goodPaint.setColorFilter(ColorFilterUtils.createTintFilter(Color.GREEN));
			errorPaint = new Paint();
			errorPaint.setColorFilter(ColorFilterUtils.createTintFilter(Color.RED));
		}

		public String getDisplayString() {
			return displayText;
		}

		/**
		 * Dark themes tint iconPaint with the title bar icon color. The split line always takes
		 * the theme's divider color, replacing the color set in initPaints.
		 */
		@Override
		public void onThemeChanged() {
			if (LeThemeManager.getInstance().isDarkTheme()) {
				iconPaint.setColorFilter(ColorFilterUtils
						.createColorFilter((LeThemeOldApi.getTitlebarIcon())));
			} else {
				iconPaint.setColorFilter(null);
			}
			splitLinePaint.setColor(LeThemeOldApi.getTitlebarDivideLine());
		}

		/**
		 * Takes both sizes straight from the specs, so the parent's measureView values, the
		 * address width and addressBarHeight, become its size.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Only landscape outside multi-window gets the rounded address background; portrait
			// and multi-window draw on the bar's own background.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				DensityUtils.setViewBackground(this, null);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
						&& LeMainActivity.instance != null
						&& LeMainActivity.instance.isInMultiWindowMode()) {
					DensityUtils.setViewBackground(this, null);
				} else {
					DensityUtils.setViewBackground(this, LeTheme.getDrawable("titlebar_address"));
				}
			}

			Paint textPaint = LeThemeOldApi.getTitlePaint();
			if (LeThemeManager.getInstance().isDefaultTheme()) {
				textPaint.setColor(LeTheme.getColor("SuggestTitleBar_EditText_TextColor"));
			} else {
				textPaint.setColor(LeThemeOldApi.getTitlebarText());
			}

			// In full window no text is drawn, but the first-draw notification below still fires.
			if (!isFullWindow()) {
				textPaint.setTextSize(DensityUtils.spToPx(getContext(), 16));
				int baseline = TextMeasureUtils.getCenteredY(getMeasuredHeight(), textPaint);
				// The text budget is the width less the icon, 16 dp and three refresh widths and
				// gaps: 303 dp with a 20 dp icon and 20 dp refresh gives 303-20-16-60-36 = 171 dp.
				displayText = getDisplayText(getMeasuredWidth()
						- siteIcon.getMeasuredWidth() - horizontalMargin
						- refreshButton.getMeasuredWidth() * 3 - smallGap * 3);
				int startX = siteIcon.getMeasuredWidth() + horizontalMargin;
				canvas.drawText(displayText, startX, baseline, textPaint);
			}

			if (!firstDrawDone) {
				notifyWindowReady();
				firstDrawDone = true;
			}
		}

		private void drawSplitLine(Canvas canvas) {
			int startX = iconSize + horizontalMargin;
			if (DeviceInfo.isTablet()) {
				startX += itemSpacing;
			}
			int startY = (getMeasuredHeight() - splitLineLength) / 2;
			int endY = startY + splitLineLength;
			canvas.drawLine(startX, startY, startX, endY, splitLinePaint);
		}

		/**
		 * Priority: a non-empty title, then pageUrl, then the hint on the home window, then on an
		 * explore window the control center's title or, if that is empty, its URL; otherwise "".
		 * Every choice except the hint is shortened with an ellipsis at the end to maxWidth.
		 */
		private String getDisplayText(int maxWidth) {
			boolean hasSearch = LeControlCenter.getInstance()
					.isCurrentHomeWindow();
			boolean hasExplore = LeControlCenter.getInstance()
					.isCurrentExploreWindow();
			String displayString = "";
			Paint textPaint = LeThemeOldApi.getTextPaint();
			if (pageTitle == null || pageTitle.equals("")) {
				if (pageUrl != null && !pageUrl.equals("")) {
					displayString = TextMeasureUtils.ellipsizeEnd(pageUrl,
							textPaint, maxWidth);
				} else if (hasSearch) {
					displayString = searchHint;
				} else if (hasExplore) {
					displayString = TextMeasureUtils.ellipsizeEnd(
							LeControlCenter.getInstance().getCurrentTitle(),
							textPaint, maxWidth);
					if (TextUtils.isEmpty(displayString)) {
						displayString = TextMeasureUtils.ellipsizeEnd(
								LeControlCenter.getInstance().getCurrentUrl(),
								textPaint, maxWidth);
					}
				}
			} else {
				displayString = TextMeasureUtils.ellipsizeEnd(pageTitle,
						textPaint, maxWidth);
			}
			return displayString;
		}
	}
}
