/*
 * Checks for, downloads and installs newer builds of this app through two paths. The SUS path
 * (initSUS, queryDirectly) receives its answer in onUpdateNotification, parses it into
 * LeUpdateInfo and prompts on the main thread. The VersionVerifyTask path reports to
 * onReceiveSuccess or onRequestFail, which reuse, resume or start a background download and
 * install the APK once verifyAPK accepts it. Download id, file path and URL persist in static
 * preferences shared by both paths, so a download can continue after a restart. mUpdateInfo must
 * be filled by an SUS response before the download and install steps act.
 */
package com.lenovo.browser.version;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.PrioritizedTask;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.download.DownloadInfo;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.global.AppPreferences;
import com.lenovo.browser.global.ChannelInfo;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.utils.ApkInstaller;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.sus.EventType;
import com.lenovo.lps.sus.SUS;
import com.lenovo.lps.sus.SUSListener;

import java.io.File;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import galdevio.nac.ShellCommand;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;
import unnamed.BooleanSetting;
import unnamed.MessageDialogContent;
import unnamed.OverlayDialog;
import unnamed.StringPrefItem;
import unnamed.WaitingDialog;

public class LeUpdateManager extends LeBasicManager implements BaseHttpRequest.RequestListener, SUSListener {
    /**
     * Folder scanned by verifyStorageAPK for APK files whose names start with this app's package
     * name.
     */
    private static final String EXTERNAL_DOWNLOAD_PATH = AppUtils.getExternalStoragePath(sContext) + "/Download";
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms; shouldCheck compares the time since the last
     * prompt against this value.
     */
    private static final long UPGRADE_INTERVAL = 7 * 24 * 60 * 60 * 1000L;//一周：7*24*60*60*1000ms
    private static LeUpdateManager sInstance;
    /**
     * Time in ms of the last update prompt, written by promptUpdateIfNecessary. The default 0
     * makes the first shouldCheck pass.
     */
    private static BooleanSetting sLastUpdatePair = new BooleanSetting(DataType.LONG, "update_last_promp", 0L);
    /**
     * Id of the stored update download task; -1 means no task is kept, and onRequestFail and
     * wifiUpdateDownload test for that value.
     */
    public static BooleanSetting sUpdateDownloadIdSP = new BooleanSetting(DataType.LONG, "update_download_id", -1L);
    /**
     * Full path where the update APK is expected, recorded by startUpdateDownload before the
     * download begins; an empty string means none.
     */
    private static BooleanSetting sDownloadUpdatesFileSP = new BooleanSetting(DataType.STRING, "update_download_file", "");
    /**
     * URL of the download whose id and file are stored, so wifiUpdateDownload can tell when the
     * server offers a different file.
     */
    public static StringPrefItem sDownloadUrlSP = new StringPrefItem(DataType.STRING, "update_download_url", "");

    /**
     * Last parsed SUS answer. Stays null until a response arrives, or when parsing fails, and then
     * blocks install and download in onReceiveSuccess and installNewVersionWhenExit.
     */
    public LeUpdateInfo mUpdateInfo;
    public BooleanSetting mLeVersionCodePair;
    private WaitingDialog mWaitingDialog;

    /**
     * Guards initSUS so the listener is registered once per instance; onRelease clears it.
     */
    private boolean mHasInit = false;
    /**
     * Set once in checkUpdateSUS so the SUS auto check starts at most once per instance.
     */
    private boolean isStartVersionUpdateFlag = false;

    private VersionVerifyTask mVerifyVersionTask;
    /**
     * Result of startVerifyIfNetworkReady. While true, checkUpdateSUS leaves the SUS query to the
     * verify task.
     */
    private boolean mWifiUpdateChecking = false;

    /**
     * False only during a manual check, so responses close the waiting dialog and show toasts;
     * each response handler sets it back to true.
     */
    private boolean mAutoCheck = true;

    private LeUpdateManager() {

    }

