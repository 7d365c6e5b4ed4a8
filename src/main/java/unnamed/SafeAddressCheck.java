package unnamed;

import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils2;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Asks the server for a status per host and caches the replies in hostStatuses. isSafeAddress
 * reads only this cache and never triggers a request.
 */
public class SafeAddressCheck extends BaseHttpRequest implements BaseHttpRequest.RequestListener {
    private TreeMap<String, Integer> hostStatuses;
    private boolean loaded;
    private String host;
    private static final String STATUS_KEY = "status";
    private static final String RESULT_KEY = "result";

    private String tag;

    public SafeAddressCheck(String tag) {
        super(tag);
        hostStatuses = new TreeMap<String, Integer>();
        setUrl(getUrl());
        setListener(this);
    }

    public void requestForHost(String host) {
        String extendRequestParam = "&host=" + host;
        // Carried by the request so parseResponse can key the reply. The response itself does not
        // say which host it belongs to.
        request(extendRequestParam, false, host);
    }

    /** Takes the host of the request that this reply answers, before the listener parses it. */
    @Override
    protected boolean onReceiveData(byte[] data, NetTask task) {
        host = (String) task.getTag();
        return true;
    }

    /**
     * Returns true only when a cached status equals 1. An empty host, a host never answered, or
     * any other status gives false.
     */
    public boolean isSafeAddress(String host) {
        boolean result = false;
        if (!StringUtils2.isEmpty(host)) {
            if (hostStatuses == null) {
                hostStatuses = new TreeMap<String, Integer>();
            }
            Integer statusInteger = hostStatuses.get(host);
            Logger.d("CM isSafeAddress() host / status = " + host + " / " + statusInteger);
            if (statusInteger == null) {
                result = false;
            } else {
                int value = statusInteger.intValue();
                if (value == 1) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    private boolean parseResponse(JSONObject response) {
        boolean parsed = false;
        try {
            JSONObject result = response.getJSONObject(RESULT_KEY);
            int status = result.getInt(STATUS_KEY);
            // Stored under the host of the request that this reply answers.
            hostStatuses.put(host, status);
            // The event is broadcast only after the cache is written, and fires 50 ms later.
            LeEventCenter.getInstance().broadcastEventDelayed(210, 50L);
        } catch (Exception e) {
            Logger.e(e);
        }
        return parsed;
    }



    @Override
    public void onRequestFail() {

    }

    @Override
    public void onReceiveSuccess(byte[] response) {
        try {
            String responseString = new String(response);
            JSONObject jsonObjectResponse = ServerResponseParser.parseResponse(responseString, this.getClass().getName());
            if (jsonObjectResponse == null) {
                return;
            } else {
                parseResponse(jsonObjectResponse);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onReceiveHeadSuccess() {

    }
}
