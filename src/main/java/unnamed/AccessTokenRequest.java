/*
 * Requests an access token over a no-cache CachedHttpTask and sends only the device id as a query
 * string. verifyContent reads the response's result and stores access_token and an absolute expiry
 * time in the default shared preferences. Whether it returns true or false decides if
 * onReqeustSuccess or onRequestFail reaches the TokenListener. Callers set the listener with
 * setTokenListener, then call request(). TouTiaoReportTask later reads the stored token under
 * ACCESS_TOKEN_KEY.
 */
package unnamed;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.core.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenRequest extends CachedHttpTask implements CachedHttpTask.Listener {

    private static final String URL = ApiConfig.getInstance().getNewToutiaoTokenGetUrl();

    /**
     * Public so that other classes read the stored values under the same shared preference keys.
     */
    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String EXPIRES_IN_KEY = "expires_in";
    private static final String RESULT_KEY = "result";
    private static final String ERR_NO_KEY = "err_no";
    private static final String RET_KEY = "ret";

    private String extraInfo;
    private TokenListener tokenListener;

    private String errorMessage;

    public interface TokenListener {
        void onSuccess(String toutiaoAccessToken);

        void onError(String errorMessage);
    }

    public AccessTokenRequest() {
        //无缓存数据
        super(URL, null, null);
        setListener2(this);
    }

    public void request() {
        setOption(buildDeviceParam(), false, null);
    }

    @Override
    protected boolean verifyContent(NetTask task, String content, boolean bReadFromCache, boolean bReadFromCacheSuccess) {
        try {
            JSONObject baseJsonObject = new JSONObject(content);

            // parse result
            if (baseJsonObject.has(RESULT_KEY)) {
                // result is read as text and then parsed again as a JSON object. A missing result
                // falls through to return false, and a parse error also returns false.
                String result = baseJsonObject.getString(RESULT_KEY);
                JSONObject resultObject = new JSONObject(result);
                if (resultObject.has(ACCESS_TOKEN_KEY)) {
                    String toutiaoAccessToken = resultObject.getString(ACCESS_TOKEN_KEY);
                    LeSharedPrefManager.getFactory().getDefault().putString(LeMainActivity.instance, ACCESS_TOKEN_KEY, toutiaoAccessToken);
                }

                if (resultObject.has(EXPIRES_IN_KEY)) {
                    // expires_in 以秒计，换算为毫秒级的过期时间点
                    long errorMillisecond = Long.parseLong(resultObject.getString(EXPIRES_IN_KEY)) * 1000;
                    // Example: expires_in "7200" gives 7,200,000 ms, which is added to the current
                    // time and stored as a decimal string.
                    long nowMillisecond = System.currentTimeMillis();
                    String toutiaoTokenExpires = String.valueOf(errorMillisecond + nowMillisecond);
                    LeSharedPrefManager.getFactory().getDefault().putString(LeMainActivity.instance, EXPIRES_IN_KEY, toutiaoTokenExpires);
                }
                // Returns true once result exists, even if it held neither key, so success does
                // not prove that a token was stored.
                return true;
            }

        } catch (JSONException exception) {
            exception.printStackTrace();
            return false;
        }

        return false;
    }

    private String buildDeviceParam() {

        StringBuilder builder = new StringBuilder();
        // Example: device id abc gives "&device_id=abc", and an empty id gives an empty query.
        if (!DeviceUtils.getDeviceId().isEmpty()) builder.append("&device_id=" + DeviceUtils.getDeviceId());

        return builder.toString();
    }

    @Override
    public void onCacheLoadSuccess() {
        // no cache
    }

    @Override
    public void onCacheLoadFail() {
        // no cache
    }

    @Override
    public void onReqeustSuccess(NetTask task) {
        if (tokenListener != null) {
            // The listener gets the literal "ok", not the token; read the token from shared
            // preferences under ACCESS_TOKEN_KEY.
            tokenListener.onSuccess("ok");
        }
    }

    @Override
    public void onRequestFail(NetTask task) {
        if (tokenListener != null) {
            tokenListener.onError(errorMessage != null ? errorMessage : "unknown");
        }
    }

    public void setTokenListener(TokenListener listener) {
        this.tokenListener = listener;
    }

}
