/*
 * Connects a web store page to the app's download and install flow. Page JavaScript reaches the
 * manager through the listener set up in registerJsCallback, which can start downloads, upgrades,
 * launches and installs, or answer status queries. Downloads need a valid RegInfo, so a request
 * made before registration is handed to RegisterTask, and the task's success listener resumes it.
 * System events from LeEventCenter move each tracked AppJsonInfo in mDownloadMap through the
 * statusMessage values "downloading", "downloaded", "installing", "installed" and "nonexist". Each
 * change is sent to the explore windows as JSON through LeJsInvoker. After registration
 * AmsUpdateTask fetches update data, and notifyUpdate filters it against installed packages,
 * stores it in mUpdateInfo and broadcasts its count.
 */
package com.lenovo.browser.appstore;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeSystemManager;
import com.lenovo.browser.LeSystemManager.InstallInfo;
import com.lenovo.browser.appstore.RegisterTask.RegInfo;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.center.LeEventCenter.EventObserver;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.StringUtils;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.download.facade.LeDownloadManager.RealDownloadCallback;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsCallbacker.WebpageEventListener;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.webkit.LeValueCallback;
import com.lenovo.webkit.LeWebView;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseHttpRequest;
import unnamed.CachedHttpTask.Listener;
import unnamed.MessageDialog;
import unnamed.MessageDialog.DialogCallback;
import unnamed.NetTask;
import unnamed.NetworkUtils;
import unnamed.PageScrollContract.PageScrollListener;

/**
 * Holds the tracked downloads, registration state and update state behind one lazily built
 * instance; the constructor is private, so getInstance is the only way in.
 */
public class LeStoreManager extends LeBasicManager {

    private static final boolean DEBUG = false;
    /**
     * Passed with the install re-check runnable to postToUiThread, so the final installed-or-not
     * check in postCheckInstallOrNot is decoupled from the event that scheduled it.
     */
    private static final long INSTALL_TIMEOUT = 20000;

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed manager.
     */
    private static volatile LeStoreManager sInstance;

    /**
     * Copies the reference once, when the class is initialised; later reassignments of
     * LeMainPageManager.sLatestLeStoreUrl are not seen here.
     */
    public static final String MAIN_URL = LeMainPageManager.sLatestLeStoreUrl;
    /**
     * Last URL passed to enter.
     */
    private String mLestoreUrl;//乐商城

    /**
     * Set by onRelease; the event observer and refreshLestoreItem check it so they stop acting
     * once the maps and tasks have been dropped.
     */
    private boolean mRecycled;

    public static final String GAMECENTER_MAIN_URL = "http://lc.gamecenter.example";

    /**
     * Keyed by app id, and the only map containsInDownload reads, so an app is visible to the
     * event handlers only after addDownload put it here; entries leave in onUninstalled and are
     * all dropped by onRelease.
     */
    Map<String, AppJsonInfo> mDownloadMap = new HashMap<String, AppJsonInfo>();//(正在)下载列表
    /**
     * Maps download-manager ids to apps, filled by RealDownloadCallback; onDownloadDeleted uses it
     * to turn a list of ids back into apps.
     */
    Map<Long, AppJsonInfo> mDownloadIdMap = new HashMap<Long, AppJsonInfo>();
    /**
     * A null or expired value makes downloadApk and downloadApkWithUrl defer to registration
     * instead of downloading; its clientId becomes the download cookie.
     */
    RegInfo mRegInfo;// 注册信息
    /**
     * Set by notifyUpdate; genUpdateData returns its json, and its count feeds event 109 and
     * onPageSelected.
     */
    UpdateFilter mUpdateInfo;// 更新信息
    RegisterTask mRegisterTask;
    AmsUpdateTask mUpdateTask;
    /**
     * Apps whose URL-based download waited for registration; membership tells the register success
     * listener to resume with downloadApkWithUrl rather than downloadApk.
     */
    private final Set<AppJsonInfo> mUrlDownloadPending = new HashSet<AppJsonInfo>();// 等待注册后直接下载

