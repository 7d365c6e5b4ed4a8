/*
 * Uploads a list of traffic records and a device identifier as one JSON POST to the traffic URL
 * from ApiConfig, and reports the outcome to an optional ResultListener. The constructor registers
 * the instance as its own CachedHttpTask listener, and upload starts the task. shouldSkipResponse
 * fills in the method, header and body, verifyContent accepts or rejects the reply text, and the
 * two request callbacks forward the outcome to resultListener.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

import com.lenovo.browser.core.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficUsageUploader extends CachedHttpTask implements CachedHttpTask.Listener {

    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String IMEI_KEY = "imei";
    private static final String DATA_KEY = "data";
    private static final String TRAFFIC_KEY = "traffic";
    private static final String BEGIN_TIMESTAMP_KEY = "begin_timestamp";
    private static final String END_TIMESTAMP_KEY = "end_timestamp";
    private static final String CELLULAR_USAGE_KEY = "cellular_traffic_usage";
    private static final String WLAN_USAGE_KEY = "wlan_traffic_usage";
    private static final String CODE_KEY = "code";
    private static final String MSG_KEY = "msg";
    private static final String SUCCESS_CODE = "0";
    /**
     * Read once, when the class is initialized, so later changes in ApiConfig do not reach this
     * field.
     */
    private static final String API_URL = ApiConfig.getInstance().getIndexTrafficUrl();

    private ArrayList<TrafficReporter.TrafficRecord> records;
    private String imei;
    public interface ResultListener {
        void onSuccess();
        void onFailure();
    }
    /**
     * Read only when a request callback runs, so it must be set before then to receive the result.
     */
    private ResultListener resultListener;

    public TrafficUsageUploader(ArrayList<TrafficReporter.TrafficRecord> records, String imei) {
        super(API_URL, null, null);
        this.records = records;
        this.imei = imei;
        setListener2(this);
    }

    @Override
    protected boolean shouldSkipResponse(NetTask netTask) {
        // Makes the request a JSON POST whose body is the UTF-less default-charset bytes of
        // buildPayload, then returns true.
        netTask.setMethod(NetTask.METHOD_POST);
        netTask.addHeader(CONTENT_TYPE_HEADER, CONTENT_TYPE_JSON);
        String body = buildPayload();
        netTask.setBody(body.getBytes());
        netTask.setStatus(body.getBytes().length);
        return true;
    }

    /**
     * Builds {"imei": imei, "data": {"traffic": [...]}}, with one object per record holding its
     * start and end times and two byte counts; an empty list gives an empty traffic array. On
     * JSONException the empty string is returned, so the body is zero bytes.
     */
    private String buildPayload() {
        String body = "";
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject dataObj = new JSONObject();
            JSONArray trafficArray = new JSONArray();
            for (TrafficReporter.TrafficRecord record : records) {
                JSONObject trafficObj = new JSONObject();
                trafficObj.put(BEGIN_TIMESTAMP_KEY, record.getStartTime());
                trafficObj.put(END_TIMESTAMP_KEY, record.getEndTime());
                trafficObj.put(CELLULAR_USAGE_KEY, record.getRxBytes());
                trafficObj.put(WLAN_USAGE_KEY, record.getTxBytes());
                trafficArray.put(trafficObj);
            }
            dataObj.put(TRAFFIC_KEY, trafficArray);
            jsonObj.put(IMEI_KEY, imei);
            jsonObj.put(DATA_KEY, dataObj);
            // The whole body, including imei, is logged under the devuser tag.
            Logger.log("devuser", "LeTrafficUsageHttpTask body = " + jsonObj.toString());
            body = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    public void upload() {
        String path = getRequestPath();
        setOption(path, false, null);
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    private String getRequestPath() {
        return "";
    }

    @Override
    protected boolean verifyContent(NetTask netTask, String content, boolean cached, boolean fromCache) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // Success needs a code field equal to "0". getString also turns a numeric 0 into "0",
            // so both {"code":0} and {"code":"0"} pass. A missing code, any other value or
            // unparsable text returns false, logging msg when it is present.
            if (jsonObject.has(CODE_KEY)) {
                String code = jsonObject.getString(CODE_KEY);
                if (code.equals(SUCCESS_CODE)) {
                    return true;
                }
                if (jsonObject.has(MSG_KEY)) {
                    Log.d("devuser", "LeTrafficUsageHttpTask failed. message = " + jsonObject.getString(MSG_KEY));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Cache callbacks do nothing; only the request outcome reaches resultListener.
     */
    @Override
    public void onCacheLoadSuccess() {

    }

    @Override
    public void onCacheLoadFail() {

    }

    @Override
    public void onReqeustSuccess(NetTask netTask) {
        if (resultListener != null) {
            resultListener.onSuccess();
        }
    }

    @Override
    public void onRequestFail(NetTask netTask) {
        if (resultListener != null) {
            resultListener.onFailure();
        }
    }

}
