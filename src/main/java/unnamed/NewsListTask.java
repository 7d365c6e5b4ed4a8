/*
 * Fetches a page of news for one category, choosing the upstream source from a stored preference
 * and keeping paging state per category in shared preferences between calls. The constructor reads
 * the source, execute passes a fetch_type parameter from buildSourceParam, and shouldSkipResponse
 * POSTs the body from buildBody, which reads the stored paging values. verifyContent parses the
 * reply, calls the NewsListListener directly and writes the next paging values back, so each body
 * depends on what earlier replies stored. onReqeustSuccess is empty, and onError comes only from
 * onRequestFail.
 */
package unnamed;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.TimeUtils;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.location.LocationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListTask extends CachedHttpTask implements CachedHttpTask.Listener {
    private static final String errNoKey = "err_no";
    private static final String resultKey = "result";
    private static final String typeKey = "type";
    private static final String hasMoreKey = "has_more";
    private static final String behotTimeKey = "behot_time";
    private static final String successCode = "0";
    private static final String altSuccessCode = "26";
    private static final String newsType = "news";

    private static final String startKey = "sp_start";
    private static final String maxKey = "sp_max";
    private static final String minKey = "sp_min";
    private static final String requestTimeKey = "request_time_for_tencent";
    private static final String listUrl = ApiConfig.getInstance().getNewFlowGetUrl();

    private String category;
    /**
     * These two values are compared with the stored source to pick both the fetch_type parameter
     * and the paging scheme used in verifyContent.
     */
    private String tencentSource = "tencent";
    private String toutiaoSource = "toutiao";

    /**
     * Under tencentSource, only this category gets the "_recommend" fetch type; every other
     * category gets "_secondry".
     */
    private String recommendChannel = "推荐";
    private NewsListListener callback;
    private String errorMessage;

    /**
     * Read once in the constructor from "sp_news_source", defaulting to empty, so a later change
     * to the preference does not affect a task already built.
     */
    private String source;
    private String token;
    private String location;
    private String deviceId;
    private long maxTime;
    private long minTime;
    private int start;

    public NewsListTask(String category) {
        super(listUrl, null, null);
        this.category = category;
        source = LeSharedPrefManager.getFactory().getPrefs().get(LeMainActivity.instance, "sp_news_source", "");
        Logger.info("LeNewsInfoNewTask" + this.category);
        setListener2(this);
    }

    public void setCallback(NewsListListener listener) {
        this.callback = listener;
    }

    public void execute() {
        setOption(buildSourceParam(), false, null);
    }

    /**
     * Only the two known sources produce a parameter; an empty or unknown source gives the empty
     * string, so no fetch_type is sent.
     */
    private String buildSourceParam() {
        String param = "";
        Logger.info("the source from：" + source);

        if (source.equals(toutiaoSource)) {
            param = "&fetch_type=" + source;
        } else if (source.equals(tencentSource)) {
            if (category.equals(recommendChannel)) {
                param = "&fetch_type=" + source + "_recommend";
            } else {
                param = "&fetch_type=" + source + "_secondry";
            }
        }
        return param;
    }

    @Override
    protected boolean shouldSkipResponse(NetTask task) {
        task.setMethod(NetTask.METHOD_POST);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        task.setHeaders(headers);
        String body = buildBody();
        task.setBody(body.getBytes());
        task.setStatus(body.getBytes().length);
        return true;
    }

    /**
     * Reads the token, location, device id and per-category paging state, then builds the body. On
     * JSONException the empty string is returned and the request goes out with an empty body.
     */
    private String buildBody() {
        String bodyValue = "";
        try {
            String token = LeSharedPrefManager.getFactory().getPrefs().get(LeMainActivity.instance, "access_token", "");
            if (token.isEmpty()) {
                this.token = "";
            } else {
                this.token = token;
            }

            LocationInfo loactionInfo = LeLocationManager.getInstance().getLocationInfo();
            // A missing location is sent as the empty string here, while NewsIdsTask sends
            // "unknown".
            if (loactionInfo == null || loactionInfo.getLocation() == null || loactionInfo.getLocation().isEmpty()) {
                location = "";
            } else {
                location = loactionInfo.getLocation();
            }

            // deviceId keeps its previous value when the IMEI is empty. On a fresh task that value
            // is null, and org.json removes a key put with a null value, so device_id is then left
            // out of the body.
            if (!DeviceUtils.getImei().isEmpty()) {
                deviceId = DeviceUtils.getImei();
            }
            maxTime = LeSharedPrefManager.getFactory().getPrefs()
                    .get(LeMainActivity.instance, category + maxKey, -1L);
            minTime = LeSharedPrefManager.getFactory().getPrefs()
                    .get(LeMainActivity.instance, category + minKey, -1L);
            Logger.info("znf:" + maxTime + "  " + minTime);

            JSONObject obj = new JSONObject();
            obj.put("token", this.token);
            obj.put("location", location);
            // The category is URL-encoded even though it sits in a JSON body, so the server
            // receives the encoded form.
            obj.put("category", UrlUtils.urlEncode(category));

            // Both bounds at -1 means nothing has been stored for this category yet. Example: at
            // 1,000,000,000,000 ms this sends max -1 and min 999,999,990, which is now in seconds
            // minus ten. Once a reply has stored a bound, the stored values are sent as they are.
            if (maxTime == -1 && minTime == -1) {
                obj.put("max", maxTime);
                obj.put("min", System.currentTimeMillis() / 1000 - 10);
            } else {
                obj.put("max", maxTime);
                obj.put("min", minTime);
            }

            obj.put("device_id", deviceId);
            start = LeSharedPrefManager.getFactory().getPrefs()
                    .get(LeMainActivity.instance, category + startKey, 0);
            // The stored request time defaults to the current time, so a category with no stored
            // time never triggers the reset below.
            long requestTime = LeSharedPrefManager.getFactory().getPrefs()
                    .get(LeMainActivity.instance, category + requestTimeKey,
                            System.currentTimeMillis());
            // When the stored request time is earlier than TimeUtils.getTodayStartMillis(), the
            // start counter is reset to 0 both in preferences and for this body. Only the
            // tencentSource branch of verifyContent stores that time.
            if (TimeUtils.getTodayStartMillis() > requestTime) {
                LeSharedPrefManager.getFactory().getPrefs()
                        .put(LeMainActivity.instance, category + startKey, 0);
                start = 0;
            }
            obj.put("start", start);
            bodyValue = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyValue;
    }

    /**
     * Both successCode and altSuccessCode count as success. Any other err_no returns false without
     * setting errorMessage, so onRequestFail reports the previous message or "unknown".
     */
    @Override
    protected boolean verifyContent(NetTask netTask, String content, boolean cached, boolean withBody) {
        try {
            JSONObject mainObj = new JSONObject(content);
            Logger.info("hasMore result:" + mainObj);
            if (mainObj.has(errNoKey)) {
                // Read before any update, so the increment below starts from the stored value,
                // which is 0 if buildBody has just reset it.
                int spStart = LeSharedPrefManager.getFactory().getPrefs()
                        .get(LeMainActivity.instance, category + startKey, 0);
                String errMsg = mainObj.getString(errNoKey);
                if (errMsg.equals(successCode) || errMsg.equals(altSuccessCode)) {
                    ArrayList<NewsItem> resultList = new ArrayList<NewsItem>();
                    if (mainObj.has(resultKey)) {
                        JSONArray resultArray = mainObj.getJSONArray(resultKey);
                        if (resultArray.length() > 0) {
                            for (int i = 0; i < resultArray.length(); i++) {
                                if (i < resultArray.length()) {
                                    JSONObject tempObj = resultArray.getJSONObject(i);
                                    // Items need a non-null type. An item whose NewsItem
                                    // construction throws is skipped and the rest are kept.
                                    if (tempObj.has(typeKey) && tempObj.getString(typeKey) != null) {
                                        try {
                                            NewsItem item = new NewsItem(tempObj);
                                            resultList.add(item);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                            // For tencentSource, each non-empty reply stores the current time and
                            // advances the start counter, so a counter of 3 becomes 4 for the next
                            // request.
                            if (source.equals(tencentSource)) {
                                LeSharedPrefManager.getFactory().getPrefs()
                                        .put(LeMainActivity.instance, category + requestTimeKey,
                                                System.currentTimeMillis());
                                LeSharedPrefManager.getFactory().getPrefs()
                                        .put(LeMainActivity.instance, category + startKey, spStart + 1);
                            }
                            // For toutiaoSource, one bound is kept and the other is cleared. With
                            // has_more true, the last item's behot_time becomes max and min is set
                            // to -1; otherwise the first item's behot_time becomes min and max is
                            // set to -1. For example, has_more true with a last behot_time of 500
                            // makes the next body send max 500 and min -1. A reply without
                            // has_more, or an item without behot_time, leaves the stored values
                            // unchanged.
                            if (source.equals(toutiaoSource)) {
                                if (mainObj.has(hasMoreKey)) {
                                    boolean hasMore = mainObj.getBoolean(hasMoreKey);
                                    if (hasMore) {
                                        JSONObject tempObj = resultArray.getJSONObject(resultArray.length() - 1);
                                        if (tempObj.has(behotTimeKey)) {
                                            long maxValue = tempObj.getLong(behotTimeKey);
                                            Logger.info("hasMore--" + hasMore + "  " + resultArray.length() + "  maxValue:" + maxValue);
                                            LeSharedPrefManager.getFactory().getPrefs()
                                                    .put(LeMainActivity.instance, category + maxKey, maxValue);
                                            LeSharedPrefManager.getFactory().getPrefs()
                                                    .put(LeMainActivity.instance, category + minKey, -1L);
                                        }
                                    } else {
                                        JSONObject tempObj = resultArray.getJSONObject(0);
                                        if (tempObj.has(behotTimeKey)) {
                                            long minValue = tempObj.getLong(behotTimeKey);
                                            Logger.info("hasMore--" + hasMore + "  " + resultArray.length() + "  minValue:" + minValue);
                                            LeSharedPrefManager.getFactory().getPrefs()
                                                    .put(LeMainActivity.instance, category + minKey, minValue);

                                            LeSharedPrefManager.getFactory().getPrefs()
                                                    .put(LeMainActivity.instance, category + maxKey, -1L);
                                        }
                                    }
                                }
                            }
                            if (callback != null) {
                                callback.onSuccess(resultList, null);
                            }
                            return true;
                        } else {
                            // An empty result array still counts as success: the listener gets an
                            // empty list and no paging state changes.
                            if (callback != null) {
                                callback.onSuccess(resultList, null);
                            }
                            return true;
                        }
                    } else {
                        // A success code without a result field returns false and reports this
                        // message through onRequestFail.
                        errorMessage = "JSONObject has no field of " + resultKey;
                    }
                }
            } else {
                errorMessage = "JSONObject has no field of " + errNoKey;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = "JSONException " + e.getMessage();
        }
        return false;
    }

    private void insertAdItem(String id, Integer adIndex, ArrayList<NewsItem> resultList) {
        NewsDetailTask task = new NewsDetailTask(id);
        task.setCallback(new NewsDetailTask.NewsDetailListener() {
            @Override
            public void onSuccess(NewsItem newsItem) {
                if (callback != null && newsItem != null) {
                    resultList.add(adIndex, newsItem);
                }
            }

            @Override
            public void onError(String errorMessage) {
                NewsListTask.this.errorMessage = errorMessage;
                if (callback != null) {
                    callback.onSuccess(resultList, NewsListTask.this.errorMessage);
                }
            }
        });
        task.execute();
    }

    @Override
    public void onCacheLoadSuccess() {

    }

    @Override
    public void onCacheLoadFail() {

    }

    @Override
    public void onReqeustSuccess(NetTask netTask) {

    }

    @Override
    public void onRequestFail(NetTask netTask) {
        if (callback != null) {
            callback.onError(errorMessage != null ? errorMessage : "unknown");
        }
    }

    public interface NewsListListener {
        void onSuccess(ArrayList<NewsItem> items, String noti);

        void onError(String errorMessage);
    }
}
