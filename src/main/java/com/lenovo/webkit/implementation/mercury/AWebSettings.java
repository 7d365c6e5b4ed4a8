/*
 * Keeps one shared set of browser settings for the engine's WebViews. setupDefaultSettings
 * configures a new view either from the user's choices in WebSettingManager or from fixed
 * defaults. Views registered through addObserver form the list that each later setter walks, so a
 * change reaches every open view. SettingImpl exposes those setters through ISetting and mostly
 * passes notify as true. Static helpers reach the shared instance to pause and resume timers
 * through the first registered view, and releseModule drops it so the next getInstance builds a
 * fresh one.
 */
package com.lenovo.webkit.implementation.mercury;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.lenovo.webkit.basic.ISetting;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;
import com.melsaro.webkit.CookieManager;
import com.melsaro.webkit.WebSettings;
import com.melsaro.webkit.WebView;
import com.melsaro.webkit.WebViewDatabase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class AWebSettings {
	/**
	 * Volatile so the unlocked null check in getInstance never sees a half-built instance.
	 */
	private static volatile AWebSettings sInstance = null;
	/**
	 * Filled by addObserver and emptied by removeObserver; null views are skipped on add, but the
	 * same view can be added twice.
	 */
	private ArrayList<com.melsaro.webkit.WebView> mObservers;
	private SettingImpl mSettingImpl;
	private Context mAppContext;

	/**
	 * Double-checked locking: only the first caller's context is used, and later calls ignore
	 * theirs.
	 */
	public static AWebSettings getInstance(Context context) {
		if (sInstance == null) {
			synchronized (AWebSettings.class) {
				if (sInstance == null)
					sInstance = new AWebSettings(context);
			}
		}
		return sInstance;
	}

	private AWebSettings(Context ctx) {
		// Holds the application context so the long-lived singleton does not keep an activity
		// alive.
		mAppContext = ctx.getApplicationContext();
		mObservers = new ArrayList<com.melsaro.webkit.WebView>();
		mSettingImpl = new SettingImpl();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void setupDefaultSettings(WebView webView, boolean isDefault) {
		final com.melsaro.webkit.WebSettings ns = webView.getSettings();
		ns.setNeedInitialFocus(false);
		ns.setSupportZoom(true);
		ns.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ns.setDisplayZoomControls(false);
		}
		ns.setDefaultTextEncodingName("GBK");
		ns.setLoadWithOverviewMode(true);
		ns.setUseWideViewPort(true);
		ns.setGeolocationEnabled(true);
		ns.setDatabaseEnabled(true);
		ns.setDomStorageEnabled(true);

		ns.setAppCacheEnabled(true);

		// getDir creates each private directory under the app's data folder if it is missing.
		String db_path = mAppContext.getDir("databases", Context.MODE_PRIVATE)
				.getPath();
		String gl_path = mAppContext.getDir("geolocation", Context.MODE_PRIVATE)
				.getPath();
		String cache_path = mAppContext.getDir("appcache", Context.MODE_PRIVATE)
				.getPath();
		ns.setGeolocationDatabasePath(gl_path);
		ns.setAppCachePath(cache_path);
		ns.setSaveFormData(true);
		ns.setEnableSelectionDelegate(true);
		WebSettingManager settingmanager = WebSettingManager.getInstance();
		/* setup WebSettingManager */
		webView.setTopControlHeight(WebSettingManager.getInstance()
				.getTopControlHeight());
		CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		ns.setMixedContentMode(2);
		// Colour overriding is applied in both branches below, using the manager's current
		// colours.
		setOverrideWebContentsColorsEnabledInternal(ns,settingmanager.isEnableOverrideColor(),settingmanager.getOverrideBgColor(),settingmanager.getOverrideBorderColor());
		ns.setFirstPaintForceLayoutEnabled(true);
		if (!isDefault) {
			ns.setLoadsImagesAutomatically(settingmanager.getIsLoadImage());
			ns.setJavaScriptEnabled(settingmanager.getEnableJavaScript());
			ns.setUserAgentString(settingmanager.getUAString(ns.getUserAgentString()));
			ns.setSupportMultipleWindows(settingmanager.isEnableCreateWindowByPage());
			ns.setJavaScriptCanOpenWindowsAutomatically(settingmanager
					.isEnableCreateWindowByPage());
			ns.setVideoPlayerEnabled(true);
			ns.setSaveFormData(!settingmanager.getPrivateBrowsingEnable());
			mapTextSizeToZoom(webView, settingmanager.getTextSize());
			
			// Only ever switches night mode on; when the preference is off the view keeps the
			// engine's own setting.
			if (settingmanager.getNightTheme()){
				ns.setNightModeEnabled(settingmanager.getNightTheme());
			}
			// Goes through SettingImpl.enableSpdy, which appends an engine-wide command-line
			// switch rather than a per-view setting.
			getSetting().enableSpdy(settingmanager.getEnableSpdy());
			// For example, a text size of 120 forces NARROW_COLUMNS with wrapping whatever the
			// auto-sizing preference says.
			setEnableTextAutoSizingInternal(ns, settingmanager.getTextAutoSizing(), isForceTextSize());
		} else {
			ns.setLoadsImagesAutomatically(true);
			ns.setJavaScriptEnabled(true);
			ns.setUserAgentString(settingmanager.getAndroidUA(ns
					.getUserAgentString()));
			ns.setSupportMultipleWindows(false);
			ns.setJavaScriptCanOpenWindowsAutomatically(false);
			ns.setVideoPlayerEnabled(false);
			ns.setNightModeEnabled(false);
		}
		/* setup WebSettingManager end */
	}

	public void setOverrideWebContentsColorsEnabledInternal(
			com.melsaro.webkit.WebSettings ns, boolean enable, int bgcolor,
			int borderColor) {
		if (enable) {
			WebSettings.OverrideColors colors = new WebSettings.OverrideColors();
			colors.baseBackgroundColor = bgcolor;
			colors.commonBoxBackgroundColor = bgcolor;
			colors.borderColor = borderColor;
			ns.setOverrideWebContentsColorsEnabled(enable, colors);
		} else {
			ns.setOverrideWebContentsColorsEnabled(false, null);
		}
	}

	/**
	 * Clears stored HTTP auth and form data first, then passwords through the last registered
	 * view; with no views only the database steps run.
	 */
	public void clearPasswords() {
		WVLog.d("call clearCache");
		WebViewDatabase db = WebViewDatabase.getInstance(mAppContext);
		com.melsaro.webkit.WebView last_wv = null;
		db.clearHttpAuthUsernamePassword();
		db.clearFormData();
		for (com.melsaro.webkit.WebView wv : mObservers) {
			last_wv = wv;
		}
		if (last_wv != null)
			last_wv.clearPasswords();
	}
	
	public void setTextFitColumnToScreenEnabled(boolean textWrappingEnabled) {
		for (com.melsaro.webkit.WebView wv : mObservers) {
			com.melsaro.webkit.WebSettings settings = (com.melsaro.webkit.WebSettings) wv.getSettings();
			settings.setTextWrappingEnabled(textWrappingEnabled);
		}
	}

	/**
	 * Runs through the last registered view and does nothing when no view is registered.
	 */
	public void clearCache() {
		WVLog.d("call clearCache");
		com.melsaro.webkit.WebView last_wv = null;
		for (com.melsaro.webkit.WebView wv : mObservers) {
			last_wv = wv;
		}
		if (last_wv != null) {
			last_wv.clearCache(true);
		}
	}

	public ISetting getSetting() {
		return mSettingImpl;
	}

	/**
	 * Adapter from ISetting to the outer instance; most calls pass notify as true so changes reach
	 * every registered view.
	 */
	public class SettingImpl implements ISetting {

		@Override
		public void setLoadsImagesAutomatically(boolean flag) {
			setImageMode(flag, true);
		}

		@Override
		public void setJavaScriptEnabled(boolean enable) {
			setEnableJavaScript(enable, true);
		}

		@Override
		public void setUserAgentString(String ua) {
			setUa(ua, true);
		}

		@Override
		public void setEnableCreateNewWindowByPage(boolean enable) {
			AWebSettings.this.setEnableCreateNewWindowByPage(enable);
		}

		@Override
		public void enablePrivateBrowsing(boolean enable) {
			setPrivateBrowsingEnable(enable, true);
		}

		@Override
		public void setTextSize(int percent) {
			AWebSettings.this.setTextSize(percent, true);
		}

		@Override
		public void cleanPassword() {
			clearPasswords();
		}

		@Override
		public void onActivityPause() {
			AWebSettings.pauseTimer();
		}

		@Override
		public void onActivityResume() {
			AWebSettings.resumeTimer();
		}

		@Override
		public void onActivityStop() {
		}

		@Override
		public void onActivityStart() {
		}

		@Override
		public void release() {
			// Drops the singleton; this SettingImpl still refers to the old instance afterwards.
			AWebSettings.releseModule();
		}

		@Override
		public void setEnableAutoHideTopControl(boolean enable) {
			AWebSettings.this.setEnableAutoHideTopControl(enable, true);
		}

		@Override
		public void setEnableTextAutoSizing(boolean enable) {
			AWebSettings.this.setEnableTextAutoSizing(enable, true);
		}

		@Override
		public void enableSpdy(boolean enable) {
			// The switch value is "1" when enabled and "0" otherwise.
			WebView.appendCommandLineSwitch("enable-cloud-spdy",
					(enable ? "1" : "0"));
		}

		@Override
		public void enableNightTheme(boolean enable) {
			// Sets each view's background first, then the engine's night mode below.
			for (com.melsaro.webkit.WebView wv : mObservers) {
				if (enable) {
					wv.setBackgroundColor(0xff27272b);

				} else {
					wv.setBackgroundColor(0xffffffff);
				}
			}
			setNightModeEnabled(enable, true);
		}

		@Override
		public void clearCache() {
			AWebSettings.this.clearCache();
		}

		@Override
		public void setAcceptCookie(boolean accept) {
			UIUtils.noimplement();
		}

		@Override
		public void enableRemoteDebug(boolean enable) {
			WebView.setWebContentsDebuggingEnabled(enable);
		}

		@Override
		public void setUserInfo(String userinfo) {
			WebView.appendCommandLineSwitch("xcloud-user-info", userinfo);
		}

		@Override
		public void setEnabledTextFitColumnToScreen(boolean enabled) {
			setTextFitColumnToScreenEnabled(enabled);
		}

		@Override
		public void setOverrideWebContentsColorsEnabled(
				boolean overrideWebContentsBackgroundColors,
				int baseBackgroundColor, int borderColor) {
			AWebSettings.this.setOverrideWebContentsColorsEnabled(
					overrideWebContentsBackgroundColors, baseBackgroundColor,
					borderColor);
		}
	}

	// use for observer
	protected void addObserver(WebView wv) {
		// Nothing stops a duplicate, which would then receive each broadcast twice.
		if (wv != null) {
			mObservers.add(wv);
		}
	}

	// use for observer
	protected void removeObserver(WebView wv) {
		// ArrayList.remove drops only the first equal entry, so a view added twice stays
		// registered once.
		if (mObservers.contains(wv)) {
			mObservers.remove(wv);
		}
	}

	protected void syncObserver() {
	
	}

	// layer API
	public void setTextSize(int percent, boolean notify) {
		// When notify is false no view is changed; UIUtils.noimplement is called instead. The
		// other notify setters share this shape.
		if (notify)
			for (com.melsaro.webkit.WebView wv : mObservers) {
				mapTextSizeToZoom(wv, percent);
			}
		else
			UIUtils.noimplement();
	}

	public void setEnableTextAutoSizing(boolean enable, boolean notify) {
		if (notify) {
			for (com.melsaro.webkit.WebView wv : mObservers) {
				com.melsaro.webkit.WebSettings settings = (com.melsaro.webkit.WebSettings) wv
						.getSettings();
				setEnableTextAutoSizingInternal(settings, enable,
						isForceTextSize());
			}
		} else {
			UIUtils.noimplement();
		}
	}

	private boolean isForceTextSize(){
		// 100 percent is unscaled text zoom, and any other size counts as forced.
		return (WebSettingManager.getInstance().getTextSize() != 100);
	}

	private void setEnableTextAutoSizingInternal(
			com.melsaro.webkit.WebSettings settings, boolean enable, boolean forceTextSize) {
		// With size 100 and enable true the result is TEXT_AUTOSIZING with wrapping off; with
		// enable false it is NARROW_COLUMNS with wrapping on.
		if(!forceTextSize){
			settings.setLayoutAlgorithm((enable ? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
					: WebSettings.LayoutAlgorithm.NARROW_COLUMNS));
			settings.setTextWrappingEnabled(!enable);
		}else{
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			settings.setTextWrappingEnabled(true);
		}
	}

	public void mapTextSizeToZoom(com.melsaro.webkit.WebView wv, int percent) {
		// Below API 14 the text size is not applied at all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			com.melsaro.webkit.WebSettings ns = (com.melsaro.webkit.WebSettings) wv
					.getSettings();
			ns.setTextZoom(percent);
		}
	}

	public void setImageMode(boolean on, boolean notify) {
		if (notify) {
			for (com.melsaro.webkit.WebView wv : mObservers) {
				wv.getSettings().setLoadsImagesAutomatically(on);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	public void setPrivateBrowsingEnable(boolean on, boolean notify) {
		if (notify) {
			for (com.melsaro.webkit.WebView wv : mObservers) {
				wv.getSettings().setSaveFormData(!on);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	public void setEnableJavaScript(boolean on, boolean notify) {
		if (notify) {
			for (com.melsaro.webkit.WebView wv : mObservers) {
				wv.getSettings().setJavaScriptEnabled(on);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	public void setEnableAutoHideTopControl(boolean enable, boolean notify) {
		if (notify) {
			for (com.melsaro.webkit.WebView wv : mObservers) {
				// The two calls differ only in the second argument, which carries enable.
				if (enable) {
					wv.updateTopControlsState(true, true, true);
				} else {
					wv.updateTopControlsState(true, false, true);
				}
			}
		} else {
			UIUtils.noimplement();
		}
	}

	public void setUa(String ua, boolean notify) {
		if (notify) {
			for (com.melsaro.webkit.WebView wv : mObservers) {
				wv.getSettings().setUserAgentString(ua);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	public void setNightModeEnabled(boolean on, boolean notify) {
		if (notify) {
			for (com.melsaro.webkit.WebView wv : mObservers) {
				wv.getSettings().setNightModeEnabled(on);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	/**
	 * The next getInstance creates a new instance with an empty observer list.
	 */
	public static void releseModule() {
		sInstance = null;
	}

	/**
	 * Uses the first registered view only; the loop breaks after one step, and with no views
	 * nothing happens.
	 */
	public static void pauseTimer() {
		if (sInstance != null) {
			com.melsaro.webkit.WebView last_wv = null;
			for (com.melsaro.webkit.WebView wv : sInstance.mObservers) {
				last_wv = wv;
				break;
			}
			if (last_wv != null) {
				last_wv.pauseTimers();
				// Notifications are disabled only when a view was found to pause timers.
				disablePlatformNotifications();
			}
		}
	}

	public static void resumeTimer() {
		// Mirrors pauseTimer by using the first registered view, guarded against a missing
		// instance or an empty list.
		if (sInstance != null && sInstance.mObservers.size() > 0) {
			if (sInstance.mObservers.get(0) != null) {
				sInstance.mObservers.get(0).resumeTimers();
				enablePlatformNotifications(); // 恢复通知
			}
		}
	}

	public static void enablePlatformNotifications() {
		try {
			// Looks up the static method by name through reflection, and every exception is
			// swallowed, so a missing or failing method is silently a no-op.
			// disablePlatformNotifications works the same way.
			Class<?> clz = Class
					.forName("com.melsaro.webkit.WebView");
			Method ept = clz.getDeclaredMethod("enablePlatformNotifications");
			ept.invoke(clz);
		} catch (NoSuchMethodException e) {

		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		} catch (InvocationTargetException e) {

		} catch (ClassNotFoundException e) {

		} catch (Exception e) {

		}
	}

	public static void disablePlatformNotifications() {
		try {
			Class<?> clz = Class
					.forName("com.melsaro.webkit.WebView");
			Method ept = clz
					.getDeclaredMethod("disablePlatformNotifications");
			ept.invoke(clz);
		} catch (NoSuchMethodException e) {

		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		} catch (InvocationTargetException e) {

		} catch (ClassNotFoundException e) {

		} catch (Exception e) {

		}
	}

	/**
	 * Sets both window flags together, matching the non-default path of setupDefaultSettings.
	 */
	public void setEnableCreateNewWindowByPage(boolean enabled) {
		for (WebView wv : mObservers) {
			com.melsaro.webkit.WebSettings ns = (com.melsaro.webkit.WebSettings) wv
					.getSettings();
			ns.setSupportMultipleWindows(enabled);
			ns.setJavaScriptCanOpenWindowsAutomatically(enabled);
		}
	}

	/**
	 * Acts on the given view only, not on the registered observers.
	 */
	public void setSupportMultiWindow(WebView wv, boolean support) {
		com.melsaro.webkit.WebSettings ns = (com.melsaro.webkit.WebSettings) wv
				.getSettings();
		ns.setSupportMultipleWindows(support);
	}

	/**
	 * Changes the user agent of the given view only; other registered views keep theirs.
	 */
	public void setUATem(WebView wv, String systemUA) {
		com.melsaro.webkit.WebSettings ns = (com.melsaro.webkit.WebSettings) wv
				.getSettings();
		ns.setUserAgentString(systemUA);
	}
	
	/**
	 * Pushes the colour override to every registered view through the same helper
	 * setupDefaultSettings uses.
	 */
	public void setOverrideWebContentsColorsEnabled(boolean enabled, int baseBackgroundColor, int borderColor) {
		for (com.melsaro.webkit.WebView wv : mObservers) {
			final com.melsaro.webkit.WebSettings ns = (com.melsaro.webkit.WebSettings) wv.getSettings();
			setOverrideWebContentsColorsEnabledInternal(ns,enabled,baseBackgroundColor,borderColor);
		}
	}
}
