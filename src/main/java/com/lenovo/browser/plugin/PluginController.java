/*
 * Acts as a singleton that decides how a document plugin reaches the device and starts it. attach
 * stores the launch info and loading view. It then goes straight to loadPlugin when a download URL
 * is recorded for the plugin type, or otherwise reloads the plugin list first; list results route
 * back into loadPlugin. loadPlugin either launches an installed plugin file or starts a
 * PluginInstaller, whose callback reports to a one-shot PluginCallback that posts the outcome to
 * the loading view on the main thread. The paused flag blocks launches while the host is in the
 * background, and readyToLoad is false while a download runs.
 */
package com.lenovo.browser.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kkmoving.pluginar.PluginInfo;
import com.kkmoving.pluginar.PluginManager;
import com.lenovo.browser.LePaths;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;

import java.io.File;

import unnamed.CachedHttpTask;
import unnamed.NetTask;
import unnamed.NetworkUtils;

public class PluginController {
    private static volatile PluginController instance;
    static final int REQUEST_ACTIVITY = 1000;
    /**
     * Request code used by openForResult.
     */
    static final int REQUEST_CODE_VIEW = 1001;
    /**
     * Current download; replaced on each install and detached by cancelPending.
     */
    private PluginInstaller installer;
    private PluginLoadingView loadingView;
    private PluginListLoader listLoader;
    /**
     * Set by attach or open; launching, installing, sharing, orientation and close all read it, so
     * one of those calls must come first.
     */
    private PluginLaunchInfo pluginLaunchInfo;
    private boolean paused;
    /**
     * Set by loadFromCache so the next cache load success triggers one list request.
     */
    private boolean pendingLoad = false;
    /**
     * One-shot receiver for the current load's outcome; cleared after it fires on the install
     * paths.
     */
    private PluginCallback callback;
    /**
     * False from the start of a download until its outcome is delivered; the activity checks it
     * through isReady before launching directly.
     */
    private boolean readyToLoad = true;

    /**
     * Bridges list loader events into the load: a cache hit after loadFromCache fetches a fresh
     * list, and either outcome of that request continues with loadPlugin using the records on
     * hand.
     */
    class ListLoadListener implements CachedHttpTask.Listener {
        ListLoadListener() {
        }

        @Override
        public void onCacheLoadSuccess() {
            if (PluginController.this.pendingLoad) {
                PluginController.this.requestUpdate();
                PluginController.this.pendingLoad = false;
            }
        }

        @Override
        public void onCacheLoadFail() {
        }

        @Override
        public void onReqeustSuccess(NetTask netTask) {
            Logger.debug("mira ++= onReqeustSuccess");
            PluginController.this.loadPlugin(true);
        }

        @Override
        public void onRequestFail(NetTask netTask) {
            Logger.debug("mira ++= onRequestFail");
            PluginController.this.loadPlugin(true);
        }
    }

    interface PluginCallback {
        void onFailure();

        void onSuccess(String pluginPath);
    }

