/*
 * Runs every download through one of two engines, chosen on each call by isUseXLDownload(): the
 * XunLeiDownloadManager engine, or SystemDownloadManager together with a bound IDownloadService. A
 * request passes a storage-permission check and, on mobile data, a confirmation dialog.
 * downloadEntry then builds the request and lets DownloadTaskStarter resolve the file path before
 * the active engine enqueues it. Rows are read from the engine's content provider on a background
 * task into id-keyed maps, then copied on the UI thread, newest first, into static ListModel
 * instances shown by DownloadManagerView. Pause, resume, restart and delete calls go to the active
 * engine, and deletes also broadcast the removed ids and cancel their notifications.
 */
package com.lenovo.browser.download.facade;

import com.lenovo.browser.AppConfig;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lenovo.browser.BrowserActivity;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.LeSystemManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.PrioritizedTask;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.download.ApkIntentFactory;
import com.lenovo.browser.download.provider.DownloadProviderContract;
import com.lenovo.browser.download.DownloadFileIntentHelper;
import com.lenovo.browser.download.DownloadInfo;
import com.lenovo.browser.download.DownloadInfo.DownloadInfoBuilder;
import com.lenovo.browser.download.DownloadNotifier;
import com.lenovo.browser.download.DownloadPathUtil;
import com.lenovo.browser.download.DownloadService;
import com.lenovo.browser.download.DownloadTaskStarter;
import com.lenovo.browser.download.DownloadTaskStarter.DownloadTaskCallback;
import com.lenovo.browser.download.DownloadTasks.DownloadTaskInfo;
import com.lenovo.browser.download.IDownloadService;
import com.lenovo.browser.download.IterceptConfigLoader;
import com.lenovo.browser.download.SafeDownloadChecker;
import com.lenovo.browser.download.SystemDownloadManager;
import com.lenovo.browser.download.SystemDownloadManager.DownloadRequest;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.global.AppPreferences;
import com.lenovo.browser.plugin.LePluginActivity;
import com.lenovo.browser.plugin.PluginIntentChecker;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.xunlei.download.XunLeiDownloadManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

import unnamed.AssetLoader;
import unnamed.DensityUtils;
import unnamed.FrameDialog;
import unnamed.ListModel;
import unnamed.MessageDialog;
import unnamed.OverlayDialog;

/**
 * Process-wide download controller created through getInstance(). It is torn down by onRelease(),
 * which clears the singleton so the next getInstance() builds a fresh one.
 */
@TargetApi(11)
public class LeDownloadManager extends LeBasicManager {

	public static final String DOWNLOAD_SCHEME = "download://";
	public static final String DOWNLOAD_INFO_FILE_KEY = "download_info_file";
	public static final String DOWNLOAD_INFO_PKG_KEY = "download_info_pkg";
	/**
	 * Devices below this SDK level bypass the in-app engines: downloads go to
	 * LeSystemDownloadHelper and the list screen is replaced by the system downloads activity.
	 */
	public static final int SYS_DOWNLOAD_SDK_VERSION = 14;
	public static final String ACTION_NOTIFICATION_CLICKED = DownloadNotifier.ACTION_NOTIFICATION_CLICKED;

	/**
	 * Set by getInstance() and reset to null by onRelease().
	 */
	private static LeDownloadManager sInstance = null;
	
	/**
	 * Process id reported by the bound download service when it connects. It is never reset on
	 * disconnect, and -1 means no service has reported yet, in which case killDownloadService does
	 * nothing.
	 */
	private static int mDownloadServicePid = -1;

	/**
	 * One list model per engine, held statically so the view and the static helpers
	 * (isCanCloseDownloadService) can reach them. They are created lazily by initDownloadList or
	 * the mode switches and nulled in onRelease.
	 */
	private static ListModel<DownloadInfo> mLocalDownloadList;
	private static ListModel<DownloadInfo> mXLDownloadList;
	/**
	 * Id-keyed cache of local-engine rows. Every read and write shown here locks on this map,
	 * because it is filled on a background task and read on the UI thread.
	 */
	private TreeMap<Long, DownloadInfo> mLocalDownloads = new TreeMap<Long, DownloadInfo>();
	/**
	 * Id-keyed cache of XL-engine rows. It is a concurrent map, so the background fill and the
	 * UI-thread reads and deletes use no extra lock.
	 */
	private ConcurrentSkipListMap<Long, DownloadInfo> mXLDownloads = new ConcurrentSkipListMap<Long, DownloadInfo>();

    private SystemDownloadManager mDownloadManager;
    private IDownloadService mServiceInterface = null;
    
    private DownloadManagerView mDownloadView;
    
    private XLDownloadTaskController mXLTaskController;
    private static DownloadNotifier mNotifier;
    private XunLeiDownloadManager mXLDownloadManager;
    
    private DownloadContentObserver mDownloadObserver;
    
    /**
     * Becomes true the first time loadItemModel has pushed data into the list on the UI thread.
     * onRelease sets it back to false.
     */
    static boolean sDataLoaded = false;

    private ServiceConnection mServiceConnection = null;

    /**
     * Pending URL and size for the safe-download check. checkSafeLeStore consumes both once and
     * then resets them to empty and zero.
     */
    private String mSafeDownloadUrl = "";
    private int mSafeSize = 0;

	/**
	 * Double-checked creation. A live instance whose reuse() returns false still enters the lock,
	 * but only a null field causes a new instance to be built, so the same object is returned.
	 */
	public static LeDownloadManager getInstance() {
		if(sInstance == null || !sInstance.reuse()) {
			synchronized(LeDownloadManager.class) {
				if(sInstance == null) {
					sInstance = new LeDownloadManager();
				}
			}
		}
		
		return sInstance;
	}
	
	public synchronized static boolean hasInstance() {
		return sInstance != null;
	}

	private LeDownloadManager() {
		super(true);
		init();
	}
	
	/**
	 * The content observer must exist before either init path runs, because both register it with
	 * a provider URI. The engine is picked here once, and later changes go through
	 * changeXLDownloadMode/changeLocalDownloadMode.
	 */
	private void init() {
		mDownloadObserver = new DownloadContentObserver(null);
		if(isUseXLDownload()){
			initXLDownload();
		}else{
			initLocalDownload();
		}
		registerEvent();
	}

	/**
	 * Does nothing while sContext is null. The notifier and XL manager are reused if they already
	 * exist, while the task controller is rebuilt on each call. Registering the observer goes
	 * through LeMainActivity.instance, so that activity must already be set.
	 */
	public void initXLDownload(){
		if (sContext != null){
			if (null == mNotifier){
				mNotifier = new DownloadNotifier(sApplication);
			}
			if (null == mXLDownloadManager){
				mXLDownloadManager = new XunLeiDownloadManager(sApplication);
			}
			mXLTaskController = XLDownloadTaskController.create(sApplication, mXLDownloadManager);
			LeMainActivity.instance.getContentResolver().registerContentObserver(XunLeiDownloadManager.getDownloadUri(),
					true, mDownloadObserver);
		}
	}
	
