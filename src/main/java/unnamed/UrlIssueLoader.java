/*
 * Fetches a JSON table of link entries, either from a bundled asset or from the server at the
 * urlIssue endpoint, and writes the entries into UrlIssueStore. Both sources go through
 * applyResponse, which parses the "result" object into UrlIssueItem lists grouped by category key,
 * saves them in one store call, and then records the response's "version" in VersionDatabase under
 * the store's table name. That recorded version is sent by requestIssues, so a later request
 * reports what the device already holds. After a network response the loader also sets a
 * StartupDataLoader as ApiConfig's callback and starts ApiConfig.loadEndpoints.
 */
package unnamed;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.userid.LeUserIdNet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlIssueLoader extends BaseHttpRequest implements BaseHttpRequest.RequestListener {
    private SafeRunnable successCallback;
    private SafeRunnable failCallback;

    /**
     * Same string as UrlIssueStore's table name, so the version kept in VersionDatabase and the
     * stored rows share one key.
     */
    public static final String ISSUE_KEY = UrlIssueStore.TABLE_NAME;
    private static final String VERSION_FIELD = "version";
    private static final String RESULT_FIELD = "result";
    private static final String ID_FIELD = "id";
    private static final String LINK_FIELD = "link";
    private static final String VALUE_FIELD = "value";
    private static final int BUFFER_SIZE = 1024;
    private static final String ASSET_FILE = "url_issue.dat";

    public UrlIssueLoader() {
        // The address is read from ApiConfig when the loader is built, so a loader created before
        // loadEndpoints finishes keeps whatever getUrlIssueUrl reported at that moment.
        super(ApiConfig.getInstance().getUrlIssueUrl());
        setRequestMode(getRequestMode());
        // The loader is its own listener, so the request callbacks below handle every response it
        // receives.
        setListener(this);
    }

    /**
     * Applies the bundled asset only when its version is newer than the one recorded for
     * ISSUE_KEY, so the bundle never overwrites data from a newer server response.
     */
    public void loadBundledIssues() {
        InputStream content = null;
        try {
            content = LeBasicContainer.sContext.getAssets().open(ASSET_FILE);
            if (null == content) {
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data_out = new DataOutputStream(bytes);

            byte[] buffer = new byte[BUFFER_SIZE];
            int length = 0;
            // Copies in 1024-byte chunks until read returns -1; the DataOutputStream only forwards
            // into the byte buffer.
            while ((length = content.read(buffer)) != -1) {
                data_out.write(buffer, 0, length);
            }

            String response = new String(bytes.toByteArray(), "utf-8");

            JSONObject json = ServerResponseParser.parseResponse(response, getClass().getName());

            if (null != json && json.has("version")) {
                int bundleVersion = 0;
                int saveVersion = 0;
                // If a parse fails, the values read so far are kept: a recorded version that does
                // not parse leaves saveVersion at 0, so a bundle with version 5 is applied (0 <
                // 5); a bundle version that does not parse leaves both at 0, and nothing is
                // applied.
                try {
                    bundleVersion = Integer.parseInt(json.getString("version"));
                    saveVersion = Integer.parseInt(VersionDatabase.getInstance().getOldVersion(ISSUE_KEY));
                } catch (Exception e) {
                    // keep the versions read so far
                }
                if (saveVersion < bundleVersion) {
                    applyResponse(json);
                }
            }

        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            // Closes the stream on every path that opened it, including parse and apply failures.
            if (content != null) {
                try {
                    content.close();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }

    }

    public void requestIssues() {
        // Sends the version last recorded for ISSUE_KEY, which applyResponse updates after each
        // successful save.
        sendRequest("&version=" + VersionDatabase.getInstance().getOldVersion(ISSUE_KEY),
                true, null);
    }

    public void requestWithCallbacks(SafeRunnable success, SafeRunnable fail) {
        this.successCallback = success;
        this.failCallback = fail;
        // Sends version 0 instead of the recorded one. The callbacks stay in their fields, so
        // later responses to this loader, including ones from requestIssues, fire them too.
        sendRequest("&version=" + 0,
                true, null);
    }

    public void refreshIfNeeded() {
        // Requests only when VersionDatabase reports a change for ISSUE_KEY; otherwise it does
        // nothing.
        if (VersionDatabase.getInstance().hasVersionChanged(ISSUE_KEY)) {
            requestIssues();
        }
    }

    @Override
    public void onRequestFail() {
        if (failCallback != null) {
            failCallback.runSafely();
        }
    }

    @Override
    public void onReceiveSuccess(byte[] data) {
        try {
            // Decoded with the platform default charset, unlike the asset path, which uses UTF-8.
            String response = new String(data);
            JSONObject json = ServerResponseParser.parseResponse(response, getClass().getName());
            if (null != json) {
                // The boolean result is ignored, and a null parse skips saving, but the success
                // callback and the endpoint reload below still run.
                applyResponse(json);
            }

            if( successCallback != null ) {
                successCallback.runSafely();
            }

            // Registers the callback before starting the load so it is in place when the pass
            // ends; this replaces any callback set earlier on the shared ApiConfig.
            ApiConfig.getInstance().setCallback(new StartupDataLoader());
            ApiConfig.getInstance().loadEndpoints();
        }catch (Exception e){
            // Exceptions from decoding, parsing or the later steps land here and run the fail
            // callback; applyResponse catches its own errors, so a failed save never reaches this
            // point.
            if( failCallback != null ) {
                failCallback.runSafely();
            }
            Logger.error(e);
        }
    }

    /**
     * id and link are required: a missing one throws JSONException, which makes parseItems drop
     * the whole list; value is optional and stays null when absent.
     */
    private UrlIssueItem parseItem(JSONObject json)throws JSONException{
        UrlIssueItem item = new UrlIssueItem();
        item.setId(json.getString(ID_FIELD));
        item.setLink(json.getString(LINK_FIELD));
        if(json.has(VALUE_FIELD)){
            item.setValue(json.getString(VALUE_FIELD));
        }
        return item;
    }

    @Override
    public void onReceiveHeadSuccess(){
        // do nothing
    }

    private List<UrlIssueItem> parseItems(JSONObject json) {
        List<UrlIssueItem> itemList = null;
        try{
            // Each top-level key of the result object is a category whose value is a JSON array of
            // items; the key is copied onto every item under it.
            Iterator<?> categories = json.keys();
            itemList = new ArrayList<UrlIssueItem>();
            while(categories.hasNext()){
                String category = categories.next().toString();
                // Reads the value as a string and parses it again, so it must be an array or the
                // text of one; anything else throws and discards the whole list.
                JSONArray links = new JSONArray(json.getString(category));
                int count = links.length();
                for(int i=0; i<count; i++){
                    JSONObject content = links.getJSONObject(i);
                    UrlIssueItem item = parseItem(content);
                    if( item != null ){
                        item.setCategory(category);
                        // category "2" is the sync model
                        if(category.equals("2")){
                            Logger.debug("dev sync model update");
                            // Runs during parsing, once per item in category "2", so the setting
                            // is cleared even if a later category fails and nothing is saved.
                            LeUserIdNet.LAST_NOTE_TOKEN_SETTING.setValue("");
                        }
                        itemList.add(item);
                    }
                }
            }
        }
        catch(Exception e){
            Logger.error(e);
            // Any failure returns null rather than a partial list, so saveItems stores nothing.
            itemList = null;
        }
        return itemList;
    }

    private boolean saveItems(JSONObject json){
        boolean success = false;
        List<UrlIssueItem> items = parseItems(json);
        if(items != null){
            // All items go to the store in one call, which writes them inside a single
            // transaction.
            UrlIssueStore.getInstance().saveAll(items);
            success = true;
        }
        return success;
    }

    /**
     * The version is recorded only after the items were saved, so a failed save keeps the old
     * version and the next requestIssues sends it again.
     */
    private boolean applyResponse(JSONObject json){
        boolean isSuccess = false;
        try{
            if(json.has(RESULT_FIELD)){
                String result = json.getString(RESULT_FIELD);
                if(!StringUtils2.isEmpty(result)){
                    JSONObject resultJson = new JSONObject(result);
                    if(resultJson != null && saveItems(resultJson)){
                        isSuccess = true;
                        if(json.has(VERSION_FIELD)){
                            String version = json.getString(VERSION_FIELD);
                            VersionDatabase.getInstance().updateOldVersion(ISSUE_KEY, version);
                        }
                    }
                }
            }
        }catch(Exception e){
            Logger.error(e);
            isSuccess = false;
        }
        return isSuccess;
    }
}
