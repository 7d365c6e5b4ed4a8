/*
 * Fetches the head-graph operation picture through the CachedHttpTask base and hands the parsed
 * result to a PictureCallback. The constructor points the base at the server URL, base URL and
 * cache file and registers this object as its listener. load starts a request whose query carries
 * the locally stored version of the left_figure configuration. verifyContent parses each response
 * body into the picture field or records text in errorMessage, and the four listener methods later
 * report those fields to the callback, on the cache and network paths alike.
 */
package unnamed;

import com.lenovo.browser.LeUrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadGraphPictureTask extends CachedHttpTask implements CachedHttpTask.Listener {

    private static final String KEY_ERR_NO = "err_no";
    private static final String KEY_MSG = "msg";
    private static final String KEY_VERSION = "version";
    private static final String KEY_RESULT = "result";

    private static final String KEY_EVENT_IMG = "event_img";
    private static final String KEY_BACKGROUND_IMG = "background_img";
    private static final String KEY_EVENT_LINK = "event_link";
    private static final String KEY_RELEASE_TIME = "release_time";

    private static final String CONFIG_KEY_LEFT_FIGURE = "left_figure";

    private static final String SUCCESS_CODE = "0";
    private static final String CACHE_FILE = "head_graph_picture.dat";
    private static final String BASE_URL = LeUrlConfig.getHeadGraphPictureBaseUrl();
    private static final String SERVER_URL = ApiConfig.getInstance().getHeadGraphPictureUrl();

    public interface PictureCallback {

        public void onLoadSuccess(PageData pageData);

        public void onLoadFailed(String message);
    }

    private PictureCallback callback;
    private PageData picture;

    /**
     * Appended to failure reports. It keeps its last value, so a failure that sets no new text
     * repeats the previous one, or unknown.
     */
    private String errorMessage = "unknown";

    public HeadGraphPictureTask(PictureCallback callback) {
        super(SERVER_URL, BASE_URL, CACHE_FILE);
        this.callback = callback;
        setListener2(this);
    }

    public void load() {
        setOption(buildVersionQuery(), true, null);
    }

    private String buildVersionQuery() {
        return "&version=" + VersionDatabase.getInstance().getOldVersion(CONFIG_KEY_LEFT_FIGURE);
    }

    @Override
    protected boolean verifyContent(NetTask task, String content, boolean isProgress, boolean isReqContent) {
        // Outcomes: err_no 0 without both version and result passes with picture set to null.
        // err_no 0 with all four result fields passes with a new PageData. Any other err_no fails
        // and takes msg as the error text when present. A body without err_no fails and leaves
        // errorMessage unchanged.
        boolean result = false;

        try {
            JSONObject root = new JSONObject(content);
            if (root.has(KEY_ERR_NO)) {
                if (root.getString(KEY_ERR_NO).equals(SUCCESS_CODE)) {
                    result = true;
                    if (root.has(KEY_VERSION) && root.has(KEY_RESULT)) {
                        // Reset to false so that a result object missing any of the four fields
                        // fails verification.
                        result = false;
                        String version = root.getString(KEY_VERSION);

                        JSONObject resultObj = root.getJSONObject(KEY_RESULT);
                        if (resultObj.has(KEY_BACKGROUND_IMG) && resultObj.has(KEY_EVENT_IMG) && resultObj.has(KEY_EVENT_LINK) && resultObj.has(KEY_RELEASE_TIME)) {
                            String backgroundImg = resultObj.getString(KEY_BACKGROUND_IMG);
                            String eventImg = resultObj.getString(KEY_EVENT_IMG);
                            String eventLink = resultObj.getString(KEY_EVENT_LINK);
                            // release_time arrives as a string. A non-numeric value such as "abc"
                            // throws NumberFormatException, which the catch turns into a failure
                            // with the exception text as errorMessage.
                            Integer releaseTime = Integer.valueOf(resultObj.getString(KEY_RELEASE_TIME));

                            picture = new PageData();
                            picture.setVersion(version);

                            picture.setBackgroundImg(backgroundImg);
                            picture.setEventImg(eventImg);
                            picture.setEventLink(eventLink);
                            picture.setReleaseTime(releaseTime.intValue());
                            result = true;
                        } else {
                            errorMessage = "缺少数据字段";
                        }
                    } else {
                        // a successful answer without version or result carries no picture
                        picture = null;
                    }
                } else {
                    if (root.has(KEY_MSG)) {
                        errorMessage = root.getString(KEY_MSG);
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onCacheLoadSuccess() {
        if (callback != null) {
            // picture can be null here when the server answered success with no version or result.
            callback.onLoadSuccess(picture);
        }
    }

    @Override
    public void onCacheLoadFail() {
        if (callback != null) {
            callback.onLoadFailed("读取Cache失败 " + errorMessage);
        }
    }

    @Override
    public void onReqeustSuccess(NetTask task) {
        if (callback != null) {
            callback.onLoadSuccess(picture);
        }
    }

    @Override
    public void onRequestFail(NetTask task) {
        if (callback != null) {
            callback.onLoadFailed("请求失败 " + errorMessage);
        }
    }
}
