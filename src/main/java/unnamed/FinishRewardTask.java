/*
 * Reports one RewardTask as done to the server and reads the JSON reply. execute passes the type
 * and token query to the CachedHttpTask base. verifyContent parses the reply, stores the credits
 * and updates the task's progress. The request callbacks then hand those credits to the
 * FinishListener. The credits field is the only state shared between verifyContent and
 * onReqeustSuccess, so the success callback reports whatever the last accepted reply held, or 0 if
 * no reply was accepted.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.usercenter.LeUserCenterManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishRewardTask extends CachedHttpTask implements CachedHttpTask.Listener {
    private static final String TASK_URL = ApiConfig.getInstance().getFinishRewardPointTaskUrl();

    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private static final String KEY_DATA = "data";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_STEPS = "steps";
    private static final String KEY_CREDITS = "credits";

    private static final String SUCCESS_CODE = "0";

    /**
     * Set by verifyContent from the reply's credits and read by onReqeustSuccess; it stays 0 until
     * a reply with all three data keys arrives.
     */
    private int credits;
    private RewardTask task;
    private FinishListener listener;

    public FinishRewardTask(RewardTask task) {
        super(TASK_URL, null, null);
        this.task = task;
        this.setListener2(this);
    }

    public void setListener2(FinishListener listener) {
        this.listener = listener;
    }

    public void execute() {
        setOption(buildParams(), false, null);
    }

    /**
     * Builds the query as "type=<task id>&token=<user token>", for example "type=2&token=abc" for
     * task 2 and a token of abc.
     */
    private String buildParams() {
        String token = LeUserCenterManager.getInstance().getUserInfoToken();
        StringBuilder sb = new StringBuilder();
        sb.append("type=").append(task.getId()).append("&")
                .append("token=").append(token);
        return sb.toString();
    }

    @Override
    public void onCacheLoadSuccess() {
    }

    @Override
    public void onCacheLoadFail() {
    }

    /**
     * Accepts a reply only when code is "0" and data holds progress, steps and credits; it then
     * updates the task's progress and returns true. For example progress 3, steps 3 and credits 10
     * mark the task 3 of 3 and call onTaskFinished with the task id and 10, while progress 2 of 3
     * only updates the task. A non-zero code is logged with its msg. Null content, bad JSON or
     * missing keys return false.
     */
    @Override
    protected boolean verifyContent(NetTask request, String content, boolean fromCache, boolean isPreload) {
        try {
            if (content != null) {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has(KEY_CODE)) {
                    String code = jsonObject.getString(KEY_CODE);
                    if (code.equals(SUCCESS_CODE)) {
                        if (jsonObject.has(KEY_DATA)) {
                            JSONObject dataObject = jsonObject.getJSONObject(KEY_DATA);
                            if (dataObject.has(KEY_PROGRESS) && dataObject.has(KEY_STEPS) && dataObject.has(KEY_CREDITS)) {
                                int progress = dataObject.getInt(KEY_PROGRESS);
                                int steps = dataObject.getInt(KEY_STEPS);
                                credits = dataObject.getInt(KEY_CREDITS);
                                task.setProgress(progress, steps);
                                // Only a completed task that earned credits triggers
                                // onTaskFinished; partial progress or zero credits skip it.
                                if (progress == steps && credits != 0 && listener != null) {
                                    listener.onTaskFinished(task.getId(), credits);
                                }
                                return true;
                            }
                        }
                    } else if (jsonObject.has(KEY_MSG)) {
                        String msg = jsonObject.getString(KEY_MSG);
                        Log.e("jdoe", "LeFinishRewardPointTaskHttpTask failure. Message = " + msg);
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes on the credits stored by verifyContent, so that parse must have happened for a
     * non-zero amount.
     */
    @Override
    public void onReqeustSuccess(NetTask request) {
        if (listener != null) {
            listener.onSuccess(credits);
        }
    }

    @Override
    public void onRequestFail(NetTask request) {
        if (listener != null) {
            listener.onFailure();
        }
    }

    public interface FinishListener {
        void onSuccess(int additionalCredits);

        void onFailure();

        void onTaskFinished(int index, int additionalCredits);
    }
}
