/*
 * Connects the JavaScript app pages to native actions. registerAppCallback routes four page event
 * ids: fetch returns a JSON list of home page apps matched against the app table, add stores each
 * parsed app, puts it on the home page, notifies the page and fetches its icon, start launches an
 * app on the UI thread, and add-custom opens the bookmark editor. loadAppWeblite keeps one
 * LiteAppSession in sAppWeblite, shows its data and updates it in the background.
 * formDesktopInvokeIntent and handleLaucher are the two ends of an intent that carries the app URL
 * as its data.
 */
package com.lenovo.browser.appstore;

import com.lenovo.browser.LeBasicActivity;

import com.lenovo.browser.AppConfig;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.appstore.LiteAppLoader.LiteAppSession;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.BackgroundTask;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.favorite.AddBookmarkView;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.global.LeLauncherHelper;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.home.right.main.MainPageItem;
import com.lenovo.browser.lite.LeLiterActivity;
import com.lenovo.webkit.LeWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdBlockClient;
import unnamed.AssetLoader;
import unnamed.CoverLoader;
import unnamed.NetTask;
import unnamed.OfflineAppLoader;

public class LeAppManager extends LeBasicContainer{
	
	public static final String ACTION_LITE_LAUCHER = AppConfig.PACKAGE_NAME + ".action.LITE_LAUNCHER";

	public static final String ASSERT_URL = "file:///android_asset/weblite/liteapp_domain/liteapp";
	public static final String LOCAL_URL = "file:///data/data/com.lenovo.browser/files/data/weblite/mb.appstore.example/liteapp";
	
	/**
	 * Nothing in this class assigns it, so the shortcut branches stay off and genAllAppsData uses
	 * the home page list.
	 */
	private static boolean ADD_TO_DESKTOP = false;
	private static final boolean DEBUG = false;
	/**
	 * Set by loadAppWeblite; until then isLiteappUrl returns false for every URL.
	 */
	private static LiteAppSession sAppWeblite;
	
	public static boolean isLiteappUrl(String targetUrl) {
		return sAppWeblite == null ? false : sAppWeblite.isOwnUrl(targetUrl);
	}
	
