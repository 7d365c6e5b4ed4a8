/*
 * Loads the user's reward task list from the configured task address and delivers it to a
 * RewardTaskListener. request() sends the user token, and verifyContent parses the data array into
 * one slot per task type 1 to 3. It then reorders those slots into the tasks list. The success
 * callback hands that list to the listener, while the failure callback only signals failure.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.usercenter.LeUserCenterManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckRewardTaskTask extends CachedHttpTask implements CachedHttpTask.Listener {
    private static final String URL = ApiConfig.getInstance().getCheckRewardPointTaskUrl();

    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private static final String KEY_DATA = "data";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_STEPS = "steps";
    private static final String SUCCESS_CODE = "0";

    public interface RewardTaskListener {
        void onSuccess(ArrayList<RewardTask> result);

        void onFailure();
    }

    private RewardTaskListener listener15;
    private ArrayList<RewardTask> tasks;

    public CheckRewardTaskTask() {
        super(URL, null, null);
        // The class implements CachedHttpTask.Listener but not RewardTaskListener, so this matches
        // an inherited setListener2 overload rather than the one below.
        setListener2(this);
    }

    public void setListener2(RewardTaskListener listener) {
        this.listener15 = listener;
    }

    public void request() {
        setOption(buildParams(), true, null);
    }

    private String buildParams() {
        return "token=" + LeUserCenterManager.getInstance().getUserInfoToken();
    }

    @Override
    protected boolean verifyContent(NetTask task, String content, boolean readCache, boolean useLocalTime) {
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Logs the whole response body at info level before any check is made.
                Log.i("Test", " LeCheckRewardPointTaskHttpTask:" + content);
                if (jsonObject.has(KEY_CODE)) {
                    if (jsonObject.getString(KEY_CODE).equals(SUCCESS_CODE)) {
                        if (jsonObject.has(KEY_DATA)) {
                            // tasks is replaced before the loop, so a JSON error partway through
                            // leaves an empty list rather than the previous one.
                            tasks = new ArrayList<>();
                            // Slot type-1 holds the task for that type, and the array length fixes
                            // the accepted types at 1 to 3.
                            RewardTask[] form = new RewardTask[3];
                            JSONArray datas = jsonObject.getJSONArray(KEY_DATA);
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject item = datas.getJSONObject(i);
                                // Items missing any of the three keys are skipped without a log.
                                if (item.has(KEY_TYPE) && item.has(KEY_PROGRESS) && item.has(KEY_STEPS)) {
                                    int type = item.getInt(KEY_TYPE);
                                    int progress = item.getInt(KEY_PROGRESS);
                                    int steps = item.getInt(KEY_STEPS);
                                    // Types outside 1 to 3 are dropped, and a repeated type
                                    // overwrites the earlier slot.
                                    if (type >= 1 && type <= form.length) {
                                        form[type - 1] = RewardTasks.createTask(type, progress, steps);
                                    }
                                }
                            }
                            // The last task type goes first, the others follow in order
                            tasks.add(form[form.length - 1]);
                            // Completes the order type 3, type 1, type 2. Unfilled slots stay null
                            // and are still added, so the list always has three entries. Data with
                            // only types 1 and 3 gives [task3, task1, null], and an empty data
                            // array gives three nulls yet still returns true.
                            for (int i = 0; i < form.length - 1; i++) {
                                tasks.add(form[i]);
                            }
                            return true;
                        }
                    } else if (jsonObject.has(KEY_MSG)) {
                        // A non-zero code is only logged with its msg, and tasks is left
                        // untouched.
                        String message = jsonObject.getString(KEY_MSG);
                        Log.e("appdev", "LeCheckRewardPointTaskHttpTask failure. Message = " + message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onCacheLoadSuccess() {

    }

    @Override
    public void onCacheLoadFail() {

    }

    @Override
    public void onReqeustSuccess(NetTask net) {
        if (listener15 != null) {
            // Passes tasks as verifyContent left it: null before any parse, and possibly holding
            // null entries.
            listener15.onSuccess(tasks);
        }
    }

    @Override
    public void onRequestFail(NetTask net) {
        if (listener15 != null) {
            listener15.onFailure();
        }
    }
}
