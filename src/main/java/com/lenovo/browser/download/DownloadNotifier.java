/*
 * Turns download state into Android status-bar notifications for the download manager panel. There
 * are two entry points. updateNotifications takes a collection of DownloadInfo, sorts it into
 * active, paused and completed lists, and posts a throttled summary, per-download paused notices
 * and completion notices. updateNotificationsFromMap does the same for a map of downloads, using
 * only active and completed lists and each item's own speed field. Sorting depends on the
 * wasActive and wasActiveNotified flags stored on each DownloadInfo, so a paused or completed
 * notice appears only for a download that was listed as active earlier. Speeds from updateSpeed
 * live in a tracker whose monitor also guards the collection path, and a static timestamp map
 * limits summary refreshes to one every 500 ms.
 */
package com.lenovo.browser.download;

import com.lenovo.browser.AppConfig;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.lenovo.browser.BrowserActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.version.LeUpdateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import com.lenovo.browser.download.provider.DownloadProviderContract;

import unnamed.LongLongMap;

/**
 * 管理面板使用的下载状态监视类，负责下载相关通知栏的展示
 */
@TargetApi(11)
public class DownloadNotifier {

    // 下载 的几种状态
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_FAILED = 4;
    
    private static final String TAG = "DownloadNotifier";

    // 本地下载通知公用ID
    public static final int NOTIFICATION_ID = 201412;
    /**
     * The action is prefixed with the app's package name. createClickIntent puts it on the
     * explicit intent that every notification opens when tapped.
     */
    public static final String ACTION_NOTIFICATION_CLICKED = AppConfig.PACKAGE_NAME+".DOWNLOAD_NOTIFICATION_CLICKED";

    private final Context context;

    private final NotificationManager notificationManager;

    /**
     * Holds per-download notifications built by showActiveDownload, keyed by the download id cast
     * to int. The array is created lazily on first use, so later calls can update an existing
     * notification's views instead of building a new one. Nothing in this class removes entries.
     */
    private SparseArray<Notification> cachedNotifications;

    /**
     * 存放活跃 状态的 downloadItem
     */
    private List<DownloadInfo> activeList;

    /**
     * 存放 暂停 状态的downloadItem
     */
    private List<DownloadInfo> pausedList;

    /**
     * 存放已经完成的、包括失败的downloadItem
     */
    private List<DownloadInfo> completedList;

    /**
     * These scratch lists are rebuilt from scratch by buildNotificationListsInternal on every
     * update. buildNotificationLists then assigns them to the active, paused and completed lists
     * that the posting code reads.
     */
    private List<DownloadInfo> newActiveList;

    private List<DownloadInfo> newPausedList;

    private List<DownloadInfo> newCompletedList;


    /**
     * Maps download id to the latest reported speed in bytes per second. Its monitor is the lock
     * shared by updateSpeed, updateNotifications, logSpeeds and the collection-based size and
     * speed sums.
     */
    @FieldAlias(value = "mDownloadSpeed")
    private final LongLongMap langedSpeedTracker = new LongLongMap();

    /**
     * Stores the wall-clock time of the last posted summary under NOTIFICATION_ID, which is used
     * to skip summaries that come less than 500 ms apart. The map is static, so every notifier
     * instance in the process shares the same throttle.
     */
    private  static Map<Integer,Long>lastNotifyTimes = new HashMap<Integer,Long>();

    /**
     * Maps download id to the SystemClock.elapsedRealtime value of its last speed update. Entries
     * are always added and removed together with the speed tracker's, under the speed tracker's
     * lock, and logSpeeds reads this map to report how old each speed is.
     */
    @FieldAlias(value = "mDownloadSpeed")
    private final LongLongMap langedTimeTracker = new LongLongMap();

    /**点击通知后 产生的intent，默认以本类自带的action定义*/
    private Intent clickIntent;

    /**
     * xl downloadList
     */

    private List<DownloadInfo> newXlActiveList;

    /**
     * These lists are used only by the map-based path, filled by buildXlLists and swapped in by
     * buildXlNotificationLists. They stay null until the first updateNotificationsFromMap call.
     */
    private List<DownloadInfo> newXlCompletedList;
    
    private List<DownloadInfo> xlActiveList;
    
    private List<DownloadInfo> xlCompletedList;
    
    /**
     * The three collection-path lists start out empty so logListStates and showNotifications can
     * iterate them safely. The xl lists are assigned only when the map path runs.
     */
    public DownloadNotifier(Context context) {
        this.context = context;
        // The notification manager is fetched once and reused for every notify and cancel call.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        activeList = new ArrayList<DownloadInfo>();
        pausedList = new ArrayList<DownloadInfo>();
        completedList = new ArrayList<DownloadInfo>();
        // One click intent is built up front and shared by every PendingIntent this class creates.
        clickIntent = createClickIntent();
    }

    /**
     * The explicit class name routes the tap to BrowserActivity inside this app, and the custom
     * action lets that activity tell a download-notification click apart from other launches.
     */
    private Intent createClickIntent() {
        Intent intent = new Intent( ACTION_NOTIFICATION_CLICKED);
        intent.setClassName(AppConfig.PACKAGE_NAME, BrowserActivity.class.getName());
        return intent;
    }

    public void handleIntent(Intent intent) {
    }

    /**
     * Cancel all the notifications.
     */
    public void cancelAll() {
        Logger.logDebug("gyy:oncreate");
        // NotificationManager.cancelAll removes every notification this app has posted, under any
        // tag, not just the download ones.
        notificationManager.cancelAll();
    }

