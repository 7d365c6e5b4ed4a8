/*
 * Fetches the details of one item by POSTing a device-info JSON built around the given id to a
 * configured endpoint. execute starts the request with no query string, and shouldSkipResponse
 * supplies a POST with a 5-second timeout and that JSON body. verifyContent keeps the first
 * element of the reply's result array as item, and onReqeustSuccess and onRequestFail hand item or
 * errorMessage to the NewsDetailListener. NewsInfoBatchTask uses this task to fetch an ad placed
 * inside a news batch.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailTask extends CachedHttpTask implements CachedHttpTask.Listener {
    private static final String errNoKey = "err_no";
    private static final String resultKey = "result";
    private static final String errMsgKey = "err_msg";
    private static final String successCode = "0";
    /**
     * Read from ApiConfig once, when the class is initialised, so later config changes do not
     * reach this field.
     */
    private static final String detailUrl = ApiConfig.getInstance().getLeftScreenThirdPartyAdUrl();
    private NewsDetailListener callback;
    private String newsId;
    private NewsItem item;
    private String errorMessage;

    public NewsDetailTask(String id) {
        super(detailUrl, null, null);
        this.newsId = id;
        setListener2(this);
    }

    public void setCallback(NewsDetailListener listener) {
        this.callback = listener;
    }

    public void execute() {
        setOption(null, false, null);
    }

    @Override
    protected boolean shouldSkipResponse(NetTask task) {
        task.setMethod(NetTask.METHOD_POST);
        task.setTimeout(5 * 1000);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        task.setHeaders(headers);
        // The id doubles as the category inside the body and is later stamped on the parsed item
        // through setCategory.
        String body = DeviceInfo.getInstance().toJsonWithCategory(newsId);
        task.setBody(body.getBytes());
        task.setStatus(body.getBytes().length);
        return true;
    }

    /**
     * err_no is compared as a string, and org.json coerces numbers, so both 0 and "0" count as
     * success. A non-zero err_no without err_msg leaves errorMessage unset, so the failure
     * callback falls back to "unknown".
     */
    @Override
    protected boolean verifyContent(NetTask netTask, String content, boolean cached, boolean withBody) {
        boolean result = false;
        try {
            JSONObject mainObj = new JSONObject(content);
            if (mainObj.has(errNoKey)) {
                if (mainObj.getString(errNoKey).equals(successCode)) {
                    if (mainObj.has(resultKey)) {
                        JSONArray resultArray = mainObj.getJSONArray(resultKey);
                        if (resultArray.length() > 0) {
                            // Only the first element is used and any further elements are ignored;
                            // an empty array returns false without setting a message.
                            JSONObject tempObj = resultArray.getJSONObject(0);
                            item = new NewsItem(tempObj);
                            item.setCategory(newsId);
                            result = true;
                        }
                    } else {
                        errorMessage = "JSONObject has no field of "+resultKey;
                    }
                } else if (mainObj.has(errMsgKey)) {
                    errorMessage = mainObj.getString(errMsgKey);
                }
            } else {
                errorMessage = "JSONObject has no field of " + errNoKey;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = "JSONException " + e.getMessage();
        }
        return result;
    }

    @Override
    public void onCacheLoadSuccess() {

    }

    @Override
    public void onCacheLoadFail() {

    }

    @Override
    public void onReqeustSuccess(NetTask netTask) {
        if (callback != null) {
            callback.onSuccess(item);
        }
    }

    @Override
    public void onRequestFail(NetTask netTask) {
        if (callback != null) {
            callback.onError(errorMessage != null ? errorMessage : "unknown");
        }
    }

    public interface NewsDetailListener {
        void onSuccess(NewsItem newsItem);
        void onError(String errorMessage);
    }
}
