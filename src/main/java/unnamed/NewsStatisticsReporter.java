/*
 * Sends news-screen usage events to the statistics manager and posts video clicks to a separate
 * server. Each track call builds a ParamMap of indexed fields and fires one named event, and the
 * report methods forward to the matching track methods. Video clicks go through VideoClickTask,
 * which posts a small JSON body and accepts only an exact success reply.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.Locale;

public class NewsStatisticsReporter implements TabItemActions.TabItemListener {
    /**
     * Values sent as the ad-source extra when an item's source tag marks it as an ad.
     */
    private static final String YUEMENG_AD_SOURCE = "yuemeng_ad";
    private static final String TOUTIAO_AD_SOURCE = "toutiao_ad";
    private static final String ORIGINAL_AD_SOURCE = "original_ad";

    @Override
    public void trackTabSelection(String tabName) {
        ParamMap params = new ParamMap();
        params.put(1, "left_screen_news_tab_selection_tab_name", tabName);
        LeStatisticsManager.trackEvent("left_screen_news_tab_selection", "click", null, 0, params);
    }

    @Override
    public void trackRefresh() {
        ParamMap params = new ParamMap();
        params.put(1, "action", "by_click");
        LeStatisticsManager.trackEvent("left_screen_news_refresh", "click", null, 0, params);
    }

    @Override
    public void trackPullRefresh(String tabName) {
        ParamMap params = new ParamMap();
        params.put(1, "action", "by_pull");
        params.put(2, "tab_name", tabName);
        LeStatisticsManager.trackEvent("left_screen_news_refresh", "click", null, 0, params);
    }

    @Override
    public void reportRefresh() {
        trackRefresh();
    }

    @Override
    public void reportTabRefresh(String tabName) {
        trackPullRefresh(tabName);
    }

    @Override
    public void trackTabEdition() {
        LeStatisticsManager.trackEvent("left_screen_news_tab_edition", "click", null, 0);
    }

    @Override
    public void trackNewsDetail(NewsItem item) {
        ParamMap params = new ParamMap();
        params.put(1, "category", item.getCategory());
        params.put(2, "type", item.getType());
        params.put(3, "id", item.getNewsId());
        params.put(4, "source", "list");

        // The stored news source is the default value. The three exact source tags below override
        // it; any other tag keeps the default, including one that merely contains an ad tag.
        String adSource = LeSharedPrefManager.getFactory().getDefault().getString(LeMainActivity.instance, "sp_news_source", "");
        String sourceTag = item.getSource();
        if (sourceTag.equals("跃盟广告")) {
            adSource = YUEMENG_AD_SOURCE;
        } else if (sourceTag.equals("广告")) {
            adSource = ORIGINAL_AD_SOURCE;
        } else if (sourceTag.equals("头条广告")) {
            adSource = TOUTIAO_AD_SOURCE;
        }

        // Sent as a named extra rather than an indexed field.
        params.putExtra("preserve10", adSource);
        LeStatisticsManager.trackEvent("left_screen_news_detail", "click", null, 0, params);
    }

    @Override
    public void reportVideoPlay(NewsItem item) {
        ParamMap params = new ParamMap();
        params.put(1, "category", item.getCategory());
        params.put(2, "id", item.getNewsId());
        LeStatisticsManager.trackEvent("left_screen_news_video_play", "click", null, 0, params);
    }

    @Override
    public void trackVideoClick(NewsItem item) {
        new VideoClickTask(item).send();
    }

    @Override
    public void reportVideoClick(NewsItem item) {
        trackVideoClick(item);
    }

    /**
     * Posts one video click: shouldSkipResponse sets the request up as a JSON POST, and
     * verifyContent decides whether it succeeded.
     */
    private static class VideoClickTask extends CachedHttpTask {
        private static final String TAG = "VideoHttpTask";
        private static final String SERVER_URL = ApiConfig.getInstance().getLeftScreenVideoStatisticsUrl();
        private static final String CONTENT_TYPE_HEADER = "Content-Type";
        private static final String JSON_CONTENT_TYPE = "application/json";
        private static final String SUCCESS_RESPONSE = "{\"err_no\":0}";

        private NewsItem newsItem;

        public VideoClickTask(NewsItem item) {
            super(SERVER_URL, null, null);
            this.newsItem = item;
        }

        public void send() {
            setOption(getExtraParams(), true, null);
        }

        @Override
        protected boolean shouldSkipResponse(NetTask task) {
            task.setMethod(NetTask.METHOD_POST);
            task.addHeader(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
            // The body is built when the request is configured, so it carries the item's id as it
            // is at that moment.
            String body = buildRequestBody();
            task.setBody(body.getBytes());
            task.setStatus(body.getBytes().length);
            return true;
        }

        private String getExtraParams() {
            return "";
        }

        private String buildRequestBody() {
            // The id is inserted without quotes; for example, id 42 gives {"id":42}.
            return String.format(Locale.getDefault(), "{\"id\":%s}", newsItem.getNewsId());
        }

        @Override
        protected boolean verifyContent(NetTask task, String response, boolean isDiff, boolean isCache) {
            boolean success;
            // This is an exact string match, so a reply with extra spaces, such as {"err_no": 0},
            // or with more fields counts as a failure and is logged.
            if (response.equals(SUCCESS_RESPONSE)) {
                success = true;
            } else {
                Log.e(TAG, "ServerResponse = " + response);
                success = false;
            }
            return success;
        }
    }
}
