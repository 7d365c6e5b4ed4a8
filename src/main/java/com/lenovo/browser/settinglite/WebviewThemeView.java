/*
 * Lets the user pick one of four web page background colours on a full-screen page: a title bar
 * with a back action, a heading and description, and four round buttons along the bottom. The
 * chosen index lives in the static webviewBgColorSetting, and each button's view id is that index.
 * onClick stores the id, marks the matching button, repaints this page and pushes the colours to
 * the web view controller through applyWebViewTheme. The static getters read the same setting, so
 * applyWebViewTheme works without an instance. Padding and button margins switch between portrait
 * and landscape values.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebViewController;

import java.util.ArrayList;

import unnamed.BaseFrameView;
import unnamed.BooleanSetting;
import unnamed.FeatureTitleBar;
import unnamed.TextButton;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

public class WebviewThemeView extends BaseFrameView implements View.OnClickListener {
	
	/**
	 * Sizes are in dp and are converted with ViewUtils.dipToPx where used; the _LANDSCAPE values
	 * replace the plain ones in landscape.
	 */
	private static final int TITLE_TOP_PADDING = 54;
	private static final int TITLE_BOTTOM_PADDING = 26;
	private static final int ITEMS_SIDE_MARGIN = 36;
	private static final int ITEMS_BOTTOM_MARGIN = 38;
	private static final int TITLE_TOP_PADDING_LANDSCAPE = 30;
	private static final int TITLE_BOTTOM_PADDING_LANDSCAPE = 18;
	private static final int ITEMS_SIDE_MARGIN_LANDSCAPE = 82;
	private static final int ITEMS_BOTTOM_MARGIN_LANDSCAPE = 28;
	
	private static final int ITEM_SIZE = 48;
	/**
	 * Must match the four drawables built in initViews and the loops in setSelectButton, onMeasure
	 * and onLayout.
	 */
	private static final int ITEM_COUNT = 4;
	/**
	 * Holds the selected colour index, 0 by default. Index 0 means the web view theme is off, as
	 * isWebViewThemeEnabled shows.
	 */
	public static final BooleanSetting webviewBgColorSetting = new BooleanSetting(DataType.INTEGER, "webview_bg_color_id",
			0);
	
	private FeatureTitleBar titleBar;
	private TextView titleView;
	private TextView descriptionView;
	private ArrayList<TextButton> fontItems;
	
	public WebviewThemeView(Context context) {
		super(context);
		initViews();
		applyTheme();
	}
	
	private void applyTheme() {
		// Under the dark theme the page keeps the feature wallpaper; otherwise it previews the
		// chosen colour itself.
		if (LeThemeManager.getInstance().isDarkTheme()) {
			LeTheme.setFeatureWallpaper(this);
		} else {
			setBackgroundColor(LeThemeOldApi.getWebviewBgColor(webviewBgColorSetting.getIntValue()));
		}
		titleView.setTextColor(LeTheme.getColor("Settings_WebviewThemeView_SubTitleColor"));
		descriptionView.setTextColor(LeTheme.getColor("Settings_WebviewThemeView_ContentTextColor"));
	}
	
	@Override
	public void onThemeChanged() {
		applyTheme();
	}
	
	public void initViews() {
		titleBar = new TitleBarView2(getContext(), getResources().getString(R.string.settings_custom_theme_webview));
		titleBar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreen();
			}
		});
		addView(titleBar);
		
		titleView = new TextView(getContext());
		titleView.setTextSize(18.0F);
		titleView.setText(R.string.settings_custom_theme_webview);
		addView(titleView);
		
		descriptionView = new TextView(getContext());
		descriptionView.setTextSize(16.0F);
		descriptionView.setText(R.string.settings_custom_theme_webview_descript);
		descriptionView.setLineSpacing(0, 1.5F);
		addView(descriptionView);
		
		
		fontItems = new ArrayList<TextButton>();
		Drawable[] fontDrawable = {LeTheme.getDrawable("webview_theme_circle_0"),
									LeTheme.getDrawable("webview_theme_circle_1"),
									LeTheme.getDrawable("webview_theme_circle_2"),
									LeTheme.getDrawable("webview_theme_circle_3")};
		for (int i = 0; i < ITEM_COUNT; i++) {
			String key = "settings_custom_theme_webview_font_" + String.valueOf(i);
			// Each label is a resource looked up by the key with the index appended, so the third
			// button reads settings_custom_theme_webview_font_2.
			String value = LeResources.getInstance().getString(key);
			TextButton item = new TextButton(getContext(), value);
			item.setBackgroundDrawable(fontDrawable[i]);
			item.setTextColor(LeThemeOldApi.getWebviewStrokeColor(i));
			item.setTextSelectedColor(LeThemeOldApi.getWebviewStrokeColor(i));
			item.setTextSize(ViewUtils.dipToPx(getContext(), 16));
			item.setOnClickListener(this);
			// The view id is the colour index stored in the setting
			item.setId(i);
			addView(item);
			fontItems.add(item);
		}
		
		// Marks the stored choice before the first layout. An index outside 0 to 3 leaves every
		// button unselected.
		setSelectButton(webviewBgColorSetting.getIntValue());
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updatePadding(true);
		} else {
			updatePadding(false);
		}
	}
	
	@Override
    protected void onConfigurationChanged(Configuration newConfig) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updatePadding(true);
		} else {
			updatePadding(false);
		}
		// Padding changes need a new layout pass, and onLayout also reads the orientation for the
		// button margins.
		requestLayout();
	    super.onConfigurationChanged(newConfig);
    }

	public void updatePadding(boolean isLandscape) {
		int horizontalPadding = ViewUtils.dipToPx(getContext(), 25);
		int topPadding = ViewUtils.dipToPx(getContext(), TITLE_TOP_PADDING);
		int bottomPadding = ViewUtils.dipToPx(getContext(), TITLE_BOTTOM_PADDING);
		if (isLandscape) {
			topPadding = ViewUtils.dipToPx(getContext(), TITLE_TOP_PADDING_LANDSCAPE);
			bottomPadding = ViewUtils.dipToPx(getContext(), TITLE_BOTTOM_PADDING_LANDSCAPE);
		}
		titleView.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
		descriptionView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
	}
	
	public void setSelectButton(int whichSelect) {
		for (int i = 0; i < ITEM_COUNT; i++) {
			if (i == whichSelect) {
				fontItems.get(i).setSelected(true);
			} else {
				fontItems.get(i).setSelected(false);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The title bar is measured first with a 0 (unspecified) height spec. Its height is then
		// taken off what the text views may use.
		titleBar.measure(widthMeasureSpec, 0);
		height -= titleBar.getMeasuredHeight();
		int spec1 = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int spec2 = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		descriptionView.measure(spec1, spec2);
		titleView.measure(spec1, spec2);
		int itemSize = ViewUtils.dipToPx(getContext(), ITEM_SIZE);
		for (int i = 0; i < ITEM_COUNT; i++) {
			ViewUtils.measureExactly(fontItems.get(i), itemSize, itemSize);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int currentTop = 0;
		ViewUtils.layoutAt(titleBar, 0, currentTop);
		currentTop += titleBar.getMeasuredHeight();
		ViewUtils.layoutAt(titleView, 0, currentTop);
		currentTop += titleView.getMeasuredHeight();
		ViewUtils.layoutAt(descriptionView, 0, currentTop);
		
		int itemSize = ViewUtils.dipToPx(getContext(), ITEM_SIZE);
		int itemsBottomMargin = ViewUtils.dipToPx(getContext(), ITEMS_BOTTOM_MARGIN);
		int itemsSideMargin = ViewUtils.dipToPx(getContext(), ITEMS_SIDE_MARGIN);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			itemsBottomMargin = ViewUtils.dipToPx(getContext(), ITEMS_BOTTOM_MARGIN_LANDSCAPE);
			itemsSideMargin = ViewUtils.dipToPx(getContext(), ITEMS_SIDE_MARGIN_LANDSCAPE);
		}
		// Buttons sit itemsBottomMargin above the bottom edge, however tall the text above them
		// is.
		currentTop = getMeasuredHeight() - itemsBottomMargin - itemSize;
		// Spread the items evenly between the side margins
		int itemsInterMargin = (getMeasuredWidth() - itemsSideMargin * 2 - itemSize * ITEM_COUNT) / (ITEM_COUNT - 1);
		for (int i = 0; i < ITEM_COUNT; i++) {
			// Example: width 400 px, side margin 36, item 48 give spacing (400 - 72 - 192) / 3 =
			// 45 after integer division, so the buttons start at x 36, 129, 222 and 315.
			ViewUtils.layoutAt(fontItems.get(i), i * itemSize + itemsSideMargin + i * itemsInterMargin, currentTop);
		}
	}

	@Override
	public void onClick(View v) {
		// While the dark theme is active, loadNightTheme(false) is called first. An exception is
		// only logged, so the colour choice still goes through.
		if (LeThemeManager.getInstance().isDarkTheme()) {
			try {
				LeThemeManager.getInstance().loadNightTheme(false);
			} catch (Exception e) {
				Logger.error("theme:"+e);
			}
		}
		
		// Saves the index first, because applyWebViewTheme below reads the setting, not the view
		// id.
		webviewBgColorSetting.setValue(v.getId());
		setSelectButton(v.getId());
		setBackgroundColor(LeThemeOldApi.getWebviewBgColor(v.getId()));
		// Reports the resolved colour value, not the index, as the status string.
		trackColorEvent(LeThemeOldApi.getWebviewBgColor(v.getId()));
		applyWebViewTheme();
		LeEventCenter.getInstance().broadcastEvent(2000);
	}
	
	private void trackColorEvent(int colorId) {
		ParamMap extras = new ParamMap();
		extras.put(1, "status", String.valueOf(colorId));
		LeStatisticsManager.trackEvent("eye_color", "theme", null, 0, extras);
	}
	
	public static void applyWebViewTheme() {
		LeWebViewController.setOverrideWebContentsColorsEnabled(isWebViewThemeEnabled(), getWebViewThemeBgColor(), getWebViewThemeBorderColor());
	}
	
	public static boolean isWebViewThemeEnabled() {
		int id = webviewBgColorSetting.getIntValue();
		// Index 0 turns content colour overriding off; any other index turns it on.
		return id != 0;
	}
	
	public static int getWebViewThemeBgColor() {
		return LeThemeOldApi.getWebviewBgColor(webviewBgColorSetting.getIntValue());
	}
	
	public static int getWebViewThemeBorderColor() {
		return LeThemeOldApi.getWebviewBorderColor(webviewBgColorSetting.getIntValue());
	}
	
}
