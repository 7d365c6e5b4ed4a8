/*
 * Posts the device info as JSON, with no cache, to fetch the news source setting.
 * shouldSkipResponse turns the task into a POST with a JSON body. verifyContent saves source and
 * dynamic_ym to the default shared preferences and keeps source, which onReqeustSuccess passes to
 * the SourceListener. Failures pass errorMessage to onError.
 */
package unnamed;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取新闻请求来源
 */
public class NewsSourceRequest extends CachedHttpTask implements CachedHttpTask.Listener {

    private static final String SOURCE_URL = ApiConfig.getInstance().getNewInfoTypeGetUrl();
    private static final String ERR_NO_KEY = "err_no";
    private static final String RESULT_KEY = "result";
    private static final String SOURCE_KEY = "source";
    public static final String NEWS_SOURCE_KEY = "sp_news_source";
    private static final String DYNAMIC_YM_KEY = "dynamic_ym";
    private static final String SUCCESS_CODE = "0";
    public static final String YM_SOURCE_KEY = "sp_ym_source";

    private SourceListener sourceListener;

    private String errorMessage;
    private String source;

    public interface SourceListener {

        void onSource(String source);

        void onError(String errorMessage);

    }

    public NewsSourceRequest() {
        //无缓存数据
        super(SOURCE_URL, null, null);
        setListener2(this);
    }

    /**
     * Configures the task as a POST with a JSON content type, sets the body from buildInfoJson,
     * passes the body's byte length to setStatus, then returns true.
     */
    @Override
    protected boolean shouldSkipResponse(NetTask task) {
        // 请求体为 JSON 格式的设备信息
        task.setMethod(NetTask.METHOD_POST);
        Map<String, String> mapProperties = new HashMap<>();
        mapProperties.put("Content-Type", "application/json");
        task.setHeaders(mapProperties);
        String params = buildInfoJson();
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        task.setBody(params.getBytes());
        task.setStatus(params.getBytes().length);
        return true;
    }

    private String buildInfoJson() {
        // Wraps the device info under one key, giving {"info": {...}}. If DeviceInfo's text is not
        // valid JSON, the method returns "" and the body becomes empty.
        JSONObject infoJsjon = new JSONObject();
        try {
            String info = DeviceInfo.getInstance().toString();
            JSONObject infoJsonObject = new JSONObject(info);

            infoJsjon.put("info", infoJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return infoJsjon.toString();
    }

    public void request() {
        setOption(null, false, null);
    }

    @Override
    protected boolean verifyContent(NetTask task, String content, boolean bReadFromCache, boolean bReadFromCacheSuccess) {
        try {
            JSONObject baseJsonObject = new JSONObject(content);

            // parse err_no
            if (!baseJsonObject.has(ERR_NO_KEY)) {
                errorMessage = "JSONObject has no field of err_no";
                return false;
            }

            String errorNumber = baseJsonObject.getString(ERR_NO_KEY);
            if (!errorNumber.equals(SUCCESS_CODE)) {
                errorMessage = "JSONObject has no field of err_no";
                return false;
            }

            // parse result
            if (!baseJsonObject.has(RESULT_KEY)) {
                // A missing result returns false without touching errorMessage, so onError may get
                // an earlier message or null.
                return false;
            }

            // result must be a JSON object here, whereas AccessTokenRequest reads its result as
            // text.
            JSONObject resultObject = baseJsonObject.getJSONObject(RESULT_KEY);

            if (resultObject.has(SOURCE_KEY)) {
                String sourceValue = resultObject.getString(SOURCE_KEY);
                LeSharedPrefManager.getFactory().getDefault().putString(LeMainActivity.instance, NewsSourceRequest.NEWS_SOURCE_KEY, sourceValue);
            }
            if (resultObject.has(DYNAMIC_YM_KEY)) {
                String dynamic_ym = resultObject.getString(DYNAMIC_YM_KEY);
                LeSharedPrefManager.getFactory().getDefault().putString(LeMainActivity.instance, YM_SOURCE_KEY, dynamic_ym);
            }
            // Read without a has() check: when source is absent this throws, dynamic_ym may
            // already be saved by then, and the call is reported as a failure.
            source = resultObject.getString(SOURCE_KEY);

        } catch (JSONException exception) {
            exception.printStackTrace();
            errorMessage = "JSONException " + exception.getMessage();
            // 解析出错返回false
            return false;
        }
        return true;
    }

    @Override
    public void onCacheLoadSuccess() {
        // 没有缓存
    }

    @Override
    public void onCacheLoadFail() {
        // 没有缓存
    }

    @Override
    public void onReqeustSuccess(NetTask task) {
        if (sourceListener != null) sourceListener.onSource(source);
    }

    @Override
    public void onRequestFail(NetTask task) {
        if (sourceListener != null) sourceListener.onError(errorMessage);
    }

    /**
     * The constructor's setListener2(this) passes a CachedHttpTask.Listener, so it binds to the
     * inherited method; this overload only stores a SourceListener, as setSourceListener does.
     */
    public void setListener2(SourceListener listener) {
        setSourceListener(listener);
    }

    public void setSourceListener(SourceListener listener) {
        this.sourceListener = listener;
    }

}
