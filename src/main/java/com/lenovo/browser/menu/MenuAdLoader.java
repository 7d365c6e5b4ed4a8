/*
 * Fetches a menu advertisement from the configured menu-ad URL through CachedHttpTask and reports
 * the outcome to a MenuAdListener. verifyContent parses the JSON reply and requires err_no "0"
 * plus version and result fields. From the first result entry's link and img it builds a
 * NavAdInfo, then stores the received version in VersionDatabase under "menu_ad". The cache and
 * network success callbacks both hand the most recently built adInfo to the listener, and both
 * failure callbacks report a plain failure.
 */
package com.lenovo.browser.menu;

import com.lenovo.browser.LePaths;

import android.util.Log;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.CachedHttpTask;
import unnamed.NavAdInfo;
import unnamed.NetTask;
import unnamed.VersionDatabase;

public class MenuAdLoader extends CachedHttpTask implements CachedHttpTask.Listener {
    public interface MenuAdListener {
        void onLoadSuccess(NavAdInfo adInfo);
        void onLoadFail();
    }
    private MenuAdListener adListener;
    private static final String AD_CACHE_FILE = "nav_ad.dat";
    private static final String KEY_MENU_AD = "menu_ad";
    private static final String KEY_ERR_NO = "err_no";
    private static final String KEY_VERSION = "version";
    private static final String KEY_RESULT = "result";
    private static final String KEY_LINK = "link";
    private static final String KEY_IMG = "img";
    private static final String DEFAULT_ERR_NO = "0";
    private static final String cacheDir = LePaths.getCachePath();
    private NavAdInfo adInfo;

    public MenuAdLoader(MenuAdListener adListener) {
        super(ApiConfig.getInstance().getMenuAdUrl(), null, null);
        this.adListener = adListener;
        // Routes the cache and network callbacks below to this object, which forwards them to
        // adListener.
        setListener2(this);
    }
    public void load(){
        setOption(null, false, null);
    }

    @Override
    protected boolean verifyContent(NetTask task, String content,
            boolean isLoadFromLocalcache, boolean isLoadFromNetwork) {
        Log.d("LeMenuAdTask", content);
        // JSON format verify. data format verify.
        try {
            JSONObject obj = new JSONObject(content);

            // Rejects a reply that lacks err_no, version or result, or whose err_no is not exactly
            // the string "0". Returning false marks the content as invalid to the base task.
            if (!obj.has(KEY_ERR_NO)
                    || !obj.getString(KEY_ERR_NO).equals(DEFAULT_ERR_NO)
                    || !obj.has(KEY_VERSION) || !obj.has(KEY_RESULT))
                return false;

            VersionDatabase db = VersionDatabase.getInstance();
            // read the stored version and the received one.
            String oldVersion = db.getOldVersion(KEY_MENU_AD);
            // Both versions must be integers. A null or non-numeric stored version, or a
            // non-numeric received one, throws NumberFormatException, which is caught below and
            // rejects the content.
            int oldVer = Integer.parseInt(oldVersion);
            int newVer = Integer.parseInt(obj.getString(KEY_VERSION));

            JSONArray resArray = obj.getJSONArray(KEY_RESULT);
            // Only the first entry of result is used. An empty array, or a first entry missing
            // link or img, falls through to return false.
            if (resArray.length() > 0) {
                JSONObject link = resArray.getJSONObject(0);
                if (link.has(KEY_LINK) && link.has(KEY_IMG)) {
                    String url = link.getString(KEY_LINK);
                    String imgUrl = link.getString(KEY_IMG);

                    adInfo = new NavAdInfo();
                    adInfo.setImageUrl(imgUrl);
                    adInfo.setLinkUrl(url);
                    adInfo.setVersion(newVer);

                    // The previously stored version is handed to NavAdInfo before the next steps
                    // overwrite it, so it sees the old and new versions together. A rejected reply
                    // leaves the stored version unchanged.
                    adInfo.updateDisplayState(oldVer);
                    adInfo.refreshDisplayFlag();
                    db.updateNewVersion(KEY_MENU_AD, String.valueOf(newVer));

                    return true;
                }
            }
        } catch (JSONException | NumberFormatException e1) {
            // Malformed JSON, a result that is not an array, and non-numeric versions all end here
            // as a rejection.
            e1.printStackTrace();
            return false;
        }

        return false;
    }

    @Override
    public void onCacheLoadSuccess() {
        // adInfo is set only by a successful verifyContent, so this passes null if no reply has
        // been accepted yet.
        if (adListener != null) {
            adListener.onLoadSuccess(adInfo);
        }
    }

    @Override
    public void onCacheLoadFail() {
        if (adListener != null) {
            adListener.onLoadFail();
        }
    }

    @Override
    public void onReqeustSuccess(NetTask netTask) {
        // Network success reports the same adInfo object that verifyContent built, just as cache
        // success does.
        if (adListener != null) {
            adListener.onLoadSuccess(adInfo);
        }
    }

    @Override
    public void onRequestFail(NetTask netTask) {
        if (adListener != null) {
            adListener.onLoadFail();
        }
    }

}
