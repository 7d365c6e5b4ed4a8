/*
 * Bridges JavaScript calls from pages in browser windows to native features: HTTP requests, image
 * fetches, a sound, vibration, notifications, keeping the screen on, exemption from pausing,
 * clipboard copy and key-value storage. registerCallback installs one listener for a set of event
 * codes; it finds the explore window whose view sent the event (or the current window when no view
 * is given) and dispatches on the code. The network helpers record a RequestData per token in a
 * shared list, fill it in as the response code and headers arrive, and remove it when the final
 * reply is built. Replies go back through onGreenteaEvent or onGetGreenteaEvent, which wrap the
 * payload with the token in JSON and post a javascript: call of onGreenteaEvent into the page. The
 * per-URL lists filled by page requests are read by onUrlSwitched and isShouldNotPause when the
 * page changes or goes to the background.
 */
package com.lenovo.browser.explornic;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.utils.NotificationHelper;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.webkit.LeWebView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseHttpRequest;
import unnamed.BooleanSetting;
import unnamed.NetTask;

@SuppressLint("NewApi")
public class LeRabbitHoleApi extends LeBasicContainer{

    /**
     * Values written under the "status" key of request replies.
     */
    private static final String STATUS_SUCCESS = "success";
    private static final String STATUS_FAIL = "fail";

    /**
     * JSON keys read from page requests ("url") and written into request replies; the rest name
     * the reply fields built by formResponseData.
     */
    private static final String JSON_STATUS = "status";
    private static final String JSON_DATA = "data";
    private static final String JSON_REQUEST_HEADER = "request_header";
    private static final String JSON_HEADER = "header";
    private static final String JSON_REQUEST_BODY = "request_body";
    private static final String JSON_URL = "url";
    private static final String JSON_RESPONSE_CODE = "response_code";

    /**
     * Pending HTTP requests keyed by the page-supplied token. The private constructor assigns it,
     * and getInstance builds only one instance, so it is set once. Lookups return the first entry
     * with an equal token, so two pending requests sharing a token both resolve to the older
     * record.
     */
    private static List<RequestData> mRequestList;
    private static volatile LeRabbitHoleApi sInstance;
    /**
     * URLs whose pages asked to keep the screen on, matched by exact string equality against the
     * current URL.
     */
    private List<String> mKeepScreenOnUrlList;
    /**
     * URLs whose pages asked not to be paused in the background, also matched by exact string
     * equality.
     */
    private List<String> mShouldNotPauseUrlList;

    /**
     * Token from the most recent getToken call; every parse overwrites it, and it is set to ""
     * when the request carries none.
     */
    private String mToken;

