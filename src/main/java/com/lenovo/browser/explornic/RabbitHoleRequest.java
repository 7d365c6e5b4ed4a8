package com.lenovo.browser.explornic;

import android.content.Context;
import android.net.Uri;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;

public class RabbitHoleRequest extends BaseHttpRequest {
    static final int STATE_INVALID = -1;
    static final int STATE_NONE = 0;

    private static final String KEY_ERR_NO = "err_no";
    private static final String KEY_STATE = "state";
    private static final String KEY_RESULT = "result";


    public RabbitHoleRequest(String link) {
        super(link);
    }

    public static void check(Context context, String url, BaseHttpRequest.RequestListener listener) {
        if (url != null) {
            String encodedUrl = Uri.encode(url);
            String reqUrl = ApiConfig.getInstance().getRabbitCheckUrl() + "/?url=" + encodedUrl;
            RabbitHoleRequest request = new RabbitHoleRequest(reqUrl);
            request.setListener(listener);
            request.start("", true, null);
            Logger.debug("CW", "check rabbithole for:" + url);
        }
    }

    static int parseState(byte[] data) {
        if (data != null) {
            try {
                String jsonStr = new String(data, "utf-8");
                if (jsonStr != null) {
                    try {
                        JSONObject obj = new JSONObject(jsonStr);
                        if (obj != null) {
                            int errCode = obj.getInt(KEY_ERR_NO);
                            if (errCode == 0) {
                                JSONObject result = obj.getJSONObject(KEY_RESULT);
                                if (result != null) {
                                    int state = result.getInt(KEY_STATE);
                                    return state;
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            } catch (UnsupportedEncodingException e) {
            }
        }
        return STATE_INVALID;
    }
}
