/*
 * Wraps the feedback service's HTTP endpoints. Three GET calls fetch this device's replies, its
 * own submitted questions and a shared list of hot questions, and one POST sends a new feedback
 * entry. Each endpoint URL is read from ApiConfig and falls back to a fixed address when the
 * configured value is empty. Results go back only through the FeedbackListener given at
 * construction, which is the only state the methods share, so they can be called in any order.
 */
package com.lenovo.browser.feedback;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.DeviceInfo;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;
import unnamed.CachedHttpTask;
import unnamed.NetTask;

public class FeedbackApi {

    /**
     * Value of the reply's code field that marks a stored submission; any other value is reported
     * as a failure.
     */
    private static final int SUCCESS_CODE = 0;

    /**
     * JSON field names for the submission body built by buildFeedbackBody; KEY_CODE is instead
     * read from the server reply in verifyContent.
     */
    private static final String KEY_IMEI = "imei";
    private static final String KEY_CODE = "code";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_IMGS = "imgs";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_CONTACT = "contact";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_PHONE_TYPE = "phone_type";
    private static final String KEY_ANDROID_VERSION = "android_version";

    public FeedbackApi(FeedbackListener listener) {
        this.listener = listener;
    }


    /**
     * May be null; requests still run, but their results are then dropped instead of delivered.
     */
    private FeedbackListener listener;

    private String feedbackUrl = "http://api.portal.example/usercenter/feedback";

    public void fetchReplies() {
        String baseUrl = ApiConfig.getInstance().getFeedbackReplyUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://api.service.example/usercenter/feedback/reply";
        }
        // Example: with configured URL U, device id 123 and a stored last reply time of 1000, the
        // request goes to U?imei=123&last_time=1000.
        String url = baseUrl + "?imei=" + DeviceInfo.getImei() + "&last_time=" + LeFeedbackManager.sLastReplyPref.getValue();
        Log.d("CM", "reply url = " + url);

        // The anonymous subclass runs the base preparation first, then sets a JSON content type
        // and the GET method on the task.
        BaseHttpRequest req = new BaseHttpRequest(url) {
            @Override
            protected void prepareTask(NetTask task) {
                super.prepareTask(task);
                Map<String, String> map = new HashMap<String, String>();
                map.put("Content-Type", "application/json");
                task.setHeaders(map);
                task.setMethod(NetTask.METHOD_GET);
            }
        };

        req.setRequestListener(new BaseHttpRequest.RequestListener() {
            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] data) {
                // Decoding errors and exceptions thrown inside the listener are both caught and
                // only logged, so this callback never throws; the body is passed on as raw text,
                // unparsed.
                try {
                    String dataStr = new String(data, "utf-8");
                    Log.d("CM", "get reply data = " + dataStr);
                    if (listener != null) {
                        listener.onFetchReplyDataSuccess(dataStr);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onRequestFail() {

            }
        });
        req.start(null, false, null);
    }

    /**
     * Same flow as fetchReplies, keyed only by device id, delivering the raw list through
     * onFetchUserQuestionSuccess.
     */
    public void fetchUserQuestions() {
        String baseUrl = ApiConfig.getInstance().getFeedbackListUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://api.service.example/usercenter/feedback";
        }
        String url = baseUrl + "?imei=" + DeviceInfo.getImei();

        BaseHttpRequest req = new BaseHttpRequest(url) {
            @Override
            protected void prepareTask(NetTask task) {
                super.prepareTask(task);
                Map<String, String> map = new HashMap<String, String>();
                map.put("Content-Type", "application/json");
                task.setHeaders(map);
                task.setMethod(NetTask.METHOD_GET);
            }
        };

        req.setRequestListener(new BaseHttpRequest.RequestListener() {
            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] data) {
                try {
                    String dataStr = new String(data, "utf-8");
                    Log.d("CM", "get user question list = " + dataStr);
                    if (listener != null) {
                        listener.onFetchUserQuestionSuccess(dataStr);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onRequestFail() {

            }
        });
        req.start(null, false, null);

    }