    /**
     * Update the speed of this download.
     *
     * @param id the download id.
     * @param speed the download speed represented as bytes per seconds. If the speed is 0, the
     *            download will be removed from the speed tracker.
     */
    public void updateSpeed(long id, long speed) {
        // Speed and time are written under one lock so a reader never sees a speed without its
        // timestamp.
        synchronized (langedSpeedTracker) {
            // A speed of zero removes the download from both trackers instead of storing zero, so
            // a stopped download disappears from logSpeeds.
            if (speed != 0) {
                langedSpeedTracker.put(id, speed);
                langedTimeTracker.put(id, SystemClock.elapsedRealtime());
            } else {
                langedSpeedTracker.remove(id);
                langedTimeTracker.remove(id);
            }
        }
    }

    /**
     * Update the Downloading Notification, based on the current states of DownloadInformation.
     */
    public void updateNotifications(Collection<DownloadInfo> updateInfos) {
        // Holding the speed lock for the whole rebuild keeps updateSpeed from changing speeds
        // while the remaining time is being computed. The size and speed helpers take the same
        // lock again, which is allowed because Java monitors are reentrant.
        synchronized (langedSpeedTracker) {
            showNotifications(updateInfos);
        }
    }

    /**
     * Shows or hides the Downloading Notification, based on the current states of the Downloads.
     * Only does as such if the notification is a downloading/download-complete notification.
     */
    @TargetApi(16)
    private synchronized void showNotifications(Collection<DownloadInfo> updateInfos) {
        // The lists must be rebuilt before anything is posted, because every later step reads
        // activeList, pausedList and completedList, not the incoming collection.
        buildNotificationLists(updateInfos);
        // 打印列表中的状态
        logListStates();

        // The summary is posted under NOTIFICATION_ID with tag "active". An empty active list
        // cancels it.
        notifySummary(activeList);

        // A download that runs again drops its paused notification.
        for (DownloadInfo activeInfo : activeList) {
            // The cast keeps only the low 32 bits of the id. The same cast is used when the paused
            // notice is posted, so the cancel matches it.
            notificationManager.cancel("pause", (int) activeInfo.id);
        }
        for (DownloadInfo pauseInfo : pausedList) {
            notifypauseDownload(pauseInfo);
        }

        for (DownloadInfo updateInfo : completedList) {
            // A download lands in completedList only on the first update after it stops being
            // active, because wasActive is reset when it is added. Each completion is therefore
            // posted once rather than on every refresh.
            notificationManager.notify("complete", (int)updateInfo.id, buildDownloadNotification(updateInfo));
        }
    }

    /**
     * 更新本地 下载引导通知栏
     */
    public void updateNotificationsFromMap(ConcurrentSkipListMap<Long, DownloadInfo> updateMap) {
        showNotificationsFromMap(updateMap);
    }

    /**
     * 主要用来实现本地下载，获取管理面板数据，来实现同步 下载通知栏（主要是让进度条、下载完成状态在通知栏能够同步更改）、下载日志 设计的 功能依赖
     */
    public synchronized void showNotificationsFromMap(ConcurrentSkipListMap<Long, DownloadInfo> updateMap) {
        List<DownloadInfo> updateList = new ArrayList<DownloadInfo>();
        // The keys are copied into a snapshot first, and each value is then looked up again. A
        // ConcurrentSkipListMap can lose an entry between the two steps, and the null check drops
        // any entry removed in between.
        ArrayList<Long> keys = new ArrayList<Long>(updateMap.keySet());
        Iterator<Long> iter = keys.iterator();
        while(iter.hasNext()){
        	Long key = iter.next();
        	DownloadInfo value = updateMap.get(key);
        	if (value != null) {
        		updateList.add(value);
        	}
        }
        // This path keeps no paused list. Only active and completed downloads get notifications
        // here.
        buildXlNotificationLists(updateList);

        /**
         * 目前 只做了Android 4.1.1,目标Android高版本
         */
        showActiveSummaryCompat(xlActiveList);

        // The completion notice uses the same "complete" tag and int id as the collection path, so
        // a download reported through both paths updates a single notification.
        for (DownloadInfo item : xlCompletedList) {
            notificationManager.notify("complete", (int)item.id, buildDownloadNotification(item));
        }
    }

    private void showActiveSummaryCompat(List<DownloadInfo> activeList){
        // Below API 16 this path posts no active summary at all. Completed notices are still
        // posted, through the legacy builder.
        if(Build.VERSION.SDK_INT >=16){
            showActiveSummary(activeList);
        }
    }

    private void notifyActiveDownload(DownloadInfo item) {
        if(android.os.Build.VERSION.SDK_INT >=16){
            showActiveDownload(item);
        } else{
            showActiveDownloadLegacy(item);
        }
    }

