/*
 * Asks a configured endpoint for the ids of items in a category up to an end position, and returns
 * them as a list of integers. execute passes the query from buildQuery to setOption; no request
 * method, header or body is set in this class. verifyContent parses the reply into ids or
 * errorMessage, and the success and failure callbacks forward those to the NewsIdsListener.
 */
package unnamed;

import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.location.LocationInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsIdsTask extends CachedHttpTask implements CachedHttpTask.Listener {
    private static final String errNoKey = "err_no";
    private static final String resultKey = "result";
    private static final String errMsgKey = "err_msg";
    private static final String idKey = "id";
    private static final String scoreKey = "score";
    private static final String successCode = "0";
    private static final String endpointUrl = ApiConfig.getInstance().getLeftScreenLoadMoreNewsUrl();
    /**
     * Sent as the end parameter without any range check here.
     */
    private int endIndex;
    private String category;

    private NewsIdsListener callback;
    private String errorMessage;
    private ArrayList<Integer> ids;

    public NewsIdsTask(String category, int endIndex) {
        super(endpointUrl, null, null);
        this.category = category;
        this.endIndex = endIndex;
        setListener2(this);
    }

    public void setCallback(NewsIdsListener listener) {
        this.callback = listener;
    }

    public void execute() {
        setOption(buildQuery(), false, null);
    }

    /**
     * Example: category "tech", endIndex 20, user id -1 and no known location give
     * "category=tech&end=20&uid=1&location=unknown&channel=" followed by the short version. A
     * known location is URL-encoded like the category.
     */
    private String buildQuery() {
        String param = "";
        param += "category=" + UrlUtils.urlEncode(category);
        param += "&end=" + this.endIndex;
        int uid = DeviceUtils.getUserId();
        // A user id of -1 is replaced by 1; every other value is sent unchanged.
        uid = uid == -1 ? 1 : uid;
        param += "&uid=" + uid;

        LocationInfo location = LeLocationManager.getInstance().getLocationInfo();
        if (location == null || location.getLocation() == null || location.getLocation().isEmpty()) {
            param += "&location=unknown";
        } else {
            param += "&location=" + UrlUtils.urlEncode(location.getLocation());
        }

        param += "&channel=" + VersionUtils.getShortVersion();
        return param;
    }

    /**
     * ids is replaced with a new list on each successful parse. Entries missing either id or score
     * are skipped, and the score itself is never used. An empty result array still succeeds with
     * an empty list.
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
                        ids = new ArrayList<Integer>();
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject tempObj = resultArray.getJSONObject(i);
                            if (tempObj.has(idKey) && tempObj.has(scoreKey)) {
                                // The id is read as text and then parsed, so "42" and 42 both give
                                // 42. A value such as "abc" throws NumberFormatException, which is
                                // caught below with the same "JSONException" prefix and leaves ids
                                // holding only the entries read before it.
                                int id = Integer.valueOf(tempObj.getString(idKey));
                                ids.add(id);
                            }
                        }
                        result = true;
                    } else {
                        errorMessage = "JSONObject has no field of " + resultKey;
                    }
                } else if (mainObj.has(errMsgKey)) {
                    errorMessage = mainObj.getString(errMsgKey);
                }
            } else {
                errorMessage = "JSONObject has no field of " + errNoKey;
            }
        } catch (JSONException | NumberFormatException e) {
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
            callback.onSuccess(ids);
        }
    }

    @Override
    public void onRequestFail(NetTask netTask) {
        if (callback != null) {
            callback.onError(errorMessage != null ? errorMessage : "unknown");
        }
    }

    public interface NewsIdsListener {
        void onSuccess(ArrayList<Integer> ids);
        void onError(String errorMessage);
    }
}
