/*
 * Fetches the plugin list, cached as plugin.dat in the data directory, and stores each entry as a
 * PluginRecord. Requests carry the last accepted list version. verifyContent parses the JSON
 * response, saves the records and the new version, and accepts the content only when err_no is 0.
 */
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
    /**
     * Version from the last response this loader accepted; until then the stored list version is
     * sent.
     */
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
            JSONObject response = new JSONObject(content);
            // A nonzero err_no, a missing key or malformed JSON rejects the content and leaves the
            // stored version unchanged; a bad entry partway through leaves the earlier entries
            // saved.
            if (response.getInt(KEY_ERR_NO) == 0) {
                String version = response.getString(KEY_VERSION);
                if (response.has(KEY_RESULT)) {
                    // Read through getString and parsed again, which accepts the array given
                    // either as a JSON string or inline.
                    JSONArray records = new JSONArray(response.getString(KEY_RESULT));
                    for (int i = 0; i < records.length(); i++) {
                        PluginRecord.save(parsePluginRecord(records.getJSONObject(i)));
                    }
                }
                this.cachedVersion = version;
                PluginRecord.setListVersion(this.cachedVersion);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Every field is required; a missing key throws and rejects the whole response.
     */
    private PluginRecord parsePluginRecord(JSONObject json) throws JSONException {
        PluginRecord pluginRecord = new PluginRecord();
        pluginRecord.category = json.getString(KEY_TYPE);
        pluginRecord.name = json.getString(KEY_NAME);
        pluginRecord.url = json.getString(KEY_URL);
        pluginRecord.version = json.getString("version");
        pluginRecord.issueVersion = json.getString(KEY_ISSUE_VERSION);
        return pluginRecord;
    }
}
