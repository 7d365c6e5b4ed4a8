/*
 * Fetches the signed-in user's reward point totals from the configured check-reward-point address
 * and reports them through a RewardPointListener. The caller sets a listener and calls request(),
 * which sends the user token as the parameter string. The inherited task machinery hands the
 * response body to verifyContent, which parses it into the result field. The success callback
 * forwards that field to the listener, and the failure callback only signals failure.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.usercenter.LeUserCenterManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRewardPointTask extends CachedHttpTask implements CachedHttpTask.Listener {
    /**
     * URL is read once, when the class is initialised, so later changes to the ApiConfig value do
     * not reach this task.
     */
    private static final String URL = ApiConfig.getInstance().getCheckRewardPointUrl();

    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private static final String KEY_DATA = "data";
    private static final String KEY_TOTAL = "total";
    private static final String KEY_TODAY = "today";
    private static final String SUCCESS_CODE = "0";

    public interface RewardPointListener {
        void onSuccess(RewardProgress result);

        void onFailure();
    }

    private RewardPointListener listener14;
    private RewardProgress result;

    public CheckRewardPointTask() {
        super(URL, null, null);
        // The class implements CachedHttpTask.Listener but not RewardPointListener, so this call
        // matches an inherited setListener2 overload for that listener type, not the one declared
        // below.
        setListener2(this);
    }

    public void setListener2(RewardPointListener listener) {
        this.listener14 = listener;
    }

    public void request() {
        setOption(buildParams(), false, null);
    }

    private String buildParams() {
        // Produces a single pair such as "token=abc" when the token is "abc"; the token is read
        // fresh on every request.
        return "token=" + LeUserCenterManager.getInstance().getUserInfoToken();
    }

    @Override
    protected boolean verifyContent(NetTask task, String content, boolean readCache, boolean useLocalTime) {
        // Builds a RewardProgress only when code equals "0" as text and data holds both total and
        // today. Any missing key, other code or parse error falls through to return false. For
        // example, {"code":"0","data":{"total":120,"today":5}} stores RewardProgress(120, 5).
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has(KEY_CODE)) {
                    if (jsonObject.getString(KEY_CODE).equals(SUCCESS_CODE)) {
                        if (jsonObject.has(KEY_DATA)) {
                            JSONObject items = jsonObject.getJSONObject(KEY_DATA);
                            if (items.has(KEY_TOTAL) && items.has(KEY_TODAY)) {
                                int total = items.getInt(KEY_TOTAL);
                                int today = items.getInt(KEY_TODAY);
                                result = new RewardProgress(total, today);
                                return true;
                            }
                        }
                    } else if (jsonObject.has(KEY_MSG)) {
                        // A non-zero code is only logged with its msg, and result keeps whatever
                        // it held before.
                        String message = jsonObject.getString(KEY_MSG);
                        Log.e("appdev", "LeCheckRewardPointHttpTask failure. Message = " + message);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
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
    public void onReqeustSuccess(NetTask net) {
        if (listener14 != null) {
            // Passes whatever verifyContent last stored, which is null until a parse has
            // succeeded.
            listener14.onSuccess(result);
        }
    }

    @Override
    public void onRequestFail(NetTask net) {
        if (listener14 != null) {
            listener14.onFailure();
        }
    }
}