	/**
	 * One listener serves all four ids and picks the action by id. Only the fetch event returns
	 * data; the others, and any unknown id, return an empty string.
	 */
	public static void registerAppCallback() {
		LeJsCallbacker.WebpageEventListener eventListener = new LeJsCallbacker.WebpageEventListener() {

			@Override
			public String onWebpageEvent(LeWebView webview, int eventId,
					String param) {
				String ret = "";
				switch (eventId) {
				case LeJsCallbacker.TYPE_EXPLORER_FETCH_APPS: // get all apps
					ret = genAllAppsData();
					break;
				case LeJsCallbacker.TYPE_EXPLORER_ADD_APP: // add apps
					addApp(param);
					break;
				case LeJsCallbacker.TYPE_EXPLORER_START_APP: // start app
					startApp(param);
					break;
				case LeJsCallbacker.TYPE_EXPLORER_ADD_CUSTOM_APP: // add custom app
					addCustomApp();
					break;

				default:
					break;
				}
				return ret;
			}
		};
		// app manager
		LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_FETCH_APPS, eventListener);
		LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_ADD_APP, eventListener);
		LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_START_APP, eventListener);
		LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_ADD_CUSTOM_APP, eventListener);
	}

	/**
	 * The param is parsed on the calling thread, and the launch itself is posted to the UI thread.
	 */
	private static void startApp(String param) {
		final AppInfo target = AppInfoJson.parseApp(param);
		if(ADD_TO_DESKTOP) { 
			addAppToDesktop(target);
		}
		
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			
			@Override
			public void runSafely() {
				startApp(target);
			}
		});
	}
	
	/**
	 * A null app, or a type other than TYPE_LPK or TYPE_APK, does nothing.
	 */
	private static void startApp(AppInfo app) {
		if(app != null) {
			if(AppInfo.TYPE_LPK.equals(app.type)) {
				startLiteApp(app);
			}else if(AppInfo.TYPE_APK.equals(app.type)) {
				startAndroidApp(app);
			}
		}
	}

	/**
	 * When launchLiter reports false, the URL is loaded in the browser instead.
	 */
	private static void startLiteApp(AppInfo target) {
		if(false == LeControlCenter.getInstance().launchLiter((LeBasicActivity) sBasicActivity, target.url, target.name)) {
			LeControlCenter.getInstance().goUrl(target.url);
		}
	}
	
	private static void startAndroidApp(AppInfo target) {
		AppUtils.launchApp(target.id);
	}

	/**
	 * The editor is opened with no bookmark given, and the view work is posted to the UI thread.
	 */
	private static void addCustomApp() {
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			
			@Override
			public void runSafely() {
				AddBookmarkView view = LeBookmarkManager.getInstance().getBookmarkAddView();
				view.setEditBookmark(null, false);
				LeControlCenter.getInstance().showFullScreen(view, view.createPanelListener());
			}
		});
	}

	/**
	 * Navigates first, then registers the page event listener.
	 */
	public static void enterAppContainer(String url) {
		LeControlCenter.getInstance().goUrl(url);
		
		registerAppCallback();
	}
	
	private static void testOffline() {
		String exDir = sContext.getFilesDir().getAbsolutePath() + File.separator + "data" + File.separator + "offline";
		String testUrl = "http://re.m.taobao.com/tssearch?ttid=YOUR_TTID&refpid=YOUR_REFPID&pagetype=5";
		OfflineAppLoader loader = new OfflineAppLoader(sContext, exDir, testUrl);
		loader.setCallback(new OfflineAppLoader.OfflineAppListener() {
			
			@Override
			public void onOfflineDataReady(final String baseUrl, final String data, final String mimeType, final String encoding,
					final String historyUrl) {
				LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
					
					@Override
					public void runSafely() {
						LeControlCenter.getInstance().loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl, null);
					}
				}, 5000);
			}
			
			@Override
			public void onOpenUrl(String url) {
				
			}
			
			@Override
			public void onTaskCreated(NetTask task) {
				
			}
			
			@Override
			public void onDataReady(String baseUrl, String data, String mimeType,
					String encoding, String historyUrl) {
				
			}
			
			@Override
			public void onComplete() {
				
			}
		});
		loader.start();
	}

	/**
	 * Replaces any earlier session and attaches the callback before load(). onOpenUrl opens a new
	 * window, and onDataReady shows the data and then starts a cached update; refreshing that page
	 * starts update(false).
	 */
	private static void loadAppWeblite(String domain) {
		sAppWeblite = new LiteAppSession(sContext, domain);
		sAppWeblite.setCallback(new AdBlockClient.AdBlockCallback() {
			
			@Override
			public void onOpenUrl(String url) {
				LeControlCenter.getInstance().goUrlInNewWindow(url);
			}
			
			@Override
			public void onTaskCreated(NetTask task) {
			}
			
			@Override
			public void onDataReady(String baseUrl, String data, String mimeType,
					String encoding, String historyUrl) {
				LeControlCenter.getInstance().loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl, new LeExploreManager.ExplornicListener() {
					
					@Override
					public void onUiProcessChanged(LeWebView view, int progress) {
						
					}
					
					@Override
					public void onExploreSwitched(LeExploreManager manager) {
						
					}

					@Override
					public void onRefresh() {
						updateAppWeblite(sAppWeblite, false);
					}
				});
				updateAppWeblite(sAppWeblite, true);
				
			}

			@Override
			public void onComplete() {
				
			}
			
			@Override
			public void onOfflineDataReady(String url, String data, String mimeType,
					String encoding, String historyUrl) {
				
			}
		});
		registerAppCallback();
		sAppWeblite.load();
	}
	
	/**
	 * session.update runs on a BackgroundTask. isCache is true right after the data is shown and
	 * false for a page refresh.
	 */
	private static void updateAppWeblite(final LiteAppSession session, final boolean isCache) {
		new BackgroundTask(){

			@Override
			protected String runInBackground(String... params) {
				session.update(isCache);
				return super.runInBackground(params);
			}
			
		}.execute();
		
	}

	/**
	 * A home item with no matching table row is skipped, so the result can be shorter than the
	 * home page list.
	 */
	private static String genAllAppsData() {
		List<AppInfo> allApps = new ArrayList<AppInfo>();
		List<AppInfo> allStoredApps = AppInfo.query(AppInfo.class, null);
		
		if(ADD_TO_DESKTOP) {
			// only stored apps that have a desktop shortcut
			if(allStoredApps != null) {
				for(AppInfo app : allStoredApps) {
					if(LeLauncherHelper.existsShortcut(app.intentStr)) {
						allApps.add(app);
					}
				}
			}
		}else {
			// only apps on the browser home
			final List<MainPageItem> allMainPageApps = LeMainPageManager.getInstance().getAppList();
			if(allMainPageApps != null) {
				for(MainPageItem item : allMainPageApps) {
					AppInfo app = findAppInfo(item.getUrl());
					if(app != null) {
						allApps.add(app);
					}
				}
			}
		}
		String ret = AppInfoJson.toJsonArray(allApps, true);
		
		return ret;
	}

	/**
	 * Tries the exact URL first, then the URL with "/" appended, so a home URL without the
	 * trailing slash still finds a row stored with one. Returns the first match, or null for null
	 * input or no match.
	 */
	private static AppInfo findAppInfo(String cp_id) {
		if(cp_id == null) {
			return null;
		}
		String cp_id_bak = cp_id;
		List<AppInfo> apps = AppInfo.queryByUrl(cp_id);
		if(false == StringUtils2.isEmpty(apps)) {
			return apps.get(0);
		}else {
			// retry with a trailing slash
			cp_id = cp_id_bak + "/";
			apps = AppInfo.queryByUrl(cp_id);
			return StringUtils2.isEmpty(apps) ? null : apps.get(0);
		}
	}
	
	/**
	 * A null list from parseAppList adds nothing, and tryAddApp skips null entries.
	 */
	private static void addApp(String param) {
		List<AppInfo> targetApps = AppInfoJson.parseAppList(param);
		if(targetApps != null) {
			for(AppInfo target : targetApps) {
				// add to apptbl
				tryAddApp(target);
			}
		}
	}

	/**
	 * The intent is built once and reused for the shortcut after the icon arrives. intentStr is
	 * set before insertApp so it is saved with the row. The home entry receives the remote icon
	 * URL and the planned local path before the file is fetched.
	 */
	private static void tryAddApp(final AppInfo target) {
		if(target != null) {
			final Intent intent = formDesktopInvokeIntent(target);
			
			target.intentStr = AppInfo.toIntentUri(target);
			AppInfo.insertApp(target);
			
			addAppToBrowerHome(target, target.iconUrl, target.iconPath);
			// notify web
			notifyWebpage(target);
			
			// fetch icon
			fetchAppIcon(target, intent);
		}
	}

	/**
	 * The icon is downloaded into the directory and file name taken from iconPath. Only a
	 * successful load leads to a shortcut and a home refresh; a failure is only logged.
	 */
	private static void fetchAppIcon(final AppInfo target, final Intent intent) {
		// fetch cover from net
		CoverLoader coverLoader = new CoverLoader(sContext, target.getIconDir(), target.getIconFileName(), target.iconUrl, false);
		coverLoader.setListener(new CoverLoader.CoverLoadListener() {
			
			@Override
			public void onCoverLoaded(String coverUrl, Bitmap cover) {
				// add icon to desktop
				addAppToDesktop(target, cover, intent);
				
				// update
				updateOnBrowserHome(target);
			}
			
			@Override
			public void onDefaultCover(Bitmap cover) {
			}
			
			@Override
			public void onLocalCover(Bitmap cover) {
			}

			@Override
			public void onFailed(byte status) {
				Logger.log("dev:Can't fetch image, add fail!");
			}
		});
		coverLoader.start();
		
	}

	/**
	 * The explore wrapper is read now rather than when the task runs. Nothing is sent if there is
	 * no current page or the JSON is null.
	 */
	private static void notifyWebpage(final AppInfo target) {
		final LeExploreManager surfInvoker = LeControlCenter.getInstance().getCurrentExploreWrapper();
		if(surfInvoker != null) {
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				
				@Override
				public void runSafely() {
					String reportData = AppInfoJson.toJsonString(target, true);
					if(reportData != null) {
						LeJsInvoker.notifyAppAdded(surfInvoker.getExploreView(), reportData, false);
					}
				}
			});
		}
	}

	/**
	 * Uses the bitmap at iconPath; if none loads, no shortcut is made.
	 */
	private static void addAppToDesktop(AppInfo target){
		Bitmap icon = AssetLoader.loadBitmap(target.iconPath);
		if(icon != null) {
			Intent intent = formDesktopInvokeIntent(target);
			AppUtils.createShortcut(sActivity, target.name, icon, intent);
		}
	}
	
	private static void addAppToDesktop(AppInfo target, Bitmap cover, Intent intent) {
		if(ADD_TO_DESKTOP) {
			AppUtils.createShortcut(sActivity, target.name, cover, intent);
		}
	}
	
	/**
	 * Opens LeLiterActivity in the package of LeApplication as a new task, with the app URL as
	 * data when it is set and an empty extras bundle.
	 */
	public static Intent formDesktopInvokeIntent(AppInfo target) {
		final Intent intent = new Intent();
		intent.setAction(ACTION_LITE_LAUCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		if(target.url != null) {
			intent.setData(Uri.parse(target.url));
		}
		intent.putExtras(bundle);

		// launch the lite activity
		ComponentName cn = new ComponentName(LeApplication.class.getPackage().getName(), 
				LeLiterActivity.class.getName());
		intent.setComponent(cn);
		return intent;
	}
	
	/**
	 * A null intent, missing data or an empty URL is ignored; otherwise the URL opens in the
	 * browser.
	 */
	public static void handleLaucher(Intent intent) {
		if(intent != null) {
			final Uri data = intent.getData();
			if(data != null) {
				String url = data.toString();
				if(!StringUtils2.isEmpty(url)) {
					LeControlCenter.getInstance().goUrl(url);
				}
			}
		}
	}
	
	/**
	 * url is the icon URL and location the local icon path; name and target URL come from target.
	 */
	private static void addAppToBrowerHome(AppInfo target, String url, String location) {
		LeMainPageManager.getInstance().insertMainPageApp(target.name, target.url, url, location);
	}
	
	/**
	 * The home page data reloads on the UI thread 500 ms later.
	 */
	private static void updateOnBrowserHome(final AppInfo target) {
		// update on browser home
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			
			@Override
			public void runSafely() {
				LeMainPageManager.getInstance().refreshDataSync();
			}
		}, 500);
	}

	private static String genTestData() {
		List<AppInfo> infosList = new ArrayList<AppInfo>();
		AppInfo app = new AppInfo();
		app.type = "lpk";
		app.id = "123456";
		app.name = "示例的凤凰";
		app.version = "0";
		app.url = "http://i.ifeng.com/mil/mili?vt=5&ch=360_h5js";
		app.iconUrl = "http://p0.qhimg.com/d/_reader/laicon/t019e2ea7dfbbcf25a0.png";
		infosList.add(app);
		String jsonData = AppInfoJson.toJsonArray(infosList, false);
		return jsonData;
	}
}
