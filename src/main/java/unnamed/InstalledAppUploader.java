package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lenovo.browser.core.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the list of apps the user installed (system apps left out), with the device's IMEI, to
 * the index server. The request runs on BaseHttpRequest's worker thread; its outcome is only
 * logged.
 */
public class InstalledAppUploader implements BaseHttpRequest.RequestListener {

    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String IMEI_KEY = "imei";
    private static final String DATA_KEY = "data";
    private static final String APPS_KEY = "apps";
    private static final String PACKAGE_NAME_KEY = "package_name";
    private static final String APP_NAME_KEY = "app_name";
    private static final String VERSION_NAME_KEY = "version_name";
    private static final String VERSION_CODE_KEY = "version_code";

    public void uploadInstalledApps(String imei) {
        final String body = buildPayload(imei);
        BaseHttpRequest request = new BaseHttpRequest(ApiConfig.getInstance().getIndexAppUrl()) {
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
     * Produces {"imei":…, "data":{"apps":[{package_name, app_name, version_name, version_code},
     * …]}}. A null imei leaves "imei" out, and a JSONException gives "".
     */
    private String buildPayload(String imei) {
        String body = "";
        try {
            PackageManager pm = AppContext.sContext.getPackageManager();
            JSONArray appArray = new JSONArray();
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                if (info.applicationInfo != null
                        && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                JSONObject appObj = new JSONObject();
                appObj.put(PACKAGE_NAME_KEY, info.packageName);
                appObj.put(APP_NAME_KEY, info.applicationInfo != null
                        ? String.valueOf(pm.getApplicationLabel(info.applicationInfo)) : info.packageName);
                appObj.put(VERSION_NAME_KEY, info.versionName);
                appObj.put(VERSION_CODE_KEY, info.versionCode);
                appArray.put(appObj);
            }
            JSONObject dataObj = new JSONObject();
            dataObj.put(APPS_KEY, appArray);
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
        Log.d("devuser", "InstalledAppUploader failed");
    }

    @Override
    public void onReceiveSuccess(byte[] data) {
        Log.d("devuser", "InstalledAppUploader response = " + new String(data));
    }

    @Override
    public void onReceiveHeadSuccess() {
    }
}
