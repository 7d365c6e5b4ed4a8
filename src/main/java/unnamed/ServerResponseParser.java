/*
 * Shared first step for the HTTP replies in this package. It parses the text as JSON and returns
 * the whole object only when err_no is 0, otherwise null. Callers treat null as a signal to apply
 * nothing.
 */
package unnamed;

import com.lenovo.browser.core.Logger;

import org.json.JSONObject;

public class ServerResponseParser {
    public static final String ERR_NO_KEY = "err_no";
    public static final String ERR_MSG_KEY = "err_msg";
    public static final String VERSION_KEY = "version";
    public static final String RESULT_KEY = "result";

    private ServerResponseParser() {

    }

    public static JSONObject parseResponse(String response, String tag) {
        JSONObject responseData = null;
        try {
            JSONObject json = new JSONObject(response);
            if (json != null) {
                // A missing err_no throws, which the catch below turns into a null result.
                int errNo = json.getInt(ERR_NO_KEY);
                if (errNo != 0) {
                    String errorMessage = json.getString(ERR_MSG_KEY);
                    Logger.w("zj: server return error message! with class[ " + tag + "] " +
                            "err_no[" + errNo + "] err_msg[" + errorMessage + "]");
                    return null;
                } else {
                    responseData = json;
                }
            }
        } catch (OutOfMemoryError e) {
            Logger.w(e.getMessage());
        } catch (Exception e) {
            Logger.e(e);
        }
        // Only exception paths reach this with null. A nonzero err_no returned early with its own
        // warning.
        if (responseData == null) {
            Logger.w("zj: analyze server data error! with class[ " + tag + "]");
        }
        return responseData;
    }
}