    private PluginController() {
        this.listLoader = new PluginListLoader();
        this.listLoader.setListener2(new ListLoadListener());
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls create only one
     * controller.
     */
    public static PluginController getInstance() {
        if (instance == null) {
            synchronized (PluginController.class) {
                if (instance == null) {
                    instance = new PluginController();
                }
            }
        }
        return instance;
    }

    /**
     * Detaches the list listener and drops the callback and view before nulling the instance, so
     * list or install results arriving afterwards find nothing to act on.
     */
    public static void release() {
        if (instance != null) {
            if (instance.listLoader != null) {
                instance.listLoader.setListener2(null);
            }
            instance.callback = null;
            instance.loadingView = null;
            instance = null;
        }
    }

    /**
     * Hops to the main thread before touching the view; on success the plugin launches only while
     * a singleton instance still exists, that is, before release has run.
     */
    private void notifyView(final boolean failed, final String path) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (PluginController.this.loadingView != null) {
                    PluginController.this.loadingView.showResult(failed);
                    if (failed) {
                        Logger.debug("mira +++ View onPathLoadFail");
                    } else if (PluginController.instance != null) {
                        PluginController.this.launchPlugin(path);
                    }
                }
            }
        });
    }

    /**
     * Starts the plugin activity built from the file at path as a VIEW of the document URI and
     * MIME type in a new, cleared task, then finishes the host without a transition. Nothing
     * happens while paused; the resume-after-pause path in the activity can launch it later.
     */
    public void launchPlugin(String path) {
        if (!this.paused) {
            this.pluginLaunchInfo.activity.startActivity(PluginManager.buildPluginIntent(this.pluginLaunchInfo.activity, new PluginInfo(path, null)).setDataAndType(this.pluginLaunchInfo.uri, this.pluginLaunchInfo.mimeType).setAction("android.intent.action.VIEW").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            this.pluginLaunchInfo.activity.finish();
            this.pluginLaunchInfo.activity.overridePendingTransition(0, 0);
        }
    }

    public void openForResult(Activity activity, Uri uri, String path) {
        activity.startActivityForResult(PluginManager.buildPluginIntent(activity, new PluginInfo(path, null)).setData(uri).setAction("android.intent.action.VIEW"), REQUEST_CODE_VIEW);
    }

    /**
     * Retry entry from the loading view; goes through the two-day update check like a first
     * attach.
     */
    public void reload() {
        loadPlugin(false);
    }

    /**
     * Detaches and drops the running download, then reports failure through the callback if one is
     * set; the callback itself is left in place.
     */
    public void cancelPending() {
        if (this.installer != null) {
            this.installer.setListener2(null);
            this.installer = null;
        }
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }

    public void loadPlugin(boolean usingCache) {
        // usingCache skips the update check; otherwise needsUpdate, which also stamps the check
        // time, decides whether to refresh the list first, and that refresh calls back here with
        // usingCache true.
        if (usingCache || !needsUpdate()) {
            // The old callback is cleared before cancelPending, so the replaced load is cancelled
            // without reporting failure to the view.
            if (this.callback != null) {
                this.callback = null;
                cancelPending();
            }
            this.callback = new PluginCallback() {
                @Override
                public void onSuccess(String pluginPath) {
                    PluginController.this.notifyView(false, pluginPath);
                }

                @Override
                public void onFailure() {
                    PluginController.this.notifyView(true, null);
                }
            };
            final String pluginType = this.pluginLaunchInfo.pluginType;
            PluginRecord record = PluginRecord.load(pluginType);
            final String path = LePaths.getFilePath(record.name);
            File file = new File(path);
            // An installed record whose file is present launches directly, unless an issue update
            // is flagged and the network is up. In that case it reinstalls with checkedFlag set,
            // so a failed download still falls back to the existing file.
            if (record.installed && file.exists()) {
                if (PluginRecord.hasIssueUpdate(pluginType) && NetworkUtils.isNetworkAvailable()) {
                    record.checkedFlag = true;
                    installPlugin(record);
                } else {
                    // Launch is posted to the main thread, matching the notifyView path.
                    new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            launchPlugin(path);
                        }
                    });
                }
            } else {
                // Not installed or file missing: download with no fallback on failure.
                record.checkedFlag = false;
                installPlugin(record);
            }
        } else {
            Logger.debug("mira ++ need update");
            requestUpdate();
        }
    }

    /**
     * With a URL, marks a download in progress, replaces any previous installer and starts a new
     * one. Without a URL, the outcome is decided at once: success if checkedFlag is set and the
     * file exists, failure otherwise.
     */
    private void installPlugin(PluginRecord pluginRecord) {
        if (StringUtils2.isNotEmpty(pluginRecord.url)) {
            this.readyToLoad = false;
            if (this.installer != null) {
                this.installer.setListener2(null);
                this.installer = null;
            }
            this.installer = new PluginInstaller(pluginRecord.url, pluginRecord.name);
            this.installer.install(pluginRecord, this.pluginLaunchInfo.activity, new PluginInstaller.InstallCallback() {
                @Override
                public void onInstallSuccess(NetTask netTask) {
                    PluginRecord pluginRecord = (PluginRecord) netTask.getTag();
                    // Results for a plugin type other than the current launch's are ignored.
                    if (PluginController.this.matchesCurrent(pluginRecord.category)) {
                        String path = LePaths.getFilePath(pluginRecord.name);
                        if (new File(path).exists()) {
                            PluginRecord.setInstalled(pluginRecord.category, true, pluginRecord.issueVersion);
                            if (PluginController.this.callback != null) {
                                PluginController.this.callback.onSuccess(path);
                                PluginController.this.readyToLoad = true;
                                PluginController.this.callback = null;
                            }
                        }
                    }
                }

                @Override
                public void onInstallFail(NetTask netTask) {
                    PluginRecord pluginRecord = (PluginRecord) netTask.getTag();
                    if (PluginController.this.matchesCurrent(pluginRecord.category)) {
                        String path = LePaths.getFilePath(pluginRecord.name);
                        File file = new File(path);
                        if (PluginController.this.callback != null) {
                            // checkedFlag marks a reinstall over a working copy, so the existing
                            // file is still used when the update fails.
                            if (pluginRecord.checkedFlag && file.exists()) {
                                PluginController.this.callback.onSuccess(path);
                            } else {
                                PluginController.this.callback.onFailure();
                            }
                            PluginController.this.readyToLoad = true;
                            PluginController.this.callback = null;
                        }
                    }
                }
            });
        } else if (this.callback != null) {
            String path = LePaths.getFilePath(pluginRecord.name);
            if (pluginRecord.checkedFlag && new File(path).exists()) {
                this.callback.onSuccess(path);
            } else {
                this.callback.onFailure();
            }
            this.readyToLoad = true;
            this.callback = null;
        }
    }

    private boolean matchesCurrent(String category) {
        // Case-insensitive, e.g. a category of "PDF" matches the type "pdf".
        return category.equalsIgnoreCase(this.pluginLaunchInfo.pluginType);
    }

    /**
     * Any orientation other than portrait, including unspecified, switches to portrait.
     */
    public void toggleOrientation() {
        if (this.pluginLaunchInfo.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.pluginLaunchInfo.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.pluginLaunchInfo.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Offers the document through a chooser, granting read access to the URI; a missing handler is
     * ignored.
     */
    public void share() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setDataAndType(this.pluginLaunchInfo.uri, this.pluginLaunchInfo.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, this.pluginLaunchInfo.uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            this.pluginLaunchInfo.activity.startActivity(Intent.createChooser(intent, this.pluginLaunchInfo.activity.getText(R.string.share_chose)));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Hands the document to another app; nothing happens if no app handles it.
     */
    public void openExternal() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(this.pluginLaunchInfo.uri, this.pluginLaunchInfo.mimeType);
        try {
            this.pluginLaunchInfo.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public void closeActivity() {
        this.pluginLaunchInfo.activity.finish();
    }

    public void setPaused(boolean status) {
        // Mirrored from the activity's onResume and onPause; launchPlugin checks it.
        this.paused = status;
    }

    /**
     * Fetches the plugin list; ListLoadListener then continues the load.
     */
    public void requestUpdate() {
        if (this.listLoader != null) {
            this.listLoader.requestList();
        }
    }

    public void loadFromCache() {
        if (this.listLoader != null) {
            // Flagged before the reset, so the cache load success the listener sees next triggers
            // requestUpdate.
            this.pendingLoad = true;
            this.listLoader.reset();
        }
    }

    public void setLoadingView(PluginLoadingView view) {
        this.loadingView = view;
    }

    // True when the last check was more than two days ago; records the current time as the new check time.
    public boolean needsUpdate() {
        long currentTimeMillis = System.currentTimeMillis();
        // Dividing by 8.64E7 ms, one day, gives days: a check 3 days ago yields 3.0 and returns
        // true, while 1.5 days yields false. The time is stored even when false, so every call
        // restarts the window.
        float checkTime = ((float) (currentTimeMillis - PluginRecord.getCheckTime())) / 8.64E7f;
        PluginRecord.setCheckTime(currentTimeMillis);
        Logger.debug("mira ++ diff " + checkTime);
        if (checkTime > 2.0f) {
            return true;
        }
        return false;
    }

    public void attach(PluginLoadingView loadingView, PluginLaunchInfo info) {
        this.loadingView = loadingView;
        this.pluginLaunchInfo = info;
        // With a download URL already recorded for this type, the load starts now; otherwise the
        // list is loaded from cache first and the listener continues from there.
        if (PluginRecord.hasDownloadUrl(info.pluginType)) {
            Logger.debug("mira ++ has url");
            loadPlugin(false);
            return;
        }
        Logger.debug("mira ++ has loadchache");
        loadFromCache();
    }

    /**
     * Resume-after-pause path: skips the view and the install checks and launches the known file,
     * still subject to the paused flag.
     */
    public void open(PluginLaunchInfo info, String pluginPath) {
        this.pluginLaunchInfo = info;
        launchPlugin(pluginPath);
    }

    public boolean isReady() {
        return this.readyToLoad;
    }
}
