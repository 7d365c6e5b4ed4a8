package com.lenovo.browser.explornic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lenovo.browser.core.Logger;
import com.lenovo.webkit.LeWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsBridge {

    private static final String JS_INTERFACE_NAME = "wxjsi";

    private static final String KEY_FUNC = "func";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_MSG_TYPE = "__msg_type";
    private static final String KEY_MSG_CALLBACK_ID = "__msg_callback_id";
    private static final String KEY_RESULT_CODE = "result_code";
    private static final String KEY_RESULT_VALUE = "result_value";

    static final String RESULT_SUCCESS = "success";
    static final String RESULT_CANCEL = "cancel";
    static final String RESULT_FAIL = "fail";

    private static final String JS_CALLBACK_FUNC = "callbackFromNative";

    public static final String CHOOSE_IMAGE = "chooseImage";

    public static final String SCAN_QRCODE = "scanQRCode";

    // actions
    public static final String ACTION_TOAST = "_rtoast";// 显示Toast
    public static final String ACTION_VIBRATE = "_rvibra";// 调用设备的振动接口
    public static final String ACTION_BEEP = "_rbeep";// 调用设备提示音
    public static final String ACTION_NOTIFICATION = "_rnotification";// 创建系统桌面通知消息
    public static final String ACTION_SCREEN_ON = "_rscreenOn";// 使屏幕常亮
    public static final String ACTION_CANCEL_SCREEN_ON = "_rcancelScreenOn";// 取消屏幕常亮
    public static final String ACTION_DISABLE_PAUSE = "_rdisablePause";// 禁止当前Activity暂停
    public static final String ACTION_ALLOW_PAUSE = "_rallowPause";// 允许当前Activity暂停
    public static final String ACTION_SET_STATUSBAR_COLOR = "_rsetStatusbarColor";
    public static final String ACTION_SET_TRANSLUCENT_STATUS = "_rsetTranslucentStatus";// 设置半透明状态栏
    public static final String ACTION_GET_ANDROID_INFO = "_rgetAndroidInfo";// 获取状态栏高度，安卓版本号，分辨率密度等
    public static final String ACTION_JAX = "_rjax";// 安卓ajax请求包装方法

    // result keys
    static final String KEY_RESULT_STR = "resultStr";

    /**
     * getLocation
     */
    public static final String ACTION_GET_LOCATION = "getLocation";
    static final String KEY_LATITUDE = "latitude";
    static final String KEY_LONGITUDE = "longitude";
    static final String KEY_SPEED = "speed";
    static final String KEY_ACCURACY = "accuracy";

    /** ajax and android info result keys**/
    public static final String KEY_RESPONSE_CODE = "response_code";// 响应code
    public static final String KEY_RESPONSE_HEADER = "response_header";// 响应头
    public static final String KEY_RESPONSE_DATA = "response_data";// 返回数据
    public static final String KEY_SDK_INT = "sdk_int";// 安卓版本号
    public static final String KEY_STATUSBAR_HEIGHT = "statusbar_height";// 状态栏高度
    public static final String KEY_DENSITY = "density";// 分辨率密度

    private int state = -1;

    private Map<String, MessageHandler> handlers = new HashMap<String, MessageHandler>();

    public static interface MessageHandler {
        void onMessage(JsMessage msg);
    }

    public WebJsBridge addHandler(String func, MessageHandler handler){
        handlers.put(func, handler);
        return this;
    }

    public void attachToWebView(LeWebView wv){
        if(wv != null){
            wv.addJSInterface(this, JS_INTERFACE_NAME);
        }
    }

    @JavascriptInterface
    public void onWebpageEvent(String msg) {
        Logger.debug("CW", msg);

        JsMessage res = JsMessage.parse(msg);

        if(res != null && res.func != null && handlers != null) {
            if(isAllowedEvent(res.func)){// 权限检查
                MessageHandler handler = handlers.get(res.func);
                if(handler != null){
                    handler.onMessage(res);
                }
            }
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    private boolean isAllowedEvent(String func) {
        return state != RabbitHoleRequest.STATE_INVALID && state != RabbitHoleRequest.STATE_NONE;
    }

    private static final String RABBITHOLE_PREFIX = "gt_rabbithole=";

    boolean dispatch(String message) {
        String msg = extractPayload(message);
        if(msg == null){
            return false;
        }
        onWebpageEvent(msg);
        return true;
    }

    public static String extractPayload(String message) {
        if(message == null){
            return null;
        }

        int startIndex = message.indexOf(RABBITHOLE_PREFIX);
        if(startIndex < 0){
            return null;
        }

        String msg = message.substring(startIndex + RABBITHOLE_PREFIX.length());
        if(TextUtils.isEmpty(msg)){
            return null;
        }

        return msg;
    }

    public void sendCallback(final LeWebView wv, JsMessage msg) {
        if (wv != null){
            StringBuilder sb = new StringBuilder();
            String json = msg.toJson().replace("%", "%25");
            sb.append("javascript:")
                    .append(JS_CALLBACK_FUNC)
                    .append("(")
                    .append(json)
                    .append(");");
            final String url = sb.toString();
            Logger.debug("CW", url);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    wv.loadUrl(url);
                }
            });

        }
    }

    public static class JsMessage{
        String func;
        String params;
        String msgType;
        String callbackId;

        String resultCode;
        JSONObject resultValue = new JSONObject();

        public JsMessage(String func, String params, String msgType, String callbackId) {
            this.func = func;
            this.params = params;
            this.msgType = msgType;
            this.callbackId = callbackId;
        }

        public static JsMessage parse(String msg) {
            if(msg == null){
                return null;
            }

            try {
                JSONObject obj = new JSONObject(msg);
                String func = obj.getString(KEY_FUNC);
                String params = obj.getString(KEY_PARAMS);
                String msgType = obj.getString(KEY_MSG_TYPE);
                String callbackId = obj.getString(KEY_MSG_CALLBACK_ID);
                return new JsMessage(func, params, msgType, callbackId);
            } catch (Exception e) {
                return null;
            }
        }

        public String toJson(){
            JSONObject obj = new JSONObject();

            String jsonStr = "";
            try {
                obj.put(KEY_FUNC, func);
                obj.put(KEY_MSG_CALLBACK_ID, callbackId);
                obj.put(KEY_RESULT_CODE, resultCode);
                obj.put(KEY_RESULT_VALUE, resultValue);
                jsonStr = obj.toString();
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }

            return jsonStr;
        }
    }
}
