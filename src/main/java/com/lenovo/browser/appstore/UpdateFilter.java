/*
 * Holds the server's update-list JSON together with its entry count. filterInstalled drops entries
 * for packages already installed at the same or a higher version code, lowering count once per
 * dropped entry and rewriting json with the kept entries.
 */
package com.lenovo.browser.appstore;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateFilter {
    private static final String DATA_LIST_KEY = "dataList";
    private static final String VERSION_CODE_KEY = "app_versioncode";
    private static final String PACKAGE_NAME_KEY = "package_name";

    String json;
    int count;

    public UpdateFilter(int count, String json) {
        this.count = count;
        this.json = json;
    }

    /**
     * Example: dataList holds A at version 5 and B at version 3, and A is installed at 6. A is
     * dropped, count goes from 2 to 1, and json keeps only B. Null input or a JSONException
     * returns false with json unchanged, though count may already have been lowered for earlier
     * entries.
     */
    public boolean filterInstalled(List<AppJsonInfo> list) {
        boolean success = false;
        if (json != null && list != null) {
            try {
                JSONObject resultJson = new JSONObject(json);
                JSONArray jsonArray = resultJson.getJSONArray(DATA_LIST_KEY);
                if (jsonArray != null) {
                    JSONArray jsonArray2 = new JSONArray();
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject app = jsonArray.getJSONObject(i);
                        String packageName = app.getString(PACKAGE_NAME_KEY);
                        String versionCode = app.getString(VERSION_CODE_KEY);
                        if (isInstalled(packageName, versionCode, list)) {
                            --count;
                        } else {
                            jsonArray2.put(app);
                        }
                    }

                    resultJson.put(DATA_LIST_KEY, jsonArray2);
                    json = resultJson.toString();
                    success = true;
                }
            } catch (JSONException ex) {
            }
        }
        return success;
    }

    private boolean isInstalled(String packageName, String versionCode, List<AppJsonInfo> list) {
        // Entries with an empty package name or version are never treated as installed, so they
        // are kept.
        if(list == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(versionCode)) {
            return false;
        }

        for (AppJsonInfo app : list) {
            // A non-numeric version code makes Integer.parseInt throw NumberFormatException, which
            // the JSONException catch in filterInstalled does not catch.
            if (app.id.equals(packageName) && app.versionCode >= Integer.parseInt(versionCode)) {
                return true;
            }
        }
        return false;
    }

}
