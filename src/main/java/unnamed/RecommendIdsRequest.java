/*
 * Asks for recommended news ids for a category from a start offset, with no cache. request()
 * builds a query from category, start, uid, location and channel. verifyContent fills personalized
 * and ids from the response. The IdsListener then gets both on success, or a message on failure,
 * with "unknown" when no message was set.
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

/**
 * 获取新闻ids
 */
public class RecommendIdsRequest extends CachedHttpTask implements CachedHttpTask.Listener {

    private static final String URL = ApiConfig.getInstance().getLeftScreenUpdateNewsUrl();
    private static final String ERR_NO_KEY = "err_no";
    private static final String RESULT_KEY = "result";
    private static final String ERR_MSG_KEY = "err_msg";
    private static final String PERSONALIZED_KEY = "personalized";

    private static final String ID_KEY = "id";
    private static final String SCORE_KEY = "score";
    private static final String SUCCESS_CODE = "0";

    /**
     * Fixed at construction, so another category or offset needs a new request object.
     */
    private String category;
    private int start;

    private String errorMessage;
    private ArrayList<Integer> ids;
    private boolean personalized;
    private IdsListener idsListener;

    public interface IdsListener {
        void onIdsLoaded(boolean personalized, ArrayList<Integer> ids);

        void onError(String message);
    }

    public RecommendIdsRequest(String category, int start) {
        //无缓存数据
        super(URL, null, null);
        this.category = category;
        this.start = start;
        setListener2(this);
    }

    public void setIdsListener(IdsListener listener) {
        this.idsListener = listener;
    }

    public void request() {
        setOption(buildQuery(), false, null);
    }

    /**
     * Example: category tech, start 20, uid -1 and no location name give
     * category=tech&start=20&uid=1&location=unknown&channel= followed by the short version.
     */
    private String buildQuery() {
        StringBuilder builder = new StringBuilder();
        builder.append("category=" + UrlUtils.urlEncode(category));
        builder.append("&start=" + start);
        int uid = DeviceUtils.getUid();
        // A uid of -1 is sent as 1; any other value goes through unchanged.
        builder.append("&uid=" + (uid == -1 ? 1 : uid));

        LocationInfo locationInfo = LeLocationManager.getInstance().getLocationInfo();

        // A null location, a null name or an empty name all fall back to the literal unknown.
        if (locationInfo != null && locationInfo.getLocationName() != null && !locationInfo.getLocationName().isEmpty()) {
            builder.append("&location=" + UrlUtils.urlEncode(locationInfo.getLocationName()));
        } else {
            builder.append("&location=unknown");
        }
        builder.append("&channel=" + VersionUtils.getShortVersion());
        return builder.toString();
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
                if (baseJsonObject.has(ERR_MSG_KEY)) {
                    // With no err_msg the earlier message stays; it is null on first use and
                    // reaches the listener as unknown.
                    errorMessage = baseJsonObject.getString(ERR_MSG_KEY);
                }
                return false;
            }

            // Reset first so that a value from an earlier response cannot carry over; only 1 means
            // personalized.
            personalized = false;
            if (baseJsonObject.has(PERSONALIZED_KEY)) {
                int isPer = baseJsonObject.getInt(PERSONALIZED_KEY);
                personalized = (isPer == 1);
            }

            // parse result
            if (!baseJsonObject.has(RESULT_KEY)) {
                errorMessage = "JSONObject has no field of result";
                return false;
            }

            JSONArray resultArray = baseJsonObject.getJSONArray(RESULT_KEY);
            ids = new ArrayList<>();

            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject itemObject = resultArray.getJSONObject(i);
                // Items need both id and score, but only id is kept; score is checked for presence
                // and never read.
                if (itemObject.has(ID_KEY) && itemObject.has(SCORE_KEY)) {
                    String idStr = itemObject.getString(ID_KEY);
                    // id arrives as a string, and a non-numeric one throws NumberFormatException,
                    // which is caught below and fails the whole response. The ids keep the order
                    // of the result array.
                    int id = Integer.valueOf(idStr);
                    ids.add(id);
                }
            }

        } catch (JSONException | NumberFormatException exception) {
            exception.printStackTrace();
            // A NumberFormatException also gets the "JSONException" prefix in its message.
            errorMessage = "JSONException " + exception.getMessage();
            // 解析出错返回false
            return false;
        }
        return true;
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
        if (idsListener != null) {
            idsListener.onIdsLoaded(personalized, ids);
        }
    }

    @Override
    public void onRequestFail(NetTask task) {
        if (idsListener != null) {
            idsListener.onError(errorMessage != null ? errorMessage : "unknown");
        }
    }

}