    /**
     * Registers the system event observer, then builds the registration and update tasks; the
     * listeners chain them, so a successful registration always leads to an update request.
     */
    private LeStoreManager() {
        registerEvent();

        mRegisterTask = new RegisterTask(this);
        mRegisterTask.setListener2(new Listener() {

            @Override
            public void onRequestFail(NetTask task) {

            }

            @Override
            public void onReqeustSuccess(NetTask task) {
                // The tag is set only when a download started the registration; a plain register()
                // still lands here and goes on to request updates.
                Object tag = task.getTag();
                if (tag != null && tag instanceof AppJsonInfo) {
                    AppJsonInfo appInfo = (AppJsonInfo) tag;
                    // remove both answers which download path to resume and clears the pending
                    // mark, so a later registration cannot restart the same URL download.
                    if (mUrlDownloadPending.remove(appInfo)) {
                        downloadApkWithUrl(appInfo);
                    } else {
                        downloadApk(appInfo);
                    }
                }
                // Runs after every successful registration, with or without a waiting app, so
                // update data follows the fresh RegInfo.
                realRequestAppUpdate(mRegInfo);
            }

            @Override
            public void onCacheLoadSuccess() {
                // A cached RegInfo that is still valid goes straight to the update request; if it
                // is expired, checkRegister has already called register(), and onReqeustSuccess
                // will request updates.
                if (!checkRegister()) {
                    realRequestAppUpdate(mRegInfo);
                }
            }

            @Override
            public void onCacheLoadFail() {

                // With no cached registration, fall back to a network registration.
                register();

            }
        });

        mUpdateTask = new AmsUpdateTask(this);
        mUpdateTask.setListener2(new Listener() {

            @Override
            public void onRequestFail(NetTask task) {

            }

            @Override
            public void onReqeustSuccess(NetTask task) {

                refreshLestoreItem();
            }

            @Override
            public void onCacheLoadSuccess() {
                // Shows the cached count at once, then still asks for fresh update data.
                refreshLestoreItem();
                if (mUpdateTask != null) {
                    mUpdateTask.requestUpdate();
                }
            }

            @Override
            public void onCacheLoadFail() {
                if (mUpdateTask != null) {
                    mUpdateTask.requestUpdate();
                }
            }

        });
    }

    /**
     * Drops every task and map and clears sInstance, so the next getInstance builds a new manager;
     * the old observer then sees mRecycled and ignores events instead of touching the nulled maps.
     */
    protected boolean onRelease() {
        mRegisterTask = null;
        mRegInfo = null;
        mUpdateInfo = null;
        mUpdateTask = null;
        if (mDownloadMap != null) {
            mDownloadMap.clear();
            mDownloadMap = null;
        }
        if (mDownloadIdMap != null) {
            mDownloadIdMap.clear();
            mDownloadIdMap = null;
        }

        mRecycled = true;
        sInstance = null;
        return true;
    }

