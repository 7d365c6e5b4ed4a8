/*
 * Converts AppInfo records to and from JSON using six keys: type, id, name, version, url and icon.
 * The parse methods return null instead of throwing on bad input. The serializers offer a
 * simplified form that keeps only type, id and version.
 */
package com.lenovo.browser.appstore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;

public class AppInfoJson {
    private static final String KEY_TYPE = "type";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_VERSION = "version";
    private static final String KEY_URL = "url";
    private static final String KEY_ICON = "icon";

    private AppInfoJson() {
    }

    /**
     * Returns null for null input or for any JSONException, including one from a missing key in
     * parseAppObject.
     */
    public static AppInfo parseApp(String jsonString) {
        AppInfo app = null;
        if (jsonString != null) {
            try {
                JSONObject jsobj = new JSONObject(jsonString);
                app = parseAppObject(jsobj);
            } catch (JSONException e) {
            }
        }
        return app;
    }

    /**
     * Parsing is all-or-nothing: one malformed element makes the whole result null, after a log
     * line. An empty array "[]" gives an empty list, not null.
     */
    public static List<AppInfo> parseAppList(String jsonString) {
        List<AppInfo> result = null;
        if (jsonString != null) {
            try {
                JSONArray jsarray = new JSONArray(jsonString);
                List<AppInfo> apps = new ArrayList<AppInfo>();
                for (int i = 0; i < jsarray.length(); i++) {
                    AppInfo app = parseAppObject(jsarray.getJSONObject(i));
                    if (app != null) {
                        apps.add(app);
                    }
                }
                result = apps;
            } catch (JSONException e) {
                Logger.error("abc:JSONException:" + e);
            }
        }
        return result;
    }

    /**
     * All six keys are required because getString throws when a key is absent. Every parsed app
     * gets the fixed status "added".
     */
    private static AppInfo parseAppObject(JSONObject jsobj) throws JSONException {
        if (jsobj == null) {
            return null;
        }

        String type = jsobj.getString(KEY_TYPE);
        String appId = jsobj.getString(KEY_ID);
        String name = jsobj.getString(KEY_NAME);
        String version = jsobj.getString(KEY_VERSION);
        String url = jsobj.getString(KEY_URL);
        String iconUrl = jsobj.getString(KEY_ICON);
        return new AppInfo(type, appId, name, version, url, iconUrl,
                "added");
    }

    /**
     * A null list gives "[]". A null AppInfo is still put into the array, since toJsonObject
     * returns null for it.
     */
    public static String toJsonArray(List<AppInfo> appInfoList, boolean simplified) {
        JSONArray jsarray = new JSONArray();
        if (appInfoList != null) {
            for (AppInfo app : appInfoList) {
                JSONObject jsapp = toJsonObject(app, simplified);
                jsarray.put(jsapp);
            }
        }
        return jsarray.toString();
    }

    public static String toJsonString(AppInfo app, boolean simplified) {
        JSONObject jsobj = toJsonObject(app, simplified);
        return jsobj != null ? jsobj.toString() : null;
    }

    /**
     * With simplified set, only type, id and version are written, so name, url and icon are lost
     * on a round trip through parseApp. A failure during building returns null instead of a
     * partial object.
     */
    public static JSONObject toJsonObject(AppInfo app, boolean simplified) {
        if (app == null) {
            return null;
        }

        JSONObject jsobj = null;
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_TYPE, app.type);
            json.put(KEY_ID, app.id);
            json.put(KEY_VERSION, app.version);
            if (!simplified) {
                json.put(KEY_NAME, app.name);
                json.put(KEY_URL, app.url);
                json.put(KEY_ICON, app.iconUrl);
            }
            jsobj = json;
        } catch (JSONException e) {
        }
        return jsobj;
    }
}