    /**
     * 汇总展示下载中任务的通知栏（Android 4.1 及以上）
     */
    @TargetApi(16)
    private void showActiveSummary(List<DownloadInfo> activeList) {
        // An empty list cancels the summary. Unlike showSummary, this path does not clear the
        // throttle map, so a new summary may still wait up to 500 ms after the previous one.
        if (activeList.size() == 0) {
            // No active downloads - clear notification
            notificationManager.cancel("active",NOTIFICATION_ID);
        } else {
            // Throttle example: if the last summary was posted at 1000 ms, a call at 1300 returns
            // without posting, and a call at 1600 records 1600 and continues. The timestamp is
            // saved before the notification is built, so a later early return still counts as an
            // update.
            long lastUptdateTime = lastNotifyTimes.get(NOTIFICATION_ID) !=null?lastNotifyTimes.get(NOTIFICATION_ID):0;
            long systemCurrentTime = System.currentTimeMillis();
            if((systemCurrentTime - lastUptdateTime) < 500){
                return;
            }else{
                lastNotifyTimes.put(NOTIFICATION_ID,systemCurrentTime);
            }
            final String remaningTime = getRemainingTimeList(activeList);
            final String percent = getPercentTextList(activeList);

            final Notification.Builder builder = new Notification.Builder(context);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(android.R.drawable.stat_sys_download);
            // If the launcher drawable is not a bitmap, this returns without posting, because
            // setLargeIcon needs a Bitmap.
            if(!(context.getResources().getDrawable(R.drawable.ic_launcher_browser) instanceof BitmapDrawable)){
                return;
            }
            BitmapDrawable largeIcon = (BitmapDrawable) context.getResources().getDrawable(
                    R.drawable.ic_launcher_browser);
            builder.setLargeIcon(largeIcon.getBitmap());
            // Request code 0 with the same intent gives every notification one shared
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras instead of creating a new
            // one.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setOngoing(true);

            // The progress bar uses the combined percent of all listed downloads. Its maximum is
            // 100, matching the 0–100 range returned by the percent helpers.
            builder.setProgress(100, getPercentList(activeList), false);

            builder.setContentTitle(getTitlesList(context,activeList));
            builder.setContentText(remaningTime);
            builder.setContentInfo(percent);

            // Rebuilding the summary on each update and posting it under the same tag and id
            // replaces the previous one in place.
            final Notification notification = builder.build();
            notificationManager.notify("active",NOTIFICATION_ID, notification);

        }
    }

