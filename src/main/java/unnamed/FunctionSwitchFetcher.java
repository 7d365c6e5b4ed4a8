/*
 * Fetches feature switches from the server and applies them to the download setting, the
 * traffic-saving modes and the list of video URL keywords. requestSwitches sends the stored old
 * version of "function_switches". BaseHttpRequest passes the reply to onReceiveSuccess, which
 * validates it through ServerResponseParser and hands it to applySwitches. applySwitches fills the
 * version field and onReceiveSuccess then saves it, so the two must run in that order on one
 * instance.
 */
package unnamed;

import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.ExploreWebViewListener;
import com.lenovo.browser.global.AppPreferences;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.settinglite.LeTrafficCenterManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class FunctionSwitchFetcher extends BaseHttpRequest implements BaseHttpRequest.RequestListener{
    public static final String FUNCTION_SWITCHES = "function_switches";
    private static final String VERSION_KEY = "version";
    private static final String RESULT_KEY = "result";
    private static final String NAME_KEY   = "name";
    private static final String STATUS_KEY = "status";

    /**
     * Read once, when the class is initialized. A URL configured later reaches an instance only
     * through setUrl, as StartupDataLoader does.
     */
    private static final String url = ApiConfig.getInstance().getNetSwitchesUrl();
    /**
     * Set by applySwitches from the reply. If the reply has no version, the previous value stays
     * (null on a fresh instance), and updateOldVersion ignores null.
     */
    private String version;


    public FunctionSwitchFetcher() {
        super(url);
        setUrl(getUrl());
        // Registers this object as its own listener, so replies come back to onReceiveSuccess.
        setListener(this);
    }

    public void requestSwitches() {
        VersionDatabase manager = VersionDatabase.getInstance();
        String pubId = FUNCTION_SWITCHES;
        String oldVersion = manager.getOldVersion(pubId);
        // With no stored row, getOldVersion returns "0", giving "&version=0".
        String extendRequestParam = "&version=" + oldVersion;
        super.request(extendRequestParam, true, null);
    }

    /**
     * Walks the result array in order, routing each name/status pair. Any exception, such as a
     * non-object entry or a missing field, is logged and ends the walk.
     */
    private boolean applySwitches(JSONObject jsonData) {
        boolean result = false;
        try {
            version = jsonData.getString(VERSION_KEY);
            Logger.d("LeNetCtrlSwitchHttpNet parseFromServer mversion: " + version);
            JSONArray jsonArray = jsonData.getJSONArray(RESULT_KEY);
            if (jsonArray != null) {
                int arrayLength = jsonArray.length();
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject singleSwitch = (JSONObject) jsonArray.get(i);
                    String switchName = singleSwitch.getString(NAME_KEY);
                    String switchStatus = singleSwitch.getString(STATUS_KEY);

                    // A thunder entry that differs from the stored preference is applied and makes
                    // the method return true. Later entries are still applied. A thunder entry
                    // equal to the preference is not added as a keyword by the final branch.
                    if (switchName.equals("thunder")
                            && !AppPreferences.useXunleiDownloadPref.getString().equals(switchStatus)) {
                        LeDownloadManager.setUseXLDownload(switchStatus);

                        result = true;

                        continue;
                    }
                    if (switchName.equals("traffic_save_wifi")){
                        // The status must parse as an integer, such as "1". Text such as "on"
                        // throws NumberFormatException and stops the walk.
                        LeTrafficCenterManager.getInstance().setTrafficSaveInWifi(Integer.valueOf
                                (switchStatus));
                    }else if (switchName.equals("traffic_save_cell")) {
                        LeTrafficCenterManager.getInstance().setTrafficSaveInCell(Integer.valueOf
                                (switchStatus));
                    }else if (!switchName.equals("thunder")
                            && !ExploreWebViewListener.videoUrlKeywords.contains(switchName)) {
                        // Every other name not matched above, except thunder, is added once as a
                        // video URL keyword.
                        ExploreWebViewListener.videoUrlKeywords.add(switchName);
                    }

                    // Runs after every entry except a changed thunder entry, whose continue skips
                    // it.
                    LeTrafficCenterManager.getInstance().updateStatusByNetwork();

                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return result;
    }

    /**
     * Failures are ignored. The stored version stays, so the next request sends the same one.
     */
    @Override
    public void onRequestFail() {

    }

    @Override
    public void onReceiveSuccess(byte[] response) {
        VersionDatabase manager = VersionDatabase.getInstance();
        try {
            String responseString = new String(response);
            JSONObject jsonObjectResponse = ServerResponseParser.parseResponse
                    (responseString,this.getClass().getName());
            // Null means the reply was malformed or carried a nonzero err_no. Nothing is applied
            // and no version is saved.
            if (jsonObjectResponse == null) {
                return;
            } else {
                // The boolean result is not used here.
                applySwitches(jsonObjectResponse);
                // Stores the version of this response once it has been parsed.
                manager.updateOldVersion(FUNCTION_SWITCHES, version);
            }

        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onReceiveHeadSuccess() {

    }
}
