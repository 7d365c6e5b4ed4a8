/*
 * Reports the installed apps to the store's update service and passes the server's list of
 * available updates to the store manager. requestUpdate queues a request whose "pa=" parameter
 * comes from regInfo. shouldSkipResponse then turns that request into a form POST: it sets a
 * clientid cookie and a body of "data=" followed by a JSON array of installed packages.
 * verifyContent counts the entries in the reply's "dataList" and wraps the raw reply in an
 * UpdateFilter for storeManager.notifyUpdate. regInfo is package-visible and is read by both the
 * cookie and the parameter builders, so both send empty values while it is null.
 */
package com.lenovo.browser.appstore;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.CachedHttpTask;
import unnamed.NetTask;

public class AmsUpdateTask extends CachedHttpTask {
    /**
     * 12 hours in milliseconds: 12 * 60 * 60 * 1000 = 43,200,000, which still fits in int
     * arithmetic before widening to long.
     */
    private static final long UPDATE_INTERVAL = 12 * 60 * 60 * 1000;
    private static final String LOG_TAG = "ams update:";
    private static final String url = ApiConfig.getInstance().getLestoreUpdateUrl();
    private LeStoreManager storeManager;
    RegisterTask.RegInfo regInfo;

    public AmsUpdateTask(LeStoreManager storeManager) {
        super(ApiConfig.getInstance().getLestoreUpdateUrl(), url, null);
        this.storeManager = storeManager;
    }

    /**
     * Treats the value from getElapsedTime as a wall-clock millisecond timestamp, so this is true
     * once more than 12 hours have passed since it.
     */
    boolean isExpired2() {
        long t = getElapsedTime();
        return System.currentTimeMillis() - t > UPDATE_INTERVAL;
    }

    public void requestUpdate() {
        setParamWhenReady(buildClientParam(), false, null);
    }

    /**
     * Stores the reply string's bytes, in the platform default charset, through writeCache with a
     * null first argument.
     */
    public void postData(String result) {
        writeCache(null, result.getBytes());
    }

    @Override
    protected boolean shouldSkipResponse(NetTask callback) {
        callback.setMethod(NetTask.METHOD_POST);
        // Without registration data the cookie is sent as "clientid=" with an empty value rather
        // than being left out.
        String cookie = (regInfo != null) ? "clientid=" + regInfo.clientId : "clientid=";
        Map<String, String> header = new HashMap<String, String>();
        header.put("Cookie", cookie);
        header.put("Content-Type", "application/x-www-form-urlencoded");
        callback.setHeaders(header);
        byte[] body = buildBody();
        if (body != null) {
            callback.setBody(body);
            callback.setStatus(body.length);
        }
        return true;
    }

    /**
     * A JSON failure is swallowed, so the body then degrades to the bare "data=" prefix.
     */
    private byte[] buildBody() {
        String params = "data=";
        try {
            String apps = buildInstalledApps();
            if (apps != null) {
                params += apps;
            }
        } catch (JSONException e) {
        }
        return params.getBytes();
    }

    /**
     * A null list yields "[]", and null entries are skipped rather than sent as JSON nulls.
     */
    private String buildInstalledApps() throws JSONException {
        List<AppJsonInfo> list = LeStoreManager.getInstallApkList();
        JSONArray jsonArray = new JSONArray();
        if (list != null) {
            for (AppJsonInfo info : list) {
                if (info != null) {
                    jsonArray.put(toAppJson(info));
                }
            }
        }
        return jsonArray.toString();
    }

    private JSONObject toAppJson(AppJsonInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("packagename", info.id);
        // The version code is sent as a string, and the md5 value goes under the key exactly as
        // spelled here.
        json.put("versioncode", String.valueOf(info.versionCode));
        json.put("signture", info.md5);
        return json;
    }

    private String buildClientParam() {
        return (regInfo != null) ? "pa=" + regInfo.pa : "pa=";
    }

    @Override
    protected boolean verifyContent(NetTask callback, String body, boolean hasUpdate, boolean checkHistory) {
        boolean ok;
        if (!TextUtils.isEmpty(body)) {
            int count = countDataList(body);
            UpdateFilter result = new UpdateFilter(count, body);
            storeManager.notifyUpdate(result);
            ok = true;
            Logger.info(LOG_TAG + count);
        } else {
            ok = false;
        }

        return ok;
    }

    /**
     * Returns 0 on any parse failure or a missing "dataList" key, because getJSONArray throws and
     * the exception is discarded.
     */
    private int countDataList(String jsonStr) {
        int len = 0;
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray array = json.getJSONArray("dataList");
            if (array != null) {
                len = array.length();
            }
        } catch (Exception ex) {
        }
        return len;
    }

}