    /**
     * One observer serves seven event ids; each case checks the payload type before casting, so a
     * payload of the wrong type is silently dropped.
     */
    private void registerEvent() {
        EventObserver o = new EventObserver() {

            @Override
            public void onEventRecieved(int eventId, Object arg) {
                // Every handler below reads mDownloadMap or mDownloadIdMap, which onRelease has
                // set to null.
                if (mRecycled) {
                    return;
                }
                switch (eventId) {
                    case 104:
                        if (arg != null && arg instanceof InstallInfo) {
                            onDownloadCompleted((InstallInfo) arg);
                        }
                        break;
                    case 105:
                        if (arg != null && arg instanceof InstallInfo) {
                            onInstalling((InstallInfo) arg);
                        }
                        break;
                    case 106:
                        if (arg != null && arg instanceof String) {
                            onInstalled((String) arg);
                        }
                        break;
                    case 107:
                        // An update also sends 107 (removed, replacing) before 106, with the app still installed.
                        if (arg != null && arg instanceof String && !AppUtils.isInstalled((String) arg, 0)) {
                            onUninstalled((String) arg);
                        }
                        break;
                    case 108:
                        if (arg != null && arg instanceof List) {
                            onDownloadDeleted((List) arg);
                        }
                        break;
                    case 110:
                        if (arg != null && arg instanceof InstallInfo) {
                            onInstallFail((InstallInfo) arg);
                        }
                        break;
                    case 111:
                        if (arg != null && arg instanceof InstallInfo) {
                            onInvokeSystemInsall((InstallInfo) arg);
                        }
                        break;
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(o, 104);
        LeEventCenter.getInstance().registerObserver(o, 105);
        LeEventCenter.getInstance().registerObserver(o, 106);
        LeEventCenter.getInstance().registerObserver(o, 107);
        LeEventCenter.getInstance().registerObserver(o, 108);
        LeEventCenter.getInstance().registerObserver(o, 110);
        LeEventCenter.getInstance().registerObserver(o, 111);
    }

    /**
     * Must be called separately, since the constructor does not call it. One listener answers
     * eight message types; the returned string goes back to the page, and it is the fetched data
     * for the FETCH types and "" for the rest.
     */
    public void registerJsCallback() {
        WebpageEventListener o = new WebpageEventListener() {

            public String onWebpageEvent(LeWebView webview, int messageId, String param) {
                String data = "";
                switch (messageId) {
                    case LeJsCallbacker.TYPE_FETCH_INSTALLED_APPS:
                        data = genInstalledApps();
                        break;
                    case LeJsCallbacker.TYPE_DOWNLOAD_APPS:
                        // Only the three download-type messages need the network; without it they
                        // show a toast and return "" without starting or tracking anything.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            LeControlCenter.getInstance().toast(AppContext.sContext.getString(R.string.common_bad_network));
                            break;
                        }
                        downloadApps(param);
                        break;
                    case LeJsCallbacker.TYPE_UPGRADE_APPS:
                        if (!NetworkUtils.isNetworkAvailable()) {
                            LeControlCenter.getInstance().toast(AppContext.sContext.getString(R.string.common_bad_network));
                            break;
                        }
                        upgradeApps(param);
                        break;
                    case LeJsCallbacker.TYPE_OPEN_APP:
                        openApp(param);
                        break;
                    case LeJsCallbacker.TYPE_FETCH_UPDATE_DATA:
                        data = genUpdateData();
                        break;
                    case LeJsCallbacker.TYPE_INSTALL_APP:
                        installApp(param);
                        break;
                    case LeJsCallbacker.TYPE_FETCH_STATUS:
                        data = fetchStatus(param);
                        break;
                    case LeJsCallbacker.TYPE_DOWNLOAD_APPS_WITH_URL:
                        if (!NetworkUtils.isNetworkAvailable()) {
                            LeControlCenter.getInstance().toast(AppContext.sContext.getString(R.string.common_bad_network));
                            break;
                        }
                        downloadAppsWithUrl(param);
                        break;
                }
                return data;
            }
        };
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_FETCH_INSTALLED_APPS, o);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_DOWNLOAD_APPS, o);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_UPGRADE_APPS, o);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_OPEN_APP, o);

        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_FETCH_UPDATE_DATA, o);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_INSTALL_APP, o);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_FETCH_STATUS, o);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_DOWNLOAD_APPS_WITH_URL, o);
    }

    public void test() {
        LeWebView exploreView = LeControlCenter.getInstance().getCurrentExploreWrapper().getExploreView();
        String clipStr = "onGreenTeaEvent(20, '[{\"id\":\"com.qiyi.video\",\"type\":\"apk\",\"status\":\"downloading\"}]');";
        exploreView.evaluateJavascript(clipStr, new LeValueCallback() {
            public void onReceiveValue(Object result) {
                showResult((String) result);
            }

            private void showResult(String mResult) {
                StringUtils2.showToast(AppContext.sContext, mResult);
            }
        });
    }

    /**
     * reuse() is only consulted on an existing instance, and a new manager is created only when
     * sInstance is null, so a non-null instance is returned whatever reuse() answers; the inner
     * null check under the class lock stops two threads from both constructing.
     */
    public static LeStoreManager getInstance() {
        if (sInstance == null || !sInstance.reuse()) {
            if (sInstance == null) {
                synchronized (LeStoreManager.class) {
                    if (sInstance == null) {
                        sInstance = new LeStoreManager();
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Remembers the URL and opens it through the control center.
     */
    public void enter(String url) {
        mLestoreUrl = url;
        LeControlCenter.getInstance().goUrl(mLestoreUrl);
    }

    /**
     * Returns true when it has just started a registration, telling the caller to leave follow-up
     * work to the register success listener.
     */
    private boolean checkRegister() {
        boolean needReg = false;
        if (isRegInfoInvalid()) {
            register();
            needReg = true;
        }

        return needReg;
    }

    /**
     * Does nothing after onRelease, because the task reference is then null.
     */
    public void register() {
        if (mRegisterTask != null) {
            mRegisterTask.setParamWhenReady(null, false, null);
        }
    }

    /**
     * Expiry is judged against the register task's elapsed time rather than wall-clock time.
     */
    private boolean isRegInfoInvalid() {

        boolean invalid = mRegInfo == null || mRegInfo.isExpired(mRegisterTask.getElapsedTime());
        return invalid;
    }

    /**
     * Reached when the user cancels the mobile-data prompt; the app stays in mDownloadMap but is
     * reported as "nonexist", so the page no longer shows it as downloading.
     */
    private void onDownloadRefused(AppJsonInfo appInfo) {
        List<AppJsonInfo> viewList = new ArrayList<AppJsonInfo>();
        appInfo.statusMessage = "nonexist";
        viewList.add(appInfo);
        notifyWebpageStatus(viewList);
    }

    /**
     * The payload is a list of download ids; non-Long items and ids never seen by a
     * RealDownloadCallback are skipped, and a single notification is still sent, as "[]" when
     * nothing matched.
     */
    private void onDownloadDeleted(List arg) {
        List<AppJsonInfo> viewList = new ArrayList<AppJsonInfo>();
        for (Object item : arg) {
            if (item instanceof Long) {
                long downloadId = (Long) item;
                AppJsonInfo appInfo = mDownloadIdMap.get((Long) downloadId);
                if (appInfo != null) {
                    appInfo.statusMessage = "nonexist";
                    viewList.add(appInfo);
                }
            }
        }
        notifyWebpageStatus(viewList);
    }

    /**
     * Does not change the status itself; it only schedules the delayed check that decides between
     * installed and not installed.
     */
    private void onInvokeSystemInsall(InstallInfo arg) {
        AppJsonInfo appInfo = containsInDownload(arg.packageName);
        if (appInfo != null) {
            postCheckInstallOrNot(appInfo);
        }
    }

    /**
     * Resets a tracked app to "nonexist"; events for untracked packages are ignored.
     */
    private void onInstallFail(InstallInfo arg) {
        AppJsonInfo appInfo = containsInDownload(arg.packageName);
        if (appInfo != null) {
            List<AppJsonInfo> viewList = new ArrayList<AppJsonInfo>();
            viewList.add(appInfo);
            appInfo.statusMessage = "nonexist";
            notifyWebpageStatus(viewList);
        }
    }

    /**
     * Reports "installing" at once and schedules a re-check, because a failed install may never
     * send an installed event.
     */
    private void onInstalling(InstallInfo arg) {
        AppJsonInfo appInfo = containsInDownload(arg.packageName);
        if (appInfo != null) {
            List<AppJsonInfo> viewList = new ArrayList<AppJsonInfo>();
            viewList.add(appInfo);

            appInfo.statusMessage = "installing";
            notifyWebpageStatus(viewList);
            // 有可能安装失败...
            postCheckInstallOrNot(appInfo);
        }

    }

    /**
     * Skipped entirely when the app is already "installed". Otherwise, if the package is present
     * at the required versionCode the status becomes "installed"; if not, "installing" falls back
     * to "downloaded" so the page can offer install again, null becomes "nonexist", and any other
     * status is kept. In every case except the skip, the page is notified.
     */
    private void postCheckInstallOrNot(final AppJsonInfo appInfo) {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

            public void runSafely() {
                if (!"installed".equals(appInfo.statusMessage)) {
                    if (AppUtils.isInstalled(appInfo.id, appInfo.versionCode)) {
                        appInfo.statusMessage = "installed";
                        AppContext.sContext.getString(R.string.install_success);
                    } else {
                        if (appInfo.statusMessage == null) {
                            appInfo.statusMessage = "nonexist";
                        } else if (appInfo.statusMessage.equals("installing")) {
                            appInfo.statusMessage = "downloaded";
                        }
                        AppContext.sContext.getString(R.string.install_fail);
                    }

                    List<AppJsonInfo> viewList = new ArrayList<AppJsonInfo>();
                    viewList.add(appInfo);
                    notifyWebpageStatus(viewList);
                }
            }
        }, INSTALL_TIMEOUT);
    }

    /**
     * Runs the same update-filter step as onInstalled on this one app and hands the new json to
     * the update task. The entry is removed from tracking before its status is set, which is fine
     * because viewList still holds it for the notification.
     */
    private void onUninstalled(String arg) {
        AppJsonInfo appInfo = containsInDownload(arg);
        if (appInfo != null) {
            List<AppJsonInfo> viewList = new ArrayList<AppJsonInfo>();
            viewList.add(appInfo);
            if (mUpdateInfo != null) {
                mUpdateInfo.filterInstalled(viewList);
                mUpdateTask.postData(mUpdateInfo.json);
            }
            mDownloadMap.remove(arg);

            appInfo.statusMessage = "nonexist";

            notifyWebpageStatus(viewList);
        }
    }

    /**
     * The "installed" guard makes a repeated installed event for the same app a no-op, so the page
     * update, the 109 broadcast and the toast each happen once per install.
     */
    private void onInstalled(String arg) {
        AppJsonInfo appInfo = containsInDownload(arg);
        if (appInfo != null) {
            List<AppJsonInfo> viewList = new ArrayList<AppJsonInfo>();
            viewList.add(appInfo);
            if (mUpdateInfo != null) {
                mUpdateInfo.filterInstalled(viewList);// 已安装的去更新列表
                mUpdateTask.postData(mUpdateInfo.json);// 更新内存列表(已安装去更新)
            }

            if (!appInfo.statusMessage.equals("installed")) {
                appInfo.statusMessage = "installed";

                notifyWebpageStatus(viewList);

                if (mUpdateInfo != null) {
                    LeEventCenter.getInstance().broadcastEvent(109, mUpdateInfo.count);
                }

                // autoInstall was copied from the download-completed event, so the success toast
                // appears only for downloads marked that way.
                if (appInfo.autoInstall) {
                    toastInstalled(viewList, sContext.getString(R.string.install_success));
                }
            }
        }
    }

    /**
     * Builds one line per app from its localPath, followed by msg2 on the last line.
     */
    private void toastInstalled(List<AppJsonInfo> viewList, String msg2) {
        StringBuilder msg = new StringBuilder();
        String line;
        for (AppJsonInfo appInfo : viewList) {
            line = appInfo.localPath + "\n";
            msg.append(line);
        }
        msg.append(msg2);
        StringUtils2.showToast(sContext, msg.toString());
    }

    /**
     * Records the APK path, which installApp needs later; completions for packages not in
     * mDownloadMap are ignored.
     */
    private void onDownloadCompleted(InstallInfo arg) {
        String appName = arg.packageName;
        String apkFilePath = arg.path;

        AppJsonInfo appInfo = containsInDownload(appName);
        if (appInfo != null) {
            appInfo.localPath = apkFilePath;
            appInfo.autoInstall = arg.autoInstall;
            appInfo.statusMessage = "downloaded";
            List<AppJsonInfo> viewList = new ArrayList<AppJsonInfo>();
            viewList.add(appInfo);
            notifyWebpageStatus(viewList);
        }
    }

    /**
     * Keyed by id, so downloading the same app again replaces the tracked object, and later events
     * update the new one.
     */
    private void addDownload(AppJsonInfo app) {
        mDownloadMap.put(app.id, app);
    }

    /**
     * Returns null for a null id or an untracked one, and every event handler treats that as "not
     * ours".
     */
    private AppJsonInfo containsInDownload(String arg) {
        AppJsonInfo appInfo = null;
        if (arg != null && mDownloadMap.containsKey(arg)) {
            appInfo = mDownloadMap.get(arg);
        }
        return appInfo;
    }

    /**
     * Serialisation happens when the runnable runs on the UI thread, so the JSON reflects each
     * app's status at that moment, not when the call was made. A null from formDownloadInfo is
     * sent as "". Without a window manager or any explore windows the update is dropped.
     */
    private void notifyWebpageStatus(final List<AppJsonInfo> appInfos) {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

            public void runSafely() {
                String data = null;
                data = formDownloadInfo(appInfos);
                if (data == null) {
                    data = "";
                }
                LeWindowManager windowManager = LeControlCenter.getInstance().getWindowManager();
                if (null == windowManager) {
                    return;
                }
                List<ExploreWindow> windows = windowManager.getExploreWindows();
                if (StringUtils2.isListEmpty(windows)) {
                    return;
                }
                // Every explore window that passes isLestoreWebpage receives the same JSON.
                for (ExploreWindow window : windows) {
                    if (window != null) {
                        LeWebView explorePage = window.getExploreView();

                        if (explorePage != null && isLestoreWebpage(explorePage)) {
                            nofityExploreStatus(explorePage, data);
                        }
                    }
                }
            }
        });
    }

    private void nofityExploreStatus(LeWebView explorPage, String data) {
        invokeGreenTeaEvent(explorPage, LeJsInvoker.TYPE_NOTIFY_DOWNLOAD_AND_INSTALL, data);
    }

    /**
     * Returns null for a null list or when any toStatusJson throws JSONException;
     * notifyWebpageStatus turns that into "".
     */
    private String formDownloadInfo(List<AppJsonInfo> appInfos) {
        String downloadData = null;
        if (appInfos != null) {
            JSONArray dataBody;
            try {
                dataBody = new JSONArray();
                for (AppJsonInfo appInfo : appInfos) {
                    JSONObject wrapperObj = appInfo.toStatusJson(appInfo.statusMessage);
                    dataBody.put(wrapperObj);
                }

                downloadData = dataBody.toString();
            } catch (JSONException e) {
            }
        }
        return downloadData;
    }

    private void invokeGreenTeaEvent(LeWebView exploreView, int type, String param) {
        LeJsInvoker.invokeGreenTeaEvent(exploreView, type, param, false);
    }

    private boolean isLestoreWebpage(LeWebView explorePage) {
        return true;
    }

    /**
     * Takes a JSON array of brief app entries and returns their statuses as a JSON array. An
     * untracked app gets "installed" or "nonexist" from the package check. A tracked app is
     * returned as tracked, except that "installed" is re-verified and dropped to "nonexist" if the
     * package is gone. Any parse error makes the whole answer "".
     */
    private String fetchStatus(String arg) {
        String data = "";
        try {
            List<AppJsonInfo> appInfos = new ArrayList<AppJsonInfo>();//记录传入的应用列表
            JSONArray downloadList;
            downloadList = new JSONArray(arg);
            for (int i = 0; i < downloadList.length(); i++) {
                JSONObject appObj = downloadList.getJSONObject(i);
                AppJsonInfo requestAppInfo = AppJsonInfo.fromBriefJson(appObj);
                if (requestAppInfo != null) {
                    AppJsonInfo appInfo = containsInDownload(requestAppInfo.id);
                    if (appInfo == null) {
                        if (AppUtils.isInstalled(requestAppInfo.id, requestAppInfo.versionCode)) {
                            requestAppInfo.statusMessage = "installed";
                        } else {
                            requestAppInfo.statusMessage = "nonexist";
                        }
                        appInfo = requestAppInfo;
                    } else if ("installed".equals(appInfo.statusMessage) && !AppUtils.isInstalled(appInfo.id, appInfo.versionCode)) {
                        appInfo.statusMessage = "nonexist";
                    }
                    appInfos.add(appInfo);
                }
            }
            data = fromStatusData(appInfos);
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Same shape as formDownloadInfo, but any failure yields "" rather than null.
     */
    private String fromStatusData(List<AppJsonInfo> appInfos) {
        String data = "";
        JSONArray dataBody;
        try {
            dataBody = new JSONArray();
            for (AppJsonInfo appInfo : appInfos) {
                JSONObject wrapperObj = appInfo.toStatusJson(appInfo.statusMessage);
                dataBody.put(wrapperObj);
            }
            data = dataBody.toString();
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Each app is marked "downloading" and tracked even when its download was deferred for
     * registration, so later events and fetchStatus already find it.
     */
    private void downloadAppsWithUrl(String arg) {
        List<AppJsonInfo> appInfos = parseDownloadInfo(arg);
        if (appInfos != null) {
            for (AppJsonInfo appInfo : appInfos) {
                downloadApkWithUrl(appInfo);
                appInfo.statusMessage = "downloading";
                addDownload(appInfo);
            }
            notifyWebpageStatus(appInfos);
        }
    }

    private void downloadApps(String arg) {
        List<AppJsonInfo> appInfos = parseDownloadInfo(arg);
        if (appInfos != null) {
            for (AppJsonInfo appInfo : appInfos) {
                downloadApk(appInfo);
                appInfo.statusMessage = "downloading";
                addDownload(appInfo);
            }
            notifyWebpageStatus(appInfos);
        }
    }

    /**
     * Downloads appInfo.url directly, with no cookie and no mobile-data prompt. When registration
     * is missing or expired, the app is parked in mUrlDownloadPending and handed to the register
     * task; an OutOfMemoryError from the download call is only logged.
     */
    private void downloadApkWithUrl(final AppJsonInfo appInfo) {
        if (mRegInfo == null || isRegInfoInvalid()) {
            mUrlDownloadPending.add(appInfo);
            mRegisterTask.setOption(null, false, appInfo);
        } else {
            try {
                LeDownloadManager.getInstance().downloadApk(appInfo.url, appInfo.name, null, false, new RealDownloadCallback() {
                    public void onRealDownload(long downloadId) {
                        mDownloadIdMap.put(downloadId, appInfo);
                    }
                });
            } catch (OutOfMemoryError e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * Needs a valid registration for the clientid cookie; otherwise the app is handed to the
     * register task and resumed by its success listener. On a mobile network the user must confirm
     * first: confirming starts the download, and cancelling reports "nonexist".
     */
    private void downloadApk(final AppJsonInfo appInfo) {
        if (mRegInfo == null || isRegInfoInvalid()) {
            mRegisterTask.setOption(null, false, appInfo);
        } else {
            final String cookie = "clientid=" + mRegInfo.clientId;
            if (LeDownloadManager.isMobileNetwork(sContext)) {
                String title = sContext.getString(R.string.download_traffic_tips_title);
                String msg = sContext.getString(R.string.download_traffic_tips_msg);
                final MessageDialog tips = new MessageDialog(sContext, title, msg);
                tips.setDismissCallback(new DialogCallback() {

                    public void onConfirm() {
                        realDownloadApk(appInfo, cookie);
                    }

                    public void onCancel() {
                        onDownloadRefused(appInfo);
                    }
                });
                // Display goes through postToUiThread so the dialog is shown on the UI thread
                // whichever thread reaches this point.
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

                    public void runSafely() {
                        tips.showWithAnim();
                    }
                });
            } else {
                realDownloadApk(appInfo, cookie);
            }
        }
    }

    /**
     * appInfo.url is not the APK itself. It is requested with the clientid cookie, and its
     * response is parsed into ParsedDownloadInfo, whose downUrl is what the download manager
     * fetches. handleResponse returns true only when that second download was started; a null
     * body, an unparsable reply or an empty downUrl give false.
     */
    private void realDownloadApk(final AppJsonInfo appInfo, final String cookie) {
        BaseHttpRequest request = new BaseHttpRequest(appInfo.url) {

            protected void prepareRequest(NetTask task) {
                task.addHeader("Cookie", cookie);
                super.prepareRequest(task);
            }

            protected boolean handleResponse(byte[] responseBody, NetTask task) {
                try {
                    if (responseBody != null) {

                        // Decodes with the platform default charset, which is UTF-8 on Android.
                        String responseStr = new String(responseBody);

                        AppJsonInfo.ParsedDownloadInfo downloadInfo = AppJsonInfo.ParsedDownloadInfo.parse(responseStr);
                        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.downUrl)) {
                            LeDownloadManager.getInstance().downloadApk(downloadInfo.downUrl, downloadInfo.appName, null, false, new RealDownloadCallback() {
                                public void onRealDownload(long downloadId) {
                                    mDownloadIdMap.put(downloadId, appInfo);
                                }
                            });
                            return true;
                        }
                    }
                } catch (OutOfMemoryError e) {
                    Logger.logError(e);
                }
                return false;
            }
        };
        request.setParamWhenReady(null, false, null);
    }

    /**
     * Returns null for an empty string. Otherwise it returns the entries parsed before any
     * exception, so for "[a, b, c]" where reading b throws, only a is returned; entries for which
     * fromJson gives null are skipped without stopping the loop.
     */
    private List<AppJsonInfo> parseDownloadInfo(String arg) {
        List<AppJsonInfo> appInfos = null;
        if (!TextUtils.isEmpty(arg)) {
            appInfos = new ArrayList<AppJsonInfo>();
            try {
                JSONArray downloadList;
                downloadList = new JSONArray(arg);
                for (int i = 0; i < downloadList.length(); i++) {
                    JSONObject appObj = downloadList.getJSONObject(i);
                    AppJsonInfo appInfo = AppJsonInfo.fromJson(appObj);
                    if (appInfo != null) {
                        appInfos.add(appInfo);
                    }
                }
            } catch (Exception e) {
            }
        }
        return appInfos;
    }

    /**
     * Upgrades take exactly the same path as fresh downloads, including the "downloading" status.
     */
    private void upgradeApps(String arg) {
        downloadApps(arg);
    }

    /**
     * Expects a single JSON object, not an array; bad JSON or an entry that fromJson rejects
     * launches nothing.
     */
    private void openApp(String arg) {
        AppJsonInfo appInfo;
        try {
            JSONObject jobj = new JSONObject(arg);
            appInfo = AppJsonInfo.fromJson(jobj);
            if (appInfo != null) {
                AppUtils.launchApp(appInfo.id);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * The page's object only supplies the id; the APK path comes from the tracked entry, so an app
     * that is untracked or has no localPath yet is silently not installed.
     */
    private void installApp(String arg) {
        AppJsonInfo appInfo = null;
        try {
            JSONObject j = new JSONObject(arg);
            appInfo = AppJsonInfo.fromJson(j);
        } catch (JSONException e) {
        }
        if (appInfo != null) {
            appInfo = containsInDownload(appInfo.id);
            if (appInfo != null) {
                String filePath = appInfo.localPath;
                if (!TextUtils.isEmpty(filePath)) {
                    LeSystemManager.invokeInstall(new InstallInfo(filePath, appInfo.id, null));
                    appInfo.statusMessage = "installing";
                    List<AppJsonInfo> viewList = new ArrayList<AppJsonInfo>();
                    viewList.add(appInfo);
                    notifyWebpageStatus(viewList);
                }
            }
        }
    }

    /**
     * Returns "" until notifyUpdate has stored update data that carries json.
     */
    private String genUpdateData() {
        String updateJson = "";
        if (mUpdateInfo != null && mUpdateInfo.json != null) {
            updateJson = mUpdateInfo.json;
        }
        return updateJson;
    }

    /**
     * Produces "[]" when the installed package list is null.
     */
    private static String genInstalledApps() {
        List<AppJsonInfo> installApkInfos = getInstallApkList();
        JSONArray installAppJsonArray;
        String data = "";
        try {
            installAppJsonArray = new JSONArray();
            if (installApkInfos != null) {
                for (AppJsonInfo installAppInfo : installApkInfos) {
                    installAppJsonArray.put(convertToJason(installAppInfo));
                }
            }
            data = installAppJsonArray.toString();
        } catch (JSONException e) {
        }
        return data;
    }

    private static JSONObject convertToJason(AppJsonInfo installAppInfo) throws JSONException {
        JSONObject appJson;
        appJson = installAppInfo.buildIconFileName();
        return appJson;
    }

    /**
     * Returns null, not an empty list, when the system package list is null.
     */
    public static List<AppJsonInfo> getInstallApkList() {
        List<AppJsonInfo> apkInfos = null;
        List<PackageInfo> packages = AppUtils.getInstalledPackages();
        if (packages != null) {
            apkInfos = new ArrayList<AppJsonInfo>();
            for (PackageInfo pkgInfo : packages) {
                AppJsonInfo apkInfo = convertToApkInfo(pkgInfo);
                if (apkInfo != null) {
                    apkInfos.add(apkInfo);
                }
            }
        }
        return apkInfos;
    }

    /**
     * Each entry carries the package name, versionCode, versionName and the fingerprint from
     * getAppMd5, with type fixed to "apk".
     */
    private static AppJsonInfo convertToApkInfo(PackageInfo pkgInfo) {
        AppJsonInfo apkInfo;
        String packageName = pkgInfo.packageName;
        int versionCode = pkgInfo.versionCode;
        String md5 = getAppMd5(pkgInfo.packageName);
        apkInfo = new AppJsonInfo(packageName, versionCode, md5);
        apkInfo.type = "apk";
        apkInfo.version = pkgInfo.versionName;
        return apkInfo;
    }

    /**
     * Returns "" when the package or its signing public key can't be read. The key bytes are
     * Base64-encoded with DEFAULT, which inserts line breaks, and that text is hashed, so changing
     * the Base64 flags changes every fingerprint.
     */
    private static String getAppMd5(String packageName) {
        String md5 = "";
        PackageInfo packageInfo = AppUtils.getPackageInfo(packageName);
        if (packageInfo == null) {
            return md5;
        }
        PublicKey pk = AppUtils.getSignaturePublicKey(packageInfo);
        if (pk == null) {
            return md5;
        }
        String base64 = Base64.encodeToString(pk.getEncoded(), Base64.DEFAULT);// 编码
        md5 = StringUtils.md5Upper(base64);

        return md5;
    }

    /**
     * Starts the whole chain: the register task's cache load calls back into the listeners set up
     * in the constructor, which lead on to registration and the update request.
     */
    public void load() {
        mRegisterTask.setCacheMode(-10);
    }

    /**
     * Runs on the UI thread and does nothing once the manager has been released.
     */
    private void refreshLestoreItem() {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            public void runSafely() {
                if (!mRecycled) {
                    PageScrollListener pageScrollListener = LeHomeManager.getInstance().getMainPageControlInterface();
                    if (pageScrollListener != null) {
                        pageScrollListener.onPageSelected(mUpdateInfo.count);
                    }
                }
            }
        });
    }

    /**
     * Hands the registration to the update task before starting its cache load, whose listener
     * then calls requestUpdate whether or not the cache loaded.
     */
    private void realRequestAppUpdate(RegInfo regInfo) {
        mUpdateTask.regInfo = regInfo;
        mUpdateTask.setCacheMode(-10);
    }

    /**
     * Filters the update data against the packages installed right now before storing it; a null
     * argument leaves mUpdateInfo unchanged and broadcasts nothing.
     */
    void notifyUpdate(UpdateFilter info) {
        if (info != null) {
            List<AppJsonInfo> installList = getInstallApkList();
            info.filterInstalled(installList);

            mUpdateInfo = info;

            LeEventCenter.getInstance().broadcastEvent(109, mUpdateInfo.count);
        }

    }
}
