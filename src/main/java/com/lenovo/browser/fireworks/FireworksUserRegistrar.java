/*
 * Requests a server user id for the device and stores it in the activity's preferences. The task
 * listener only logs, except that a failed cache load calls requestUniqueId. requestUniqueId
 * builds a query from an MD5 hash of the IMEI and passes it to setOption. verifyContent parses the
 * "result" integer from the content and saves it, prefixed with "recsys_user_id:", under
 * "firework_unique_id".
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.browser.AppConfig;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.DeviceInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import unnamed.CachedHttpTask;
import unnamed.NetTask;

public class FireworksUserRegistrar extends CachedHttpTask {

    private static final String REGISTER_URL = "http://register.newsserver.example/newUser";
    private static final String DEFAULT_PARAMS = AppConfig.getDefaultRegisterParams();

    public FireworksUserRegistrar() {
        super("http://register.newsserver.example/newUser", DEFAULT_PARAMS, null);
        setListener2(new Listener() {
            @Override
            public void onRequestFail(NetTask task) {

                Logger.debug("FwRegister" , "onRequestFail");
                Logger.debug("FwRegister" , task.getUrl());
                Logger.debug("FwRegister" , String.valueOf(task.getMethod()));
                Logger.debug("FwRegister" , String.valueOf(task.getConnection()));

                Logger.debug("FwRegister" , task.getHeaders().toString());
                Logger.debug("FwRegister" , String.valueOf(task.getTimeout()));

            }

            @Override
            public void onReqeustSuccess(NetTask task) {

                Logger.debug("FwRegister" , "onReqeustSuccess");

            }

            @Override
            public void onCacheLoadSuccess() {

                Logger.debug("FwRegister" , "onCacheLoadSuccess");

            }

            @Override
            public void onCacheLoadFail() {

                Logger.debug("FwRegister" , "onCacheLoadFail");

                // A cache miss is the only path in this class that starts building the request.
                requestUniqueId();
            }
        });
    }

    @Override
    protected boolean shouldSkipResponse(NetTask task) {
        // Sets the task to GET and returns true on every call.
        task.setMethod(NetTask.METHOD_GET);
        return true;
    }

    public void requestUniqueId() {

        // Returns early when DeviceInfo already reports a non-negative id, or when there is no
        // IMEI to hash.
        int leId = DeviceInfo.getLeId();
        if (leId >= 0) return;

        String param = null;
        try {
            String imei = DeviceInfo.getImei();
            if (imei == null || imei.length() == 0) return;
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(imei.getBytes(), 0, imei.length());
            byte[] digest = md.digest();

            StringBuffer hexString = new StringBuffer();
            // Masking with 0xff avoids sign extension, and values 0 to 15 get a leading zero so
            // each byte yields two digits. For example, byte −1 gives "ff" and byte 10 gives "0a".
            // The 16 digest bytes become 32 characters, then are uppercased.
            for (int i = 0; i < digest.length; ++i) {
                int unsignedVal = digest[i] & 0xff;
                if (unsignedVal <= 0x0f) {
                    hexString.append('0');
                }
                hexString.append(Integer.toHexString(unsignedVal));
            }
            String uid = hexString.toString().toUpperCase();
            param = "?code=" + "YOUR_REGISTER_CODE" + "&hashed_imei=" + uid;

            Logger.info("FwUid", "requestUniqueId");

            setOption(param, false, null);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the stack trace is printed and setOption is never called.
            e.printStackTrace();
        }
    }

    @Override
    protected boolean verifyContent(NetTask task, String content, boolean cache, boolean forceCheck) {
        // Any exception, such as non-JSON content, a missing or non-integer "result", or a null
        // activity instance, returns false without writing anything. For example, {"result": 42}
        // stores "recsys_user_id:42" synchronously through commit.
        try {
            JSONObject jsonObject = new JSONObject(content);
            int id = jsonObject.getInt("result");

            SharedPreferences.Editor editor = LeMainActivity.instance.getPreferences(Context.MODE_PRIVATE).edit();
            editor.putString("firework_unique_id", "recsys_user_id:" + id);
            editor.commit();
            return true;
        } catch (Exception e) {
            // invalid response is rejected
        }
        return false;
    }

}
