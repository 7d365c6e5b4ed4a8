/*
 * Reports an advertisement's life in a news list (shown, closed, clicked, download start and end,
 * installed) by requesting the report URLs kept in the item's AdInfo. Each report is handed to a
 * ReportUrlTask through setOption. The download and install reports remove their URL from AdInfo
 * only when the report succeeds, so failed ones remain for a later call. Clicks on rehandled ads
 * first run a GdtUrlTask, whose JSON reply supplies the landing link and a click id. AdInfo's ad
 * style tracks whether that lookup is needed, running or done, and the click id is used to build
 * the download and install report URLs.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPresenter implements TabActionContract.TabActionListener {

    private static final String TAG = "AdPresenter";

    /**
     * Query fragments appended to the trace skeleton URL in onAdClicked: the action id parameter
     * and one action value, then the click id parameter and the click id from the reply.
     */
    private static final String ACTION_ID_PARAM = "&actionid=";
    private static final String CLICK_ID_PARAM = "&clickid=";
    private static final String ACTION_SHOW = "5";
    private static final String ACTION_CLICK = "7";
    private static final String ACTION_CLOSE = "6";

    @Override
    public void onAdShown(NewsItem item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }

        final AdInfo adInfo = item.getAdInfo();

        // Items whose source equals this fixed string report through TouTiaoReportTask. Other
        // items request every display report URL, but only when isClickEnabled is false.
        if(item.getSource().equals("头条广告")){
            new TouTiaoReportTask(item, "show", null).send();
        } else if (adInfo.isClickEnabled()) {
        } else {
            // 尝试上报显示广告的展示链接
            for (String url : adInfo.getDisplayReportUrls()) {
                Logger.log("This ad is Displayed  " + url );
                // The task gets no callback, so its result is not observed and a failed display
                // report is not kept for another try.
                new ReportUrlTask(url, null).setOption(null, false, null);
            }
        }
    }

    @Override
    public void onAdClosed(NewsItem item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }

        final AdInfo adInfo = item.getAdInfo();
        // Only items from this one source report a close, and the close URL is requested with no
        // callback.
        if(item.getSource().equals("跃盟广告")){
            String closeUrl =  adInfo.getCloseUrl();
            if(!closeUrl.isEmpty()){
                Logger.log("This ad is closed  "+closeUrl);
                new ReportUrlTask(closeUrl, null).setOption(null, false, null);
            }
        }
    }

    @Override
    public void onAdClicked(final NewsItem item, final ActionCallback callback) {
        // Without ad info the click needs no extra work, so the callback is told of success at
        // once.
        if (item == null || item.getAdInfo() == null) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        final AdInfo adInfo = item.getAdInfo();

        // For rehandled ads the ad style acts as a state: 0 means the landing link must still be
        // fetched, 2 that the fetch is running, 1 that it finished. Style 1 succeeds at once.
        // Style 2 or any other value returns without calling the callback, so a tap during a fetch
        // is ignored.
        if (adInfo.isRehandle()) {
            if (adInfo.getAdStyle() == 1) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }

            if (adInfo.getAdStyle() == 0) {

                // Set before the request is handed off, so a repeat click sees style 2 and is
                // ignored until success sets 1 or failure resets 0.
                adInfo.setAdStyle(2);
                // 提交请求
                new GdtUrlTask(item.getUrl(), new GdtUrlTask.GdtUrlCallback() {
                    @Override
                    public void onSuccess(String dstLink, String clickId) {
                        // From now on the item opens the landing link from the reply instead of
                        // its original URL.
                        item.setUrl(dstLink);

                        if (adInfo.getTraceSkeletonUrl() != null) {

                            // Example: skeleton T and click id c1 give T&actionid=5&clickid=c1
                            // here, with 7 and 6 in the next two URLs. They go into AdInfo's
                            // download start, download end and install lists, which
                            // onDownloadStart, onDownloadEnd and onInstalled later send.
                            String showUrl = adInfo.getTraceSkeletonUrl() + ACTION_ID_PARAM +
                                    ACTION_SHOW + CLICK_ID_PARAM + clickId;
                            String clickUrl = adInfo.getTraceSkeletonUrl() + ACTION_ID_PARAM +
                                    ACTION_CLICK + CLICK_ID_PARAM + clickId;
                            String closeUrl = adInfo.getTraceSkeletonUrl() + ACTION_ID_PARAM +
                                    ACTION_CLOSE + CLICK_ID_PARAM + clickId;
                            adInfo.addDownloadStartUrl(showUrl);
                            adInfo.addDownloadEndUrl(clickUrl);
                            adInfo.addInstallUrl(closeUrl);
                        }

                        // Gdt 跳转过后再上报广告ClickUrl
                        for (String reportUrl : adInfo.getClickReportUrls()) {
                            new ReportUrlTask(reportUrl, null).setOption(null, false, null);
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        adInfo.setAdStyle(1);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Log.d(TAG, "GDTUrlTask.onFailure() ErrorMessage = " + errorMessage);
                        if (callback != null) {
                            callback.onFailure();
                        }
                        // Resetting to 0 lets the next click try the fetch again.
                        adInfo.setAdStyle(0);
                    }
                }).setOption(null, false, null);
            } //else do nothing
            // Rehandled ads never reach the click reports or the final callback below. The
            // GdtUrlTask callbacks send the click reports and tell the caller.
            return;
        } else if (adInfo.isImpEnabled()) {
        } else {
            // 尝试上报点击广告的ClickUrl
            if(item.getSource().equals("头条广告")){
                // Same source split as in onAdShown: one fixed source reports through
                // TouTiaoReportTask, and every other source requests each click report URL.
                new TouTiaoReportTask(item, "click", null).send();
            } else {
                for (String url : adInfo.getClickReportUrls()) {
                    Logger.log("This ad is Click  "+url);
                    new ReportUrlTask(url, null).setOption(null, false, null);
                }
            }
        }

        // 其他情况则默认点击事件不需要特殊处理
        if (callback != null) {
            // Reached for every ad that is not rehandled, whether or not a report was requested,
            // and without waiting for any report's result.
            callback.onSuccess();
        }
    }

    @Override
    public void clickAd(NewsItem item, ActionCallback callback) {
        onAdClicked(item, callback);
    }

    @Override
    public void onDownloadStart(NewsItem item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }

        final AdInfo adInfo = item.getAdInfo();
        // All tasks are built before any is started, so a success callback that removes its URL
        // cannot change the list while the loop over getDownloadStartUrls is still running.
        ArrayList<ReportUrlTask> tasks = new ArrayList<>();

        for (final String url : adInfo.getDownloadStartUrls()) {
            tasks.add(new ReportUrlTask(url, new ReportUrlTask.ReportCallback() {
                @Override
                public void onSuccess() {
                    // Only a successful report leaves the list, so a failed one is sent again on
                    // the next onDownloadStart.
                    adInfo.removeDownloadStartUrl(url);
                }
            }));
        }

        for (ReportUrlTask task : tasks) {
            task.setOption(null, false, null);
        }
    }

    @Override
    public void onDownloadStarted(NewsItem item) {
        // Both download-start notifications send the same reports.
        onDownloadStart(item);
    }

    @Override
    public void onDownloadEnd(NewsItem item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }

        final AdInfo adInfo = item.getAdInfo();
        // Same collect-then-start pattern as onDownloadStart, over the download end URLs.
        ArrayList<ReportUrlTask> tasks = new ArrayList<>();

        for (final String url : adInfo.getDownloadEndUrls()) {
            tasks.add(new ReportUrlTask(url, new ReportUrlTask.ReportCallback() {
                @Override
                public void onSuccess() {
                    adInfo.removeDownloadEndUrl(url);
                }
            }));
        }

        for (ReportUrlTask task : tasks) {
            task.setOption(null, false, null);
        }
    }

    @Override
    public void onInstallInfoReceived(NewsItem item) {
        // The install info comes when the apk download has ended.
        onDownloadEnd(item);
    }

    @Override
    public void onInstalled(NewsItem item) {
        if (item == null || item.getAdInfo() == null) {
            return;
        }

        final AdInfo adInfo = item.getAdInfo();
        // Same collect-then-start pattern, over the install URLs; failed ones stay for the next
        // onInstalled or onAdKeyReceived.
        ArrayList<ReportUrlTask> tasks = new ArrayList<>();

        for (final String url : adInfo.getInstallUrls()) {
            tasks.add(new ReportUrlTask(url, new ReportUrlTask.ReportCallback() {
                @Override
                public void onSuccess() {
                    adInfo.removeInstallUrl(url);
                }
            }));
        }

        for (ReportUrlTask task : tasks) {
            task.setOption(null, false, null);
        }
    }

    @Override
    public void onAdKeyReceived(NewsItem item) {
        // The ad key comes back when its app is installed.
        onInstalled(item);
    }

    /**
     * 为广点通广告发送获取点击跳转链接请求
     */
    private static class GdtUrlTask extends CachedHttpTask implements CachedHttpTask.Listener {

        /**
         * On success it receives the link and click id; on failure it receives the message that
         * verifyContent recorded.
         */
        private interface GdtUrlCallback {
            void onSuccess(String dstLink, String clickId);
            void onFailure(String errorMessage);
        }

        private final static String RET_KEY = "ret";
        private final static String DATA_KEY = "data";
        private final static String DSTLINK_KEY = "dstlink";
        private final static String CLICKID_KEY = "clickid";

        private final static String RET_OK = "0";

        /**
         * dstLink, clickId and errorMessage are written by verifyContent and read by the request
         * callbacks, carrying one reply between them.
         */
        private String dstLink;     // 点击后的跳转链接
        private String clickId;     // 本次点击id
        private String errorMessage;

        private GdtUrlCallback callback;

        /**
         * 为某个广点通广告新建获取跳转链接的任务
         * @param url 广告链接
         */
        private GdtUrlTask(String url, GdtUrlCallback callback) {
            super(url, null, null);
            this.callback = callback;
            // The task acts as its own listener, so its request callbacks forward to the
            // GdtUrlCallback.
            setListener2(this);
        }

        /**
         * Returns true only when ret equals the string 0 and data holds both dstlink and clickid.
         * Each missing piece records its own errorMessage, and a JSON parse error records the
         * exception's message.
         */
        @Override
        protected boolean verifyContent(NetTask netTask, String content,
                                        boolean cached, boolean fresh) {
            // 期望格式：{"ret":"0","data":{"dstlink":...,"clickid":...}}
            try {
                JSONObject response = new JSONObject(content);
                if (response.has(RET_KEY)) {
                    String retCode = response.getString(RET_KEY);
                    if (retCode.equals(RET_OK)) {
                        if (response.has(DATA_KEY)) {
                            JSONObject data = response.getJSONObject(DATA_KEY);
                            if (data.has(DSTLINK_KEY) && data.has(CLICKID_KEY)) {
                                dstLink = data.getString(DSTLINK_KEY);
                                clickId = data.getString(CLICKID_KEY);
                                return true;
                            } else {
                                errorMessage = "JSONObject has no field of dstlink or clickid";
                            }
                        } else {
                            errorMessage = "JSONObject has no field of data";
                        }
                    } else {
                        errorMessage = "return code is " + retCode;
                    }
                } else {
                    errorMessage = "JSONObject has no field of ret";
                }
            } catch (JSONException e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public void onCacheLoadSuccess() {
            // do nothing
        }

        @Override
        public void onCacheLoadFail() {
            // do nothing
        }

        @Override
        public void onReqeustSuccess(NetTask task) {
            if (callback != null) {
                callback.onSuccess(dstLink, clickId);
            }
        }

        @Override
        public void onRequestFail(NetTask task) {
            if (callback != null) {
                callback.onFailure(errorMessage);
            }
        }

    }

    /**
     * 上报广告链接的任务
     */
    private static class ReportUrlTask extends CachedHttpTask implements CachedHttpTask.Listener {

        private interface ReportCallback {
            void onSuccess();
        }

        private ReportCallback callback;

        /**
         * 为某个广告上报链接新建一个任务
         * @param url 上报链接
         */
        private ReportUrlTask(String url, ReportCallback callback) {
            super(url, null, null);
            this.callback = callback;
            setListener2(this);
        }

        /**
         * Accepts any reply body, so content never makes a report fail.
         */
        @Override
        protected boolean verifyContent(NetTask netTask, String content,
                                        boolean cached, boolean fresh) {
            Logger.log("success");
            return true;
        }

        @Override
        public void onCacheLoadSuccess() {
            // do nothing
        }

        @Override
        public void onCacheLoadFail() {
            // do nothing
        }

        @Override
        public void onReqeustSuccess(NetTask task) {
            // 上报成功
            if (callback != null) {
                // Lets the caller drop the reported URL from AdInfo. With a null callback nothing
                // happens.
                callback.onSuccess();
            }
        }

        @Override
        public void onRequestFail(NetTask task) {
            // do nothing
        }

    }

}
