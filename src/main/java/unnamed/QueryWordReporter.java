package unnamed;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one search word, with the device's IMEI and the time it was searched, to the index
 * server. The request runs on BaseHttpRequest's worker thread; its outcome is only logged.
 */
public class QueryWordReporter implements BaseHttpRequest.RequestListener {

    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String IMEI_KEY = "imei";
    private static final String DATA_KEY = "data";
    private static final String SEARCH_KEY = "search";
    private static final String WORD_KEY = "word";
    private static final String TIMESTAMP_KEY = "timestamp";

    public void reportQueryWord(String word, String imei) {
        final String body = buildPayload(word, imei);
        BaseHttpRequest request = new BaseHttpRequest(ApiConfig.getInstance().getIndexSearchUrl()) {
            @Override
            protected void prepareRequest(NetTask net) {
                super.prepareRequest(net);
                net.setMethod(METHOD_POST);
                net.addHeader(CONTENT_TYPE_HEADER, CONTENT_TYPE_JSON);
                net.setBody(body.getBytes());
                net.setStatus(body.getBytes().length);
            }
        };
        request.setRequestListener(this);
        request.execute(null, true, null);
    }

    /**
     * Produces {"imei":…, "data":{"search":[{"word":…, "timestamp":…}]}}. As in
     * TrafficUsageUploader, a null imei leaves "imei" out, and a JSONException gives "".
     */
    private String buildPayload(String word, String imei) {
        String body = "";
        try {
            JSONObject searchObj = new JSONObject();
            searchObj.put(WORD_KEY, word);
            searchObj.put(TIMESTAMP_KEY, System.currentTimeMillis());
            JSONObject dataObj = new JSONObject();
            dataObj.put(SEARCH_KEY, new JSONArray().put(searchObj));
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(IMEI_KEY, imei);
            jsonObj.put(DATA_KEY, dataObj);
            body = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    public void onRequestFail() {
        Log.d("devuser", "QueryWordReporter failed");
    }

    @Override
    public void onReceiveSuccess(byte[] data) {
        Log.d("devuser", "QueryWordReporter response = " + new String(data));
    }

    @Override
    public void onReceiveHeadSuccess() {
    }
}
