/*
 * Fetches the navigation banner ad through a cached HTTP task and reports it to a callback. The
 * request carries the stored version. verifyContent parses the reply into a NavAdInfo, applies the
 * version-based display rules and saves the new version. The cache and request callbacks then pass
 * on that info or a failure. The same parsing runs for cached and fresh content, since the
 * fromServer and cached flags are not consulted.
 */
package unnamed;

import com.lenovo.browser.LePaths;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavAdLoader extends CachedHttpTask implements CachedHttpTask.Listener {
    private static final String CACHE_DIR = LePaths.getNavBannerCacheDir();
    private NavAdCallback callback;
    private NavAdInfo navAdInfo;

    public NavAdLoader(NavAdCallback navBannerCallback) {
        super(ApiConfig.getInstance().getNavBannerUrl(), CACHE_DIR, "nav_ad.dat");
        callback = navBannerCallback;
        // Registers itself so that its own cache and request results reach the callback.
        setListener2(this);
    }

    public void requestNavAd() {
        setParamWhenReady(buildNavAdUrl(), true, null);
    }

    private String buildNavAdUrl() {
        // The stored version string goes into the query as is.
        return "?version=" + VersionDatabase.getInstance().getOldVersion("nav_banner");
    }

    @Override
    protected boolean verifyContent(NetTask request, String content, boolean fromServer, boolean cached) {
        try {
            JSONObject resp = new JSONObject(content);
            if (!resp.has("err_no") || !resp.getString("err_no").equals("0")) {
                return false;
            }

            if (!resp.has("version") || !resp.has("result")) {
                return false;
            }

            // Both versions must be numeric; a NumberFormatException rejects the content just as a
            // JSON error does.
            int oldVersion = Integer.parseInt(VersionDatabase.getInstance().getOldVersion("nav_banner"));
            int newVersion = Integer.parseInt(resp.getString("version"));
            JSONArray arr = resp.getJSONArray("result");
            if (arr.length() <= 0) {
                return false;
            }

            // Only the first result entry is used; an empty array rejects the whole reply.
            JSONObject jobject = arr.getJSONObject(0);
            if (!jobject.has("link") || !jobject.has("img") || !jobject.has("status")) {
                return false;
            }
            String imgUrl = jobject.getString("img");
            String linkUrl = jobject.getString("link");
            int status = Integer.parseInt(jobject.getString("status"));

            navAdInfo = new NavAdInfo();
            navAdInfo.setImageUrl(imgUrl);
            navAdInfo.setLinkUrl(linkUrl);
            navAdInfo.setStatus(status);
            navAdInfo.setVersion(newVersion);
            // The display state is settled against the old version before the new version is
            // stored, so the comparison still sees the previous value.
            navAdInfo.updateDisplayState(oldVersion);
            navAdInfo.refreshDisplayFlag();

            VersionDatabase.getInstance().updateNewVersion("nav_banner", String.valueOf(newVersion));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onCacheLoadSuccess() {
        if (callback != null) {
            callback.onNavAdLoaded(navAdInfo);
        }
    }

    @Override
    public void onCacheLoadFail() {
        if (callback != null) {
            callback.onNavAdFail();
        }
    }

    @Override
    public void onReqeustSuccess(NetTask request) {
        if (callback != null) {
            callback.onNavAdLoaded(navAdInfo);
        }
    }

    @Override
    public void onRequestFail(NetTask request) {
        if (callback != null) {
            callback.onNavAdFail();
        }
    }

    public interface NavAdCallback {
        void onNavAdLoaded(NavAdInfo info);
        void onNavAdFail();
    }
}
