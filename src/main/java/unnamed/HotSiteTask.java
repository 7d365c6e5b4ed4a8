/*
 * Fetches the hot-site list over HTTP with a file cache and turns the JSON reply into SiteItem2
 * objects. The base task is built with the nav-site URL and the cache file, and the task registers
 * itself as its own listener. verifyContent parses each reply into the sites field. The success
 * callbacks hand that same field to the HotSiteCallback, and failures pass a reason string
 * instead.
 */
package unnamed;

import com.lenovo.browser.LePaths;

import com.lenovo.browser.version.LeVersion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSiteTask extends CachedHttpTask implements CachedHttpTask.Listener {
    private static final String KEY_ERR_NO = "err_no";
    private static final String KEY_RESULT = "result";
    private static final String KEY_NAME = "name";
    private static final String KEY_LINK = "link";
    private static final String KEY_IMG = "img";
    private static final String SUCCESS_CODE = "0";
    private static final String CACHE_FILE_NAME = "hot_sites.dat";
    private static final String cacheDir = LePaths.getCacheDir();
    private HotSiteCallback callback;
    /**
     * Last list built by verifyContent; null until a reply with a result array has been parsed.
     */
    private ArrayList<SiteItem2> sites;

    public HotSiteTask(HotSiteCallback callback) {
        super(ApiConfig.getInstance().getNavSiteUrl(), cacheDir, CACHE_FILE_NAME);
        this.callback = callback;
        setListener2(this);
    }

    @Override
    public void reset() {
        setCacheMode(10);
    }

    public void load() {
        // The query is rebuilt on each load, so it carries the version stored at that moment.
        setOption(buildQuery(), true, null);
    }

    private String buildQuery() {
        StringBuilder query = new StringBuilder();
        query.append("?");
        query.append("version=");
        // Stays "0" when the inner version changed, so the stored nav_site version is not sent;
        // the query is then "?version=0".
        String cachedVersion = "0";
        if (!LeVersion.getInstance().isInnerVersionChange()) {
            VersionDatabase db = VersionDatabase.getInstance();
            cachedVersion = db.getOldVersion("nav_site");
        }
        query.append(cachedVersion);
        return query.toString();
    }

    @Override
    protected boolean verifyContent(NetTask task, String content, boolean isCacheLoad, boolean isFirstInstall) {
        boolean valid = false;
        try {
            JSONObject json = new JSONObject(content);
            // Only an err_no of "0" with a result array counts as valid; a missing result leaves
            // the previous sites list untouched and returns false.
            if (json.has(KEY_ERR_NO) && json.getString(KEY_ERR_NO).equals(SUCCESS_CODE)) {
                if (json.has(KEY_RESULT)) {
                    JSONArray result = json.getJSONArray(KEY_RESULT);
                    // A fresh list replaces the old one, so a result with no usable entries gives
                    // an empty list that is still reported as valid.
                    sites = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = result.getJSONObject(i);
                        // Entries lacking any of name, link or img are skipped without failing the
                        // reply.
                        if (item.has(KEY_NAME) && item.has(KEY_LINK) && item.has(KEY_IMG)) {
                            String name = item.getString(KEY_NAME);
                            String link = item.getString(KEY_LINK);
                            String img = item.getString(KEY_IMG);
                            SiteItem2 site = new SiteItem2();
                            site.setName(name);
                            site.setUrl(link);
                            site.setIconUrl(img);
                            sites.add(site);
                        }
                    }
                    valid = true;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed; valid stays false, so the reply is rejected.
            e.printStackTrace();
        }
        return valid;
    }

    @Override
    public void onCacheLoadSuccess() {
        if (callback != null) {
            // Hands over the sites field, which is null if no reply has been parsed yet.
            callback.onLoaded(sites);
        }
    }

    @Override
    public void onCacheLoadFail() {
        if (callback != null) {
            callback.onFailed("failed to load from cache.");
        }
    }

    @Override
    public void onReqeustSuccess(NetTask task) {
        if (callback != null) {
            callback.onLoaded(sites);
        }
    }

    @Override
    public void onRequestFail(NetTask task) {
        if (callback != null) {
            // A failed request passes an empty reason.
            callback.onFailed("");
        }
    }

    public interface HotSiteCallback {
        void onLoaded(ArrayList<SiteItem2> sites);

        void onFailed(String reason);
    }
}