	public void initLocalDownload(){
        if (null == mServiceConnection) {
            // The connection is created once and reused on every later bind and unbind. On connect
            // it stores the service interface and asks the service for its pid. On disconnect only
            // the interface is cleared.
            mServiceConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className,
                        android.os.IBinder service) {
                    mServiceInterface = IDownloadService.Stub.asInterface(service);
                    try {
                    	mDownloadServicePid = mServiceInterface.getDownloadServicePid();
                    } catch (RemoteException e) {
                    	Logger.logException(e);
                    }
                }

                public void onServiceDisconnected(ComponentName className) {
                    mServiceInterface = null;
                }
            };
        }
        
        if (null == mDownloadManager) {
        	mDownloadManager = SystemDownloadManager.getInstance(sApplication);
        }
        
        // Observes the system download provider with descendants included, so changes to any
        // single download row reach mDownloadObserver.
        LeMainActivity.instance.getContentResolver().registerContentObserver(
        		SystemDownloadManager.CONTENT_URI,
        		true, mDownloadObserver);
        
        // A failed bind is only logged, so construction still finishes. In that case
        // mServiceInterface stays null until a later bind succeeds.
        try {
			bindDownloadService();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Uses the same LeMainActivity resolver that both init paths registered with.
	 */
	private void unregisterContentObserver() {
		LeMainActivity.instance.getContentResolver().unregisterContentObserver(
				mDownloadObserver);
	}
	
	/**
	 * The service is stopped before the unbind. An IllegalArgumentException, such as the one
	 * thrown when the connection was never bound, is logged and not propagated.
	 */
	private void unbindLocalDownloadService(){
		try {
			sApplication.stopService(new Intent(sContext, DownloadService.class));
			if (null != mServiceConnection) {
				sApplication.unbindService(mServiceConnection);
			}
		} catch (IllegalArgumentException e) {
			Logger.error("CM Service not registered");
		}
	}
	
	/**
	 * Runs only once the download view exists. Local records are cleared while the local engine is
	 * still bound, then the observer is moved and the service unbound. Only after that is the XL
	 * engine started and the list reloaded, and the view is pointed at the XL list model.
	 */
	public void changeXLDownloadMode(){
		if (null != mDownloadView){
			clearLocalDownloadRecord();
			unregisterContentObserver();
			unbindLocalDownloadService();
			initXLDownload();
			loadItemModel(null);
			if (null == mXLDownloadList){
				mXLDownloadList = new ListModel<>();
			}
			mDownloadView.setDownloadListMode(mXLDownloadList);
		}
	}
	
	/**
	 * The mirror of changeXLDownloadMode. XL records are cleared first, then the observer is
	 * re-registered on the system provider through initLocalDownload and the view is switched to
	 * the local list model.
	 */
	public void changeLocalDownloadMode(){
		if (null != mDownloadView){
			clearXLDownloadRecord();
			unregisterContentObserver();
			initLocalDownload();
			loadItemModel(null);
			if (null == mLocalDownloadList){
				mLocalDownloadList = new ListModel<>();
			}
			mDownloadView.setDownloadListMode(mLocalDownloadList);
		}
	}

	/**
	 * Handles a finished download broadcast. It reads the id and title either from the XL extras
	 * plus the mXLDownloads cache, or from SystemDownloadManager, records statistics, shows a
	 * toast and, for an APK not yet installed at that version, starts an install.
	 */
	public void onDownloadCompleted(Context context, Intent intent) {
		Intent intentNew;
		String mime = "";
		String name;
		String url;
		if (isUseXLDownload()) {
			Bundle bundle = intent.getExtras();
			// XL states 2 and 16 end the handler with no statistics or toast.
			int state = bundle.getInt("extra_download_state");
			if(state == 2 || state == 16){
				return;
			}
			long downloadId = bundle.getLong("extra_download_id");
			// Downloads missing from the cache, for example when the list has not yet been loaded,
			// are ignored.
			DownloadInfo downloadInfo = mXLDownloads.get(downloadId);
			if (downloadInfo == null) {
				return;
			}
			url = downloadInfo.url;
			mime = downloadInfo.mimeType;
			// A paused download only gets a statistics event
			if(state == 4){
				ParamMap paramMap = new ParamMap();
				paramMap.put(2, "type", mime);
				paramMap.put(3, "url", url);
				LeStatisticsManager.trackEvent("download_pause", "download", "", 0, paramMap);
				return;
			}
			intentNew = buildViewIntentByMimeType(context, downloadInfo);
			name = downloadInfo.getFileName();
			// On the XL path the statistics type becomes the MIME type resolved for the view
			// intent. On the local path mime stays the empty string.
			mime = intentNew.getType();
		} else {
			long downloadId = intent.getLongExtra("extra_download_id", 0);
			// A missing intent or download manager is tracked as a download_error event, and
			// nothing else happens.
			intentNew = ApkIntentFactory.createIntent(context, downloadId);
			
			if(intentNew == null) {
				LeStatisticsManager.trackEvent("download_error", "download", "apkIntentisnull", 0);
				return;
			}
			
			SystemDownloadManager downloadManager = SystemDownloadManager.getInstance(context);
			if (downloadManager == null) {
				LeStatisticsManager.trackEvent("download_error", "download", "downManagerisnull", 0);
				Logger.info("dev_a:downloadmanager is null");
				return;
			}
			name = downloadManager.getFileName(downloadId);
			url = downloadManager.getUrl(downloadId);
		}
		
        // Nothing further is done when the file name could not be found.
        if (null != name) {
        	
        	ParamMap paramMap = new ParamMap();
			paramMap.put(2, "type", mime);
			paramMap.put(3, "url", url);
			LeStatisticsManager.trackEvent("download_complete", "download", name,
					0, paramMap);
			LeCustomManager.getInstance().showToastToDownload(context, name);
        	// An APK needs both a .apk suffix (checked case-insensitively) and an intent type that
        	// is either the package-archive MIME type or application/octet-stream.
        	if(name.toLowerCase().endsWith(".apk")){
        		Logger.debug("LeDownloadManager getType: "+intentNew.getType());
        		if("application/vnd.android.package-archive".equals(intentNew.getType()) ||
        				"application/octet-stream".equals(intentNew.getType())){
	                
	        		PackageInfo packageInfo = AppUtils.getArchivePackageInfo(sContext, name);
	        		if (null != packageInfo) {
	        			int versionCode = packageInfo.versionCode;
	        			LeSystemManager.InstallInfo installInfo = new LeSystemManager.InstallInfo(name, packageInfo.packageName, url);
	        			// The install path runs only when this package at this version code is not
	        			// already installed. Event 104 is broadcast first, and if invokeInstall
	        			// returns false the user just gets a 'download completed' toast.
	        			if (!AppUtils.isInstalledVersion(packageInfo.packageName, versionCode)){
		    				LeEventCenter.getInstance().broadcastEvent(104, installInfo);
	        				if (!LeSystemManager.invokeInstall(installInfo)) {
	        					String result = name + sContext.getString(R.string.download_completed);
	        			        StringUtils2.showToast(sContext, result);
	        				}
	        				ParamMap apkParamMap = new ParamMap();
	    					apkParamMap.put(1, "package", packageInfo.packageName);
	    					apkParamMap.put(2, "type", mime);
	    					apkParamMap.put(3, "url", url);
	    					LeStatisticsManager.trackEvent("download_down", "download", null,
	    							0, apkParamMap);
	        			}
	        		}
        		}
        	}
        }
	}
	
	/**
	 * Sends a statistics event only for the extensions txt and pdf, and the match is
	 * case-sensitive. For example, "notes.txt" sends type "txt", while "A.PDF" yields "PDF" and
	 * sends nothing. A name without a dot sends nothing either.
	 */
	private void addStatistics (String statistics, String file){
		int lastIndex = file.lastIndexOf(".");
		if(lastIndex >= 0){
			String typeLast = file.substring(lastIndex+1, file.length());
			switch (typeLast) {
			case "txt":
				sendStatistics(statistics, typeLast);
				break;
			case "pdf":
				sendStatistics(statistics, typeLast);
				break;
			default:
				break;
			}
		}
	}
	
	private void sendStatistics (String statistics, String file){
		ParamMap paramMap = new ParamMap();
		paramMap.put(1, "download_type", file);
		LeStatisticsManager.trackEvent(statistics, "download", null, 0, paramMap);
	}

	/**
	 * The intent is ignored, and a click on a running download just opens the download list.
	 */
	public void onDownladingClicked(Context context, Intent intent){
		showDownloadView();
	}

    /**
     * Binds with BIND_AUTO_CREATE only on SDK 14 and above. The notification-click intent is
     * pushed to the service 500 ms later on the UI thread, and only if onServiceConnected has set
     * the interface by then. Otherwise that step is skipped for this bind.
     */
    private void bindDownloadService() {
		if (Build.VERSION.SDK_INT >= SYS_DOWNLOAD_SDK_VERSION) {
			Intent intent = new Intent(IDownloadService.class.getName());
			intent = createExplicitFromImplicitIntent(sContext, intent);
			sActivity.bindService(intent,
					mServiceConnection,
					Context.BIND_AUTO_CREATE);
			
        	LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
    			@Override
    			public void runSafely() {
    				try {
						Intent intent = buildNotificationClickIntent();
						if (null != mServiceInterface){
							mServiceInterface.setNotificationIntent(intent);
						}
					} catch (RemoteException e) {
						Logger.logException(e);
					}
    			}
    		}, 500);
		}
	}
    
    /**
     * Turns an implicit service intent into an explicit one. It returns null unless exactly one
     * service resolves, so zero matches or several matches both give null.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, 
    		Intent implicitIntent) {

	   	PackageManager pm = context.getPackageManager();
	   	List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
	
	   	if (resolveInfo != null && resolveInfo.size() == 1) {
	    	ResolveInfo serviceInfo = resolveInfo.get(0);
	    	String packageName = serviceInfo.serviceInfo.packageName;
	    	String className = serviceInfo.serviceInfo.name;
	    	ComponentName component = new ComponentName(packageName, className);

	    	Intent explicitIntent = new Intent(implicitIntent);

	    	explicitIntent.setComponent(component);

	    	return explicitIntent;
	   	}else{
	    	return null;
	   	}
	}
    
    /**
     * The intent the service attaches to its notifications. It opens BrowserActivity in this app's
     * package with ACTION_NOTIFICATION_CLICKED.
     */
    private Intent buildNotificationClickIntent(){
	    Intent clickIntent = new Intent(ACTION_NOTIFICATION_CLICKED);
	    clickIntent.setClassName(AppConfig.PACKAGE_NAME, BrowserActivity.class.getName());
	    return clickIntent;
    }

	/**
	 * On the XL engine the notifications are rebuilt from mXLDownloads right after the cache
	 * refresh, so they reflect the same snapshot.
	 */
	private void prepareDownloads() {
		if(isUseXLDownload()){
			prepareXLDownloads();
			updateNotification();
		}else{
			prepareLocalDownloads();
		}
	}
	
	/**
	 * Reads every row of the local provider. Existing DownloadInfo objects are updated in place,
	 * so list entries that point at them stay current, and new ids get new objects. Rows missing
	 * from the cursor are not removed from the map here.
	 */
	private void prepareLocalDownloads(){
		ContentResolver contentResolver = sApplication.getContentResolver();
		Cursor cursor = contentResolver.query(DownloadProviderContract.CONTENT_URI,
	            null, null, null, null);
		DownloadInfoBuilder reader;
		if(cursor != null) {
			reader = new DownloadInfoBuilder(contentResolver, cursor);
			int idColumn = cursor.getColumnIndexOrThrow("_id");
			synchronized (mLocalDownloads) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(idColumn);
				DownloadInfo info = mLocalDownloads.get(id);
				if (info != null) {
					reader.updateLocalInfo(info);
				} else {
					info = reader.newLocalInfo(sApplication);
					mLocalDownloads.put(info.id, info);
				}
			}
			}
			cursor.close();
		}
	}
	
	/**
	 * Reads only rows visible in the downloads UI, with status filter 31, ordered by _id, through
	 * CursorTranslator. Known ids are updated in place and unknown ones are added. Exceptions are
	 * printed and the cursor is always closed in finally.
	 */
	private void prepareXLDownloads(){
		XunLeiDownloadManager.Query query = new XunLeiDownloadManager.Query();
		query.setOnlyIncludeVisibleInDownloadsUi(true);
		query.setFilterByStatus(31);
		query.orderBy("_id", 2);
		ContentResolver contentResolver = sApplication.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(XunLeiDownloadManager.getDownloadUri(),
					XunLeiDownloadManager.PROJECTION_DOWNLOADS, query.getSelection(), query.getSelectionArgs(),
					query.getSortOrder());
			cursor = new XunLeiDownloadManager.CursorTranslator(cursor);

				if (cursor != null) {
			    	DownloadInfo.DownloadInfoBuilder reader = new DownloadInfo.DownloadInfoBuilder(contentResolver, cursor);
			    	int idColumn = cursor.getColumnIndexOrThrow("_id");
			    	while (cursor.moveToNext()) {
				    	long id = cursor.getLong(idColumn);
				    	DownloadInfo info = mXLDownloads.get(id);
				    	if (null != info) {
				    		reader.updateXLInfo(info);
				    	} else {
				    		info = reader.newXLInfo(sApplication);
							mXLDownloads.put(info.id, info);
				    	}
			    	}
			    }
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}

    public interface ModelLoadListener {
		public void loadModelSuccess();
	}

	/**
	 * Makes sure the list model exists on the calling thread, then refreshes the cache on a
	 * background task. afterRun hops to the UI thread to copy the cache into the list, set
	 * sDataLoaded, refresh the view's buttons and call loadListener last.
	 */
	public synchronized void loadItemModel(final ModelLoadListener loadListener) {
		initDownloadList();
		PrioritizedTask task = new PrioritizedTask(false) {
			@Override
            public void runSafely() {
				prepareDownloads();
			}

			@Override
            public void afterRun() {
				LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
					@Override
                    public void runSafely() {
						addDownloadToView();
						sDataLoaded = true;

						if (LeDownloadManager.this.mDownloadView != null) {
				        	DensityUtils.refreshLayout(LeDownloadManager.this.mDownloadView);
				        	LeDownloadManager.this.mDownloadView.updateClearButton();
				        	LeDownloadManager.this.mDownloadView.updateDeleteButton();
				        	LeDownloadManager.this.mDownloadView.updateSelectAllState();
						}
						if (loadListener != null) {
							loadListener.loadModelSuccess();
						}
					}
				});
			}
		};
		LeControlCenter.getInstance().postToBackground(task);
		
	}
	
	private void addDownloadToView(){
		if(isUseXLDownload()){
			addXlDownloadToView();
		}else{
			addLocalDownloadToView();
		}
	}
	
	/**
	 * The map iterates ids in ascending order and each one is inserted at index 0, so the newest
	 * id ends up first. For example, ids 3, 5, 9 become the list 9, 5, 3.
	 */
	private void addXlDownloadToView(){
		ArrayList<Long> keys = new ArrayList<Long>(mXLDownloads.keySet());
		// Only a change in count rebuilds the list. With equal counts the list is only told to
		// redraw, and the map's DownloadInfo objects have already been updated in place.
		if (keys.size() != mXLDownloadList.size()) {
			mXLDownloadList.clear();
			for (Long key : keys) {
				DownloadInfo info = mXLDownloads.get(key);
				mXLDownloadList.insert(info, 0);
			}
		} else {
			mXLDownloadList.notifyChanged();
		}
		
	}
	
	/**
	 * Builds the same newest-first order as the XL version, but entries flagged isDeleted() are
	 * skipped. The map lock is held for the whole rebuild.
	 */
	private void addLocalDownloadToView(){
		synchronized (mLocalDownloads) {
		ArrayList<Long> keys = new ArrayList<Long>(mLocalDownloads.keySet());
		List<Long> keyList = new ArrayList<Long>();
		for(Long key:keys){
			DownloadInfo info = mLocalDownloads.get(key);
			if(!info.isDeleted()){
				keyList.add(0, key);
			}
		}

		if (keyList.size() != mLocalDownloadList.size()) {
			mLocalDownloadList.clear();
			for (Long key : keyList) {
				DownloadInfo info = mLocalDownloads.get(key);
				mLocalDownloadList.add(info);
			}
		} else {
			mLocalDownloadList.notifyChanged();
		}
		}
	}
	
	/**
	 * Queues a download through the XL manager that does not appear in the downloads UI and is not
	 * allowed over roaming, with network types 3 and SPDY enabled. It returns 0 when the XL
	 * manager was never created.
	 */
	public long startSilentDownload(String url, String destPath){
		XunLeiDownloadManager.Request request = new XunLeiDownloadManager.Request(Uri.parse(url));
		Uri path = Uri.fromFile( new File(destPath) );
		request.setAllowedOverRoaming(false);
		request.setVisibleInDownloadsUi(false);
		request.setAllowedNetworkTypes(3);
		request.setDestinationUri(path);
		request.setDownloadDelay(false);
		request.setDownloadSpdy(true);
		request.allowScanningByMediaScanner();
		long id = 0;
		if(null != mXLDownloadManager){
			id =  mXLDownloadManager.enqueue(request);
		}
		return id;
	}

	/**
	 * Reads one row straight from the XL provider by id, without touching mXLDownloads. It returns
	 * null if the query or the parse throws.
	 */
	public DownloadInfo getSilentDownloadInfo(long id){
		DownloadInfo download = null;
		Cursor cursor = null;
		ContentResolver contentResolver = sApplication.getContentResolver();
		try {
			cursor = contentResolver.query(XunLeiDownloadManager.getDownloadUri(id), null, null, null, null);
			cursor = new XunLeiDownloadManager.CursorTranslator(cursor);
			if (cursor != null) {
				DownloadInfo.DownloadInfoBuilder reader = new DownloadInfo.DownloadInfoBuilder(contentResolver, cursor);
				download = reader.newXLInfo(sApplication);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return download;
	}

    /**
     * Posts to the main looper, so loadItemModel's first step and its background task are always
     * started from the main thread, whatever thread the caller is on.
     */
    public synchronized void loadItemModelAsync() {
    	new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				Logger.debug("LeUpdateManager loadItemModelAsync");
				loadItemModel(null);
			}
		});
    }
    
    /**
     * The notifier is created lazily, because the local engine's init path never creates it.
     */
    public void updateNotification() {
    	if (null == mNotifier){
			mNotifier = new DownloadNotifier(sApplication);
		}
        mNotifier.updateNotificationsFromMap(mXLDownloads);
    }

    /**
     * On SDK 14 and above the list model is ensured before the view, because the view is built
     * around that model. The back handler reloads the list when the full-screen view is left.
     */
    public void showDownloadView() {
    	if(Build.VERSION.SDK_INT < SYS_DOWNLOAD_SDK_VERSION){
    		switchToSystemActivity(sContext);
		}else{
			initDownloadList();
	    	DownloadManagerView view = initView();

	    	LeControlCenter.getInstance().showFullScreenAvoidDuplicate(
	    			view, view.createBackHandler(new SafeRunnable() {
				@Override
				public void runSafely() {
					loadItemModel(null);
				}
			}), null);
		}
    }
    
    private void initDownloadList(){
    	if(isUseXLDownload()){
			if(mXLDownloadList == null){
				mXLDownloadList = new ListModel<DownloadInfo>();
			}
		}else{
			if(mLocalDownloadList == null) {
				mLocalDownloadList = new ListModel<DownloadInfo>();
			}
		}
    }
    
    /**
     * The view is built once, bound to the list of whichever engine is active at that moment.
     * Later calls only refresh its bottom bar, and engine switches rebind it through
     * setDownloadListMode.
     */
    private DownloadManagerView initView() {
    	if(mDownloadView == null) {
    		if(isUseXLDownload()){
    			mDownloadView = new DownloadManagerView(sContext, null, mXLDownloadList);
    		}else{
    			mDownloadView = new DownloadManagerView(sContext, null, mLocalDownloadList);
    		}
    	} else {
    		mDownloadView.refreshBottomBar();
    	}
    	
    	return mDownloadView;
    }
    
    public DownloadManagerView getView() {
    	return mDownloadView;
    }
    
    public SystemDownloadManager getSysDownloadManager() {
    	return mDownloadManager;
    }
    
    /**
     * Counts entries in the local list that have status 192 and visibility 0 or 1. Three or more
     * means the limit is reached, so with two running the result is false and with three it is
     * true. It requires mLocalDownloadList to be non-null.
     */
    public boolean isDownloadLimit() {
    	int activeDownloads = 0;
    	for (int index = 0; index < mLocalDownloadList.size(); index++) {
            DownloadInfo info = mLocalDownloadList.get(index);
            if (isActiveAndVisible(info)) {
            	activeDownloads++;
            }
    	}
    	return activeDownloads >= 3;
    }
    
    private static boolean isActiveAndVisible(DownloadInfo info) {
		return info.status == 192 
				&& (info.visibility == 0 || info.visibility == 1);
    }

	/**
	 * Empties and drops both static lists, detaches the view and unbinds the service, ignoring any
	 * failure. It then resets sDataLoaded and sInstance so the next getInstance() starts from
	 * scratch.
	 */
	@Override
	protected boolean onRelease() {
		Logger.info("dev_a:download recycle");
		if (mLocalDownloadList != null) {
			mLocalDownloadList.clear();
			mLocalDownloadList = null;
		}
		if (mXLDownloadList != null) {
			mXLDownloadList.clear();
			mXLDownloadList = null;
		}
		mDownloadView = null;
        try {
	        if (null != mServiceConnection) {
				sActivity.unbindService(mServiceConnection);
			}
        } catch (Exception e) {
        }
		sDataLoaded = false;
		sInstance = null;
		return true;
	}

	/**
	 * Kills the process whose pid the service reported. It does nothing while that pid is still
	 * -1.
	 */
	public static void killDownloadService(){
		Logger.warn("CM killDownloadService mPid = " + mDownloadServicePid);

		if(mDownloadServicePid != -1){
			android.os.Process.killProcess(mDownloadServicePid);
		}
	}

    /**
     * Returns true when every local entry has status 200 or 193. An empty or missing list gives
     * count 0 and pauseCount 0, which also returns true.
     */
    public static boolean isCanCloseDownloadService(){
    	int count = 0;
    	int pauseCount = 0;
    	if(mLocalDownloadList != null){
    		count = mLocalDownloadList.size();
    	}
    	for(int i = 0; i < count; i++) {
    		DownloadInfo info = mLocalDownloadList.get(i);
			if((200 == info.status) || (193 == info.status)){
				pauseCount++;
			}
    	}

    	if(pauseCount == count){
    		return true;
    	}

    	return false;
    }
    
    /**
     * A status counts as complete if the provider contract says so or if it is 8 or 16.
     */
    public static boolean isCompleted(int info) {
		return DownloadProviderContract.isStatusCompleted(info) || 8 == info || 16 == info;
	}
    
   
	/**
	 * Writes the package name and version code into the XL provider row for this id. It returns
	 * the number of rows updated, which is 0 for an unknown id.
	 */
	public int updateAPKInfoByXLDownload(long downloadingId, String packageName, int versionCode){
		Uri path = XunLeiDownloadManager.getDownloadUri(downloadingId);
		ContentValues values = new ContentValues();
		values.put("apk_package", packageName);
		values.put("apk_version", versionCode);
		return sContext.getContentResolver().update(path, values, null, null);
	}
	
	/**
	 * Overwrites the title and _data columns of the XL row and returns the number of rows updated.
	 */
	public int updateFileNameByXLDownload(long downloadingId, String name, String path){
		Uri uri = XunLeiDownloadManager.getDownloadUri(downloadingId);
		ContentValues values = new ContentValues();
		values.put("title", name);
		values.put("_data", path);
		return sContext.getContentResolver().update(uri, values, null, null);
	}
	
	/**
	 * Uses fixed file name, title and description values.
	 */
	public void startDownload(String url) {
		startDownload(url, "gt.apk", "gt", "gt description");
	}

	/**
	 * Always goes to the local SystemDownloadManager, whichever engine is active. Because no path
	 * result is passed, no download flag is set on the new row.
	 */
	@TargetApi(11)
	public void startDownload(String url, String path, String notification,
			String des) {

		DownloadRequest request = new DownloadRequest(Uri.parse(url));
		request.setDestination("downloadtest", path);
		request.setTitle(notification);
		request.setDescription(des);
		request.setAllowedNetworkTypes(1);
		request.setNotificationVisibility(2);

		request.setMimeType("application/com.example.download.file");
		enqueueDownload(request, null, false);
	}
	
	public void downloadImage(String url, String originUrl) {
		// The page URL is passed in the cookie slot, and downloadWithoutCallback forwards it as
		// externalLink, so it is sent as the Referer header. The image URL itself fills the
		// contentDisposition argument.
		download(url, null, "", url, "image/*", -1, originUrl, false);
	}
	
	/**
	 * The bytes of downloads still in progress are passed along, so the free-space check also
	 * counts space already claimed.
	 */
	public boolean verifySpace(Context context, long size) {
		return DownloadPathUtil.hasEnoughSpace(context, size, getDownloadingSpace());
	}
	
	public long getDownloadingSpace() {
		return SystemDownloadManager.getInstance(
				sContext.getApplicationContext()).getDownloadingSpace();
	}
	
	public interface RealDownloadCallback {
		void onRealDownload(long downloadId);
	}
	
	/**
	 * Skips the mobile-data dialog. The cookie goes in as the real cookie, and the empty
	 * externalLink still adds an empty Referer header, because addHeader only skips null values.
	 */
	public void downloadApk(final String url, final String fileName, final String cookie, final boolean checkExternalStorageVerify,
			final RealDownloadCallback callback){
		LePermissionManager.getInstance().processPermission(LePermissionManager.PERMISSION_STORAGE, new LePermissionManager.PermissionCallback() {
			@Override
			public void onGranted() {
				downloadEntry(url, fileName, LeExploreManager.getUASafely(), "", "application/vnd.android.package-archive", -1, cookie, "", checkExternalStorageVerify, true, callback);
			}
		});
	}
	
	public void download(final String url, final String fileName, final String userAgent,
			final String contentDisposition, final String mimetype,
			final long contentLength, final String cookie, final boolean checkExternalStorageVerify){
		// Shows the toast and uses no callback.
		downloadWithoutCallback(url, fileName, userAgent, contentDisposition, mimetype,
				contentLength, cookie, checkExternalStorageVerify, true, null);
	}
	
	public void download(final String url, final String fileName, final String userAgent,
			final String contentDisposition, final String mimetype,
			final long contentLength, final String cookie, final boolean checkExternalStorageVerify, final boolean showToast,
			final RealDownloadCallback callback) {
		downloadWithoutCallback(url, fileName, userAgent, contentDisposition, mimetype,
				contentLength, cookie, checkExternalStorageVerify, showToast, callback);
	}

	/**
	 * After the storage permission is granted, a mobile network connection first asks the user to
	 * confirm. Note the argument order: _cookie is null, so downloadEntry looks the cookie up
	 * itself, and the cookie parameter fills externalLink, which becomes the Referer header.
	 */
	public void downloadWithoutCallback(final String url, final String fileName, final String userAgent,
			final String contentDisposition, final String mimetype,
			final long contentLength, final String cookie, final boolean checkExternalStorageVerify, final boolean showToast,
			final RealDownloadCallback callback) {
		LePermissionManager.getInstance().processPermission(LePermissionManager.PERMISSION_STORAGE, new LePermissionManager.PermissionCallback() {
			@Override
			public void onGranted() {
				if (isMobileNetwork(AppContext.sContext)) {
					final String title = AppContext.sContext.getString(R.string.download_traffic_tips_title);
					final String msg = AppContext.sContext.getString(R.string.download_traffic_tips_msg);
					final MessageDialog msgDialog = new MessageDialog(AppContext.sContext, title, msg);
					msgDialog.setDismissCallback(new MessageDialog.DialogCallback() {
						@Override
						public void onConfirm() {
							msgDialog.dismiss();
							downloadEntry(url, fileName, userAgent, contentDisposition, mimetype, contentLength, null, cookie, checkExternalStorageVerify, showToast, callback);
						}
					});
					msgDialog.showWithAnim();
				} else {
					downloadEntry(url, fileName, userAgent, contentDisposition, mimetype, contentLength, null, cookie, checkExternalStorageVerify, showToast, callback);
				}
			}
		});
	}

	/**
	 * Synchronized, so two requests never build their DownloadRequest at the same time. Below SDK
	 * 14 the download goes to the system helper and a start event is recorded at once. Otherwise
	 * the request is built and DownloadTaskStarter is left to resolve the path asynchronously.
	 */
	private synchronized void downloadEntry(final String url, final String fileName, final String userAgent,
			final String contentDisposition, final String mimetype,
			final long contentLength, final String _cookie, final String externalLink, final boolean checkExternalStorageVerify, final boolean showToast,
			final RealDownloadCallback callback) {
		Logger.debug("LeDownloadManager downloadEntry mimetype: "+mimetype);
		if(Build.VERSION.SDK_INT < SYS_DOWNLOAD_SDK_VERSION){
			LeSystemDownloadHelper.onDownloadStartNoStream(sContext, url, userAgent, contentDisposition, mimetype);
			ParamMap paramMap = new ParamMap();
			paramMap.put(2, "type", mimetype);
			paramMap.put(3, "url", url);
			LeStatisticsManager.trackEvent("download_start", "download", url,
					0, paramMap);
		}else{
			final DownloadRequest request = createRequest(url);
			
			// createRequest has already shown an 'unsupported URL' toast, so only an error event
			// is tracked here.
			if(request == null) {
				LeStatisticsManager.trackEvent("download_error", "download", "request is null", 0);
			} else {
				if (Build.VERSION.SDK_INT >= SYS_DOWNLOAD_SDK_VERSION){
					request.setAllowedNetworkTypes(0);
					request.setAllowedNetworkTypes(1);
				}
				request.allowScanningByMediaScanner();
				request.setDescription(url);
				if ("image/*".equals(mimetype)) {
					request.setMimeType(null);
				} else {
					request.setMimeType(mimetype);
				}
				
				String cookie;
				if(_cookie == null){
					cookie = LeExploreManager.getCookie(url);
				} else {
					cookie = _cookie;
				}
				addHeader(request, cookie, externalLink);
				
				// Sets a first destination from the given or guessed name. confirmDownloadPath
				// replaces it once the path is resolved.
				preSetupDownloadPath(request, url, fileName, contentDisposition, mimetype);
				URL urlObj = null;
				try {
					urlObj = new URL(url);
				} catch (MalformedURLException e) {}
				// A URL that java.net.URL cannot parse ends the flow quietly, with no starter, no
				// callback and no start event.
				if (urlObj != null) {
					DownloadTaskInfo taskInfo = new DownloadTaskInfo();
					taskInfo.contentDisposition = contentDisposition;
					taskInfo.mimeType = mimetype;
					taskInfo.contentLength = contentLength;
					
					// The starter receives two separate DownloadTaskInfo objects carrying the same
					// disposition, MIME type and length.
					DownloadTaskInfo pageInfo = new DownloadTaskInfo();
					pageInfo.contentDisposition = contentDisposition;
					pageInfo.mimeType = mimetype;
					pageInfo.contentLength = contentLength;
					
					DownloadTaskStarter downloadStarter = new DownloadTaskStarter(
							sContext, 
							request, 
							urlObj, 
							fileName, 
							request.getDestinationUri(), 
							userAgent, 
							checkExternalStorageVerify, 
							new DownloadTaskCallback() {
						
						@Override
						public void onPathResolved(DownloadPathResolver.DownloadPathResult pathResult) {
							// Enqueue, callback and the start event all happen only when the
							// resolved file name could be turned into a destination. Otherwise the
							// download is silently dropped.
							if (confirmDownloadPath(request, pathResult)) {
								long downloadId;
								if(isUseXLDownload()){
									// The XL path builds its own request from the URL, so headers
									// and MIME type set on request are not used. The cookie is
									// looked up again when none was supplied.
									downloadId = enqueueXLDownload(url, _cookie == null? LeExploreManager.getCookie(url) : _cookie, externalLink, pathResult, showToast);
								}else{
									downloadId = enqueueDownload(request, pathResult, showToast);
								}

								if (callback != null) {
									callback.onRealDownload(downloadId);
								}

								ParamMap paramMap = new ParamMap();
								paramMap.put(2, "type", mimetype);
								paramMap.put(3, "url", url);
								LeStatisticsManager.trackEvent("download_start", "download", url,
										0, paramMap);
							}
						}
					}, pageInfo, taskInfo);
					
					downloadStarter.start();
				}
			}
		}
	}
	
	/**
	 * Returns null when parsing the URI into a request throws, after showing an 'unsupported URL'
	 * toast.
	 */
	private DownloadRequest createRequest(String url) {
		DownloadRequest request = null;
		try {
			request = new DownloadRequest(Uri.parse(url));
		} catch (Exception ex) {
			StringUtils2.showToastRes(sContext, R.string.download_url_unsupport);
		}
		
		return request;
	}
	
	/**
	 * Returns 0 without enqueuing when the system manager was never obtained. The toast and the
	 * list reload still happen in that case. The flag from the path resolver's options is stored
	 * on the new row when options are present.
	 */
	private long enqueueDownload(final DownloadRequest request, DownloadPathResolver.DownloadPathResult result, boolean showToast) {
		long downloadId = 0;
		if (mDownloadManager != null) {
			
			downloadId = mDownloadManager.enqueue(request);
			mDownloadManager.notifyEnqueued(downloadId);
			if(result != null && result.options != null){
				mDownloadManager.setDownloadFlag(downloadId, result.options.flag);
			}
		}

		showDownloadingToast(showToast);
        loadItemModelAsync();
        return downloadId;
	}
	
	/**
	 * The destination is the uncategorised download folder joined with the resolved file name, so
	 * result must be non-null. Cookie and Referer headers are added only when they are non-null.
	 * It returns 0 if the task controller is missing.
	 */
	private long enqueueXLDownload(String _url, String cookie, String originValue, DownloadPathResolver.DownloadPathResult result, boolean showToast) {
		long downloadId = 0;
		
		XunLeiDownloadManager.Request request = new XunLeiDownloadManager.Request(Uri.parse(_url));
		request.setAllowedOverRoaming(false);
		String title = LePathProcessor.getFullPathWithoutCategory();
		String fileName = AssetLoader.joinPath(title, result.fileName);
		Uri path = Uri.fromFile(new File(fileName));
		request.setVisibleInDownloadsUi(true);
		request.setNotificationVisibility(1);
		request.setDestinationUri(path);
		request.setDownloadDelay(false);
		request.allowScanningByMediaScanner();
		if(cookie != null) {
			request.addRequestHeader("Cookie", cookie);
		}
		if(originValue != null) {
			request.addRequestHeader("Referer", originValue);
		}

		if (mXLTaskController != null){
			downloadId = mXLTaskController.enqueue(request);
		}
		
		showDownloadingToast(showToast);
        loadItemModelAsync();
        return downloadId;
	}
	
	/**
	 * Registers an already-finished entry on the active engine with MIME type text/html, passing
	 * description as both the second and fifth argument. It does nothing when that engine's
	 * manager is missing.
	 */
	public void addCompletedDownload(String title, String description,
            long length){
		if(isUseXLDownload()){
			if(mXLDownloadManager != null){
				mXLDownloadManager.addCompletedDownload(title, description, true, "text/html", description, length, false);
			}
		}else{
			if(mDownloadManager != null){
				mDownloadManager.addCompletedDownload(title, description, true, "text/html", description, length, false);
			}
		}
	}
	
	/**
	 * Both steps post to the main looper: the float view is shown at once and hidden 3000 ms
	 * later, so it can be called from any thread.
	 */
	private void showDownloadingToast(boolean showToast){
		if(showToast) {
	    	final DownloadToast downloadToast = new DownloadToast(sContext);
	    	new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
				
				@Override
				public void runSafely() {
					LeControlCenter.getInstance().showFloatView(downloadToast, downloadToast.createPositioner());
				}
			});
	    	
	    	new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
				
				@Override
				public void runSafely() {
					LeControlCenter.getInstance().hideFloatView(downloadToast);
				}
			}, 3000L);
		}
	}
	
	private void addHeader(DownloadRequest request, String cookie, String originalValue) {
		if(cookie != null) {
				request.addRequestHeader("Cookie", cookie);
		}
		if(originalValue != null) {
			request.addRequestHeader("Referer", originalValue);
		}
	}
	
    /**
     * Collects the id of every entry in the local list, whatever its status, removes them together
     * with their files and then reloads. Both mLocalDownloadList and mDownloadManager must be
     * non-null.
     */
    public synchronized void deleteCompletedDownload(){
    	
		long[] temp = new long[mLocalDownloadList.size()];
		for(int j=0;j<temp.length;j++){
			temp[j] = mLocalDownloadList.get(j).id;
		}
		
		mDownloadManager.removeWithFiles(temp);
        loadItemModel(null);
	}

    /**
     * Uses the same id collection as deleteCompletedDownload but removes only the records, not the
     * files.
     */
    public synchronized void deleteCompletedDownloadDbRecord() {
		long[] temp = new long[mLocalDownloadList.size()];
		for(int j=0;j<temp.length;j++){
			temp[j] = mLocalDownloadList.get(j).id;
		}
		
		mDownloadManager.removeRecords(temp);
        loadItemModel(null);
    }

    public synchronized void deleteDownloadingDownload() {
    	
    }
    
    public synchronized void deleteDownloadRecord(long... ids){
    	if(isUseXLDownload()){
    		deleteXLDownloadRecord(ids);
    	}else{
    		deleteDownloadDbRecord(ids);
    	}
    }

	/**
	 * Marks the XL provider row by setting its deleted column to 2 instead of removing it.
	 * mXLDownloads is not touched.
	 */
	public void markXLDownloadDeleted(long taskId) {
		Uri uri = XunLeiDownloadManager.getDownloadUri(taskId);
		ContentValues mUpdateValues = new ContentValues();
		mUpdateValues.put("deleted", 2);
		sApplication.getContentResolver().update(uri, mUpdateValues, null, null);
	}

	/**
	 * Removes through the XL manager with the extra true argument, broadcasts the ids, then drops
	 * each id from the cache and cancels its completion notification. Null or empty input does
	 * nothing. The list is not reloaded here.
	 */
	public synchronized void deleteXLDownloadRecord(long... ids) {
    	if (null == ids || ids.length == 0) {
    		return;
    	}
    	
		if (null != mXLDownloadManager) {
			mXLDownloadManager.remove(true, ids);
		}
		
        notifyDelete(ids);

		for (long id : ids) {
			DownloadInfo info = mXLDownloads.get(id);
			if (null != info) {
				mXLDownloads.remove(id);
			}
            removeCompleteNotification(id);
		}
	}

	/**
	 * Same sequence as deleteXLDownloadRecord, but calls the XL manager's remove without the
	 * boolean.
	 */
	public synchronized void deleteXLDownloadWithFiles(long... ids) {
    	if (null == ids || ids.length == 0) {
    		return;
    	}

		if (null != mXLDownloadManager) {
			mXLDownloadManager.remove(ids);
		}
                
        notifyDelete(ids);
        for (long id : ids) {
            DownloadInfo info = mXLDownloads.get(id);
            if (null != info) {
            	mXLDownloads.remove(id);
            }
            removeCompleteNotification(id);
        }
	}

    public synchronized void deleteDownloadWithFiles(long... ids) {
    	if(isUseXLDownload()){
    		deleteXLDownloadWithFiles(ids);
    	}else{
    		deleteLocalDownloadWithFiles(ids);
    	}
	}

	/**
	 * The delete broadcast goes out before the rows and files are removed, and the list is
	 * reloaded afterwards. Null or empty input returns early.
	 */
	public synchronized void deleteLocalDownloadWithFiles(long... ids) {
        if (null == ids || ids.length == 0) {
            return;
        }

    	try {
            notifyDelete(ids);
            mDownloadManager.removeWithFiles(ids);
            loadItemModel(null);
        } catch (IllegalArgumentException e) {
            Logger.error("input param 'ids' can't be null");
        }
	}
    
    public synchronized void deleteDownloadDbRecord(long... ids) {
        if (null == ids || ids.length == 0) {
            return;
        }

    	try {
            notifyDelete(ids);
            mDownloadManager.removeRecords(ids);
            loadItemModel(null);
        } catch (IllegalArgumentException e) {
            Logger.error("input param 'ids' can't be null");
        }
	}
    
    /**
     * Boxes the ids into a List<Long> and broadcasts it as event 108. Null or empty input sends
     * nothing.
     */
    private void notifyDelete(long... ids){
    	if (null == ids || ids.length == 0) {
    		return;
    	}
    	List<Long> downloadIds = new ArrayList<Long>();
    	for(long id : ids){
    		downloadIds.add(id);
    	}
    	LeEventCenter.getInstance().broadcastEvent(108, downloadIds);
    }

    private void removeCompleteNotification(long id){
		NotificationManager notifyManager = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Completion notifications are identified by the tag "complete" plus the download id cast
		// to int.
		notifyManager.cancel("complete", (int)id);
    }

    private void removeDownloadingNotification(){
		NotificationManager manager = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The single progress notification uses the fixed tag "active" and id 201412.
        manager.cancel("active", 201412);
    }

	/**
	 * Reads URL, MIME type, length and file name before deleting, because the row and file are
	 * gone afterwards. The stored name is cut after its last '/', so "/sdcard/Download/a.apk"
	 * becomes "a.apk", and a name with no slash gives lastIndex 0 and is kept. The new download
	 * gets a new id.
	 */
	public synchronized void retryLocalDownload(long id) {
		String url = mDownloadManager.getUrl(id);
		String mimetype = mDownloadManager.getMimeType(id);
		long contentLength = mDownloadManager.getContentLength(id);
		String fileName = mDownloadManager.getFileName(id);
		if(fileName != null) {
			int lastIndex = fileName.lastIndexOf('/') + 1;
			if(lastIndex > 0) {
				fileName = fileName.substring(lastIndex);
			}
		}
		deleteLocalDownload(id);
		download(url, fileName, "", "", mimetype, contentLength, "", false);
	}
    
    /**
     * Looks up only the cache of the active engine, and returns null for ids not yet loaded.
     */
    public DownloadInfo getDownloadInfo(long id) {
		DownloadInfo info = null;
    	if(isUseXLDownload()){
    		if(mXLDownloads != null){
    			Logger.debug("LeUpdateManager getDownloadInfo mXLDownloads: "+mXLDownloads.size());
				info = mXLDownloads.get(id);
			}
		}else{
			if(mLocalDownloads != null){
				synchronized (mLocalDownloads) {
					info = mLocalDownloads.get(id);
				}
			}
		}
		return info;
   }
    
    /**
     * Always removes files as well as records, then reloads the list.
     */
    public void deleteLocalDownload(long... ids){
    	mDownloadManager.removeWithFiles(ids);
        loadItemModel(null);
    }
    
    public void restartLocalDownload(long id){
    	long[] ids = new long[1];
    	ids[0] = id;
    	mDownloadManager.restart(ids);
    }
    
    public void pauseDownload(long id){
    	if(isUseXLDownload()){
    		pauseXLDownload(id);
    	}else{
    		pauseLocalDownload(id);
    	}
    }
    
    public void pauseLocalDownload(long id){
    	long[] ids = new long[1];
    	ids[0] = id;
    	mDownloadManager.pause(ids);
    }

	/**
	 * Creates the XL manager on demand, so pausing works even if the XL init path never ran.
	 */
	public void pauseXLDownload(long id){
		if (null == mXLDownloadManager){
			mXLDownloadManager = new XunLeiDownloadManager(sContext.getApplicationContext());
		}
		mXLDownloadManager.pauseDownload(id);
	}

	/**
	 * On the local engine a restart is a full retry, which deletes the old download and starts a
	 * new one with a new id.
	 */
	public void restartDownload(long id) {
    	if(isUseXLDownload()){
    		restartXLDownload(id);
    	}else{
    		retryLocalDownload(id);
    	}
	}

	/**
	 * Creates the XL manager and task controller on demand. On mobile data the restart runs only
	 * after the user confirms a dialog, which is posted to the UI thread 300 ms later. Otherwise
	 * the restart is immediate.
	 */
	public void restartXLDownload(final long id) {
    	if (null == mXLDownloadManager){
    		mXLDownloadManager = new XunLeiDownloadManager(sApplication);
    	}
    	if (null == mXLTaskController) {
    		mXLTaskController = XLDownloadTaskController.create(sApplication, mXLDownloadManager);
    	}

		boolean is3g = isMobileNetwork(sContext);
		if(is3g) {
			final String title = sContext.getString(R.string.download_traffic_tips_title);
			final String msg = sContext.getString(R.string.download_traffic_tips_msg2);
			final MessageDialog msgDialog = new MessageDialog(sContext, title, msg);
			msgDialog.setDismissCallback(new MessageDialog.DialogCallback() {
				@Override
				public void onConfirm() {
					mXLTaskController.restart(id);
				}
			});
			
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				
				@Override
				public void runSafely() {
					msgDialog.showWithAnim();
				}
			}, 300);
		} else {
			mXLTaskController.restart(id);
		}
	}

	/**
	 * Same mobile-data confirmation as restartXLDownload, but the dialog is shown at once on the
	 * calling thread, with no delay and no UI-thread post.
	 */
	public void resumeXLDownload(final long id){
		if (null == mXLDownloadManager){
			mXLDownloadManager = new XunLeiDownloadManager(sApplication);
		}
		if (null == mXLTaskController) {
			mXLTaskController = XLDownloadTaskController.create(sApplication, mXLDownloadManager);
		}
		
		boolean is3G = isMobileNetwork(sContext);
		if (is3G) {
			final String title = sContext.getString(R.string.download_traffic_tips_title);
			final String msg = sContext.getString(R.string.download_traffic_tips_msg2);
			final MessageDialog msgDialog = new MessageDialog(sContext, title, msg);
			msgDialog.setDismissCallback(new MessageDialog.DialogCallback() {
				@Override
				public void onConfirm() {
					mXLTaskController.resume(new long[]{id});
				}
			});
			msgDialog.showWithAnim();
		} else {
			mXLTaskController.resume(new long[]{id});
		}
	}
	
	public void deleteXLDownload(long id){
		if (null == mXLDownloadManager){
			mXLDownloadManager = new XunLeiDownloadManager(sContext.getApplicationContext());
		}
		mXLDownloadManager.remove(id);
		loadItemModel(null);
	}
	
	/**
	 * Stores the raw string. isUseXLDownload treats only the value "1" as XL mode.
	 */
	public static void setUseXLDownload(String version){
		AppPreferences.useXunleiDownloadPref.setValue(version);
	}

	/**
	 * Defaults to the XL engine when no context, preference object or stored value is available.
	 * Otherwise it returns true only when the stored string is exactly "1".
	 */
	public static boolean isUseXLDownload(){
		if(sContext != null && AppPreferences.useXunleiDownloadPref != null
				&& AppPreferences.useXunleiDownloadPref.getValue(LeBasicContainer.sContext) != null){
			return AppPreferences.useXunleiDownloadPref.getString().equals("1");
		}else{
			return true;
		}
	}
	
	/**
	 * Local engine only. A single-use HandlerThread waits 2000 ms, then pauses every list entry
	 * whose status is neither 200 nor 193. The thread quits in finally even if a pause throws.
	 */
	public synchronized void pauseAllDownload(){
    	if(!isUseXLDownload()){
			final HandlerThread handlerThread = new HandlerThread("handler_pause_download");
			handlerThread.start();
			Handler handler = new Handler(handlerThread.getLooper());
			handler.postDelayed(new SafeRunnable() {

				@Override
				public void runSafely() {
					try {
						if (mLocalDownloadList != null) {
							for (int i = 0; i < mLocalDownloadList.size(); i++) {
								DownloadInfo info = mLocalDownloadList.get(i);
								if (!((200 == info.status) || (193 == info.status))) {
									pauseLocalDownload(info.id);
								}
							}
						}
					} finally {
						handlerThread.quit();
					}
				}
			}, 2000);
		}
	}
	
	public long[] getAllDownloadItemId(){
    	if(isUseXLDownload()){
    		return getAllXLDownloadItemId();
    	}else{
    		return getAllLocalDownloadItemId();
    	}
	}
	
	/**
	 * Returns null when the list model does not exist yet, otherwise the ids in list order, newest
	 * first.
	 */
	private long[] getAllXLDownloadItemId(){
    	long[] temp = null;
        int size = 0;
        if(mXLDownloadList == null){
        	return temp;
        }
        size = mXLDownloadList.size();
        temp = new long[size];
        for(int j=0;j<temp.length;j++){
            temp[j] = mXLDownloadList.get(j).id;
        }
        return temp;
    }
	
	private long[] getAllLocalDownloadItemId(){
    	long[] temp = null;
        int size = 0;
        if(mLocalDownloadList == null){
        	return temp;
        }
        size = mLocalDownloadList.size();
        temp = new long[size];
        for(int j=0;j<temp.length;j++){
            temp[j] = mLocalDownloadList.get(j).id;
        }
        return temp;
    }

	public void clearDownloadRecord(){
		if(isUseXLDownload()){
			clearXLDownloadRecord();
		}else{
			clearLocalDownloadRecord();
		}
	}
	
	/**
	 * Broadcasts the ids first, then removes them through the XL manager and also deletes each
	 * provider row directly. Cache entries and completion notifications are dropped, and the
	 * progress notification is cancelled last.
	 */
	private void clearXLDownloadRecord(){
		long[] temp = getAllXLDownloadItemId();
		if (null == temp || temp.length == 0) {
			return;
		}

		notifyDelete(temp);

		if (null != mXLDownloadManager) {
			mXLDownloadManager.remove(true, temp);
		}

		for (long id : temp) {
			Uri uri = XunLeiDownloadManager.getDownloadUri(id);
            sContext.getContentResolver().delete(uri, null, null);
            DownloadInfo info = mXLDownloads.get(id);
            if (null != info) {
            	mXLDownloads.remove(id);
			}
            removeCompleteNotification(id);
		}

        removeDownloadingNotification();
	}
	
	/**
	 * Removes only the records, not the files. The progress notification is cancelled on the UI
	 * thread 600 ms later instead of immediately.
	 */
	private void clearLocalDownloadRecord(){
		long temp[] = getAllLocalDownloadItemId();
		if (null == temp || temp.length == 0) {
			return;
		}

        try {
            notifyDelete(temp);
            if (null != mDownloadManager) {
            	mDownloadManager.removeRecords(temp);
            }

            for (long id : temp) {
                synchronized (mLocalDownloads) {
                DownloadInfo info = mLocalDownloads.get(id);
                if (null != info && null != mLocalDownloads) {
                    mLocalDownloads.remove(id);
                }
                }

                removeCompleteNotification(id);
            }
        } catch (IllegalArgumentException e) {
            Logger.error("input param 'ids' can't be null");
        }

		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

			@Override
			public void runSafely() {
				removeDownloadingNotification();
			}
		}, 600);
	}
	
	/**
	 * Local engine only. It starts DownloadService, and a failure, including a SecurityException,
	 * is logged rather than thrown.
	 */
	public synchronized static void resumeDownload(){
		if (!LeDownloadManager.isUseXLDownload()) {
			try {
				Intent intent = new Intent(sContext, DownloadService.class);
				sContext.startService(intent);
			} catch (SecurityException e) {
				Logger.info("dev_b download resume Service error!");
				Logger.logException(e);
			} catch (Exception e) {
				Logger.info("dev_b download resume all exception!");
				Logger.logException(e);
			}
		}
	}

	/**
	 * When the system manager reports the download cannot be resumed, the user is offered a
	 * restart from scratch instead.
	 */
	public void resumeLocalDownload(long id){
		if (mDownloadManager.canResume(id)){
			long[] ids = new long[1];
			ids[0] = id;
			mDownloadManager.resume(ids);
		}else{
			showRestartDialog(id);
		}
	}

	public void resumeDownload(long id) {
    	if(isUseXLDownload()){
    		resumeXLDownload(id);
    	}else{
    		resumeLocalDownload(id);
    	}
	}
	
	/**
	 * Builds a FrameDialog inside an OverlayDialog. OK restarts the download from scratch and
	 * closes the dialog, and Cancel only closes it. The dialog is shown on the UI thread, and only
	 * when LeMainActivity.instance exists.
	 */
	private void showRestartDialog(final long id){
        final OverlayDialog dialog = new OverlayDialog(sContext);
        
        final FrameDialog mDialog = new FrameDialog(sContext);
        mDialog.setTitle(R.string.common_prompt);
        mDialog.setMessage(sContext.getString(R.string.download_no_continious_restart));
        mDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mDownloadManager.restartFromScratch(id);
                dialog.dismiss();
            }
		});
        mDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
		});

        dialog.setContentView(mDialog);
        if(LeMainActivity.instance != null){
	        LeMainActivity.instance.runOnUiThread(new SafeRunnable() {
				@Override
				public void runSafely() {
					dialog.showWithAnim();
				}
			});
        }
	}

	/**
	 * Returns false when there is no active network or it is not connected. Only the listed
	 * connection types count as mobile.
	 */
	public static boolean isMobileNetwork(Context context) {
		NetworkInfo ni = AppUtils.getConnectivityManager(context).getActiveNetworkInfo();
		if(ni!=null && ni.isConnected()) {
			// Mobile network types
			switch (ni.getType()) {
			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
			case 10:
			case 11:
			case 12:
			case 14:
				return true;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * True when either the MIME type is the package-archive type or the file name ends in .apk in
	 * any letter case.
	 */
	public static boolean isApk(DownloadInfo info) {        
		return "application/vnd.android.package-archive".equals(info.mimeType) || (info.getFileName() != null && info.getFileName().toLowerCase().endsWith(".apk"));
	}

	/**
	 * Error 1009 gets a 'file already exists' message only for external storage, otherwise the
	 * generic failure text. Insufficient space picks the external or cache wording from
	 * isExternal.
	 */
	public String getErrorMessage(int error, boolean isExternal) {
		String message = null;
		switch (error) {
			case SystemDownloadManager.ERROR_INSUFFICIENT_SPACE:
			message = isExternal ? sContext.getString(R.string.dialog_insufficient_space_on_external)
			: sContext.getString(R.string.dialog_insufficient_space_on_cache);
			break;
			case 1007:
			message = sContext.getString(R.string.dialog_media_not_found);
			break;
			case 1008:
			message = sContext.getString(R.string.dialog_cannot_resume);
			break;
			case 1009:
			message = isExternal ? sContext.getString(R.string.dialog_file_already_exists)
			: getUnknownErrorMessage();
			break;
			default:
			message = getUnknownErrorMessage();
			break;
		}
		return message;
	}
    
    private String getUnknownErrorMessage() {
        return sContext.getString(R.string.dialog_failed_body);
  }
    
    /**
     * Only file: URIs are checked, and any other scheme or a null URL gives false. The result is
     * true when the local path starts with the storage root that DownloadPathUtil returns for it.
     */
    public boolean isOnExternalStorage(String url) {
		boolean onExternalStorage = false;
		if (url != null) {
	          Uri path = Uri.parse(url);
	          if(path.getScheme()!=null && path.getScheme().equals("file")) {
	              String localPath = path.getPath();
	              String prefix = DownloadPathUtil.getStorageRoot(null, localPath);
	              onExternalStorage = localPath.startsWith(prefix);
	          }
      }
		return onExternalStorage;
	}

	/**
	 * Guesses the name from the URL, disposition and type only when no file name is given. Whether
	 * a destination could be set is ignored.
	 */
	public static void preSetupDownloadPath(DownloadRequest request, String url, String fileName, 
			String contentDisposition, String contentType) {
		String name;
			name = fileName == null ? DownloadPathUtil.guessFileName(url, contentDisposition, contentType)
					: fileName;
		if(!setupDestinationPath(request, name)) {
		}
	}
	
	private static boolean confirmDownloadPath(DownloadRequest request, DownloadPathResolver.DownloadPathResult result) {
		return setupDestinationPath(request, result.fileName);
	}
	
	/**
	 * Returns true only when external storage is available. In that case a plain file sitting at
	 * the folder path is deleted and the folder is created. Otherwise a 'storage busy' toast is
	 * posted to the UI thread and false is returned.
	 */
	private static boolean checkSpace(String path) {
		boolean can = false;
		if (AppUtils.isExternalStorageAvailable(sContext)) {
			File file = new File(path);
			if (file.exists() && !file.isDirectory()) {
				file.delete();
			}
			if (!file.exists()) {
				file.mkdirs();
			}
			can = true;
		} else {
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

				@Override
				public void runSafely() {
					LeControlCenter.getInstance().toast(AppContext.sContext.getString(R.string.download_sdcard_busy_dlg_title));
				}
			});
		}
		
		return can;
	}
	
	/**
	 * The target folder depends on the file name's category. On success the request's destination
	 * becomes folder/name as a file: URI, and on failure the request is left unchanged.
	 */
	public static boolean setupDestinationPath(DownloadRequest request, String name) {
		String downFolder = LePathProcessor.getFullPathWithCategory(name);
		boolean result;
		if(checkSpace(downFolder)) {
			String filePath = AssetLoader.joinPath(downFolder, name);
			Uri path = Uri.fromFile(new File(filePath));
			request.setDestinationUri(path);
			result = true;
		} else {
			result = false;
		}
		return result;
	}
    
    /**
     * When no app can handle the intent, a 'no application' toast is shown instead of throwing.
     */
    public static void openByMimeType(Context context, DownloadInfo downloadInfo) {
    	Intent intent = buildViewIntentByMimeType(context, downloadInfo);
    	try{
    		context.startActivity(intent);
        }catch(ActivityNotFoundException ex){
        	StringUtils2.showToastRes(context, R.string.download_no_application_title);
        }
    }
    
    /**
     * text/html downloads open in a new browser window at their local URI. Document types are sent
     * to the plugin activity. Anything else is first opened with the type guessed from the file
     * name, then with the resolved MIME type if no activity matches.
     */
    public void openByFilename(Context context, DownloadInfo downloadInfo) {
		addStatistics("download_open", downloadInfo.getFileName());
    	if(downloadInfo.mimeType != null && downloadInfo.mimeType.equals("text/html")) {
			LeControlCenter.getInstance().backFullScreen();
			LeControlCenter.getInstance().goUrlInNewWindow(downloadInfo.localUri);
		} else {
			Intent intent = buildViewIntentByFilename(downloadInfo);
			if(PluginIntentChecker.isDocument(intent)) {
				intent.setClass(context, LePluginActivity.class);
				context.startActivity(intent);
			} else {
				try{
		    		context.startActivity(intent);
		        }catch(ActivityNotFoundException ex){
		        	openByMimeType(context, downloadInfo);
		        }
			}
		}
	}

    /**
     * Returns null when no activity on the device handles VIEW_DOWNLOADS.
     */
    public static Intent couldShowDownloadView(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW_DOWNLOADS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return AppUtils.isIntentAvailable(context, intent) ? intent : null;
    }
    
    public void switchToSystemActivity(Context context) {
        Intent intent = couldShowDownloadView(context);
        if(null != intent) {
        	context.startActivity(intent);
        }
    }
    
    private static Intent buildViewIntentByFilename(DownloadInfo downloadInfo){
    	return buildViewIntent(FileTypeRegistry.getInstance().getMimeType(downloadInfo.getFileName()), downloadInfo);
    }
    
    /**
     * A missing info or an empty file name gives an empty MIME type instead of resolving one.
     */
    private static Intent buildViewIntentByMimeType(Context context, DownloadInfo downloadInfo){
    	String mimeType = null;
    	if(downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getFileName())) {
    		mimeType = DownloadFileIntentHelper.resolveMimeType(context, new File(downloadInfo.getFileName()), downloadInfo.mimeType);
    	}else{
    		mimeType = "";
    	}
    	
    	return buildViewIntent(mimeType, downloadInfo);
    }
    
    /**
     * On Android N and later a content URI, when present, replaces the file URI, and read
     * permission is granted on it. The download's source URL is attached as EXTRA_ORIGINATING_URI.
     */
    private static Intent buildViewIntent(String mimeType, DownloadInfo downloadInfo){
    	Uri uri = null;
		Uri originUri = null;
		if(downloadInfo != null) {
			uri = downloadInfo.localUri != null ? Uri.parse(downloadInfo
					.localUri) : null;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				if (downloadInfo.contentUri != null) {
					uri = Uri.parse(downloadInfo.contentUri);
					}
			}
			originUri = downloadInfo.url != null ? Uri.parse(downloadInfo.url) : null;
		}
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, mimeType);

		intent.putExtra(Intent.EXTRA_ORIGINATING_URI, originUri);
		LeControlCenter.getInstance().tagIntent(intent);
    	return intent;
    }

	/**
	 * One observer handles event 200, which re-themes the download view if it exists, and event
	 * 106, which carries a package name for checkSafeLeStore.
	 */
	private void registerEvent(){
		LeEventCenter.EventObserver eventObserver = new LeEventCenter.EventObserver(){
			@Override
			public void onEventRecieved(int eventId, Object param) {
				switch (eventId) {
					case 200:
						if(LeDownloadManager.this.mDownloadView != null){
							LeThemeManager.changeTheme(mDownloadView);
							DensityUtils.refreshAfterThemeChange(mDownloadView);
						}
						break;
					case 106:
						if (param != null && param instanceof String) {
							String PackageName = (String)param;
							checkSafeLeStore(PackageName);
						}
						break;
					default:
						break;
				}
			}
		};
		LeEventCenter.getInstance().registerObserver(eventObserver, 200);
		LeEventCenter.getInstance().registerObserver(eventObserver, 106);
	}

	/**
	 * Starts loading the intercept configuration, and the result is not kept here.
	 */
	public void getIterceptConfig(){
		IterceptConfigLoader config = new IterceptConfigLoader();
		config.load();
	}

	public void setSafeDownloadUrl(String url) {
		mSafeDownloadUrl = url;
	}

	public void setSafeDownloadSize(int size) {
		mSafeSize = size;
	}

	/**
	 * Acts only on the app-store package named in the code. It requires that package to be
	 * installed at or above the minimum version stored in preferences, and a pending safe-download
	 * URL to be set. On success the returned download info is URL-encoded into a VIEW intent and
	 * the store is launched with it.
	 */
	private void checkSafeLeStore(String PackageName) {
		if (PackageName.equals("com.lenovo.leos.appstore") && sContext != null) {
			String minVerstr = LeSharedPrefManager.getFactory().getDefault().getString(sContext, "pref_LeDownloadConfigTask_svc", "");
			int minVer = 0;
			// An empty stored minimum leaves minVer at 0, so any installed version passes the
			// check.
			if (minVerstr != null && minVerstr.length() > 0) {
				minVer = Integer.valueOf(minVerstr);
			}
			if (AppUtils.isPackageInstalled(PackageName) && mSafeDownloadUrl != null && mSafeDownloadUrl.length() > 0 &&
					AppUtils.getVersionCode("com.lenovo.leos.appstore") >= minVer) {
				SafeDownloadChecker.SafeDownloadListener downloadListener = new SafeDownloadChecker.SafeDownloadListener() {
					@Override
					public void onSuccess(SafeDownloadChecker.SafeDownloadResult result) {
						if (result != null){
							String url = result.appDownloadInfo;
							if (url != null) {
								try {
									Intent myIntent = new Intent();
									myIntent.setAction(Intent.ACTION_VIEW);
									String encodeDL = Uri.encode(url);
									String URL = "leapp://ptn/url_dl.do?appdlinfo=" + encodeDL;
									Log.i("Test", " download get uri" + URL);
									myIntent.setData(Uri.parse(URL));
									AppContext.sContext.startActivity(myIntent);
								} catch (Exception e) {

								}
							}
						}
					}

					@Override
					public void onFailure() {
						Log.i("Test", " ams failed");
					}
				};
				SafeDownloadChecker downloadChecker = new SafeDownloadChecker(mSafeDownloadUrl, mSafeSize, downloadListener);
				downloadChecker.start();
				// The pending URL and size are cleared right after the check starts, so one
				// setSafeDownloadUrl call triggers at most one check.
				mSafeDownloadUrl = "";
				mSafeSize = 0;
			}
		}
	}


}
