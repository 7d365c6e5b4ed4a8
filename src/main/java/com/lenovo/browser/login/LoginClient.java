/*
 * Sends a login request as a JSON POST and reports the outcome through a LoginCallback; a second
 * call requests an auth code for a phone number. login fills a fixed JSON template with escaped
 * user fields, sets headers, body and method while the task is configured, sends the request, and
 * then reports the start. The response listener reports onLoginFailed for a transport failure, a
 * non-zero err_no or any exception while reading the reply. It reports onLoginSuccess with the
 * result object when err_no is zero. The isFaticTrigger flag is passed unchanged to every
 * callback.
 */
package com.lenovo.browser.login;

import android.util.Log;

import com.lenovo.browser.core.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;
import unnamed.NetTask;

public class LoginClient {

    /**
     * Read with getInt; zero means success. If the field is missing or not a number, getInt
     * throws, and the catch below reports a failure.
     */
    public static final String KEY_ERR_NO = "err_no";

    /**
     * The five %s slots are filled in order with type, code, uid, nick_name and logo. Each value
     * goes through escapeJson first, so a quote or backslash stays inside its own JSON string.
     */
    private static final String LOGIN_JSON_TEMPLATE = "{\"type\":\"%s\",\"code\":\"%s\",\"uid\":\"%s\",\"nick_name\":\"%s\",\"logo\":\"%s\"}";
    /**
     * May be null; every callback below checks it before use.
     */
    private LoginCallback mListener;

    public LoginClient(LoginCallback listener) {
        mListener = listener;
    }

    // Escapes a value so that it can be placed inside a quoted JSON string
    private static String escapeJson(Object value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        // quote adds surrounding double quotes, and the template supplies its own, so the first
        // and last characters are dropped. For example, ab"c quotes to "ab\"c" and becomes ab\"c.
        // A null value becomes the text null.
        return quoted.substring(1, quoted.length() - 1);
    }

    public void login(final UserInfo2 user, final boolean isFaticTrigger) {

        BaseHttpRequest httpRequest = new BaseHttpRequest((ApiConfig.getInstance().getLoginUrl())) {
            @Override
            protected void configureTask(NetTask task) {
                // The base configuration runs first; the header, body and method set below are
                // applied after it.
                super.configureTask(task);
                final String contentType = "application/json";
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", contentType);
                task.setHeaders(header);

                String body = String.format(LOGIN_JSON_TEMPLATE, escapeJson(user.getType()), escapeJson(user.getCode()),
                        escapeJson(user.getUid()), escapeJson(user.getNickName()), escapeJson(user.getLogo()));
                task.setBody((body.getBytes()));
                // The length is taken from the same getBytes conversion as the body, so it counts
                // bytes, not characters.
                task.setContentLength((body.getBytes()).length);
                task.setMethod(NetTask.METHOD_POST);
            }
        };

        httpRequest.setListener(new BaseHttpRequest.RequestListener() {
            @Override
            public void onRequestFail() {
                if (mListener != null) {
                    mListener.onLoginFailed(isFaticTrigger);
                }
            }

            @Override
            public void onReceiveSuccess(byte[] data) {
                try {
                    // The reply is always decoded as UTF-8, whatever the response headers say.
                    String response = new String(data, "utf-8");
                    Log.i("CM", "login string = " + response);
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt(KEY_ERR_NO) != 0) {
                        if (mListener != null) {
                            mListener.onLoginFailed(isFaticTrigger);
                        }
                    } else {
                        // getJSONObject throws if result is missing, which also ends in
                        // onLoginFailed.
                        JSONObject result = obj.getJSONObject("result");
                        if (mListener != null) {
                            mListener.onLoginSuccess(result, isFaticTrigger);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the try block leads here, including one thrown by
                    // onLoginSuccess.
                    if (mListener != null) {
                        mListener.onLoginFailed(isFaticTrigger);
                    }
                    Logger.logException(e);
                }
            }

            @Override
            public void onReceiveHeadSuccess() {

            }
        });
        httpRequest.send(null, true, null);

        // The start is reported only after the request has been handed to send.
        if (mListener != null) {
            mListener.onLoginStart(isFaticTrigger);
        }
    }


    /**
     * The reply is only logged and a failure is ignored; mListener is never notified by this
     * request.
     */
    public void requestAuthCode(String phone) {
        BaseHttpRequest httpRequest = new BaseHttpRequest(ApiConfig.getInstance().getAuthCodeUrl());
        httpRequest.setListener(new BaseHttpRequest.RequestListener() {
            @Override
            public void onRequestFail() {

            }

            @Override
            public void onReceiveSuccess(byte[] data) {
                try {
                    String response = new String(data, "utf-8");
                    Log.i("CM", "getAuthCOde string = " + response);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onReceiveHeadSuccess() {

            }
        });
        httpRequest.send("phone=" + phone, false, null);
    }
}