    /**
     * 汇总展示下载中任务的通知栏，按系统版本选择实现
     */
    private void notifySummary(List<DownloadInfo> activeList) {
        // Devices at JELLY_BEAN (API 16) or newer get a Notification.Builder summary. Older
        // devices get the RemoteViews layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            showSummary(activeList);
        } else{
            showSummaryLegacy(activeList);
        }
    }

    /**
     * for PausedDownlaodItem notification, chosen by the device version
     */
    private void notifypauseDownload(DownloadInfo pauseItem) {
        if(android.os.Build.VERSION.SDK_INT >=16){
            showPausedDownload(pauseItem);
        } else{
            showPausedDownloadLegacy(pauseItem);
        }
    }

    /**
     * for Complete Notification, chosen by the device version
     */
    private Notification buildDownloadNotification(DownloadInfo downloadItem) {
        // The choice depends only on the running API level, and both branches return an unposted
        // Notification for the caller to post.
        if(android.os.Build.VERSION.SDK_INT >=16){
            return buildCompletedNotification(downloadItem);
        }else{
            return buildCompletedLegacyNotification(downloadItem);
        }
    }

    /**
     * 如果设备版本 小于4.1，绘制通知栏的 下载中的 进程效果
     */
    @TargetApi(11)
    private void showActiveDownloadLegacy(DownloadInfo newItem) {

        // The constructor sets the icon, ticker text and timestamp. The visible body comes from
        // the custom RemoteViews assigned below.
        final Notification n = new Notification(android.R.drawable.stat_sys_download, newItem.title,
                System.currentTimeMillis());
        /**
         * 自定义 下载的布局
         */
        final RemoteViews localView = new RemoteViews(context.getPackageName(), R.layout.notification_item);
        localView.setTextViewText(R.id.notif_title, newItem.title);
        localView.setTextViewText(R.id.notif_content, getRemainingText(newItem));
        // Progress is capped at 100. Downloads whose total size is -1 contribute 0 to the percent.
        localView.setProgressBar(R.id.notif_progress, 100, getDownloadPercent(newItem), false);
        n.contentView = localView;
        n.contentIntent = PendingIntent
                .getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The per-download active notice shares the "active" tag with the summary but uses the
        // download id, so it is separate from the NOTIFICATION_ID summary.
        notificationManager.notify("active",(int)newItem.id, n);
    }

    /**
     * 如果设备版本高于 4.1 ，绘制通知栏 中下载中的 进程效果
     */
    @TargetApi(16)
    private void showActiveDownload(DownloadInfo newItem) {
        // getRemainingText falls back to the item's remainingFallback text when no speed is known.
        final String remaningTime = getRemainingText(newItem);
        final String percent = getDownloadPercentText(newItem);
        final CharSequence notificationTitle = getNotificationTitle(context, newItem);
        Notification notification;
        // The cache is created on the first call, not in the constructor.
        if (cachedNotifications == null)
            cachedNotifications = new SparseArray<Notification>();

        // The same int id keys both the cache and the posted notification, so a cached entry
        // always matches what is on screen.
        final  int id = (int)newItem.id;
        notification = cachedNotifications.get(id);
        // On the first sighting of an id a full notification is built and cached. Later calls go
        // to the else branch and change only its views.
        if (notification == null) {
            BitmapDrawable largeIcon = (BitmapDrawable)context.getResources().getDrawable(
                    R.drawable.ic_launcher_browser);

            final Notification.Builder builder = new Notification.Builder(context);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(android.R.drawable.stat_sys_download);
            builder.setLargeIcon(largeIcon.getBitmap());
            builder.setContentIntent(PendingIntent.getActivity(context, 0, clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setOngoing(true);

            builder.setProgress(100, getDownloadPercent(newItem), false);

            builder.setContentTitle(notificationTitle);
            builder.setContentText(remaningTime);
            builder.setContentInfo(percent);

            notification = builder.build();
            // Because of append, repeat calls for this id hit the cache branch.
            cachedNotifications.append(id, notification);
        } else {
            // 复用已有通知，只刷新进度与文字
            RemoteViews contentView = notification.contentView;
            // The cached notification's RemoteViews are changed in place and then reposted. These
            // view ids belong to the platform's standard notification layout, not to this app.
            contentView.setProgressBar(android.R.id.progress, 100,
                    getDownloadPercent(newItem), false);
            Resources systemResources = Resources.getSystem();
            // The "info" and "text" view ids are looked up by name in the android package at
            // runtime, because they are not exposed as public android.R.id constants.
            int progressTextId = systemResources.getIdentifier("info", "id", "android");
            int textIdRemain = systemResources.getIdentifier("text", "id", "android");

            contentView.setTextViewText(android.R.id.title, notificationTitle);
            contentView.setTextViewText(textIdRemain, remaningTime);
            contentView.setTextViewText(progressTextId, percent);
        }
        // Posting the same tag and id again replaces the shown notification with the updated
        // views.
        notificationManager.notify("active",(int) newItem.id, notification);
    }

    /**
     * 如果设备版本 小于4.1，绘制下载中任务的汇总通知栏
     */
    @TargetApi(11)
    private void showSummaryLegacy(List<DownloadInfo> activeList) {
        if (activeList.size() == 0) {
            // No active downloads - clear notification
            notificationManager.cancel("active",NOTIFICATION_ID);
        } else {

            // getTitles joins the non-empty titles with commas. The result serves as both ticker
            // text and the layout title.
            final String title = (String) getTitles(context, activeList);
            final Notification n = new Notification(android.R.drawable.stat_sys_download, title,
                    System.currentTimeMillis());
            final RemoteViews localView = new RemoteViews(context.getPackageName(),
                    R.layout.notification_item);
            localView.setTextViewText(R.id.notif_title, title);
            localView.setTextViewText(R.id.notif_content, getRemainingTime(activeList));
            // Percent and remaining time are computed over the combined sizes and tracked speeds
            // of all active downloads.
            localView.setProgressBar(R.id.notif_progress, 100, getPercent(activeList), false);
            n.contentView = localView;
            n.contentIntent = PendingIntent
                    .getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationManager.notify("active",NOTIFICATION_ID, n);
        }
    }

    /**
     * 绘制系统下载中的通知栏
     */
    @TargetApi(16)
    private void showSummary(List<DownloadInfo> activeList) {
        // With nothing active, the summary is removed and the throttle map is cleared, so the next
        // active download's summary posts at once.
        if (activeList.size() == 0) {
            notificationManager.cancel("active",NOTIFICATION_ID);
            lastNotifyTimes.clear();
        } else {
            // Same 500 ms throttle as showActiveSummary, sharing the static map entry under
            // NOTIFICATION_ID.
            long lastUptdateTime = lastNotifyTimes.get(NOTIFICATION_ID) !=null?lastNotifyTimes.get(NOTIFICATION_ID):0;
            long systemCurrentTime = System.currentTimeMillis();
            if((systemCurrentTime - lastUptdateTime) < 500){
                return;
            }else{
                lastNotifyTimes.put(NOTIFICATION_ID,systemCurrentTime);
            }
            final String remaningTime = getRemainingTime(activeList);
            final String percent = getPercentText(activeList);

            final Notification.Builder builder = new Notification.Builder(context);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(android.R.drawable.stat_sys_download);
            BitmapDrawable largeIcon = (BitmapDrawable) context.getResources().getDrawable(
                    R.drawable.ic_launcher_browser);


            // Everything except when and the small icon is set only inside this check. The summary
            // is built and posted either way.
            if(largeIcon instanceof BitmapDrawable){
                builder.setLargeIcon(largeIcon.getBitmap());
                builder.setContentIntent(PendingIntent.getActivity(context, 0, clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
                builder.setOngoing(true);

                builder.setProgress(100, getPercent(activeList), false);

                builder.setContentTitle(getTitles(context, activeList));
                builder.setContentText(remaningTime);
                builder.setContentInfo(percent);
            }

            // The summary is posted with tag "active" and NOTIFICATION_ID, replacing any earlier
            // summary.
            final Notification notification = builder.build();
            notificationManager.notify("active",NOTIFICATION_ID, notification);
        }
    }

    /**
     * 绘制系统下载中，低于 4.1的状态，展示下载暂停的通知栏
     */
    @TargetApi(11)
    private void showPausedDownloadLegacy(DownloadInfo newItem) {

        final Notification n = new Notification(android.R.drawable.stat_sys_download, newItem.title,
                System.currentTimeMillis());

        final RemoteViews localView = new RemoteViews(context.getPackageName(), R.layout.notification_item);
        localView.setTextViewText(R.id.notif_title, newItem.title);
        localView.setTextViewText(R.id.notif_content, context.getString(R.string.download_has_paused));
        localView.setProgressBar(R.id.notif_progress, 100, getDownloadPercent(newItem), false);
        n.contentView = localView;
        n.contentIntent = PendingIntent
                .getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationManager.notify("pause",(int)newItem.id, n);

    }

    /**
     * 如果设备版本 高于 4.1 ，绘制通知栏 中已经暂停的状态
     */
    @TargetApi(16)
    private void showPausedDownload(DownloadInfo newItem) {
        // Percent and progress here are computed from the whole pausedList, while the title and id
        // come from this item.
        final String percent = getPercentText(pausedList);
        CharSequence notificationTitle = getNotificationTitle(context,newItem);
        String contentText = context.getString(R.string.download_has_paused);

        final Notification.Builder builder = new Notification.Builder(context);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_launcher_browser);
        // setAutoCancel removes the paused notice when it is tapped. Unlike the active notices it
        // is not ongoing, so the user can swipe it away.
        builder.setAutoCancel(true);
        builder.setContentIntent(
              PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setProgress(100, getPercent(pausedList), false);
        builder.setContentTitle(notificationTitle);
        builder.setContentText(contentText);
        builder.setContentInfo(percent);

        final Notification notification = builder.build();
        // A separate "pause" tag keeps this notice apart from the active ones with the same id.
        // showNotifications cancels it under that tag once the download is active again.
        notificationManager.notify("pause",(int) newItem.id,notification);

    }

    /**
     * for COMPLETE Notification
     */
    @TargetApi(11)
    private Notification buildCompletedLegacyNotification(final DownloadInfo downloadInfo) {
        // The done icon replaces the download icon so the finished state shows in the status bar.
        final Notification n = new Notification(android.R.drawable.stat_sys_download_done,
                downloadInfo.title, System.currentTimeMillis());

        final RemoteViews localView = new RemoteViews(context.getPackageName(),
                R.layout.notification_item);
        localView.setTextViewText(R.id.notif_title, downloadInfo.title);
        // If the status is neither failed nor successful, the content line stays whatever the
        // layout defines.
        if (DownloadProviderContract.Status.isStatusFailed(downloadInfo.status)) {
            localView.setTextViewText(R.id.notif_content,
                    context.getText(R.string.notification_download_failed));
        } else if (DownloadProviderContract.Status.isStatusSuccess(downloadInfo.status)) {
            localView.setTextViewText(R.id.notif_content,
                    context.getText(R.string.notification_download_complete));
        }

        // INVISIBLE rather than GONE keeps the progress bar's space in the layout while hiding it.
        localView.setViewVisibility(R.id.notif_progress, View.INVISIBLE);
        n.contentView = localView;
        n.contentIntent = PendingIntent
                .getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return n;

    }

    @TargetApi(16)
    private Notification buildCompletedNotification(DownloadInfo item) {

        // Built from scratch each time, with no caching, because a completion is posted once per
        // download.
        final Notification.Builder builder = new Notification.Builder(context);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setLargeIcon(LeBitmapUtil.getBitmap(context, R.drawable.ic_launcher_browser));
        builder.setAutoCancel(true);

        builder.setContentIntent(PendingIntent.getActivity(context, 0, clickIntent,PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setContentTitle(getNotificationTitle(context, item));


        /**
         * if the download failed.
         */
        if (DownloadProviderContract.Status.isStatusFailed(item.status)
                || 16 == item.status) {
            // The raw 16 and 8 checks also match the statuses that isXlCompleted accepts, so
            // completions from the map path get the same text. Any other status leaves the content
            // text unset.
            builder.setContentText(context.getText(R.string.notification_download_failed));
        } else if (DownloadProviderContract.Status.isStatusSuccess(item.status)
                || 8 == item.status) {
            builder.setContentText(context.getText(R.string.notification_download_complete));
        }

        Notification notification = builder.build();
        // Assigning flags replaces any flags the builder set with FLAG_AUTO_CANCEL alone, so a tap
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;

    }

    /**
     * 获取下载进度的百分比
     */
    private int getDownloadPercent(DownloadInfo fillItem) {

        // Wrapping the single item in a list reuses getPercent's summing and capping.
        final ArrayList<DownloadInfo> fillInfos = new ArrayList<DownloadInfo>();
        fillInfos.add(fillItem);

        return getPercent(fillInfos);
    }

    private int getPercent(Collection<DownloadInfo> fillInfos) {
        final long total = getTotalSize(fillInfos);
        final long downloaded = getDownloadedSize(fillInfos);
        if (total > 0) {
            // Example: total 200 and downloaded 50 give 5000 / 200 = 25. The result is capped at
            // 100 in case downloaded exceeds total.
            final int percent = (int)((downloaded * 100) / total);
            return percent > 100 ? 100 : percent;
        } else {
            return 0;
        }
    }

    /**
     * Same arithmetic as getPercent, but it does not take the speed tracker lock. It is used by
     * the map-based summary.
     */
    private int getPercentList(List<DownloadInfo> infoList) {
        final long total = getTotalSizeList(infoList);
        final long downloaded = getDownloadedSizeList(infoList);
        if (total > 0) {
            final int percent = (int)((downloaded * 100) / total);
            return percent > 100 ? 100 : percent;
        } else {
            return 0;
        }
    }

    /**
     * 获取下载百分比文本信息
     */
    private String getPercentText(Collection<DownloadInfo> downloadCol) {
        return formatPercent(getPercent(downloadCol));
    }

    private String getPercentTextList(List<DownloadInfo> downloadInfoList) {
        return formatPercent(getPercentList(downloadInfoList));
    }

    /**
     * 获取 当前下载的 百分比文本信息
     */
    private String getDownloadPercentText(DownloadInfo newItem) {

        final int percent = getDownloadPercent(newItem);
        return formatPercent(percent);
    }

    private String formatPercent(int percent) {
        // The percent is passed as a format argument to the download_percent string resource.
        return context.getString(R.string.download_percent, percent);
    }

    private String getRemainingText(DownloadInfo info) {

        final ArrayList<DownloadInfo> remainingInfo = new ArrayList<DownloadInfo>();
        remainingInfo.add(info);
        // An empty string from getRemainingTime means no tracked speed, so the item's own
        // remainingFallback text is shown instead.
        if (getRemainingTime(remainingInfo).equals("")) {
            return info.remainingFallback;
        }
        return getRemainingTime(remainingInfo);
    }

    private String getRemainingTime(Collection<DownloadInfo> downloads) {
        final long total = getTotalSize(downloads);
        final long downloaded = getDownloadedSize(downloads);
        final long speed = getSpeedSum(downloads);
        if (speed > 0) {
            // Example: total 10,000,000 bytes, downloaded 4,000,000 and speed 100,000 B/s give
            // 6,000,000 × 1000 / 100,000 = 60,000 ms. Downloaded larger than total would give a
            // negative value, so it is clamped to 0.
            long remainingMillis = ((total - downloaded) * 1000) / speed;
            if (remainingMillis < 0) {
                remainingMillis = 0;
            }

            return context.getString(R.string.download_remaining,
                    formatDuration(remainingMillis));
        } else {
            return "";
        }
    }


    /**
     * Same as getRemainingTime, but the speed is the sum of each item's speed field instead of the
     * tracker's values.
     */
    private String getRemainingTimeList(List<DownloadInfo> downloadCol) {
        final long total = getTotalSizeList(downloadCol);
        final long downloaded = getDownloadedSizeList(downloadCol);
        final long speed = getSpeedSumList(downloadCol);
        if (speed > 0) {
            long remainingMillis = ((total - downloaded) * 1000) / speed;
            if (remainingMillis < 0) {
                remainingMillis = 0;
            }

            return context.getString(R.string.download_remaining,
                    formatDuration(remainingMillis));
        } else {
            return "";
        }
    }

    private long getTotalSize(Collection<DownloadInfo> sumInfos) {
        long totalSize = 0L;
        synchronized (langedSpeedTracker) {
            for (DownloadInfo downloadInfo : sumInfos) {
                // A total size of -1 excludes the download from the sum. getDownloadedSize and
                // getSpeedSum skip the same downloads, so all three sums describe the same set.
                if (downloadInfo.totalSize == -1) {
                    continue;
                }
                totalSize += downloadInfo.totalSize;
            }
            return totalSize;
        }
    }

    /**
     * Same filtering as getTotalSize, without taking the speed tracker lock.
     */
    private long getTotalSizeList(List<DownloadInfo> downloadInfoList) {
        long totalSize = 0L;
        for (int i = 0; i < downloadInfoList.size(); i++) {
            DownloadInfo item = downloadInfoList.get(i);
            if (item.totalSize == -1) {
                continue;
            }
            totalSize += item.totalSize;
        }
        return totalSize;
    }

    private long getDownloadedSize(Collection<DownloadInfo> sumInfos) {
        long downloadedSize = 0L;
        synchronized (langedSpeedTracker) {
            for (DownloadInfo downloadInfo : sumInfos) {
                // This tests totalSize rather than downloadedSize, so a download of unknown length
                // adds nothing to the downloaded sum either.
                if (downloadInfo.totalSize == -1) {
                    continue;
                }
                downloadedSize += downloadInfo.downloadedSize;
            }
            return downloadedSize;
        }
    }

    /**
     * Lock-free counterpart of getDownloadedSize for the map-based path.
     */
    private long getDownloadedSizeList(List<DownloadInfo> sumList) {
        long downloadedSize = 0L;
        for (int i = 0; i < sumList.size(); i ++) {
            DownloadInfo item = sumList.get(i);
            if (item.totalSize == -1) {
                continue;
            }
            downloadedSize += item.downloadedSize;
        }
        return downloadedSize;
    }

    /**
     * Get the sum of the speeds on the passed-in {@link DownloadInfo}s.
     */
    private long getSpeedSum(Collection<DownloadInfo> sumInfos) {
        long speedSum = 0l;
        synchronized (langedSpeedTracker) {
            for (DownloadInfo downloadInfo : sumInfos) {
                if (downloadInfo.totalSize == -1) {
                    continue;
                }
                // The speed is read from the tracker that updateSpeed fills, keyed by the full
                // long id.
                speedSum += langedSpeedTracker.get(downloadInfo.id);
            }
            return speedSum;
        }
    }

   
    /**
     * Sums the speed field carried on each item. The tracker is not consulted, so updateSpeed has
     * no effect on this path.
     */
    private long getSpeedSumList(List<DownloadInfo> sumList) {
        long speedSum = 0l;
        for(int i=0; i<sumList.size(); i++) {
            DownloadInfo item = sumList.get(i);
            if(item.totalSize==-1) {
                continue;
            }
            speedSum += item.speed;
        }
        return speedSum;
    }

    /**
     * Get a title for a notification containing the filename.
     *
     * @param context the context to use to obtain the localized title.
     * @param info the current download.
     * @return the download's title, or a localized placeholder if it has none.
     */
    private static CharSequence getNotificationTitle(Context context,
            DownloadInfo info) {
        // An empty or null title becomes the localized download_unknown_title string.
        return TextUtils.isEmpty(info.title) ? context.getString(R.string.download_unknown_title):info.title;
    }

    /**
     * Get a title for a notification containing the comma-separated filenames.
     *
     * @param context the context to use to obtain the localized title.
     * @param downloadInfos the current downloads.
     * @return the joined titles, or a localized placeholder if none has a title.
     */
    private static CharSequence getTitles(Context context,
            Collection<DownloadInfo> downloadInfos) {
    	// A null collection yields null, while a collection with no titled item yields
    	// download_unknown_title.
    	String titles = null;
    	if(downloadInfos==null){
    		titles = null;
    	}else{
    		StringBuffer buffer = new StringBuffer();
    		 for (DownloadInfo info : downloadInfos) {
    			 if(!TextUtils.isEmpty(info.title)){
    				 buffer.append(info.title);
    				 buffer.append(",");
    			 }
    		 }
    		 
    		 // Example: titles "a.apk", "" and "b.zip" build "a.apk,b.zip,". The empty title is
    		 // skipped, and the trailing comma is removed below, giving "a.apk,b.zip".
    		 titles = buffer.toString().trim();
    		 if(TextUtils.isEmpty(titles)){
    			 titles = context.getString(R.string.download_unknown_title);
    		 }else{
    			// Every appended title is followed by a comma, so the joined string ends with one
    			// whenever any title was added.
    			if(titles.endsWith(",")){
    				titles = titles.substring(0, titles.length()-1);
    			}
    		 }
    	}
    	
    	return titles;
    }
    
    /**
     * Get a title for a notification containing the comma-separated filenames.
     *
     * @param context the context to use to obtain the localized title.
     * @param downloadInfos the current downloads.
     * @return the joined titles, or a localized placeholder if none has a title.
     */
    private static CharSequence getTitlesList(Context context,
                                              List<DownloadInfo> downloadInfos) {
    	// Index-based copy of getTitles for List arguments, with the same null, empty and comma
    	// handling.
    	String titles = null;
    	if(downloadInfos==null){
    		titles = null;
    	}else{
    		StringBuffer buffer = new StringBuffer();
    		for (int i=0; i<downloadInfos.size(); i++) {
    			DownloadInfo info = downloadInfos.get(i);
    			if(!TextUtils.isEmpty(info.title)){
    				buffer.append(info.title);
    				buffer.append(",");
    			}
    		}
    		 
    		 titles = buffer.toString().trim();
    		 if(TextUtils.isEmpty(titles)){
    			 titles = context.getString(R.string.download_unknown_title);
    		 }else{
    			if(titles.endsWith(",")){
    				titles = titles.substring(0, titles.length()-1);
    			}
    		 }
    	}
    	
    	return titles;
    }

    /**
     * Log the speeds of all the currently tracked downloads
     */
    public void logSpeeds() {
        synchronized (langedSpeedTracker) {
            // Indexed iteration walks the tracker's entries in storage order. The lock keeps size
            // and the index accessors consistent during the loop.
            for (int index = 0; index < langedSpeedTracker.size(); index++) {
                final long key = langedSpeedTracker.keyAt(index);
                // The age is the current elapsedRealtime minus the time stored by updateSpeed, in
                // milliseconds.
                final long timeDiff = SystemClock.elapsedRealtime() - langedTimeTracker.get(key);

                Log.d(TAG, "Download " + key + " speed " + langedSpeedTracker.valueAt(index)
                        + "bps, " + timeDiff + "ms ago");
            }
        }
    }

    /**
     * The new lists are built completely before they replace the current ones, so readers of
     * activeList and the others never see a half-filled list.
     */
    private synchronized void buildNotificationLists(Collection<DownloadInfo> updatedInfos) {

        buildNotificationListsInternal(updatedInfos);

        activeList = newActiveList;
        pausedList = newPausedList;
        completedList = newCompletedList;
    }
    
    /**
     * Map-path counterpart of buildNotificationLists. It swaps in the freshly built xl lists the
     * same way.
     */
    private synchronized void buildXlNotificationLists(Collection<DownloadInfo> updatedInfos) {
        buildXlLists(updatedInfos);
        xlActiveList = newXlActiveList;
        xlCompletedList = newXlCompletedList;
    }
    
    private void buildXlLists(Collection<DownloadInfo> downloadList){
        newXlActiveList = new ArrayList<DownloadInfo>();
        newXlCompletedList = new ArrayList<DownloadInfo>();

        // Downloads whose url equals the stored update URL are skipped here, so they get no
        // notifications. A null or empty stored value filters nothing.
        String filterUrl = LeUpdateManager.sDownloadUrlSP.get(context);

        for (DownloadInfo info : downloadList) {
            if(filterUrl != null && filterUrl.length() > 0 && info.url.equals(filterUrl)){
            	Logger.log("zjy buildNewXLNotifLists filterUrl :" + filterUrl);
                continue;//默认更新下载过滤
            }
            // Listing a download as active sets wasActive. The next time it shows a completed
            // status, that flag is what makes it eligible for one completion notice.
            if (isXlActive(info)) {
                info.wasActive = true;
                newXlActiveList.add(info);
            }
            else if (isXlCompleted(info)) {
                // Only show complete notifications for downloads that were
                // seen active before; wasActive is set when an active
                // download is listed.
                if (info.wasActive) {
                    // Clearing the flag here keeps later refreshes of the same completed download
                    // from posting its notice again.
                    info.wasActive = false;
                    newXlCompletedList.add(info);
                }
            }
        }
    }

    /**
     * Each download is sorted by the first branch it matches: active, then paused, then completed.
     * The flags on DownloadInfo carry state between calls.
     */
    private void buildNotificationListsInternal(Collection<DownloadInfo> downloadList) {

        newActiveList = new ArrayList<DownloadInfo>();
        newPausedList = new ArrayList<DownloadInfo>();
        newCompletedList = new ArrayList<DownloadInfo>();
        String filterUrl = LeUpdateManager.sDownloadUrlSP.get(context);
        for (DownloadInfo info : downloadList) {
            if(filterUrl != null && filterUrl.length() > 0 && info.url.equals(filterUrl)){
            	Logger.log("zjy buildNewNotifLists filterUrl :" + filterUrl);
                continue;//默认更新下载过滤
            }
            // Active means status 192 with subType 0 or 1. Both flags are set so that a later
            // pause or completion can be reported.
            if (isNewActive(info)) {
                info.wasActive = true;
                info.wasActiveNotified = true;
                addToList(newActiveList, info);
            } else if (isPaused(info) && info.wasActiveNotified) {
                // The paused branch also requires wasActiveNotified, so a download that was never
                // listed as active gets no pause notice. Clearing the flag posts the pause once
                // until the download is active again.
                info.wasActiveNotified = false;
                addToList(newPausedList, info);
            } else if (isCompleted(info) && info.wasActive) {
                // Only show complete notifications for downloads that were
                // seen active before; wasActive is set when an active
                // download is listed.
                info.wasActive = false; // so we don't always notify it
                // The download stays in completedList only for this update. Afterwards wasActive
                // is false and it is no longer added.
                addToList(newCompletedList, info);
            }
        }
    }


    /**
     * Appends without checking for duplicates. A collection holding the same object twice would
     * list it twice.
     */
    private void addToList(List<DownloadInfo> list, DownloadInfo info) {

        list.add(info);
    }

    /**
     * Logs the ids in each current list as colon-separated debug lines, after the lists have been
     * swapped in.
     */
    private void logListStates() {
        String infoString = "gyy:ACTIVE:";
        for (DownloadInfo info : activeList) {
            infoString += info.id + ":";
        }
        Logger.logDebug(infoString);
        infoString = "gyy:PAUSE:";
        for (DownloadInfo info : pausedList) {
            infoString += info.id + ":";
        }
        Logger.logDebug(infoString);
        infoString = "gyy:COMPLETE:";
        for (DownloadInfo info : completedList) {
            infoString += info.id + ":";
        }
        Logger.logDebug(infoString);
    }

    private static boolean isPaused(DownloadInfo info) {
        // Any of the three status values counts as paused.
        return info.status == 193
                || info.status == 194
                || info.status == 195;
    }

    private static boolean isNewActive(DownloadInfo info) {
        // Statuses outside 192, or subTypes other than 0 and 1, are left out of the active list.
        return info.status == 192 &&
                (info.subType == 0
                        || info.subType == 1);
    }

    private static boolean isXlActive(DownloadInfo info) {
        // The map path treats status 2 as active, a different code set from isNewActive.
        return info.status == 2;
    }

    private static boolean isCompleted(DownloadInfo info) {
        // The subType restriction matches isNewActive, so only downloads that could have been
        // listed active can complete here.
        return DownloadProviderContract.Status.isStatusCompleted(info.status)
                && (info.subType == 0
                || info.subType == 1);
    }
    
    private static boolean isXlCompleted(DownloadInfo info) {
        // Either of these two values marks a map-path download as completed.
        return info.status == 16
                || info.status == 8;
    }

    private String formatDuration(long durationMillis) {
        // Without a context, the plain h:m:s formatter is used instead of plural resources.
        if (context == null) {
            return formatDurationHms(durationMillis);
        } else {
            final Resources res = context.getResources();
            String duration;
            if (durationMillis >= DateUtils.HOUR_IN_MILLIS) {
                // Values are rounded to the nearest unit by adding half a unit before dividing.
                // Example: 90,000 ms is under an hour, so minutes = (90,000 + 30,000) / 60,000 =
                // 2.
                final int hours = (int)((durationMillis + DateUtils.HOUR_IN_MILLIS / 2) / DateUtils.HOUR_IN_MILLIS);
                duration = res.getQuantityString(R.plurals.duration_hours, hours, hours);
            } else if (durationMillis >= DateUtils.MINUTE_IN_MILLIS) {
                final int minutes = (int)((durationMillis + DateUtils.MINUTE_IN_MILLIS / 2) / DateUtils.MINUTE_IN_MILLIS);
                duration = res.getQuantityString(R.plurals.duration_minutes, minutes, minutes);
            } else {
                final int seconds = (int)((durationMillis + DateUtils.SECOND_IN_MILLIS / 2) / DateUtils.SECOND_IN_MILLIS);
                duration = res.getQuantityString(R.plurals.duration_seconds, seconds, seconds);
            }
            return duration;
        }
    }

    /**
     * Example: 3,725,000 ms gives 3,725 s, which splits into 62 minutes and 5 s. Then 62 minutes
     * splits into 1 hour and 2 minutes, giving "1:2:5".
     */
    private String formatDurationHms(long durationMillis) {

        final long MIN = 60;

        long seconds, minutes, hours;
        long second = durationMillis / 1000;
        seconds = second;
        minutes = 0;
        hours = 0;

        // The test is strictly greater than, so exactly 60 seconds stays as "0:0:60" instead of
        // carrying into minutes.
        if (second > MIN) {
            minutes = second / MIN;
            seconds = second % MIN;
        }
        // Minutes are split into hours only above 60, with the same strict comparison as the
        // seconds split.
        if (minutes > 60) {
            hours = minutes / 60;
            minutes = minutes % MIN;
        }
        // Fields are joined without zero padding, so 5 seconds appears as "5", not "05".
        return hours + ":" + minutes + ":" + seconds;
    }

}
