/*
 * Receives the browser engine's page, download, JavaScript-dialog, window, context-menu and
 * traffic callbacks for one web view and forwards each to the explore manager, lifecycle helper,
 * download, video, history and statistics managers. Most callbacks first check that the hosting
 * activity is alive and do nothing, or return a neutral value, when it is not. A page load flows
 * through shouldOverrideUrlLoading, onPageStarted, onProgressChange, onReceivedTitle and
 * onPageFinish, each reporting a progress stage to the explore manager. Static traffic counters
 * and the location-update timestamp are shared by every instance, while the pending context-menu
 * URL carries state from a long press to the later menu click. setExploreManager must be called
 * before any callback that uses the manager.
 */
package com.lenovo.browser.explornic;

import com.lenovo.browser.LePaths;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeNetworkManager;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.blacklist.BlackListChecker;
import com.lenovo.browser.blacklist.LeBlackListManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ActivityStateHelper;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.AsyncLoader;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.favorite.LeHistoryManager;
import com.lenovo.browser.fileexplorer.LeFileExplorerManager;
import com.lenovo.browser.fireworks.LeUserExploreManager;
import com.lenovo.browser.fireworks.LeUserScanData;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.location.LocationInfo;
import com.lenovo.browser.nextagent.LeNextAgentManager;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.settinglite.LeTrafficCenterManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.statistics.newfeature.LeNewStatisticsManager;
import com.lenovo.browser.titlebar.InputUrlRecord;
import com.lenovo.browser.userid.LeUserIdManager;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.browser.window.WindowParams;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.LeSecurityState;
import com.lenovo.webkit.LeUpdateFileValueCallback;
import com.lenovo.webkit.LeWebResourceResponse;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientListener;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.LeWebViewLocation;
import com.lenovo.webkit.basic.ModuleJudger;
import com.lenovo.webkit.implementation.mercury.AndroidView;
import com.lenovo.webkit.video.MeVideoManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ActivityLifecycleHelper;
import unnamed.DialogBuilder;
import unnamed.DragController;
import unnamed.FrameDialog;
import unnamed.MenuItem;
import unnamed.MessageDialogContent;
import unnamed.OverlayDialog;
import unnamed.PopMenu;

@SuppressLint("NewApi")
public class ExploreWebViewListener extends ExploreSelectionHelper {
	/**
	 * One minute in milliseconds (60,000); together with the hour constant it throttles location
	 * and user-info refreshes in onPageFinish.
	 */
	public static final long MINUTE_INTERVAL_MS = 1 * 60 * 1000;
	public static final long HOUR_INTERVAL_MS = 1 * 60 * MINUTE_INTERVAL_MS;
	private static final String ICON_DIR_NAME = "/historyicon";
	private static final int MENU_OPEN_IN_NEW_WINDOW = 1;
	private static final int MENU_COPY_LINK = 2;
	private static final int MENU_UNUSED_3 = 3;
	private static final int MENU_SAVE_PICTURE = 4;
	private static final int MENU_OPEN_IN_BACKGROUND = 5;
	private static final int MENU_SELECT_EXPAND = 6;
	/**
	 * Static, so one refresh timestamp is shared by all web views; zero makes the first finished
	 * page trigger a forced location update.
	 */
	public static long lastLocationUpdateTime = 0;
	/**
	 * Running byte total summed by onTraffic across all instances; trafficAtPageStart snapshots it
	 * so onPageFinish can work out the bytes for one page.
	 */
	private static long totalTraffic = 0;
	private static long trafficAtPageStart = 0;
	/**
	 * Substrings that, when found in an overridden URL, turn off the engine's built-in video
	 * player for that load; public and static, so every instance reads the same list.
	 */
	public static ArrayList<String> videoUrlKeywords = new ArrayList<String>();
	/**
	 * Both icon paths are built once at class load; getIconDirectory picks between them each time
	 * it is called.
	 */
	private static final String primaryIconDir = LePaths.getPrimaryDir() + ICON_DIR_NAME;
	private static final String fallbackIconDir = LePaths.getSecondaryDir() + ICON_DIR_NAME;
	private LeExploreManager exploreManager;
	private BlackListChecker blackListChecker;
	private Context context;
	private String currentPageUrl;
	/**
	 * URL captured by a long-press menu and read later by ContextMenuActionHandler when an item is
	 * picked; the open actions clear it after use.
	 */
	private String pendingContextUrl;
	private boolean showingErrorPage = false;
	/**
	 * Set by shouldOverrideUrlLoading and never reset in this class, so after the first override
	 * onPageStarted stops updating currentPageUrl.
	 */
	private boolean urlOverridden = false;
	/**
	 * Starts as an empty string so the equals check in onDownloadStart works on the first
	 * download.
	 */
	private String lastDownloadUrl = "";
	private long lastDownloadStartTime;
	private ContextMenuActionHandler menuClickHandler = new ContextMenuActionHandler();

