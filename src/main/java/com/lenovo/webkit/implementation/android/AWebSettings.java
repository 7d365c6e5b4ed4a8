/*
 * Keeps one process-wide AWebSettings holding the application context and a list of registered
 * WebViews, the observers. setupDefaultSettings configures a single view from fixed defaults and
 * WebSettingManager values; the setters then push a changed value to every observer when global is
 * true and call UIUtils.noimplement() otherwise. Static onPauseAll and onResumeAll pause or resume
 * the observers and the shared timers, and releseModule drops the singleton. SettingImpl exposes
 * these operations through ISetting, passing global as true wherever a setter takes it.
 */
package com.lenovo.webkit.implementation.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.lenovo.webkit.LeWebkitTools;
import com.lenovo.webkit.basic.ISetting;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class AWebSettings {

	private Context mAppContext = null;
	private SettingImpl mSettingImpl;
	/**
	 * addObserver allows duplicates and keeps registration order; removeObserver removes one
	 * occurrence per call.
	 */
	private ArrayList<WebView> mObservers = null;
	/**
	 * Created lazily by getInstance and cleared by releseModule.
	 */
	private static AWebSettings sInstance;

	/**
	 * Get a instance
	 */
	public static synchronized AWebSettings getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AWebSettings(context);
		}
		return sInstance;
	}

	/**
	 * clear passwords of the browser
	 */
	public void clearPasswords() {
		// Uses the application context stored at construction; clears saved site logins, HTTP auth
		// credentials and form autofill data.
		WebViewDatabase wvdb = WebViewDatabase.getInstance(mAppContext);
		wvdb.clearUsernamePassword();
		wvdb.clearHttpAuthUsernamePassword();
		wvdb.clearFormData();
	}

	/**
	 * clear cache of browser
	 */
	public void clearCache() {
		WVLog.d("call clearCache");
		// The loop leaves webview at the last observer, and one call with true also removes the
		// disk cache files; with no observers nothing is cleared.
		WebView webview = null;
		for (WebView web : mObservers) {
			webview = web;
		}
		if (webview != null) {
			webview.clearCache(true);
		}
	}

	/**
	 * Applies fixed defaults plus the current WebSettingManager values to one view; it does not
	 * register the view as an observer.
	 */
	protected void setupDefaultSettings(WebView view) {
		WebSettingManager wm = WebSettingManager.getInstance();
		WebSettings ws = view.getSettings();
		ws.setLightTouchEnabled(false);
		ws.setNeedInitialFocus(false);
		ws.setLoadsImagesAutomatically(wm.getIsLoadImage());
		ws.setJavaScriptEnabled(wm.getEnableJavaScript());
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		// Pinch zoom stays on while the on-screen zoom buttons are hidden where the API exists,
		// ICS and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ws.setDisplayZoomControls(false);
		}
		ws.setDefaultTextEncodingName("GBK");

		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		ws.setRenderPriority(WebSettings.RenderPriority.NORMAL);
		ws.setGeolocationEnabled(true);
		ws.setDatabaseEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setAppCacheEnabled(true); // 是否支持生成离线缓存
		// getDir creates each directory in the app's private data area if absent, giving the three
		// stores separate paths.
		String dbPath = mAppContext.getDir("databases", Context.MODE_PRIVATE).getPath();
		String gpPath = mAppContext.getDir("geolocation", Context.MODE_PRIVATE).getPath();
		String acPath = mAppContext.getDir("appcache", Context.MODE_PRIVATE).getPath();
		ws.setGeolocationDatabasePath(gpPath);
		ws.setDatabasePath(dbPath);
		ws.setAppCachePath(acPath); // 设置适用于应用缓存数据库所在的本地文件完整路径
		ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);

		// 将page-cache扩展到20个
		reflectPageCacheTo(ws, 20);
		// The manager derives the final UA from the platform default, so getUserAgentString() has
		// to be read before it is replaced.
		String ua = wm.getUAString(ws.getUserAgentString());
		ws.setUserAgentString(ua);

		// 默认打开多窗口
		ws.setSupportMultipleWindows(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);

		// Only Lollipop and later have per-view third-party cookie and mixed-content settings;
		// compatibility mode lets some insecure content load on secure pages.
		if (CookieManager.getInstance() != null
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(view, true);
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		reflectPrivateBrowsingEnable(ws, wm.getPrivateBrowsingEnable());
		// Text size is applied last, as a text zoom percentage.
		mapTextSizeToZoom(view, wm.getTextSize());
	}

	private void reflectPrivateBrowsingEnable(WebSettings ws, boolean enable) {
	}

	private void reflectPageCacheTo(WebSettings ws, int capacity) {
		Method method = null;
		try {
			// getDeclaredMethod searches only the runtime class itself, not its superclasses, and
			// setAccessible admits a non-public method; any failure is printed and swallowed,
			// leaving the default capacity.
			method = ws.getClass().getDeclaredMethod("setPageCacheCapacity",
					new Class[] { Integer.TYPE });
			method.setAccessible(true);
			method.invoke(ws, new Object[] { capacity });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	private AWebSettings(Context context) {
		// Holding the application context keeps the singleton from referencing the caller's
		// activity.
		mAppContext = context.getApplicationContext();
		mObservers = new ArrayList<WebView>();
		mSettingImpl = new SettingImpl();
	}

	public ISetting getSetting() {
		return mSettingImpl;
	}

	protected void addObserver(WebView webview) {
		if (webview != null) {
			mObservers.add(webview);
		}
	}

	protected void removeObserver(WebView webview) {
		// remove(Object) drops only the first match, so a view added twice needs two calls.
		if (mObservers.contains(webview)) {
			mObservers.remove(webview);
		}
	}

	protected void syncObserver() {
	}

	// =======================
	// setting and getting
	// =======================
	/**
	 * Set the text size of the page
	 * 
	 * @param size
	 *            the text zoom in percent
	 * @param global
	 *            apply to all observers
	 */
	public void setTextSize(int size, boolean global) {
		// Each observer gets the same zoom; for example 100 is normal text and 150 is one and a
		// half times.
		if (global) {
			for (WebView wv : mObservers) {
				mapTextSizeToZoom(wv, size);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	/**
	 * Apply the size as text zoom
	 */
	@SuppressLint("NewApi")
	public void mapTextSizeToZoom(WebView wv, int size) {
		// Below ICS the call does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            wv.getSettings().setTextZoom(size);
        }
	}

	/**
	 * turn on/off images
	 */
	public void setImageMode(boolean on, boolean global) {
		if (global) {
			for (WebView wv : mObservers) {
				wv.getSettings().setLoadsImagesAutomatically(on);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	/**
	 * open/close private browsing
	 */
	public void setPrivateBrowsingEnable(boolean enable, boolean global) {
		if (global) {
			for (WebView wv : mObservers) {
				reflectPrivateBrowsingEnable(wv.getSettings(), enable);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	/**
	 * enable/disable JavaScript
	 */
	public void setEnableJavaScript(boolean on, boolean global) {
		if (global) {
			for (WebView wv : mObservers) {
				wv.getSettings().setJavaScriptEnabled(on);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	/**
	 * Sets the User-Agent string for this WebView
	 */
	public void setUa(String ua, boolean global) {
		if (global) {
			for (WebView wv : mObservers) {
				wv.getSettings().setUserAgentString(ua);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	/**
	 * open/close create new window by page
	 */
	public void setEnableCreateNewWindowByPage(boolean enable) {
		// Unlike the other setters this has no global flag; both switches are set together on
		// every observer.
		for (WebView wv : mObservers) {
			wv.getSettings().setSupportMultipleWindows(enable);
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(enable);
		}
	}

	public static void releseModule() {
		// The next getInstance builds a new instance with an empty observer list, so views
		// registered before are no longer reached by the static pause and resume.
		sInstance = null;
	}

	/**
	 * Every observer gets onPause(); pauseTimers() acts on all WebViews in the process, so it runs
	 * once, on the last observer, and only when at least one exists.
	 */
	public static void onPauseAll() {
		if (sInstance != null) {
			WebView wv = null;
			for (WebView web : sInstance.mObservers) {
				wv = web;
				wv.onPause();
			}
			if (wv != null) {
				wv.pauseTimers();
				AWebSettings.disablePlatformNotifications();
			}
		}
	}

	public static void onResumeAll() {
		if (sInstance != null) {
			// Timers resume first, through the first observer, then each view resumes, the reverse
			// of the order in onPauseAll.
			if (sInstance.mObservers.size() > 0 && sInstance.mObservers.get(0) != null) {
				sInstance.mObservers.get(0).resumeTimers();
				AWebSettings.enablePlatformNotifications();
			}
			for (WebView wv : sInstance.mObservers) {
				wv.onResume();
			}
		}
	}

	public static void enablePlatformNotifications() {
		// Found by name through reflection; every exception, including a missing method, is
		// printed and swallowed, so the call does nothing where the platform lacks the method.
		try {
			Class<?> clz = Class.forName("android.webkit.WebView");
			Method method = clz
					.getDeclaredMethod("enablePlatformNotifications");
			method.invoke(clz);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same reflective lookup as enablePlatformNotifications, with the same silent failure.
	 */
	public static void disablePlatformNotifications() {
		try {
			Class<?> clz = Class.forName("android.webkit.WebView");
			Method method = clz
					.getDeclaredMethod("disablePlatformNotifications");
			method.invoke(clz);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Affects only the given view, not the observers.
	 */
	public void setSupportMultiWindow(WebView webview, boolean support) {
		webview.getSettings().setSupportMultipleWindows(support);
	}

	/**
	 * Inner, non-static class so it can reach the enclosing mObservers; setters forward with
	 * global set to true, and the lifecycle methods forward to the static pause, resume and
	 * release.
	 */
	public class SettingImpl implements ISetting {

		@Override
		public void setEnableAutoHideTopControl(boolean enable) {
		}

		@Override
		public void setEnableTextAutoSizing(boolean enable) {
		}

		@Override
		public void setLoadsImagesAutomatically(boolean flag) {
			AWebSettings.this.setImageMode(flag, true);
		}

		@Override
		public void setJavaScriptEnabled(boolean flag) {
			AWebSettings.this.setEnableJavaScript(flag, true);
		}

		@Override
		public void setUserAgentString(String ua) {
			AWebSettings.this.setUa(ua, true);
		}

		@Override
		public void setEnableCreateNewWindowByPage(boolean enable) {
			AWebSettings.this.setEnableCreateNewWindowByPage(enable);
		}

		@Override
		public void enablePrivateBrowsing(boolean enable) {
			AWebSettings.this.setPrivateBrowsingEnable(enable, true);
		}

		@Override
		public void setTextSize(int size) {
			AWebSettings.this.setTextSize(size, true);
		}

		@Override
		public void cleanPassword() {
			AWebSettings.this.clearPasswords();
		}

		@Override
		public void onActivityStop() {
		}

		@Override
		public void onActivityStart() {
		}

		@Override
		public void onActivityResume() {
			AWebSettings.onResumeAll();
		}

		@Override
		public void onActivityPause() {
			AWebSettings.onPauseAll();
		}

		/**
		 * Nulls the singleton; this SettingImpl keeps its enclosing instance, so its setters still
		 * work on the old observers, while onActivityResume and onActivityPause find no instance.
		 */
		@Override
		public void release() {
			AWebSettings.releseModule();
		}

		@Override
		public void enableSpdy(boolean enable) {
			UIUtils.noimplement();
		}

		@Override
		public void enableNightTheme(boolean enable) {
			for (WebView webview: AWebSettings.this.mObservers) {
				if (enable) {
					// The night theme changes the background fill and injects night CSS into every
					// observer; disabling it restores white and removes the CSS.
					webview.setBackgroundColor(0xff27272b);
					LeWebkitTools.injectNightCss(webview);
				} else {
					webview.setBackgroundColor(Color.WHITE);
					LeWebkitTools.removeNightCss(webview);
				}
			}
		}

		/**
		 * Clears through the last observer, as the enclosing clearCache does.
		 */
		@Override
		public void clearCache() {
			AWebSettings.this.clearCache();
		}

		@Override
		public void setAcceptCookie(boolean flag) {
			UIUtils.noimplement();
		}

		@Override
		public void enableRemoteDebug(boolean enable) {
		}

		@Override
		public void setUserInfo(String userInfo) {
		}

		@Override
		public void setEnabledTextFitColumnToScreen(boolean enable) {
		}
		
		@Override
		public void setOverrideWebContentsColorsEnabled(
				boolean inIncognitoModel,
				int linkTextColor, int fontColor) {
		}
	}

}