    public void fetchOperateQuestions() {
        String baseUrl = ApiConfig.getInstance().getHotQuestionUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://api.service.example/op/hot-question";
        }

        // No query parameters are added, so every device receives the same list through
        // onFetchOperateDataSuccess.
        String url = baseUrl;

        BaseHttpRequest req = new BaseHttpRequest(url) {
            @Override
            protected void prepareTask(NetTask task) {
                super.prepareTask(task);
                Map<String, String> map = new HashMap<String, String>();
                map.put("Content-Type", "application/json");
                task.setHeaders(map);
                task.setMethod(NetTask.METHOD_GET);
            }
        };

        req.setRequestListener(new BaseHttpRequest.RequestListener() {
            @Override
            public void onReceiveHeadSuccess() {

            }

            @Override
            public void onReceiveSuccess(byte[] data) {
                try {
                    String dataStr = new String(data, "utf-8");
                    Log.d("CM", "get operate question list = " + dataStr);
                    if (listener != null) {
                        listener.onFetchOperateDataSuccess(dataStr);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onRequestFail() {

            }
        });
        req.start(null, false, null);

    }

    /**
     * Posts one entry. The task is configured inside shouldSkipResponse, which sets POST, the JSON
     * header and the body, and always returns true; verifyContent then reads the reply.
     */
    public void submitFeedback(final String category, final String content, final String contact) {
        String baseUrl = ApiConfig.getInstance().getFeedbackSaveUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://api.service.example/usercenter/feedback";
        }
        String url = baseUrl;
        CachedHttpTask task = new CachedHttpTask(url, null, null) {
            @Override
            protected boolean shouldSkipResponse(NetTask task) {
                task.setMethod(NetTask.METHOD_POST);
                Map<String, String> map = new HashMap<String, String>();
                map.put("Content-Type", "application/json");
                task.setHeaders(map);
                // The body is rebuilt each time this hook runs, from the final arguments captured
                // when submitFeedback was called.
                byte[] body = buildFeedbackBody(category, content, contact);
                if(body != null) {
                    task.setBody(body);
                    // The body length is passed to setStatus only when a body was built.
                    task.setStatus(body.length);
                }
                return true;
            }

            @Override
            protected boolean verifyContent(NetTask task, String data, boolean fromCache, boolean update) {
                // Returns true only for non-empty JSON whose code is 0, after calling
                // onFeedbackQuestionSuccess; any other code calls onFeedbackQuestionFailed. Empty
                // data, a missing code field or malformed JSON return false with no listener call.
                boolean ret = false;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        Log.d("CM", "data = " + data);

                        if (object.getInt(KEY_CODE) == SUCCESS_CODE) {
                            ret = true;
                            if (listener != null) {
                                listener.onFeedbackQuestionSuccess();
                            }

                        } else {
                            if (listener != null) {
                                listener.onFeedbackQuestionFailed();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return ret;
            }
        };
        task.setOption(null, false, null);
    }

    /**
     * Builds the submission JSON from the device id, the caller's category, content and contact, a
     * fixed app version string, the phone model and the Android version. A null argument makes
     * JSONObject.put drop that key, so the field is simply absent. The text is encoded with the
     * platform default charset, which on Android is UTF-8.
     */
    public byte[] buildFeedbackBody(String category, String content, String contact) {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_IMEI, DeviceInfo.getImei());
            object.put(KEY_CATEGORY, category);
            object.put(KEY_CONTENT, content);
            object.put(KEY_CONTACT, contact);
            object.put(KEY_APP_VERSION, "8.2.0.10");
            object.put(KEY_PHONE_TYPE, DeviceInfo.getPhoneModel());
            object.put(KEY_ANDROID_VERSION, DeviceInfo.getAndroidVersion());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = object.toString();
        Log.d("CM", "body = " + body);
        return TextUtils.isEmpty(body) ? null : body.getBytes();
    }
}
