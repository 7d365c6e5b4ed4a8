package com.lenovo.browser.plugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.LePaths;
import com.lenovo.browser.core.Logger;

import unnamed.ApiConfig;
import unnamed.CachedHttpTask;
import unnamed.NetTask;

public class PluginListLoader extends CachedHttpTask {
    private static final String KEY_ERR_NO = "err_no";
    private static final String KEY_ISSUE_VERSION = "issue_version";
    private static final String KEY_NAME = "name";
    private static final String KEY_RESULT = "result";
    private static final String KEY_TYPE = "type";
    private static final String KEY_URL = "url";
    private static final String KEY_VERSION = "version";
    private String cachedVersion;

    public PluginListLoader() {
        super(ApiConfig.getInstance().getPluginIssueUrl(), LePaths.getDataDir(), "plugin.dat");
    }

    public void requestList() {
        setOption("?version=" + getVersionParam(), false, null);
    }

    private String getVersionParam() {
        return this.cachedVersion == null ? PluginRecord.getListVersion() : this.cachedVersion;
    }

    @Override
    protected boolean verifyContent(NetTask netTask, String content, boolean fromCache, boolean verifyCache) {
        Logger.debug("mira +++ data " + content);
        try {
            JSONObject jSONObject = new JSONObject(content);
            if (jSONObject.getInt(KEY_ERR_NO) == 0) {
                String version = jSONObject.getString(KEY_VERSION);
                if (jSONObject.has(KEY_RESULT)) {
                    JSONArray jSONArray = new JSONArray(jSONObject.getString(KEY_RESULT));
                    for (int i = 0; i < jSONArray.length(); i++) {
                        PluginRecord.save(parsePluginRecord(jSONArray.getJSONObject(i)));
                    }
                }
                this.cachedVersion = version;
                PluginRecord.setListVersion(this.cachedVersion);
                return true;
            }
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
        return false;
    }

    private PluginRecord parsePluginRecord(JSONObject jSONObject) throws JSONException {
        PluginRecord pluginRecord = new PluginRecord();
        pluginRecord.category = jSONObject.getString(KEY_TYPE);
        pluginRecord.name = jSONObject.getString(KEY_NAME);
        pluginRecord.url = jSONObject.getString(KEY_URL);
        pluginRecord.version = jSONObject.getString("version");
        pluginRecord.issueVersion = jSONObject.getString(KEY_ISSUE_VERSION);
        return pluginRecord;
    }
}
