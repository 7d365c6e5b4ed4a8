/*
 * Loads news marquee data through a cached HTTP task. The request sends the version saved in
 * shared preferences. verifyContent checks the reply, saves its version and parses the result
 * object into a NewsMarqueeInfo. The success callbacks forward that info, and the failure
 * callbacks call onMarqueeFail.
 */
package unnamed;

import com.lenovo.browser.LePaths;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsMarqueeLoader extends CachedHttpTask implements CachedHttpTask.Listener {
    private static final String NEWS_MARQUEE_URL = ApiConfig.getInstance().getNewsMarqueeGetUrl();
    private static final String CACHE_DIR = LePaths.getNewsMarqueeCacheDir();
    private NewsMarqueeCallback callback;

    private NewsMarqueeInfo marqueeInfo;

    public NewsMarqueeLoader(NewsMarqueeCallback newsMarqueeCallback) {
        super(NEWS_MARQUEE_URL, CACHE_DIR, "news_marquee.dat");
        callback = newsMarqueeCallback;
        // Registers itself so that cache and request results come back to the callback.
        setListener2(this);
    }

    public void requestMarquee() {
        setParamWhenReady(buildMarqueeUrl(), true, null);
    }

    private String buildMarqueeUrl() {
        // Defaults to 0 when no version has been saved yet.
        String version = String.valueOf(LeSharedPrefManager.getFactory().getPreferences().getInt(LeMainActivity.instance, "sp_version", 0));
        return "?version=" + version;
    }

    @Override
    protected boolean verifyContent(NetTask request, String content, boolean fromServer, boolean cached) {
        try {
            JSONObject resp = new JSONObject(content);
            if (!resp.has("err_no") || !resp.getString("err_no").equals("0"))
                return false;
            if (!resp.has("result") || !resp.has("version"))
                return false;

            // The new version is saved only while the activity instance exists; optInt gives 0 for
            // a missing or non-numeric value.
            if (LeMainActivity.instance != null) {
                int version = resp.optInt("version");
                LeSharedPrefManager.getFactory().getPreferences().putInt(LeMainActivity.instance, "sp_version", version);
            }
            // The result must be a JSON object; any JSONException here rejects the reply.
            JSONObject jobject = resp.getJSONObject("result");

            // Fields that are missing or empty in the reply stay unset, so the URLs may be null
            // and the status stays 0.
            marqueeInfo = new NewsMarqueeInfo();
            if (jobject.has("img")) {
                String url = jobject.optString("img");
                if (!url.isEmpty()) {
                    marqueeInfo.setImageUrl(url);
                }
            }
            if (jobject.has("link")) {
                String url = jobject.optString("link");
                if (!url.isEmpty()) {
                    marqueeInfo.setLinkUrl(url);
                }
            }
            if (jobject.has("status")) {
                int status = jobject.optInt("status");
                marqueeInfo.setStatus(status);
            }

            if (jobject.has("titles")) {
                ArrayList<String> titles = new ArrayList<>();
                JSONArray ja = jobject.optJSONArray("titles");
                // Empty titles are dropped; e.g. ["a", "", "b"] yields two titles.
                for (int i=0; i<ja.length(); i++) {
                    String title = ja.getString(i);
                    if (!title.isEmpty()) {
                        titles.add(title);
                    }
                }
                marqueeInfo.setTitles(titles);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onCacheLoadSuccess() {
        if (callback != null) {
            callback.onMarqueeLoaded(marqueeInfo);
        }
    }

    @Override
    public void onCacheLoadFail() {
        if (callback != null) {
            callback.onMarqueeFail();
        }
    }

    @Override
    public void onReqeustSuccess(NetTask request) {
        if (callback != null) {
            callback.onMarqueeLoaded(marqueeInfo);
        }
    }

    @Override
    public void onRequestFail(NetTask request) {
        if (callback != null) {
            callback.onMarqueeFail();
        }
    }

    public interface NewsMarqueeCallback {
        void onMarqueeLoaded(NewsMarqueeInfo info);
        void onMarqueeFail();
    }
}