    public static LeUpdateManager getInstance() {
        // A new instance is built only when sInstance is null. If reuse() fails on an existing
        // instance, the inner null check keeps it and returns the same object.
        if (sInstance == null || !(sInstance.reuse())) {
            synchronized (LeUpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new LeUpdateManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected boolean onRelease() {
        // Clearing mHasInit and sInstance makes the next getInstance build a fresh manager that
        // registers with SUS again.
        SUS.finish();
        mHasInit = false;
        mWaitingDialog = null;
        sInstance = null;

        return true;
    }

    /**
     * Reads the telephony device id; no caller appears in this class.
     */
    private static String fetchDeviceId() {
        TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();

        return deviceId;
    }

    public void checkUpdateSUS() {
        // Runs first so mWifiUpdateChecking reflects the verify task before the SUS path is
        // decided.
        getLatestVersionFromServer();
        Logger.d("LeUpdateManager checkUpdateSUS mWifiUpdateChecking: "+mWifiUpdateChecking);
        // The SUS auto check runs only on the first call, and only when the verify task did not
        // start.
        if (!isStartVersionUpdateFlag) {
            if (!mWifiUpdateChecking) {
                isStartVersionUpdateFlag = true;

                initSUS();
                autoCheckUpdate();
            }
        }
        getInstance().getLatestVersionFromServer();
    }

    public void autoCheckUpdate() {
        LeControlCenter.getInstance().postToBackgroundWithLooper(new PrioritizedTask() {
            @Override
            public void runSafely() {
                // Runs on the background looper. The query is skipped once SUS reports an update
                // in progress, or while fewer than UPGRADE_INTERVAL ms have passed since the last
                // prompt.
                if (!SUS.isVersionUpdateStarted() && shouldCheck()) {
                    if (AppPreferences.getNightModeEnabled()) {
                        queryDirectly();
                    }
                }
            }
        });
    }

    public void getLatestVersionFromServer() {
        // Does nothing unless the automatic Wi-Fi update preference is enabled;
        // doGetLatestVersionFromServer performs the same steps without this check.
        if (AppPreferences.autoWifiDownloadUpdatePref.isEnabled()) {
            // The task is created lazily and reused, with this manager as its RequestListener, so
            // its result lands in onReceiveSuccess or onRequestFail.
            if (mVerifyVersionTask == null) {
                mVerifyVersionTask = new VersionVerifyTask(this);
                mVerifyVersionTask.setListener(this);
            }
            mVerifyVersionTask.setUrl(ApiConfig.getInstance().getForceUpdateUrl());
            mWifiUpdateChecking = mVerifyVersionTask.startVerifyIfNetworkReady();
        }
    }

    public void doGetLatestVersionFromServer() {
        if (mVerifyVersionTask == null) {
            mVerifyVersionTask = new VersionVerifyTask(this);
            mVerifyVersionTask.setListener(this);
        }
        mVerifyVersionTask.setUrl(ApiConfig.getInstance().getForceUpdateUrl());
        mWifiUpdateChecking = mVerifyVersionTask.startVerifyIfNetworkReady();
    }

    private boolean shouldCheck() {
        // Example: a last prompt 8 days ago gives 691,200,000 ms, which is greater than
        // 604,800,000, so it returns true; after 6 days it returns false.
        return System.currentTimeMillis() - sLastUpdatePair.getLong() > UPGRADE_INTERVAL;
    }

    public void manualCheckUpdate() {
        initSUS();
        // Marks the check as user-started so onResponse and onNoNetwork close the dialog and
        // report the outcome with a toast.
        mAutoCheck = false;
        queryDirectly();
        showWaitingDialog();
    }

    private void showWaitingDialog() {
        // Built once and reused; cancelling the dialog only closes it and does not stop the
        // pending SUS query.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(sContext);
            mWaitingDialog.setMessage(sContext.getString(R.string.update_querying));
            mWaitingDialog.setCancelable(true);
            mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mWaitingDialog.cancel();
                }
            });
        }
        mWaitingDialog.show();
    }

    public void queryDirectly() {
        Logger.d( "LeUpdateManager queryDirectly in");

        String packageName = sContext.getPackageName();
        PackageManager pm = sContext.getPackageManager();
        try {
            // Reads the installed versionCode, which is sent with the package name and SUS channel
            // so the server can compare versions.
            PackageInfo info = pm.getPackageInfo(packageName,
                    16384);
            int versionCode = info.versionCode;

            String channel = ChannelInfo.getSusChannel();
            // Asynchronous; the answer comes back through onUpdateNotification. If an exception is
            // caught, nothing is sent and no callback follows.
            SUS.AsyncQueryLatestVersionByPackageName(sContext, packageName, versionCode, channel);
        } catch (Exception e) {
            Logger.d(e);
        }
    }

    private void initSUS() {
        if (!mHasInit) {
            mHasInit = true;
            // Registers this object for SUS events; the prompt is then shown by showPromptDialog
            // in this class.
            SUS.setAllPromptDisableFlag(true);
            SUS.setSUSListener(this);
        }
    }

    private void onNoNetwork() {
        // SUS callbacks may arrive off the UI thread, so dialog and toast work is posted to the
        // main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SafeRunnable() {
            @Override
            public void runSafely() {
                // Silent for automatic checks; a manual check gets its dialog closed and a network
                // error toast.
                if (!mAutoCheck) {
                    dismissWaitingDialog();
                    LeControlCenter.getInstance().toast(AppContext.sContext.getString(R.string.common_bad_network));
                }
                mAutoCheck = true;
            }
        });
    }

    private void onResponse(String response) {
        // Parsed on the calling thread before posting; parse returns null for malformed JSON,
        // which promptUpdateIfNecessary treats as no update.
        mUpdateInfo = LeUpdateInfo.parse(response);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (!mAutoCheck) {
                    dismissWaitingDialog();
                }
                promptUpdateIfNecessary();
                mAutoCheck = true;
            }
        });
    }

    private void dismissWaitingDialog() {
        if (mWaitingDialog != null) {
            mWaitingDialog.cancel();
        }
    }

    private void promptUpdateIfNecessary() {
        // Recreated on each call over the same "version_code" key, then set to the offered version
        // code when an update exists.
        mLeVersionCodePair = new BooleanSetting(DataType.INTEGER, "version_code", 0);
        if (mUpdateInfo != null && mUpdateInfo.hasNewVersion()) {
            LeControlCenter.getInstance().getControlView().setIsShowToolBarTag(true);
            mLeVersionCodePair.set(mUpdateInfo.mVersionCode);
            showPromptDialog();

            // Records the prompt time that shouldCheck uses to hold back automatic checks for a
            // week.
            sLastUpdatePair.set(System.currentTimeMillis());
        } else if (!mAutoCheck) {
            LeControlCenter.getInstance().toast(sContext.getResources().getString(R.string.update_already_latest));
        }
    }

	private void showPromptDialog() {

		if (mUpdateInfo != null) {
            Logger.d("LeUpdateManager showPromptDialog");

            final OverlayDialog dialog = new OverlayDialog(sContext);
            String title = sContext.getResources().getString(R.string.update_version);
            String versionName = "";
            try {
                // Keeps the first three parts: "5.2.1.1234" becomes "5.2.1". A name with fewer
                // than three parts, such as "5.2", throws, and the full name is used.
                String[] versionArr = mUpdateInfo.mVersionName.split("\\.");
                versionName = versionArr[0] + "." + versionArr[1] + "." + versionArr[2];
            } catch (Exception e) {
                versionName = mUpdateInfo.mVersionName;
            }
            // Server text is appended after the formatted header; mSize is rendered by
            // Formatter.formatFileSize, for example 10485760 as about "10 MB".
            String message = sContext.getResources().getString(R.string.update_message,
                    versionName,
                    Formatter.formatFileSize(sContext, mUpdateInfo.mSize))
                    + mUpdateInfo.mUpdateDesc;

            final MessageDialogContent contentView = new MessageDialogContent(sContext);
            contentView.setTitle(title);

            contentView.setMessage(message);

            contentView.getMessageView().setGravity(Gravity.LEFT);

            contentView.setHasCancelButton(true);
            // Accepting records a "yes" event and starts a download through download(), which
            // stores no id or path in the preferences.
            contentView.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    initStatistics("yes");
                    download();
                }
            });
            contentView.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    initStatistics("no");
                }
            });

            contentView.getMessageView().setGravity(Gravity.LEFT);

            dialog.setContentView(contentView);
            dialog.showWithAnim();
        }
    }

    /**
     * Sends one "update_now" event with the user's choice in the "status" parameter.
     */
    private void initStatistics(String status) {
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "status", status);
        LeStatisticsManager.trackEvent("update_now", "update", null, 0, paramMap);
    }

    private void wifiUpdateDownload() {

        // Reached only from onReceiveSuccess, after mUpdateInfo is set and the recorded file
        // failed verifyAPK.
        long downloadId = LeUpdateManager.sUpdateDownloadIdSP.getLong();
        Logger.d("LeUpdateManager downloadId: " + downloadId);
        String formerUrl = sDownloadUrlSP.get(sApplication);
        Logger.d("LeUpdateManager formerUrl: " + formerUrl);

        // A changed download url invalidates the stored download task
        long checkedId;
        if (mUpdateInfo != null && mUpdateInfo.mDownloadUrl != null &&
                !formerUrl.equals(mUpdateInfo.mDownloadUrl)) {
            LeUpdateManager.sUpdateDownloadIdSP.set(-1L);
            LeUpdateManager.sDownloadUpdatesFileSP.set("");
            LeUpdateManager.sDownloadUrlSP.set(sApplication, mUpdateInfo.mDownloadUrl);
            checkedId = -1;
        } else {
            checkedId = downloadId;
        }

        // -1 means either no task was stored or the URL changed and the stored state was cleared,
        // so a fresh download starts.
        if (checkedId == -1) {
            startUpdateDownload();
        } else {
            // The download model loads asynchronously; the stored id is checked against it only
            // after loading succeeds.
            LeDownloadManager.getInstance().loadItemModel(new LeDownloadManager.ModelLoadListener() {
                @Override
                public void loadModelSuccess() {
                    DownloadInfo info = LeDownloadManager.getInstance().getDownloadInfo(downloadId);
                    Logger.d("LeUpdateManager download info: " + info);
                    if (info != null) {
                        Logger.d("LeUpdateManager download status: " + downloadId);
                        // Status 16 restarts the task, 4 resumes it, and 8 installs the recorded
                        // file if it passes verifyAPK; any other status leaves the task untouched.
                        if (info.status == 16) {
                            LeDownloadManager.getInstance().restartXLDownload(downloadId);
                        } else if (info.status == 4) {
                            LeDownloadManager.getInstance().resumeXLDownload(downloadId);
                        } else if (info.status == 8) {
                            final String fileName = sDownloadUpdatesFileSP.getString();
                            if (fileName != null && fileName.length() > 0) {
                                Logger.d("LeUpdateManager fileName: " + fileName);
                                if (verifyAPK(fileName)) {
                                    Logger.d("LeUpdateManager local file exist install it");
                                    ApkInstaller.installApk(AppContext.sContext, fileName);
                                }
                            }
                        }

                    } else {
                        // The stored id no longer exists in the download manager, so a new
                        // download replaces it.
                        startUpdateDownload();
                    }
                }
            });
        }
    }

    /**
     * Requires mUpdateInfo to be set. The expected path is recorded before the download starts,
     * and the task id is stored once the callback delivers it.
     */
    public void startUpdateDownload() {
        Logger.d( "LeUpdateManager startUpdateDownload");

        String downloadPathWithoutCategory = LePathProcessor.getFullPathWithoutCategory();
        String fileName = getPackageFileName(mUpdateInfo.mDownloadUrl);
        // The path is built from the URL's last segment; a URL without a separator gives the file
        // name "null".
        LeUpdateManager.sDownloadUpdatesFileSP.set(downloadPathWithoutCategory + "/" + fileName);

        LeDownloadManager.getInstance().download(mUpdateInfo.mDownloadUrl, null , "", mUpdateInfo.mDownloadUrl, "application/octet-stream", -1, "", false, false,
                new LeDownloadManager.RealDownloadCallback() {
                    @Override
                    public void onRealDownload(long downloadId) {
                        Logger.d( "LeUpdateManager startUpdateDownload onRealDownload: " + downloadId);
                        // Saving the id lets a later wifiUpdateDownload resume, restart or install
                        // this task.
                        LeUpdateManager.sUpdateDownloadIdSP.set(downloadId);
                    }
                });
    }

    private String getPackageFileName(String downloadUrl) {
        String fileName = null;
        if (downloadUrl != null) {
            int index = downloadUrl.lastIndexOf(File.separator);
            if (index != -1) {
                fileName = downloadUrl.substring(index + 1, downloadUrl.length());
            }
        }
        return fileName;
    }

    private void download() {
        // The content disposition carries the server's FileName, so the saved file takes that
        // name.
        LeDownloadManager.getInstance().download(mUpdateInfo.mDownloadUrl, null , "",
                "attachment;filename=" + mUpdateInfo.mFileName, "application/vnd.android.package-archive",
                -1, "", false);
    }

    @Override
    public void onUpdateNotification(EventType event, String msg, Object obj) {
        // Only the query response and network-unavailable events are handled; all other SUS events
        // are ignored.
        switch (event) {
            case SUS_QUERY_RESP:
                Logger.d("LeUpdateManager SUS_QUERY_RESP");
                onResponse(msg);
                break;
            case SUS_FAIL_NETWORKUNAVAILABLE:
                Logger.d("LeUpdateManager SUS_FAIL_NETWORKUNAVAILABLE");
                onNoNetwork();
                break;
            default:
                break;
        }
    }

    private String verifyStorageAPK() {
        // Scans the download folder for files named after this package and returns the first path
        // that passes verifyAPK, or "" when none does.
        File downLoadFile = new File(EXTERNAL_DOWNLOAD_PATH);
        if (downLoadFile.isDirectory()) {
            String[] files = downLoadFile.list();
            String currentPackage = sContext.getPackageName();
            for (String f : files) {
                if (f.startsWith(currentPackage)) {
                    String newPackage = downLoadFile + "/" + f;
                    if (verifyAPK(newPackage)) {
                        return newPackage;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Accepts a file only if it is a readable APK for the same package, with a higher versionCode
     * and an identical signature set; any exception gives false.
     */
    private boolean verifyAPK(String fileName) {
        boolean result = false;
        try {
            File newPackageFile = new File(fileName);
            Logger.d("LeUpdateManager verifyAPK newPackage isFile: "+newPackageFile.isFile());
            if (newPackageFile.isFile()) {
                String packageName = sContext.getPackageName();
                PackageManager pm = sContext.getPackageManager();
                // Signatures are requested for both the archive and the installed package so
                // hasSameSignatures can compare them.
                PackageInfo newPackageInfo = pm.getPackageArchiveInfo(fileName,
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
                PackageInfo oldPackageInfo = pm.getPackageInfo(packageName,
                        16384 | PackageManager.GET_SIGNATURES);
                Logger.d("LeUpdateManager verifyAPK newPackage versionCode: "+newPackageInfo.versionCode);
                if (newPackageInfo != null && oldPackageInfo != null) {
                    // Example: installed version 120 and archive version 121 pass the version
                    // test; an archive of version 120 is rejected even if it is signed the same.
                    if (newPackageInfo.versionCode > oldPackageInfo.versionCode
                            && packageName.equals(newPackageInfo.packageName)
                            && hasSameSignatures(newPackageInfo, oldPackageInfo)) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("verifyAPK got error: " + e.getMessage());
        }
        return result;
    }

    private static boolean hasSameSignatures(PackageInfo newInfo, PackageInfo oldInfo) {
        Signature[] newSigs = newInfo.signatures;
        Signature[] oldSigs = oldInfo.signatures;
        // Missing or empty signature arrays on either side count as a mismatch.
        if (newSigs == null || oldSigs == null || newSigs.length == 0 || oldSigs.length == 0) {
            return false;
        }
        // Comparing sets ignores order and duplicates, so the same certificates listed in a
        // different order still match.
        Set<Signature> newSet = new HashSet<Signature>(Arrays.asList(newSigs));
        Set<Signature> oldSet = new HashSet<Signature>(Arrays.asList(oldSigs));
        return newSet.equals(oldSet);
    }

    public void installNewVersionWhenExit() {
        // Nothing happens unless an SUS answer was parsed during this run, even if a verified file
        // is already on disk.
        if (mUpdateInfo != null) {
            final String fileName = sDownloadUpdatesFileSP.getString();
            if (verifyAPK(fileName)) {
                // Installs through a shell only when a shell command can be created; otherwise the
                // exit install is skipped.
                ShellCommand shell = ApkInstaller.createShellCommand(sContext);
                if (shell != null) {
                    ApkInstaller.installApkWithShell(sContext, shell, fileName);
                }
            }
        }
    }

    /**
     * A recorded file that passes verifyAPK is installed. A failing file is deleted and all stored
     * update state is reset. With no recorded file, the SUS query runs instead. The stored
     * download task is removed in every case where an id was kept, except when the file is installed.
     */
    @Override
    public void onRequestFail() {
        long downloadId = LeUpdateManager.sUpdateDownloadIdSP.getLong();
        String fileName = sDownloadUpdatesFileSP.getString();
        Logger.d("LeUpdateManager onRequestFail downloadId: " + downloadId);
        Logger.d("LeUpdateManager onRequestFail fileName: " + fileName);
        // A recorded path means an earlier download was started; its file is either installed or
        // discarded.
        if (fileName != null && fileName.length() > 0) {
            if (verifyAPK(fileName)) {
                ApkInstaller.installApk(sContext, fileName);
                return;
            } else {
                try {
                    File file = new File(fileName);
                    if (file.isFile()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After a bad file, the URL, path and id are cleared so the next check starts a
                // new download.
                resetAllSP();
            }
        } else {
            // With no recorded file, the check falls back to the SUS query.
            initSUS();
            autoCheckUpdate();
        }

        // Uses the id read before resetAllSP ran, so the old task is still deleted after the
        // preferences are cleared.
        if (downloadId != -1) {
            deleteUpdateDownload(downloadId);
        }
    }

    /**
     * Reads the persisted id; -1 when no update download is kept.
     */
    public long getUpdateDownloadId() {
        return LeUpdateManager.sUpdateDownloadIdSP.getLong();
    }

    public void deleteUpdateDownload(long downloadId) {
        Logger.d( "LeUpdateManager deleteUpdateDownload downloadId: " + downloadId);
        try {
            // Removes the task from whichever download backend is active; failures are logged and
            // not rethrown.
            if (LeDownloadManager.isUseXLDownload()) {
                LeDownloadManager.getInstance().deleteXLDownloadWithFiles(downloadId);
            } else {
                LeDownloadManager.getInstance().deleteLocalDownload(downloadId);
            }
        } catch (Exception e) {
            Logger.e("delete updates download task failed id: " + downloadId + "  error:  " + e.getMessage());
        }
    }

    public void resetAllSP() {
        // Resets all three persisted values together so the URL, path and id never describe
        // different downloads.
        sDownloadUrlSP.set(sApplication, "");
        LeUpdateManager.sDownloadUpdatesFileSP.set("");
        LeUpdateManager.sUpdateDownloadIdSP.set(-1L);
    }

    @Override
    public void onReceiveHeadSuccess() {
    }

    @Override
    public void onReceiveSuccess(byte[] responseBytes) {
        // Acts only when an SUS answer is present, because wifiUpdateDownload and
        // startUpdateDownload read mUpdateInfo.
        if (mUpdateInfo != null) {
            final String fileName = sDownloadUpdatesFileSP.getString();
            Logger.d("LeUpdateManager onReceiveSuccess fileName: " + fileName);
            // A verified file is installed at once; otherwise the stored task is checked or a new
            // download starts.
            if (verifyAPK(fileName)) {
                ApkInstaller.installApk(AppContext.sContext, fileName);
            } else {
                wifiUpdateDownload();
            }
        }
    }

    /**
     * Holds one SUS query answer. Every field except mResult is filled only when the result is
     * SUCCESS.
     */
    static class LeUpdateInfo {

        private static final String JSON_RES = "RES";
        private static final String JSON_CHANNELKEY = "ChannelKey";
        private static final String JSON_VERCODE = "VerCode";
        private static final String JSON_VERNAME = "VerName";
        private static final String JSON_DOWNLOADURL = "DownloadURL";
        private static final String JSON_SIZE = "Size";
        private static final String JSON_UPDATEDESC = "UpdateDesc";
        private static final String JSON_FILENAME = "FileName";
        private static final String JSON_FORCEUPDATE = "ForceUpdate";
        private static final String JSON_CUSTKEY = "CustKey";
        private static final String JSON_PACKAGEID = "PackageId";
        protected String mUpdateTip;

        /**
         * Values of the RES field; parse and hasNewVersion test only against SUCCESS, and
         * isLastestVersion against LATESTVERSION.
         */
        private static final String RES_LATESTVERSION = "LATESTVERSION";
        private static final String RES_EXCEPTION = "EXCEPTION";
        private static final String RES_NOTFOUND = "NOTFOUND";
        private static final String RES_SUCCESS = "SUCCESS";

        protected String mResult;
        protected String mChannelKey;
        protected int mVersionCode;
        protected String mVersionName;
        protected String mDownloadUrl;
        protected int mSize;
        protected String mUpdateDesc;
        protected String mFileName;
        protected String mForceUpdate;
        protected String mCustKey;
        protected String mPackageId;

        /**
         * An update is offered only for a SUCCESS result that also carries a download URL.
         */
        public boolean hasNewVersion() {
            return (mResult != null && mResult.equals(RES_SUCCESS))
                    && !StringUtils2.isEmpty(mDownloadUrl);
        }
        
        public boolean isLastestVersion() {
            return (mResult != null && mResult.equals(RES_LATESTVERSION));
        }

        /**
         * Returns null for null input or for any JSON, decoding or number error, so one bad field
         * discards the whole answer.
         */
        public static LeUpdateInfo parse(String jsonStr) {

            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    LeUpdateInfo info = new LeUpdateInfo();
                    info.mResult = jsonObject.getString(JSON_RES);
                    // Non-success results return an object with only mResult set; the other fields
                    // keep their defaults.
                    if (info.mResult != null && info.mResult.equals(RES_SUCCESS)) {
                        info.mChannelKey = getDecodeString(jsonObject.getString(JSON_CHANNELKEY));
                        // VerCode and Size must decode to integers: "123" gives 123, while "1.2"
                        // throws and makes parse return null.
                        info.mVersionCode = Integer
                                .parseInt(getDecodeString(jsonObject.getString(JSON_VERCODE)));
                        info.mVersionName = getDecodeString(jsonObject.getString(JSON_VERNAME));
                        info.mDownloadUrl = getDecodeString(jsonObject
                                .getString(JSON_DOWNLOADURL));
                        info.mSize = Integer
                                .parseInt(getDecodeString(jsonObject.getString(JSON_SIZE)));
                        info.mUpdateDesc = getDecodeString(jsonObject
                                .getString(JSON_UPDATEDESC));
                        info.mFileName = getDecodeString(jsonObject.getString(JSON_FILENAME));
                        info.mForceUpdate = getDecodeString(jsonObject
                                .getString(JSON_FORCEUPDATE));
                        info.mCustKey = getDecodeString(jsonObject.getString(JSON_CUSTKEY));
                        info.mPackageId = getDecodeString(jsonObject.getString(JSON_PACKAGEID));
                    }
                    return info;
                } catch (Exception e) {
                    return null;
                }
            } else {
                return null;
            }
        }

        /**
         * Each field is URL-decoded with the platform default charset: "%2B" becomes "+" and a
         * literal "+" becomes a space.
         */
        private static String getDecodeString(String urlString) {
            String decodeString = URLDecoder.decode(urlString);
            return decodeString;
        }
    }

}
