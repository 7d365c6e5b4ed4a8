/*
 * Reports that a news item or ad was shown by posting a JSON body, with no cache, built from the
 * NewsItem, the label and the stored access token. shouldSkipResponse sets up the POST and
 * buildBody assembles the fields. verifyContent treats only err_no "0" as success, after which the
 * ReportCallback runs; failures produce no callback.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.core.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条资讯展示上报
 */
public class TouTiaoReportTask extends CachedHttpTask implements CachedHttpTask.Listener {
    private static final String LOG_TAG = "LeTouTiaoReportTask";
    private static final String REPORT_URL = ApiConfig.getInstance().getNewsToutiaoReportUrl();
    private static final String ERR_NO_KEY = "err_no";

    private static final String SUCCESS_CODE = "0";

    private NewsItem reportInfo;
    private String label;
    private ReportCallback callback;
    private String accessToken;

    interface ReportCallback {
        void onSuccess();
    }

    public TouTiaoReportTask(NewsItem info, String detailPage, ReportCallback callback) {
        super(REPORT_URL, null, null);
        this.reportInfo = info;
        // detailPage is sent as the label field and used as the log prefix in verifyContent.
        this.label = detailPage;
        this.callback = callback;
        setListener2(this);

    }

    public void send() {
        setOption(null, false, null);
    }

    /**
     * Configures the task as a JSON POST whose body, and the length passed to setStatus, come from
     * buildBody, then returns true.
     */
    @Override
    protected boolean shouldSkipResponse(NetTask task) {
        //设置body的值为请求的内容
        task.setMethod(NetTask.METHOD_POST);
        Map<String, String> mapProperties = new HashMap<>();
        mapProperties.put("Content-Type", "application/json");
        task.setHeaders(mapProperties);
        task.setBody(buildBody().getBytes());
        task.setStatus(buildBody().getBytes().length);
        return true;
    }

    private String buildBody() {
        // Reads the token that AccessTokenRequest stored, with "" when none has been saved yet, in
        // which case the body carries an empty access_token.
        accessToken = LeSharedPrefManager.getFactory().getDefault().getString(LeMainActivity.instance, AccessTokenRequest.ACCESS_TOKEN_KEY, "");
        if (accessToken.isEmpty()) accessToken = "";
        // show_time is the number of seconds since the item was shown; for example, now 1000 and
        // shown at 940 gives 60. If showTime lies in the future, a random value is used:
        // nextInt(1200) gives 0 to 1199, % 1101 folds that to 0 to 1100, and +500 gives 500 to
        // 1600, so 1150 becomes 49 and then 549.
        String showTime = (System.currentTimeMillis() / 1000) < reportInfo.getShowTime() ?
                String.valueOf(new Random().nextInt(1200) % 1101 + 500) : String.valueOf((System.currentTimeMillis() / 1000) - reportInfo.getShowTime());
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", accessToken);
            // group_id is sent as a number parsed from the item's string id.
            json.put("group_id", Long.parseLong(reportInfo.getNewsId()));
            json.put("type", reportInfo.getType());
            json.put("client_at", System.currentTimeMillis() / 1000L);
            json.put("nt", 0);
            json.put("show_time", Long.parseLong(showTime));
            json.put("client_ip", DeviceUtils.getClientIp());
            json.put("dx", 0);
            json.put("dy", 0);
            json.put("ux", 0);
            json.put("uy", 0);
            json.put("label", label);
            // Only news items add category and only ad items add the ad fields; items of any other
            // type get neither.
            if (reportInfo.getType().equals("news")) {
                category = reportInfo.getCategory();
                json.put("category", category);
            } else if (reportInfo.getType().equals("ad")) {
                if (reportInfo != null && reportInfo.getAdInfo() != null) {
                    AdInfo ad = reportInfo.getAdInfo();
                    adId = ad.getAdId();
                    logExtra = ad.getLogExtra();
                    // ad_id is sent as a number only when it is non-empty, while log_extra is put
                    // as it is.
                    if (!adId.isEmpty()) json.put("ad_id", Long.parseLong(adId));
                    json.put("log_extra", logExtra);
                }
            }

            json.put("device_type", "android");
            json.put("pdid", DeviceUtils.getPdid());

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return json.toString();
    }

    private String logExtra;
    private String adId;
    private String category;

    @Override
    protected boolean verifyContent(NetTask task, String content, boolean bReadFromCache, boolean bReadFromCacheSuccess) {
        try {
            JSONObject baseJsonObject = new JSONObject(content);
            Log.i(LOG_TAG, label + ":" + baseJsonObject);

            if (baseJsonObject.has(ERR_NO_KEY)) {
                String errorNumber = baseJsonObject.getString(ERR_NO_KEY);
                // Only an err_no equal to "0" counts as success; a missing err_no or a body that
                // does not parse returns false.
                return errorNumber.equals(SUCCESS_CODE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "异常:" + e.getMessage());
        }
        return false;
    }

    @Override
    public void onCacheLoadSuccess() {

    }

    @Override
    public void onCacheLoadFail() {

    }

    @Override
    public void onReqeustSuccess(NetTask task) {
        if (callback != null) callback.onSuccess();
    }

    @Override
    public void onRequestFail(NetTask task) {

    }
}
