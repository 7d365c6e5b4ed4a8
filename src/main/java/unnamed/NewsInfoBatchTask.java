/*
 * Fetches full news items for a list of ids and can splice one ad item into the returned list.
 * execute sends a channel parameter, and shouldSkipResponse POSTs a JSON body holding the ids and
 * a device-info object. verifyContent parses the reply and calls the NewsInfoListener itself,
 * because onReqeustSuccess is empty. When the reply marks an ad slot and insertAdEnabled is set,
 * delivery moves to a NewsDetailTask, and the listener is called from that task's callbacks.
 * onError is called only from onRequestFail, with errorMessage or "unknown".
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfoBatchTask extends CachedHttpTask implements CachedHttpTask.Listener {
    private static final String errNoKey = "err_no";
    private static final String resultKey = "result";
    private static final String errMsgKey = "err_msg";
    private static final String typeKey = "type";
    private static final String adType = "ad";
    private static final String successCode = "0";
    private static final String infoUrl = ApiConfig.getInstance().getLeftScreenUpdateNewsListUrl();

    private NewsInfoListener callback;
    private String errorMessage;
    private ArrayList<Integer> ids;
    /**
     * Passed to DeviceInfo.toJsonWithCategory for the body, and reused as the id of the ad
     * NewsDetailTask.
     */
    private String info;
    /**
     * When false, ad markers in the reply are ignored and the list is delivered without an ad.
     */
    private boolean insertAdEnabled;

    private static final String logTag = "NewsInfoTask";

    public NewsInfoBatchTask(String info, ArrayList<Integer> ids, boolean insertAdEnabled) {
        super(infoUrl, null, null);
        this.info = info;
        this.ids = ids;
        this.insertAdEnabled = insertAdEnabled;
        setListener2(this);
    }

    public void setCallback(NewsInfoListener listener) {
        this.callback = listener;
    }

    public void execute() {
        setOption(buildChannelParam(), false, null);
    }

    private String buildChannelParam() {
        String channel = VersionUtils.getShortVersion();
        return "&channel=" + channel;
    }

    /**
     * Unlike the single-item tasks, this one sets no timeout on the NetTask.
     */
    @Override
    protected boolean shouldSkipResponse(NetTask task) {
        task.setMethod(NetTask.METHOD_POST);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        task.setHeaders(headers);
        String body = buildBody();
        task.setBody(body.getBytes());
        task.setStatus(body.getBytes().length);
        Log.d(logTag, "post body = " + body);
        return true;
    }

    /**
     * Example: ids [5, null, 9] give {"id":[5,9],"info":{...}}, and a null list gives an empty id
     * array.
     */
    private String buildBody() {
        String jsonStr = "";
        try {
            JSONObject obj = new JSONObject();
            JSONArray energyArr = new JSONArray();
            if (ids != null) {
                for (Integer id : ids) {
                    if (id == null) {
                        continue;
                    }
                    energyArr.put(id);
                }
            }
            String infoStr = DeviceInfo.getInstance().toJsonWithCategory(info);
            // The device-info string is parsed back into a JSONObject so that it nests as an
            // object and not as a quoted string. If it is not valid JSON, the method returns the
            // empty string.
            JSONObject infoObj = new JSONObject(infoStr);
            obj.put("id", energyArr);
            obj.put("info", infoObj);

            jsonStr = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Items without a type field are dropped. When no ad is marked, or ads are disabled, the
     * listener gets the news list with a null message at once; otherwise delivery waits on
     * insertAdItem. In both cases result is true once the result array has been read, even though
     * the listener may not have been called yet.
     */
    @Override
    protected boolean verifyContent(NetTask netTask, String content, boolean cached, boolean withBody) {
        boolean result = false;
        try {
            JSONObject mainObj = new JSONObject(content);
            Logger.info("LeNewsInfoTask", "" + mainObj);
            if (mainObj.has(errNoKey)) {
                if (mainObj.getString(errNoKey).equals(successCode)) {
                    if (mainObj.has(resultKey)) {
                        JSONArray resultArray = mainObj.getJSONArray(resultKey);
                        ArrayList<NewsItem> resultList = new ArrayList<NewsItem>();
                        Integer adIndex = null;
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject tempObj = resultArray.getJSONObject(i);
                            if (tempObj.has(typeKey)) {
                                String type = tempObj.getString(typeKey);
                                if (type != null && type.equals(adType)) {
                                    // Only the first ad's index is kept; later ads are dropped.
                                    // E.g. [news, news, ad, news, ad] gives adIndex 2 and three
                                    // news items, so the ad lands between the second and third.
                                    // The index counts only the news items kept before it.
                                    adIndex = (adIndex != null) ? adIndex : resultList.size();
                                } else {
                                    resultList.add(new NewsItem(tempObj));
                                }
                            }
                        }
                        if (adIndex != null && insertAdEnabled) {
                            insertAdItem(info, adIndex, resultList);
                        } else {
                            if (callback != null) {
                                callback.onSuccess(resultList, null);
                            }
                        }
                        result = true;
                    } else {
                        errorMessage = "JSONObject has no field of " + resultKey;
                    }
                } else if (mainObj.has(errMsgKey)) {
                    errorMessage = mainObj.getString(errMsgKey);
                }
            } else {
                errorMessage = "JSONObject has no field of " + errNoKey;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = "JSONException " + e.getMessage();
        }
        return result;
    }

    /**
     * adIndex was taken from resultList.size() and the list only grew after that, so add(adIndex,
     * ...) stays in range. For example, two news items with adIndex 2 put the ad last.
     */
    private void insertAdItem(String id, Integer adIndex, ArrayList<NewsItem> resultList) {
        NewsDetailTask task = new NewsDetailTask(id);
        task.setCallback(new NewsDetailTask.NewsDetailListener() {
            @Override
            public void onSuccess(NewsItem newsItem) {
                if (callback != null) {
                    // A null ad item leaves the list as it is, but the list is still delivered.
                    if (newsItem != null) {
                        resultList.add(adIndex, newsItem);
                    }
                    callback.onSuccess(resultList, null);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // A failed ad fetch does not fail the batch: the news list is still delivered
                // through onSuccess, with the ad task's message as the second argument.
                NewsInfoBatchTask.this.errorMessage = errorMessage;
                if (callback != null) {
                    callback.onSuccess(resultList, NewsInfoBatchTask.this.errorMessage);
                }
            }
        });
        task.execute();
    }

    @Override
    public void onCacheLoadSuccess() {

    }

    @Override
    public void onCacheLoadFail() {

    }

    @Override
    public void onReqeustSuccess(NetTask netTask) {

    }

    @Override
    public void onRequestFail(NetTask netTask) {
        if (callback != null) {
            callback.onError(errorMessage != null ? errorMessage : "unknown");
        }
    }

    public interface NewsInfoListener {
        void onSuccess(ArrayList<NewsItem> newsList, String errorMessage);
        void onError(String errorMessage);
    }
}
