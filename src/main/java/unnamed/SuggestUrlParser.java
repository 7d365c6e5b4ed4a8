/*
 * Turns suggestion JSON, an object with an error number, a version and a result array of link
 * objects, into a SuggestUrl list that is passed to a callback. Missing keys fall back to the
 * optInt and optString defaults, so a response with no result array still produces a callback,
 * with an empty list. The method returns false when building the JSON object throws JSONException,
 * and then the callback is not called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.lenovo.browser.core.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestUrlParser {
    public static final String KEY_ERR_NO = "err_no";
    public static final String KEY_VERSION = "version";
    public static final String KEY_RESULT = "result";
    public static final String KEY_S_LINK = "s_link";
    public static final String KEY_LINK = "link";
    public static final String KEY_NAME = "name";
    public static final String KEY_SCORE = "score";
    public static final String KEY_DELETED = "deleted";
    public interface ParseCallback {
        void onParsed(List<SuggestUrl> data, int version, int errno);
    }

    public static boolean parse(String content, ParseCallback callback) {
        boolean result = false;
        try {
            JSONObject jWhole = new JSONObject(content);
            // errno is passed on but not checked here, so error responses still reach the callback
            // with whatever data they hold.
            int errno = jWhole.optInt(KEY_ERR_NO);
            int version = jWhole.optInt(KEY_VERSION);

            JSONArray jResult = jWhole.optJSONArray(KEY_RESULT);
            List<SuggestUrl> data = new ArrayList<SuggestUrl>();

            if (jResult != null) {
                int length = jResult.length();
                for (int i = 0; i < length; i++) {
                    // Elements that are not objects are skipped, so the list can be shorter than
                    // the array.
                    JSONObject jUrl = jResult.optJSONObject(i);
                    if (jUrl != null) {
                        SuggestUrl url = parseItem(jUrl);
                        data.add(url);
                    }
                }
            }

            if (callback != null) {
                callback.onParsed(data, version, errno);
            }

            result = true;
        } catch (JSONException e) {
            Logger.error(e);
        }

        return result;
    }

    /**
     * deleted becomes true only when the field is exactly 1, through SuggestUrlManager.isFlagSet;
     * pending is left false.
     */
    private static SuggestUrl parseItem(JSONObject jUrl) {
        SuggestUrl url = new SuggestUrl();
        String name = jUrl.optString(KEY_NAME);
        String shortLink = jUrl.optString(KEY_S_LINK);
        String request = jUrl.optString(KEY_LINK);
        int score = jUrl.optInt(KEY_SCORE);
        int deleted = jUrl.optInt(KEY_DELETED);

        url.shortLink = shortLink;
        url.requestUrl = request;
        url.deleted = SuggestUrlManager.isFlagSet(deleted);
        url.name = name;
        url.score = score;
        return url;
    }
}