	/**
	 * Takes the context from the given view and fetches the shared blacklist checker once; the
	 * explore manager is not available until setExploreManager is called.
	 */
	public ExploreWebViewListener(LeWebView rootView) {
		super(rootView);
		context = rootView.getContext();
		blackListChecker = LeBlackListManager.getInstance()
				.getBlackListChecker();
	}

	public void setExploreManager(LeExploreManager exploreManager) {
		this.exploreManager = exploreManager;
	}

	@Override
	public boolean shouldOverrideMultiView(String url) {
		if (!ActivityStateHelper.isActivityAlive(context)) {
			return false;
		}

		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(com.lenovo.webkit.LeWebView view,
			String url) {
		// A blocked URL is replaced by the bundled error page and reported as handled, so the
		// engine does not load the original address.
		if (blackListChecker.isBlocked(url)) {
			view.loadUrl("file:///android_res/raw/loaderror.html");
			return true;
		}

		// Set before the activity check, so even a call made while the activity is dead counts as
		// an override for onPageStarted.
		urlOverridden = true;

		if (!ActivityStateHelper.isActivityAlive(context)) {
			return false;
		}

		Logger.log(view.getDescript() + " override url:" + url);

		// Built-in URLs are handled entirely by the manager; only when it declines does the
		// listener report a new load and return false so the engine loads the URL itself.
		boolean processed = LeExploreManager.handleBuildInUrl(view, url);

		if (!processed) {
			notifyWebViewSwitched(view, url, view.getCurrTitle());
			exploreManager.onStart(view, url,
					LeExploreManager.LoadEvent.SHOULDOVERRIDELOADING);
			LeStatisticsManager.countPv(url, true);
			if (exploreManager.getExploreView() != null) {
				ActivityLifecycleHelper.getInstance().onPageStart(
						exploreManager.getExploreWindow().getExploreView(),
						url);
			}
			// Only the engine's own view type exposes settings, so the video toggle applies only
			// when the Android view is that type.
			View av = view.asIWebView().asUIComponent()
					.getAndroidView(getWindowContext());
			if (av instanceof AndroidView) {
				// the built-in video player is turned off for urls matching a keyword
				boolean enable = true;
				for (String kw : videoUrlKeywords) {
					if (url.contains(kw)) {
						enable = false;
						break;
					}
				}
				((AndroidView) av).getWebView().getSettings().setVideoPlayerEnabled(enable);
			}
		}

		// True means the URL was consumed here, false lets the web view go on loading it.
		return processed;
	}

	@Override
	public boolean onInterceptUrlLoading(com.lenovo.webkit.LeWebView view,
			String url) {

		if (!ActivityStateHelper.isActivityAlive(context)) {
			return false;
		}

		boolean processed = LeExploreManager.handleBuildInUrl(view, url);
		return processed;
	}

	@Override
	public LeWebResourceResponse shouldInterceptRequest(
			com.lenovo.webkit.LeWebView view, String url) {
		// Returns null, meaning the engine loads the resource normally, unless the view has an
		// extra listener that supplies a response.
		LeWebResourceResponse response = null;
		if (ActivityStateHelper.isActivityAlive(context) == false || view == null) {
			return response;
		}
		LeWebViewAndChromeClientListener listener = view.getExtraListener();
		if (listener != null) {
			response = listener.shouldInterceptRequest(view, url);
		}
		return response;
	}

	@Override
	public void onDownloadStart(final String url, final String userAgent,
			final String contentDisposition, final String mimeType,
			final long contentLength) {
		if (ActivityStateHelper.isActivityAlive(context) == false || url == null) {
			return;
		}
		// Example: two calls for the same URL 800 ms apart keep only the first; a different URL,
		// or the same one 1,500 ms or more later, goes through and resets the timestamp.
		long now = System.currentTimeMillis();
		// ignore a repeated start of the same download within 1.5 seconds
		if (this.lastDownloadUrl.equals(url)
				&& now - lastDownloadStartTime < 1500) {
			return;
		}
		lastDownloadStartTime = now;
		lastDownloadUrl = url;

		// Audio and video MIME types get a dialog offering to play the stream in an external app
		// or download it; any other type is downloaded at once.
		if (isMediaUrl(mimeType)) {
			String title = getWindowContext().getString(
					R.string.common_prompt);
			String msg = getWindowContext().getString(
					R.string.download_video_msg);

			final OverlayDialog dialog = new OverlayDialog(getWindowContext());
			final FrameDialog content = new FrameDialog(getWindowContext());
			content.setTitle(title);
			content.setMessage(msg);
			content.setPositiveButtonText(R.string.download_play);
			content.getOkButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String type = "audio/*";

					if (mimeType.toLowerCase().startsWith("video")) {
						type = "video/*";
					}

					Uri uri = Uri.parse(url);
					intent.setDataAndType(uri, type);
					// When no app can handle the view intent the exception is swallowed and
					// nothing else happens.
					try {
						context.startActivity(intent);
					} catch (Exception e) {
					}

				}
			});
			content.setNegativeButtonText(R.string.download);
			content.getCancelButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					LeDownloadManager.getInstance().download(url, null,
							userAgent, contentDisposition, mimeType,
							contentLength, null, true);
				}
			});
			dialog.setContentView(content);
			dialog.showWithAnim();
		} else {
			LeDownloadManager.getInstance().download(url, null, userAgent,
					contentDisposition, mimeType, contentLength, null, true);
		}
		// Runs right after the dialog is shown or the download is queued, without waiting for the
		// user's choice in the media dialog.
		goBackOnDownload(url);
		MeVideoManager.getInstance().relocateMediaPlayer();
	}

	/**
	 * When the current window was opened by a page and has no history to go back to, asks the
	 * manager to go back so the blank download window does not stay open; returns whether it did.
	 */
	private boolean goBackOnDownload(String url) {
		WindowParams p;
		if (exploreManager != null
				&& (p = exploreManager.getModel()) != null && p.isOpenedByPage()) {
			LeWebView iWebView = exploreManager.getExploreWindow()
					.getExploreView();
			if (iWebView != null && iWebView.canGoBack() == false) {
				exploreManager.goBack(false, false, true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only for a non-empty MIME type starting with video or audio in any letter case;
	 * null or empty gives false.
	 */
	private boolean isMediaUrl(String mime) {
		boolean media = false;

		if (StringUtils2.isEmpty(mime)) {
			return false;
		}

		if (mime.toLowerCase().startsWith("video") || mime.toLowerCase().startsWith("audio"))
			media = true;

		return media;
	}

	@Override
	public void onPageFinish(com.lenovo.webkit.LeWebView view, String url) {
		if (ActivityStateHelper.isActivityAlive(context) == false) {
			return;
		}
		// Reports the finish stage first so the manager's state is final before the title bar
		// input flag is cleared and the lifecycle and next-agent hooks run.
		exploreManager.onPageFinish(view, url);
		exploreManager.onCallback(view, url,
				LeExploreManager.ProgressStage.FINISH.percent,
				LeExploreManager.LoadEvent.ONPAGEFINISH);
		// Bytes used since the last onPageStarted; as both counters are static, traffic from other
		// web views in the same span is counted too.
		long traffic = totalTraffic - trafficAtPageStart;
		if (traffic > 0) {
			String fm = context.getResources()
					.getString(R.string.save_traffic);
			// Example: 2,500,000 bytes gives carry 2,500 and "2.50 MB"; 5,000 bytes gives carry
			// 500 and "5.00 KB"; 900 bytes gives "900 bytes".
			if (traffic > 1000000) {
				int carry = (int) (traffic / 1000);
				fm = String.format("%.2f MB", (float) carry / 1000);
			} else if (traffic > 1024) {
				int carry = (int) (traffic / 10);
				fm = String.format("%.2f KB", (float) carry / 100);
			} else {
				fm = String.format("%d bytes", (int) traffic);
			}

		}
		exploreManager.belongToInputUrl(false);
		ActivityLifecycleHelper.getInstance().onPageFinish(view, url);

		LeNextAgentManager.getInstance().startNextAgent(view);

		// With SPDY enabled, more than an hour since the last update forces a new location fix;
		// between one minute and one hour only the user-info string is rebuilt; under a minute
		// nothing happens. Example: 30 minutes later only onUpdateWebViewInfo runs.
		if (LeWebViewController.getEnableSpdy()) {
			Date date = Calendar.getInstance().getTime();
			if (date.getTime() > lastLocationUpdateTime + HOUR_INTERVAL_MS) {
				lastLocationUpdateTime = date.getTime();
				LeWebViewLocation.forceLocation();
			} else if (date.getTime() > lastLocationUpdateTime
					+ MINUTE_INTERVAL_MS) {
				lastLocationUpdateTime = date.getTime();
				onUpdateWebViewInfo();
			}
		}
	}

	@Override
	public void onPageStarted(String url) {
		if (ActivityStateHelper.isActivityAlive(context) == false) {
			return;
		}
		if (!urlOverridden) {
			currentPageUrl = url;
		}
		showingErrorPage = false;
		// Snapshots the shared traffic total so onPageFinish can subtract it.
		trafficAtPageStart = totalTraffic;
		exploreManager.onPageStarted(url);
		exploreManager.onCallback(exploreManager.getExploreView(), url,
				LeExploreManager.ProgressStage.START.percent,
				LeExploreManager.LoadEvent.ONPAGESTART);
		if (null != exploreManager.getExploreView()) {
			ActivityLifecycleHelper.getInstance()
					.onPageStart(exploreManager.getExploreWindow().getExploreView(), url);
		}
	}

	/**
	 * Tells the manager which view, URL and title are now current; called on overridden loads and
	 * on every received title.
	 */
	private final void notifyWebViewSwitched(LeWebView view, String url,
			String title) {
		exploreManager.onSwitchWebView(view, url, title);
	}

	@Override
	public void onProgressChange(com.lenovo.webkit.LeWebView view, int newProgress) {
		if (ActivityStateHelper.isActivityAlive(context) == false) {
			return;
		}

		// With the Mercury engine or on API 19 and above the reported progress is raised by one,
		// so for example 99 becomes 100; on other setups it passes through unchanged.
		newProgress = ModuleJudger.getInstance().useMercury()
				|| android.os.Build.VERSION.SDK_INT >= 19 ? newProgress + 1
				: newProgress;
		exploreManager.onProgressChanged(null, newProgress);
		exploreManager.onCallback(view, view.getCurrUrl(), newProgress,
				LeExploreManager.LoadEvent.ONPROGRESSCHANGED);
	}

	@Override
	public void onReceivedTitle(com.lenovo.webkit.LeWebView view, String title) {
		if (ActivityStateHelper.isActivityAlive(context) == false) {
			return;
		}
		if (null != view) {
			ActivityLifecycleHelper.getInstance().onReceivedTitle(view, view.getCurrUrl());
			ActivityLifecycleHelper.getInstance().onTitleChanged(view);
		}
		// After the lifecycle hooks the title updates the manager, the progress stage, history,
		// query-word statistics, the typed-URL record and read mode, in that order.
		exploreManager.onReceivedTitle(view, title);
		exploreManager.onCallback(view, view.getCurrUrl(),
				LeExploreManager.ProgressStage.AFTERSTART.percent,
				LeExploreManager.LoadEvent.ONRECIEVETITLE);
	    notifyWebViewSwitched(view, view.getCurrUrl(), title);
		recordHistory(view.getCurrUrl(), title);
		String query = LeUserExploreManager.getInstance().getQueryString(
				view.getCurrUrl());
		if (query != null) {
			LeNewStatisticsManager.getInstance().gatherQueryWord(query);
		}
		updateTitlebarTitle(title);
		LeReadModeManager.getInstance().onReceivedTitle(title,
				view.getCurrUrl());
	}

	/**
	 * Builds a scan record with the title as its content, replaced by the search query when one
	 * can be taken from the URL, and stores it with the user name, device id and current time.
	 */
	private void saveScanData(String url, String title) {
		LeUserScanData scanData = new LeUserScanData();
		scanData.content = title;
		scanData.url = url;
		scanData.setTime(new Date());
		scanData.user_id = LeUserIdManager.getInstance().getUserName(
				getWindowContext());
		scanData.device_id = DeviceInfo.getImei();
		String query = LeUserExploreManager.getInstance().getQueryString(url);
		if (query != null) {
			scanData.content = query;
		}
		LeUserScanData.insertNewScanItem(scanData);
	}

	/**
	 * Returns true when the title is empty or differs from the engine's fixed load-failure text,
	 * so only that exact string yields false.
	 */
	public boolean isNotLoadFailedText(String title) {
		return StringUtils2.isEmpty(title)
				|| !title.equals("加载网页时发生错误");
	}

	@Override
	public void onReceivedIcon(com.lenovo.webkit.LeWebView view, Bitmap icon) {
		saveSiteIcon(view.getCurrUrl(), icon);
	}

	@Override
	public void onLoadResource(com.lenovo.webkit.LeWebView view, String url) {
	}

	/**
	 * In private browsing nothing is written; otherwise, only for a load that began from typed
	 * input, the flag is cleared and a non-empty title is copied into the first stored input
	 * record if that record has no title yet.
	 */
	private void updateTitlebarTitle(final String title) {
		if (LeExploreManager.getPrivateBrowsingEnableSafely()) {
			return;
		}
		if (exploreManager.isBelongToInputUrl()) {
			exploreManager.belongToInputUrl(false);
			if (!StringUtils2.isEmpty(title)) {
				new AsyncLoader() {
					@Override
					protected void onProgressUpdate(Integer... values) {
					}

					@Override
					protected void onPostExecute(String result) {
					}

					@Override
					protected void onPreExecute() {
					}

					// Runs off the UI thread because it reads and updates stored input records.
					@Override
					protected String doInBackground(String... params) {
						List<InputUrlRecord> recordList = InputUrlRecord
								.findAll();
						if (!StringUtils2.isEmpty(recordList)) {
							InputUrlRecord first = recordList.get(0);
							if (TextUtils.isEmpty(first.title)) {
								first.title = title;
								InputUrlRecord.update(first);
							}
						}
						return null;
					}
				}.start();
			}
		}
	}

	/**
	 * A null URL is ignored; an empty title is replaced by one derived from the URL before the
	 * history entry is added.
	 */
	private void recordHistory(String url, String title) {
		if (url == null) {
			return;
		}
		title = StringUtils2.isEmpty(title) ? UrlUtils
				.getTitleFromUrl(url) : title;
		LeHistoryManager.getInstance().addHistory(title, url);
	}

	/**
	 * Saves the favicon as a PNG named after the page's host on a new thread; an existing file for
	 * that host is kept and not overwritten.
	 */
	private void saveSiteIcon(final String url, final Bitmap bmp) {
		if (bmp != null) {
			Uri uri = Uri.parse(url);
			final String host = uri.getHost();
			Thread th = new Thread(new SafeRunnable() {
				@Override
				public void runSafely() {

					// Creates the icon directory on first use, then writes into it.
					String iconDir = getIconDirectory();
					File f = new File(iconDir);
					if (!f.exists()) {
						f.mkdirs();
					}
					f = new File(iconDir + "/" + host);
					if (f.isFile()) {
						return;
					}
					OutputStream os = null;
					try {
						os = new FileOutputStream(f);
						ByteArrayOutputStream compressStream = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.PNG, 100, compressStream);
						os.write(compressStream.toByteArray(), 0,
								compressStream.toByteArray().length);
						if (os != null) {
							os.close();
						}
					} catch (FileNotFoundException e) {
						Logger.logException(e);
					} catch (IOException e2) {
						Logger.logException(e2);
					} finally {
						if (os != null) {
							try {
								os.close();
							} catch (IOException e3) {
								Logger.logException(e3);
							}
						}
					}

				}
			});
			th.start();
		}
	}

	/**
	 * Uses the primary directory when its base path exists and the fallback one otherwise,
	 * checking on every call.
	 */
	public static String getIconDirectory() {
		String iconDir = primaryIconDir;
		File f = new File(LePaths.getPrimaryDir() + "/");
		if (!f.exists()) {
			iconDir = fallbackIconDir;
		}
		return iconDir;
	}

	@Override
	public com.lenovo.webkit.LeWebView onCreateWindow(boolean dialog,
			String url) {
		LeWebView view = null;
		if (ActivityStateHelper.isActivityAlive(context) == false) {
			return view;
		}
		// A dialog window is opened through the control center with the URL already loaded and
		// marked as dialog-opened, and null is returned; otherwise a blank window is opened and
		// its view is returned for the engine to load into.
		if (dialog) {
			LeExploreManager control = LeControlCenter.getInstance()
					.goUrlInNewWindow(url);
			if (control != null) {
				WindowParams wp = control.getModel();
				if (wp != null) {
					wp.setOpenedByDialog(true);
				}
			}
		} else {
			LeExploreManager control = LeExploreManager.sWindowManager
					.openNewExploreWindow();
			if (control != null) {
				view = control.getExploreView();
			}
		}
		return view;
	}

	@Override
	public boolean showPicItemLongCilckContextMenu(String src, Point p) {
		if (ActivityStateHelper.isActivityAlive(context) == false) {
			return false;
		}
		// ids and titles are parallel arrays, each title shown for the id at the same index.
		int[] ids = { MENU_SAVE_PICTURE, MENU_OPEN_IN_NEW_WINDOW };
		int[] titles = { R.string.save_pic, R.string.open_in_new_window };
		// Stored before the menu is shown so the click handler can act on the pressed image.
		this.pendingContextUrl = src;
		showContextMenu(ids, titles, p);
		return true;
	}

	@Override
	public boolean showLinkItemLongClickContextMenu(String url, Point p) {
		if (ActivityStateHelper.isActivityAlive(context) == false) {
			return false;
		}
		int[] ids = { MENU_OPEN_IN_NEW_WINDOW, MENU_OPEN_IN_BACKGROUND,
				MENU_COPY_LINK, MENU_SELECT_EXPAND };
		int[] titles = { R.string.open_in_new_window,
				R.string.open_in_background, R.string.copy_link,
				R.string.selection_expand };

		this.pendingContextUrl = url;
		showContextMenu(ids, titles, p);
		return true;
	}

	@Override
	public boolean showBlankLongClickContextMenu() {
		return false;
	}

	/**
	 * Rejects null arrays or arrays of different lengths with a logged stack trace instead of
	 * building a partial menu.
	 */
	private void showContextMenu(int[] ids, int[] titles, Point p) {
		if ((ids == null) || (titles == null) || ids.length != titles.length) {
			Logger.log("argument illegale", new Exception()
					.fillInStackTrace());
			return;
		}
		PopMenu menu = new PopMenu(exploreManager.getExploreWindow()
				.getContext());
		menu.setPopMenuClickListener(menuClickHandler);
		for (int i = 0, len = ids.length; i < len; i++) {
			MenuItem tmp = new MenuItem(exploreManager.getExploreWindow()
					.getContext());
			tmp.setId(ids[i]);
			tmp.setTitle(titles[i]);
			menu.addItem(tmp);
		}
		LeControlCenter.getInstance().showPopMenu(menu, null);
	}

	@Override
	public void onSecurityStateChange(LeSecurityState state) {
		if (ActivityStateHelper.isActivityAlive(context) == false) {
			return;
		}

		exploreManager.onSecurityStateChange(state);
	}

	/**
	 * Uses the explore window's context, not the constructor's, for dialogs and strings.
	 */
	private Context getWindowContext() {
		return exploreManager.getWindow().getContext();
	}

	/**
	 * The file choice is delivered later through the callback, a Uri for a picked file and null
	 * for an empty result, so the returned value is always null.
	 */
	@Override
	public Uri onSelectLocalFile(final LeUpdateFileValueCallback callback) {
		if (ActivityStateHelper.isActivityAlive(context)) {
			LeFileExplorerManager.startMe(2,
					LePathProcessor.getFullPathWithoutCategory(),
					new LeFileExplorerManager.ResultCallback() {
						@Override
						public void onResult(Bundle result) {
							String file = result.getString("RESULT_FILE");
							if (!TextUtils.isEmpty(file)) {
								Uri uri = Uri.fromFile(new File(file));
								callback.onFileSelected(uri);
							} else {
								callback.onFileSelected(null);
							}

						}
					});
		}
		return null;
	}

	/**
	 * The Mercury engine supplies its own error page, so null is returned for it; otherwise a live
	 * activity gets a tracked error event with the code and a new error view.
	 */
	@Override
	public View onGetErrorPage(Context context, int errorCode) {
		if (ModuleJudger.getInstance().useMercury()) {
			return null;
		}
		if (ActivityStateHelper.isActivityAlive(this.context)) {
			showingErrorPage = true;
			LeStatisticsManager.trackEvent("page_error", "error",
					null, errorCode);
			return new ErrorPageView(context);
		}
		return null;
	}

	@Override
	public boolean onShowCustomView(View view,
			LeIHook<Object> callback) {
		if (ActivityStateHelper.isActivityAlive(context) == false) {
			return false;
		}
		boolean ret = false;
		// The fullscreen player comes from the manager that matches the active engine, and its
		// result tells the engine whether the custom view was taken.
		if (ModuleJudger.getInstance().useMercury()) {
			ret = LeVideoManager.getInstance().showFullscreenVideoPlayer(
					view, callback);
		} else {
			ret = LeVideoManagerLegacy.getInstance()
					.showFullscreenVideoPlayer(view,
							callback);
		}
		return ret;
	}

	@Override
	public void onHideCustomView() {
		// Only the legacy manager needs an explicit exit; the Mercury path has no step here.
		if (!ModuleJudger.getInstance().useMercury()) {
			LeVideoManagerLegacy.getInstance().exitFullscreenVideoPlayer();
		}
	}

	/**
	 * Shows a left-aligned message with only an OK button, which dismisses the dialog and confirms
	 * the result; returning true tells the engine the alert was handled.
	 */
	@Override
	public boolean onJsAlert(String url, String msg,
			final LeJsResult result) {
		String title = getWindowContext().getString(R.string.js_alert_title);

		final OverlayDialog dialog = new OverlayDialog(getWindowContext());
		final MessageDialogContent content = new MessageDialogContent(getWindowContext());
		content.setTitle(title);
		content.getMessageView().setGravity(Gravity.LEFT);
		content.getMessageView().setText(msg);
		content.setHasCancelButton(false);
		content.getOkButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						result.confirm();
					}
				});
		content.setHasCancelButton(false);
		dialog.setContentView(content);
		dialog.show();
		return true;
	}

	@Override
	public boolean onJsPrompt(com.lenovo.webkit.LeWebView view, String url, String message, String defaultValue,
			LeJsPromptResult jsPromptResult) {
		if(view != null){
			LeWebViewAndChromeClientListener listener = view.getExtraListener();
			// An extra listener gets the first chance; if it handles the prompt, the prompt is
			// confirmed with an empty string.
			if (listener != null && listener.onJsPrompt(view, url, message, defaultValue, jsPromptResult)) {
				jsPromptResult.confirm("");
				return true;
			}
		}
		// 所有的网页协议都在此统一解析，并回调封装类。
		return LeJsCallbacker.getInstance().mapToWebpageEvent(view, message,jsPromptResult);
	}

	@Override
	public boolean onJsConfirm(String url, String msg,
			final LeJsConfirmResult result) {
		DialogBuilder builder = new DialogBuilder(getWindowContext(), msg);
		// OK confirms, while both Cancel and dismissal cancel the pending JavaScript confirm.
		builder.setCallback(new DialogBuilder.DialogCallback() {
			@Override
			public void onOkClicked() {
				result.confirm();
			}

			@Override
			public void onCancelClicked() {
				result.cancel();
			}

			@Override
			public void onDismissed() {
				result.cancel();
			}
		});
		builder.showWithoutAnimation();
		return true;
	}

	@Override
	public void onTraffic(String url, int receivedBytes, int sendBytes) {

		// Only one direction is counted per call: received bytes when non-zero, otherwise sent
		// bytes.
		if (receivedBytes != 0) {
			totalTraffic += receivedBytes;
		} else if (sendBytes != 0) {
			totalTraffic += sendBytes;
		}

		// The total is passed in thousands of bytes, for example 2,500,000 bytes becomes 2,500.
		LeTrafficCenterManager.getInstance().handleCurrentData(
				(long) (totalTraffic / 1000.0f), receivedBytes);
	}

	@Override
	public void onUpdateWebViewInfo() {
		LocationInfo info = LeLocationManager.getInstance().getLocationInfo();
		// A missing location gives an empty loc value; otherwise the fields are joined as
		// key:value pairs, each ending in a semicolon.
		String loc = info == null ? ""
				: "lon:" + info.getLongitude() + ";lat:"
						+ info.getLatitude() + ";rad:"
						+ info.getRadius() + ";pro:"
						+ info.getProvince() + ";city:"
						+ info.getCity() + ";dis:"
						+ info.getDistrict() + ";";

		String rv = "gt_ver=" + LeNetworkManager.getVersion();
		rv += "&gt_uid=" + LeNetworkManager.getUid();
		// An empty or null IMEI is replaced by the fallback device id so the string always carries
		// a device key.
		String imei = DeviceInfo.getImei();
		if (imei == null || imei.isEmpty()) {
			imei = DeviceInfo.getFallbackDeviceId();
		}
		// The IMEI is put in front, giving the order imei, gt_ver, gt_uid, mercury, then loc.
		rv = "imei=" + imei + "&" + rv;
		rv += "&mercury=" + LeWebView.getVersion() + "&";
		rv += "loc=" + loc;
		// The whole assembled string is encoded at once, so its own "&", "=", ";" and ":"
		// separators are percent-encoded too. For example, "imei=1&gt_ver=2" becomes
		// "imei%3D1%26gt_ver%3D2". The single-argument encode uses the platform default charset.
		rv = URLEncoder.encode(rv);
		LeWebViewController.setUserInfo(rv);

	}

	@Override
	public boolean onPromptUserToSavePassword(ValueCallback<Integer> result) {
		if (ActivityStateHelper.isActivityAlive(context) == false) {
			return false;
		}
		// Uses the constructor's context, and the dialog reports the user's choice through the
		// given callback.
		RememberPasswordDialog dialog = new RememberPasswordDialog(context);
		dialog.setCallback(result);
		dialog.showWithAnim();
		return true;
	}

	@Override
	public boolean onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		if (ActivityStateHelper.isActivityAlive(context) == false)
		{
			return false;
		}
		// From API 23 the runtime location permission is requested first and its outcome decides
		// whether the origin is allowed; the third argument to invoke is the rationale flag for
		// the coarse location permission. Older versions use the manager's own prompt.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			LePermissionManager.getInstance().processPermission(LePermissionManager.PERMISSION_LOCATION, new LePermissionManager.PermissionCallback() {
				@Override
				public void onGranted() {
					callback.invoke(origin, true, ActivityCompat.shouldShowRequestPermissionRationale(LeBasicContainer.sActivity, "android.permission.ACCESS_COARSE_LOCATION"));
				}

				@Override
				public void onDenied() {
					callback.invoke(origin, false, ActivityCompat.shouldShowRequestPermissionRationale(LeBasicContainer.sActivity, "android.permission.ACCESS_COARSE_LOCATION"));
				}
			});
		} else {
			LeExploreManager.showGeolocationPermissionsShowPrompt(origin, callback);
		}
		return true;
	}

	@Override
	public void onOffsetsForFullscreenChanged(float topControlsOffsetY,
			float bottomControlsOffsetY, float contentOffsetY,
			float overdrawBottomHeight) {
		// Moves the title bar with the page's top controls when a title bar exists.
		if(LeControlCenter.getInstance().getTitlebarView() != null){
			LeControlCenter.getInstance().getTitlebarView().onTopControlsOffsetChanged(topControlsOffsetY);
		}
	}

	@Override
	public void onDidFirstPaint(com.lenovo.webkit.LeWebView view) {
		if (view != null) {
			ActivityLifecycleHelper.getInstance().onFirstPaint(exploreManager.getExploreWindow().getExploreView(),
					view.getCurrUrl());
		}
	}

	/**
	 * Lets the lifecycle helper decide whether a request is blocked, based on its URL, headers,
	 * resource type and user gesture.
	 */
	@Override
	public boolean shouldInterceptRequest(String s, String requestHeaders, int resourceType,
			boolean hasUserGesture) {
		return ActivityLifecycleHelper.getInstance().shouldInterceptRequest(s, requestHeaders, resourceType, hasUserGesture);
	}

	@Override
	public boolean onEditableFocusedNodeChanged() {
		// Refreshes the assist container when the focused editable element changes and reports the
		// event as handled.
		LeControlCenter.getInstance().getRootView().getAssistContainer().refresh();
		return true;
	}

	/**
	 * Handles picks from the context menus built by showContextMenu, acting on pendingContextUrl.
	 */
	private class ContextMenuActionHandler implements DragController.DragListener {
		@Override
		public void onItemClick(int id, int position) {
			switch (position) {
				case MENU_COPY_LINK:
					if (pendingContextUrl != null) {
						ClipboardManager cm = (ClipboardManager) exploreManager
								.getWindow().getContext()
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(pendingContextUrl);
						AppUtils.onTextCopied(pendingContextUrl);
					}
					break;
				case MENU_SAVE_PICTURE:
					// Downloads the pressed image with the current page URL passed as the second
					// argument; the pending URL is not cleared here.
					LeDownloadManager.getInstance().downloadImage(pendingContextUrl,
							exploreManager.getCurrentUrl());
					break;
				case MENU_OPEN_IN_NEW_WINDOW:
					if (pendingContextUrl != null) {
						LeExploreManager control = LeExploreManager.sWindowManager
								.openNewExploreWindow();
						if (control != null) {
							control.loadUrl(pendingContextUrl);
						}
						pendingContextUrl = null;
					}
					break;
				case MENU_OPEN_IN_BACKGROUND:
					if (pendingContextUrl != null) {
						// Opens the link in a window without switching to it, then clears the
						// pending URL.
						LeExploreManager.sWindowManager
								.openBackgroundExploreWindow(pendingContextUrl, true);
						pendingContextUrl = null;
					}
					break;
				case MENU_SELECT_EXPAND:
					// Expands the text selection at the last touch point of the current view, if
					// one exists.
					if (null != exploreManager && null != exploreManager.getExploreView()) {
						LeWebView webView = exploreManager.getExploreView();
						webView.selectExpandOnLastTouchPos();
					}
					break;
			}
		}
	}

}