    private LeRabbitHoleApi() {
        mRequestList = new ArrayList<RequestData>();
        mKeepScreenOnUrlList = new ArrayList<String>();
        mShouldNotPauseUrlList = new ArrayList<String>();
    }

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance
     * without taking the lock once it is set.
     */
    public static LeRabbitHoleApi getInstance() {
        if (sInstance == null) {
            synchronized (LeRabbitHoleApi.class) {
                if (sInstance == null) {
                    sInstance = new LeRabbitHoleApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * 处理URL切换到不需要息屏的页面时的情况
     */
    public void onUrlSwitched() {
        // Only an exact URL match counts, so a URL that differs only in its query or fragment
        // clears keep-screen-on.
        String url = LeControlCenter.getInstance().getCurrentUrl();
        if (mKeepScreenOnUrlList.contains(url)) {
            StringUtils2.keepScreenOn(LeMainActivity.instance);
        } else {
            StringUtils2.clearKeepScreenOn(LeMainActivity.instance);
        }
    }

    /**
     * 处理网页切换到后台时，是否需要Pause它的视频播放
     *
     * @return true - 表示需要继续播放视频 , false - 表示需要Pause视频的播放
     */
    public boolean isShouldNotPause() {
        String url = LeControlCenter.getInstance().getCurrentUrl();
        // True only if this exact URL was added by applyNotPauseMe and not yet removed by
        // removeNotPauseMe.
        return mShouldNotPauseUrlList.contains(url);
    }

    /**
     * One listener serves every registered code. It always returns "", so any result reaches the
     * page later through onGreenteaEvent or onGetGreenteaEvent, not through this return value.
     */
    public void registerCallback() {
        // register event
        LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {

            @Override
            public String onWebpageEvent(final LeWebView view, int event, String data) {

                String result = "";
                // Without a window manager or any explore windows the event is dropped and the
                // page gets no reply.
                LeWindowManager windowManager = LeControlCenter.getInstance().getWindowManager();
                if (windowManager == null) {
                    return result;
                }

                List<ExploreWindow> exploreWindows = windowManager.getExploreWindows();
                if (StringUtils2.isEmpty(exploreWindows)) {
                    return result;
                }

                for (ExploreWindow exploreWindow : exploreWindows) {
                    if (exploreWindow == null) {
                        continue;
                    }

                    final LeWebView exploreView = exploreWindow.getExploreView();
                    // A window handles the event when its view is the sender, or when no sender is
                    // given and it is the current window. Every window that matches runs the
                    // action.
                    if (exploreView != null && (exploreView == view || view == null && exploreWindow == windowManager.getCurrentWindow())) {
                        switch (event) {
                            case LeJsCallbacker.TYPE_API_REQUEST_GET_HEADER:
                                getRequestHeader(exploreView, data);
                                break;
                            case LeJsCallbacker.TYPE_API_REQUEST_GET:
                                getRequest(exploreView, data);
                                break;
                            case LeJsCallbacker.TYPE_API_REQUEST_IMAGE:
                                getImageRequest(exploreView, data);
                                break;
                            case LeJsCallbacker.TYPE_API_REQUEST_POST:
                                postRequest(exploreView, data);
                                break;
                            case LeJsCallbacker.TYPE_API_PLAY_SOUND_ATTENTION:
                                playSound();
                                break;
                            case LeJsCallbacker.TYPE_API_VIBRATE:
                                vibrate(data);
                                break;
                            case LeJsCallbacker.TYPE_API_APPLY_KEEP_SCREEN_ON:
                                applyKeepScreenOn(exploreView);
                                break;
                            case LeJsCallbacker.TYPE_API_REMOVE_KEEP_SCREEN_ON:
                                removeKeepScreenOn(exploreView);
                                break;
                            case LeJsCallbacker.TYPE_API_SHOW_NOTIFICATION:
                                showNotification(exploreView, data);
                                break;
                            // Copies the raw data string to the clipboard and sends no reply.
                            case 110:
                                StringUtils2.copyToClipboard(AppContext.sContext, data);
                                break;
                            case LeJsCallbacker.TYPE_API_APPLY_NOT_PAUSE_ME:
                                applyNotPauseMe(exploreView);
                                break;
                            case LeJsCallbacker.TYPE_API_REMOVE_NOT_PAUSE_ME:
                                removeNotPauseMe(exploreView);
                                break;
                            case LeJsCallbacker.TYPE_API_STORAGE_SET:
                                setStorage(data);
                                break;
                            case LeJsCallbacker.TYPE_API_STORAGE_GET:
                                getStorage(exploreView, data);
                                break;
                            case LeJsCallbacker.TYPE_API_REQUEST_IMAGE_LOCAL:
                                getImageRequestLocal(exploreView, data);
                                break;
                        }
                    }
                }
                return result;
            }
        };
        // Every code below routes to the same listener; what happens for a code is decided by the
        // switch above.
        LeJsCallbacker.getInstance().register(110, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_REQUEST_GET_HEADER, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_REQUEST_GET, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_REQUEST_IMAGE, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_REQUEST_POST, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_PLAY_SOUND_ATTENTION, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_VIBRATE, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_APPLY_KEEP_SCREEN_ON, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_REMOVE_KEEP_SCREEN_ON, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_SHOW_NOTIFICATION, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_HIDE_NOTIFICATION, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_APPLY_NOT_PAUSE_ME, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_REMOVE_NOT_PAUSE_ME, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_STORAGE_SET, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_STORAGE_GET, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_REQUEST_IMAGE_LOCAL, listener);
    }

    /**
     * 请求url，把响应头回传给网页
     * url=请求的网络地址
     *
     */
    private void getRequestHeader(final LeWebView view, String data) {
        // Replies as soon as the response headers arrive, without waiting for the body. A parse
        // failure or a missing "url" is swallowed, and the page then gets no reply.
        try {
            JSONObject dataJson = new JSONObject(data);
            String url = dataJson.getString(JSON_URL);
            final String token = getToken(dataJson);

            BaseHttpRequest http = new BaseHttpRequest(url) {
                @Override
                public void onReceiveHeaders(NetTask task) {
                    String requestHeaders = "";
                    Map<String, List<String>> header = task.getConnection().getHeaderFields();
                    if (header != null) {
                        // Map.toString output such as {Content-Type=[text/html]} is not JSON, so
                        // onGreenteaEvent places it as a plain string under "data".
                        requestHeaders = header.toString();
                        Logger.debug("jsapi:"+requestHeaders);
                    }
                    onGreenteaEvent(view, LeJsCallbacker.TYPE_API_REQUEST_GET_HEADER, token, requestHeaders);
                    super.onReceiveHeaders(task);
                }
                
            };
            
            http.start(null, false, null);

        } catch (Exception e) {
        }
    }

    /**
     * Full GET: the record made here collects the status code and headers, and the listener sends
     * one reply with code 102 on success or failure.
     */
    private void getRequest(final LeWebView view, String data) {
        try {
            final JSONObject dataJson = new JSONObject(data);
            String url = dataJson.getString(JSON_URL);
            final String token = getToken(dataJson);
            RequestData requestData = new RequestData();
            requestData.token = token;
            requestData.url = url;
            // The record is added before the request starts so the callbacks below can find it by
            // token.
            mRequestList.add(requestData);
            BaseHttpRequest http = new BaseHttpRequest(url) {

                @Override
                protected void onPrepareRequest(NetTask task) {
                    // Page headers are applied before the base class prepares the request.
                    addHttpHeads(token, task, dataJson);
                    super.onPrepareRequest(task);
                }

                @Override
                public void onResponseCode(NetTask task, int responsecode) {
                    RequestData data = findRequestData(token);
                    if (data != null) {
                        data.responseCode = responsecode;
                    }
                    super.onResponseCode(task, responsecode);
                    
                }

                @Override
                public void onReceiveHeaders(NetTask task) {
                    String requestHeaders = "";
                    Map<String, List<String>> header = task.getConnection().getHeaderFields();
                    if (header != null) {
                        requestHeaders = header.toString();
                        RequestData data = findRequestData(token);
                        if (data != null) {
                            data.responseHeaders = requestHeaders;
                        }
                    }
                    super.onReceiveHeaders(task);
                }
                
            };
            
            http.setListener(new BaseHttpRequest.RequestListener() {

                @Override
                public void onReceiveHeadSuccess() {
                }

                @Override
                public void onRequestFail() {
                    try {
                        JSONObject json = new JSONObject();
                        // formResponseData removes the record, so only the first of fail or
                        // success can report its url, headers and code.
                        formResponseData(token, json);
                        json.put(JSON_STATUS, STATUS_FAIL);
                        // onGetGreenteaEvent nests this whole object under "data" next to "token",
                        // unlike the POST replies, which go through onGreenteaEvent.
                        onGetGreenteaEvent(view, 102, token, json);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onReceiveSuccess(byte[] data) {
                    try {
                        JSONObject json = new JSONObject();
                        formResponseData(token, json);
                        json.put(JSON_STATUS, STATUS_SUCCESS);
                        // The body bytes are decoded with the platform default charset.
                        json.put(JSON_DATA, new String(data));
                        onGetGreenteaEvent(view, 102, token, json);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
            
            http.start(null, false, null);

        } catch (JSONException e) {
            Logger.error(e);
        }
    }
    
    /**
     * "url" here holds a number that picks a bundled image: "3" selects error_page_3, while "7"
     * keeps the default error_page_1. A non-numeric value throws NumberFormatException, which is
     * only logged, and no reply is sent.
     */
    private void getImageRequestLocal(final LeWebView view, String data) {
        try {
            int imageId =R.drawable.error_page_1;
            JSONObject dataJson = new JSONObject(data);
            String urlCode = dataJson.getString(JSON_URL);
            switch (Integer.parseInt(urlCode)) {
                case 1:
                    imageId = R.drawable.error_page_1;
                    break;
                case 2:
                    imageId = R.drawable.error_page_2;
                    break;
                case 3:
                    imageId = R.drawable.error_page_3;
                    break;
                case 4:
                    imageId = R.drawable.error_page_4;
                    break;
                default:
                    break;
            }
            String token = getToken(dataJson);
            
            // Decodes the drawable and re-encodes it as PNG, where the quality value 100 has no
            // effect. If decoding gives null, the byte array is empty and the page receives "".
            Bitmap bitmap = BitmapFactory.decodeResource(LeMainActivity.instance.getResources(), imageId);
            ByteArrayOutputStream baos=new  ByteArrayOutputStream();
            if(bitmap != null){
                //把位图压缩到输出流中
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            }
            byte [] appicon = baos.toByteArray();//图片的bitmap转换成byte数组
            try {
                // NO_WRAP keeps the Base64 text free of line breaks, so it fits inside the
                // one-line javascript: string. The reply goes out with code 122.
                onGetGreenteaEvent(view, 122, token, Base64.encodeToString(appicon, Base64.NO_WRAP));
            } catch (Exception e) {
                Logger.debug(e.getMessage());
            }
            
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }
    }

    // download the image, base64 encode it, and pass the encoded text to the js function
    private void getImageRequest(final LeWebView view, String data) {
        try {
            final JSONObject dataJson = new JSONObject(data);
            String url = dataJson.getString(JSON_URL);
            final String token = getToken(dataJson);
            BaseHttpRequest http = new BaseHttpRequest(url) {
                @Override
                protected boolean onReceiveData(byte[] data, NetTask task) {
                    boolean isSuccess = false;
                    try {
                        // Encodes whatever bytes onReceiveData receives; true is returned only if
                        // the reply was built and posted without an exception.
                        String encoded = Base64.encodeToString(data, Base64.NO_WRAP);
                        onGetGreenteaEvent(view, 103, token, encoded);
                        isSuccess = true;
                    } catch (Exception e) {
                        isSuccess = false;
                    }
                    return isSuccess;
                }
                
                @Override
                protected void onPrepareRequest(NetTask task) {
                    addHttpHeads(token, task, dataJson);
                    super.onPrepareRequest(task);
                }
                
            };
            
            http.start(null, false, null);
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    /**
     *  post 请求
     *  ex: data:{}
     */
    private void postRequest(final LeWebView view, String data) {
        // POST follows the same record, fill and take-out flow as getRequest, but replies with the
        // POST event code through onGreenteaEvent, so the token is added to the reply object
        // itself.
        try {
            final JSONObject dataJson = new JSONObject(data);
            String url = dataJson.getString(JSON_URL);
            final String token = getToken(dataJson);
            RequestData requestData = new RequestData();
            requestData.token = token;
            requestData.url = url;
            mRequestList.add(requestData);
            BaseHttpRequest http = new BaseHttpRequest(url) {
                @Override
                protected void onPrepareRequest(NetTask task) {
                    // The method is set before headers and body so the request goes out as POST.
                    task.setMethod(NetTask.METHOD_POST);
                    addHttpHeads(token, task, dataJson);
                    
                    try {
                        // The body is the "body" string sent as bytes in the default charset. A
                        // missing "body" skips the body and leaves requestBody unset in the reply.
                        String params = dataJson.getString("body");
                        Logger.debug("jsapi:params:"+params);
                        byte[] postData = params.getBytes();
                        if (postData != null) {
                            task.setBody(postData);
                            task.setStatus(postData.length);
                            RequestData data = findRequestData(token);
                            if (data != null) {
                                data.requestBody = params;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                
                @Override
                public void onResponseCode(NetTask task, int responsecode) {
                    RequestData data = findRequestData(token);
                    if (data != null) {
                        data.responseCode = responsecode;
                    }
                    super.onResponseCode(task, responsecode);
                    
                }
                
                @Override
                public void onReceiveHeaders(NetTask task) {
                    String requestHeaders = "";
                    Map<String, List<String>> header = task.getConnection().getHeaderFields();
                    if (header != null) {
                        requestHeaders = header.toString();
                        RequestData data = findRequestData(token);
                        if (data != null) {
                            data.responseHeaders = requestHeaders;
                        }
                    }
                    super.onReceiveHeaders(task);
                }
                
            };
            
            http.setListener(new BaseHttpRequest.RequestListener() {

                @Override
                public void onReceiveHeadSuccess() {
                }

                @Override
                public void onRequestFail() {
                    try {
                        JSONObject json = new JSONObject();
                        formResponseData(token, json);
                        json.put(JSON_STATUS, STATUS_FAIL);
                        onGreenteaEvent(view, LeJsCallbacker.TYPE_API_REQUEST_POST, token, json);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onReceiveSuccess(byte[] data) {
                    try {
                        JSONObject json = new JSONObject();
                        formResponseData(token, json);
                        json.put(JSON_STATUS, STATUS_SUCCESS);
                        String jSon = new String(data);
                        try {
                            // A response that parses as a JSON object is embedded as an object;
                            // anything else, such as "[1,2]" or plain text, is embedded as a
                            // string.
                            json.put(JSON_DATA, new JSONObject(jSon));
                        } catch (Exception e) {
                            json.put(JSON_DATA, jSon);
                        }
                        onGreenteaEvent(view, LeJsCallbacker.TYPE_API_REQUEST_POST, token, json);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
            
            http.start(null, false, null);
        } catch (Exception e) {
            // If setup fails after the data parsed, for example because "url" is missing, the page
            // still gets a "fail" reply with its token. If the data itself is not JSON, the second
            // parse throws too, and the error is only logged.
            Logger.error(e);
            try {
                String token = getToken(new JSONObject(data));
                JSONObject json = new JSONObject();
                formResponseData(token, json);
                json.put(JSON_STATUS, STATUS_FAIL);
                onGreenteaEvent(view, LeJsCallbacker.TYPE_API_REQUEST_POST, token, json);
            } catch (JSONException e1) {
                Logger.error(e1);
            }
        }
    }

    /**
     * Copies the "headers" object onto the request and records it for the reply. A missing or
     * non-object "headers" is swallowed, and the request is sent without page headers.
     */
    private void addHttpHeads(String token, NetTask task, JSONObject dataJson) {
        try {
            JSONObject heads = dataJson.getJSONObject("headers");
            RequestData data = findRequestData(token);
            if (data != null) {
                data.requestHeaders = heads;
            }
            Iterator<String> iterator = heads.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = heads.getString(key);
                Logger.debug("jsapi:"+key+"|"+value);
                // Each header is passed to setHeaders in its own single-entry map.
                Map<String, String> params = new HashMap<String, String>();
                params.put(key, value);
                task.setHeaders(params);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes the record out of the pending list and copies only the fields that were filled. A
     * responseCode of 0 means no status line arrived: a 404 adds response_code 404, while a
     * connection that failed before a status adds nothing. With no record for the token, json is
     * left untouched.
     */
    private void formResponseData(String token, JSONObject json) throws JSONException {
        RequestData data = takeOutRequestData(token);
        if (data != null) {
            json.put(JSON_URL, data.url);
            if (data.requestHeaders != null) {
                json.put(JSON_REQUEST_HEADER, data.requestHeaders);
            }
            if (data.requestBody != null) {
                json.put(JSON_REQUEST_BODY, data.requestBody);
            }
            if (data.responseHeaders != null) {
                json.put(JSON_HEADER, data.responseHeaders);
            }
            if (data.responseCode != 0) {
                json.put(JSON_RESPONSE_CODE, data.responseCode);
            }
        }
    }

    /**
     * Built on the first playSound call and reused after that.
     */
    private SoundPool mSoundPool;

    private void playSound() {
        if (mSoundPool != null) {
            // Plays sample 1 at full left and right volume, priority 10, no loop, normal rate.
            mSoundPool.play(1, 1, 1, 10, 0, 1);
            return;
        }
        // A pool with at most one stream at a time. The first call plays only once loading
        // completes, through the listener below.
        final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundPool = soundPool;
        soundPool.load(sContext, R.raw.ticket, 1);
        soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
            
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(1, 1, 1, 10, 0, 1);
            }
        });
    }
    
    

    /**
     * 震动接口，
     * 震动时长，以毫秒为单位，ex:{"milliseconds":3000}
     *
     */
    private void vibrate(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            // "milliseconds" gives the duration, for example {"milliseconds":3000}. A missing key
            // or bad JSON is swallowed, and nothing vibrates.
            long millsec = dataJson.getLong("milliseconds");
            
            Vibrator vibrator = (Vibrator)sContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(millsec);
        } catch (Exception e) {
        }
    }

    /**
     * 显示通知接口
     * ex:{“title”: "title",
     * "msg": "msg"}
     *
     */
    private void showNotification(final LeWebView view, String data) {
        // On devices whose model string contains this name, the request is ignored.
        if (!Build.MODEL.contains("Lenovo A368t")) {
            NotificationManager mgr = (NotificationManager) sContext.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            try {
                String title = "";
                String msg = "";
                JSONObject json = new JSONObject(data);
                if (json.has("title")) {
                    title = json.getString("title");
                }
                if (json.has("msg")) {
                    msg = json.getString("msg");
                }
                // A fixed tag plus the hash of the page URL as id: a second notification from the
                // same URL replaces the first, while other URLs get their own entries.
                mgr.notify("tag", view.getCurrUrl().hashCode(), NotificationHelper.buildNotification(sContext, title, msg));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Keep this page screen on
     *
     * @param view
     */
    private void applyKeepScreenOn(LeWebView view) {
        // The URL is added only once, and the flag is applied at once rather than waiting for
        // onUrlSwitched.
        String url = view.getCurrUrl();
        if (!mKeepScreenOnUrlList.contains(url))
            mKeepScreenOnUrlList.add(url);

        StringUtils2.keepScreenOn(LeMainActivity.instance);
    }
    
    /**
     * Cancel keep this page screen on
     *
     * @param view
     */
    private void removeKeepScreenOn(LeWebView view) {
        String url = view.getCurrUrl();
        // The flag is cleared right away; onUrlSwitched later sets it again if the URL it lands on
        // is still in the list.
        mKeepScreenOnUrlList.remove(url);
        StringUtils2.clearKeepScreenOn(LeMainActivity.instance);
    }

    /**
     * Should not pause the current page, switch it to background
     *
     * @param view
     */
    private void applyNotPauseMe(LeWebView view) {
        // Added once per URL; isShouldNotPause reads this list when the page goes to the
        // background.
        String url = view.getCurrUrl();
        if (!mShouldNotPauseUrlList.contains(url))
            mShouldNotPauseUrlList.add(url);
    }

    /**
     * Pause the current page if it's video is playing
     *
     * @param view
     */
    private void removeNotPauseMe(LeWebView view) {
        String url = view.getCurrUrl();
        // Removes the URL so the page is paused again in the background.
        mShouldNotPauseUrlList.remove(url);
    }

    /**
     * Stores a string value under "key" through a STRING-typed BooleanSetting. A missing "value"
     * stores "", and a missing "key" stores nothing. No reply is sent.
     */
    private void setStorage(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("key")) {
                String key = json.getString("key");
                String value = "";
                if (json.has("value")) {
                    value = json.getString("value");
                }
                Logger.debug("jsapi:key:"+key+"|value:"+value);
                new BooleanSetting(DataType.STRING, key, value).setValue(value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * getToken is called for its side effect: it sets mToken, which the reply below uses. A
     * missing "key" sends no reply, and an unset key returns the default "".
     */
    private void getStorage(LeWebView view, String data) {
        try {
            JSONObject json = new JSONObject(data);
            getToken(json);
            if (json.has("key")) {
                String key = json.getString("key");
                String value = new BooleanSetting(DataType.STRING, key, "").getValue();
                JSONObject resultJson = new JSONObject();
                resultJson.put("key", key);
                resultJson.put("value", value);
                Logger.debug("jsapi:"+resultJson.toString());
                onGreenteaEvent(view, LeJsCallbacker.TYPE_API_STORAGE_GET, mToken, resultJson.toString());
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Returns "" when the token is missing or not readable as a string, and caches the result in
     * mToken.
     */
    private String getToken(JSONObject json) {
        try {
            mToken = json.getString("token");
        } catch (Exception e) {
            mToken = "";
        }
        return mToken;
    }
    
    /**
     * Removes and returns the first record with a matching token. The loop breaks right after the
     * remove, so the iterator is not advanced over the changed list.
     */
    private RequestData takeOutRequestData(String token) {
        RequestData result = null;
        for (RequestData data : mRequestList) {
            if (data.token.equals(token)) {
                result = data;
                mRequestList.remove(data);
                break;
            }
        }
        return result;
    }
    /**
     * Same match as takeOutRequestData but leaves the record in place, for callbacks that fill it
     * in before the final reply.
     */
    private RequestData findRequestData(String token) {
        RequestData result = null;
        for (RequestData data : mRequestList) {
            if (data.token.equals(token)) {
                result = data;
                break;
            }
        }
        return result;
    }
    
    /**
     * State for one pending request. responseCode stays 0 until a status code arrives, and
     * formResponseData treats 0 as absent.
     */
    class RequestData {
        String token;
        String url;
        JSONObject requestHeaders;
        String requestBody;
        String responseHeaders;
        String extraText;
        String notes;
        int responseCode = 0;
        int sequence;
    }
    
    /**
     * A String payload gets a new wrapper holding the token and "data", parsed as an object when
     * possible and otherwise kept as a string. A JSONObject payload gets "token" added in place
     * and is sent as the top level.
     */
    public static void onGreenteaEvent(final LeWebView view, final int event, String token, Object data) {
        JSONObject jsonHead = new JSONObject();
        try {
            if (data instanceof String) {
                jsonHead.put("token", token);
                try {
                    jsonHead.put(JSON_DATA, new JSONObject((String) data));
                } catch (Exception e) {
                    jsonHead.put(JSON_DATA, data);
                }
            } else {
                ((JSONObject) data).put("token", token);
                jsonHead = (JSONObject) data;
            }
            
            // javascript: URLs are percent-decoded when loaded, so a literal % becomes %25: "50%"
            // becomes "50%25" and arrives at the page as "50%".
            final String json = jsonHead.toString().replace("%", "%25");
            Logger.debug("jsapi:jsonData:"+json);
            // The load is posted to the view rather than done on the calling thread, such as a
            // network callback.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The JSON text is inserted directly as an object or string literal argument,
                    // after the numeric event code.
                    String jsString = "javascript:onGreenteaEvent(" + event + "," + json + ");";
                    view.loadUrl(jsString);
                }
            });
        } catch (JSONException e1) {
            Logger.error(e1);
        }
    }

    /**
     * Unlike onGreenteaEvent, the token always sits in a fresh wrapper and any payload is nested
     * under "data". A GET reply becomes
     * {"token":"t1","data":{"url":...,"status":"success","data":"..."}}.
     */
    public static void onGetGreenteaEvent(final LeWebView view, final int event, String token, Object data) {
        JSONObject jsonHead = new JSONObject();
        try {
            jsonHead.put("token", token);
            if (data instanceof String) {
                try {
                    jsonHead.put(JSON_DATA, new JSONObject((String) data));
                } catch (Exception e) {
                    jsonHead.put(JSON_DATA, data);
                }
            } else {
                jsonHead.put(JSON_DATA, data);
            }
            
            // Same % escaping as onGreenteaEvent, so the payload survives decoding of the
            // javascript: URL.
            final String json = jsonHead.toString().replace("%", "%25");
            Logger.debug("jsapi:jsonData:"+json);
            view.post(new Runnable() {
                @Override
                public void run() {
                    String jsString = "javascript:onGreenteaEvent(" + event + "," + json + ");";
                    view.loadUrl(jsString);
                }
            });
        } catch (JSONException e1) {
            Logger.error(e1);
        }
    }

}
