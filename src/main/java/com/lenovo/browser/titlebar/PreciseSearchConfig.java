/*
 * Fetches a precise-search link list from the server, caches it on disk as precise_search.dat, and
 * hands the parsed list to a ResultListener. refresh sends the last accepted version number as a
 * query parameter. verifyContent receives the content, from the cache or from the network, and
 * accepts it only when err_no is 0 and a version field is present. It then saves that version both
 * to the preference and to VersionDatabase, parses result into a NavLinkList, and passes the list
 * to the listener if one has been set.
 */
package com.lenovo.browser.titlebar;

import com.lenovo.browser.LePaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;

import unnamed.ApiConfig;
import unnamed.BooleanSetting;
import unnamed.CachedHttpTask;
import unnamed.NetTask;
import unnamed.VersionDatabase;

public class PreciseSearchConfig extends CachedHttpTask {

    public static final String CONFIG_KEY = "precise_search";
    /**
     * The version number is stored as an INTEGER under precise_search_version with default 0, so
     * the first request asks for version=0.
     */
    private BooleanSetting versionPref = new BooleanSetting(DataType.INTEGER,
            "precise_search_version", 0);

    private ResultListener resultListener;

    public PreciseSearchConfig() {
        super(ApiConfig.getInstance().getPreciseSearchUrl(), LePaths.getCacheDir(),
                "precise_search.dat");

        // Registers empty request and cache callbacks with the base task. Parsed results reach
        // resultListener only through verifyContent.
        setListener2(new Listener() {
            @Override
            public void onReqeustSuccess(NetTask task) {
            }

            @Override
            public void onRequestFail(NetTask task) {
            }

            @Override
            public void onCacheLoadSuccess() {
            }

            @Override
            public void onCacheLoadFail() {
            }
        });

    }

    public void refresh() {
        Logger.debug("dev + mVersionPref.getInt() " + versionPref.getIntValue());
        // For example, a stored version of 7 produces the parameter "?version=7".
        String param = "?version="+versionPref.getIntValue();
        setParamWhenReady(param, true, null);
    }

    /**
     * Reads the cached list, handed to the listener, and asks the server for a newer one. The
     * request waits for that read (setParamWhenReady), so it is queued before the read starts.
     */
    public void loadData() {
        refresh();
        reset();
    }

    @Override
    protected boolean verifyContent(NetTask task, String content,
                                    boolean contentFromCache, boolean contentFromLocal) {
        Logger.debug("dev ++ data " + content);
        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(content);
            // getInt throws JSONException when err_no is missing or not a number, which makes the
            // content rejected.
            if (jsonObject.getInt("err_no") == 0) {
                if (jsonObject.has("version")) {
                    int version = jsonObject.getInt("version");
                    // The version is saved before result is parsed. If result is then missing or
                    // malformed, the method returns false, yet the new version stays stored for
                    // the next refresh.
                    versionPref.setValue(version);
                    VersionDatabase.getInstance().updateOldVersion("precise_search", String.valueOf(version));
                    JSONArray arr = new JSONArray(jsonObject.getString("result"));
                    NavLinkList data = new NavLinkList(arr);
                    // resultListener is null until setListener2 is called with a ResultListener.
                    // The data is still parsed and the content still counts as accepted.
                    if(resultListener!=null){
                        resultListener.onPreciseResult(data);
                    }
                    isSuccess = true;
                }
            }
        } catch (JSONException e) {
            Logger.debug("dev ++ e " + e);
            e.printStackTrace();
        }
        // false when err_no is non-zero, when the version field is absent, or when any JSON read
        // fails.
        return isSuccess;
    }

    public void setListener2(ResultListener listener) {
        this.resultListener = listener;
    }

    interface ResultListener {
        void onPreciseResult(NavLinkList data);
    }
}
