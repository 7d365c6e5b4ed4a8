/*
 * Requests one ad item by POSTing a JSON description of the app, a page URL and the device to a
 * fixed endpoint, then turns the reply into a NewsItem. The constructor registers the task as its
 * own listener, and execute starts it with no query string. shouldSkipResponse fills in the
 * method, headers and body, and verifyContent parses the reply into adResult or errorMessage.
 * onReqeustSuccess and onRequestFail read those two fields and forward them to the AdListener from
 * setCallback; while that listener is null, both outcomes are dropped.
 */
package unnamed;

import android.os.Build;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLeaperAdTask extends CachedHttpTask implements CachedHttpTask.Listener {
    private static final String apiUrl = "https://dynamic-api.adm.deepleaper.com/android/APP_ID_PLACEHOLDER";
    private AdListener callback;
    private String errorMessage;
    /**
     * Filled only when the reply has status "ok" and a data object; otherwise it stays null, and
     * onReqeustSuccess then passes null on.
     */
    private NewsItem adResult;

    /**
     * The page URL, sent as feeds.url in the request body.
     */
    private String url;

    private static final String browserPackage = "com.example.browser";

    public DeepLeaperAdTask(String url) {
        super(apiUrl, null, null);
        this.url = url;
        setListener2(this);
    }

    public void execute() {
        setOption(null, false, null);
    }

    /**
     * Sets POST, a 5-second timeout and a JSON body on every request, and returns true
     * each time.
     */
    @Override
    protected boolean shouldSkipResponse(NetTask task) {
        task.setMethod(NetTask.METHOD_POST);
        task.setTimeout(5 * 1000);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        task.setHeaders(headers);
        String body = buildBody();
        Logger.debug("LeDeepLeaperTask", "body---" + body);
        task.setBody(body.getBytes());
        task.setStatus(body.getBytes().length);
        return true;
    }

    /**
     * The auth, app and net values are constants, while identifiers and build fields are read from
     * DeviceUtils and android.os.Build on each call. On JSONException the empty string is
     * returned, so the request goes out with an empty body and a length of 0.
     */
    private String buildBody() {
        String jsonStr = "";
        try {
            JSONObject obj = new JSONObject();
            JSONObject auth = new JSONObject();
            auth.put("token", "1");
            JSONObject app = new JSONObject();
            app.put("bundleid", browserPackage);
            app.put("name", "");
            app.put("version", "");
            JSONObject feeds = new JSONObject();
            feeds.put("url", url);
            JSONObject device = new JSONObject();
            device.put("os", "android");
            device.put("imei", DeviceUtils.getImei());
            device.put("androidid", DeviceUtils.getAndroidId());
            device.put("mac", DeviceUtils.getMacAddress());
            device.put("net", "wifi");
            device.put("brand", Build.BRAND);
            device.put("version", Build.VERSION.RELEASE);
            device.put("product", Build.MODEL);
            device.put("ip", DeviceUtils.getIpAddress());
            obj.put("auth", auth);
            obj.put("app", app);
            obj.put("feeds", feeds);
            obj.put("device", device);

            jsonStr = obj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * result becomes true only for status "ok" with a data object. A "failed" status that carries
     * a message copies it into errorMessage. Any other status, or "ok" without data, returns false
     * and leaves errorMessage as it was, so onRequestFail reports "unknown" if nothing was set
     * earlier.
     */
    @Override
    protected boolean verifyContent(NetTask task, String content, boolean fromCache, boolean verifyCache) {
        boolean result = false;
        try {
            JSONObject mainObj = new JSONObject(content);
            Logger.debug("LeDeepLeaperTask", "result---" + mainObj);
            if (mainObj.has("status")) {
                if (mainObj.getString("status").equals("ok")) {
                    if (mainObj.has("data")) {
                        JSONObject data = mainObj.getJSONObject("data");
                        adResult = new NewsItem(data, "跃盟广告");
                        result = true;
                    }
                } else if (mainObj.getString("status").equals("failed") && mainObj.has("message")) {
                    errorMessage = mainObj.getString("message");
                }
            } else {
                // A reply without a status field gets a fixed message here.
                errorMessage = "JSONObject has no field of " + "" + " err";
            }
        } catch (JSONException e) {
            // Malformed JSON, or a status or data field of the wrong type, lands here, and the
            // exception text becomes the error message.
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

    /**
     * Forwards whatever verifyContent stored, passing a null adResult through unchanged.
     */
    @Override
    public void onReqeustSuccess(NetTask netTask) {
        if (callback != null) {
            callback.onSuccess(adResult);
        }
    }

    @Override
    public void onRequestFail(NetTask netTask) {
        if (callback != null) {
            callback.onError(errorMessage != null ? errorMessage : "unknown");
        }
    }

    public void setCallback(AdListener listener) {
        this.callback = listener;
    }

    public interface AdListener {
        void onSuccess(NewsItem result);
        void onError(String errorMessage);
    }
}
