/*
 * Fetches the read-mode JSON config through CachedHttpTask, cached as readmode.dat in the data
 * directory, and turns its hosts array into the whitelist. verifyContent parses the content and
 * applies it. After a cache load, whether it succeeds or fails, setParamWhenReady is called only
 * when VersionDatabase reports that the read_mode version has changed.
 */
package com.lenovo.browser.readmode;

import com.lenovo.browser.LePaths;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import unnamed.CachedHttpTask;
import unnamed.NetTask;
import unnamed.VersionDatabase;

public class ReadModeHostsConfig extends CachedHttpTask implements
        CachedHttpTask.Listener {
    private static final String CONFIG_KEY = "read_mode";

    public ReadModeHostsConfig(String url) {
        super(url, LePaths.getDataDir(), "readmode.dat");

        setListener2(this);
    }

    @Override
    protected boolean verifyContent(NetTask req, String ret,
                                    boolean cache, boolean firstDst) {
        boolean result = false;

        // Content is accepted only when it is non-empty JSON holding a hosts array. The whitelist
        // is replaced as a whole, and only after every entry has been read. Any JSON error leaves
        // the whitelist untouched and returns false.
        if (ret != null && ret.length() > 0) {
            try {
                JSONObject jsonConfig = new JSONObject(ret);
                JSONArray jsonProjArray = jsonConfig.getJSONArray("hosts");

                ArrayList<String> hosts = new ArrayList<>(jsonProjArray.length());
                for (int i = 0; i < jsonProjArray.length(); i++) {
                    hosts.add(jsonProjArray.getString(i));
                }
                ReadModeHostWhitelist.setHosts(hosts);

                result = true;
            } catch (JSONException e) {
            }
        }

        return result;
    }

    @Override
    public void onCacheLoadSuccess() {
        if (VersionDatabase.getInstance().hasVersionChanged(CONFIG_KEY)) {
            setParamWhenReady(null, true, null);
        }
    }

    @Override
    public void onCacheLoadFail() {
        if (VersionDatabase.getInstance().hasVersionChanged(CONFIG_KEY)) {
            setParamWhenReady(null, true, null);
        }
    }

    @Override
    public void onReqeustSuccess(NetTask request) {
    }

    @Override
    public void onRequestFail(NetTask request) {
    }
}
