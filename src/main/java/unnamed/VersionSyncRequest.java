/*
 * Fetches the server's unified version list. requestVersions sends the stored unify_version old
 * version. onReceiveSuccess validates the reply, saves each key's announced version as new_version
 * in one transaction, and records the reply's overall version. Half a second later, on the main
 * thread, it asks PublishUpdater to act on changed keys.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionSyncRequest extends BaseHttpRequest implements BaseHttpRequest.RequestListener {

    public static final String UNIFY_VERSION_KEY = "unify_version";
    private static final String VERSION_KEY = "version";
    private static final String RESULT_KEY = "result";
    private static final String KEY_FIELD = "key";

    public VersionSyncRequest() {
        // The URL is taken from ApiConfig at construction time.
        super(ApiConfig.getInstance().getUniVersionUrl());
        setUrl(getUrl());
        setListener(this);
    }

    /**
     * Each element must be an object with string key and version fields. A missing field throws
     * JSONException into onReceiveSuccess's catch, so no item from that reply is saved.
     */
    private List<VersionItem> parseItems(JSONArray array) throws JSONException {
        List<VersionItem> itemList = new ArrayList<>();
        VersionItem item;
        JSONObject obj;
        int len = array.length();
        for (int i = 0; i < len; i++) {
            obj = array.getJSONObject(i);
            item = new VersionItem();
            item.setKey(obj.getString(KEY_FIELD));
            item.setVersion(obj.getString(VERSION_KEY));
            itemList.add(item);
        }
        return itemList;
    }

    public void requestVersions() {
        VersionDatabase manager = VersionDatabase.getInstance();
        String pubId = UNIFY_VERSION_KEY;
        String oldVersion = manager.getOldVersion(pubId);
        // With no stored row this becomes "&version=0".
        String extendRequestParam = "&version=" + oldVersion;
        super.request(extendRequestParam, true, null);
    }

    public void refresh() {
        requestVersions();
    }

    /**
     * Failures are ignored: nothing is stored and no update is scheduled.
     */
    @Override
    public void onRequestFail() {
    }

    @Override
    public void onReceiveSuccess(byte[] response) {
        try {
            String responseString = new String(response);
            JSONObject jsonObjectResponse = ServerResponseParser.parseResponse
                    (responseString, this.getClass().getName());
            if (jsonObjectResponse == null) {
                return;
            }
            if (jsonObjectResponse.has(RESULT_KEY)) {
                String resultString = jsonObjectResponse.getString(RESULT_KEY);
                // An empty result skips saving, the version update and scheduleUpdate.
                if (!StringUtils2.isEmpty(resultString)) {
                    JSONArray jsonArray = new JSONArray(resultString);
                    if (jsonArray != null) {
                        List<VersionItem> items = parseItems(jsonArray);
                        // Items are saved before the overall version is recorded.
                        VersionDatabase.getInstance().saveAll(items);
                        // 更新总版本号
                        if (jsonObjectResponse.has(VERSION_KEY)) {
                            String version = jsonObjectResponse.getString(VERSION_KEY);
                            VersionDatabase db = VersionDatabase.getInstance();
                            db.updateOldVersion(UNIFY_VERSION_KEY, version);
                        }
                        //延时通知模块更新
                        scheduleUpdate();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Posting to the main looper with a 500 ms delay runs immediateUpdate on the main thread,
     * where VersionDatabase.getInstance caches its singleton.
     */
    private void scheduleUpdate() {
        new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                PublishUpdater updater = PublishManager.getInstance().getUpdater();
                if (updater != null) {
                    updater.immediateUpdate();
                }
            }
        }, 500L);
    }

    @Override
    public void onReceiveHeadSuccess() {

    }
}
