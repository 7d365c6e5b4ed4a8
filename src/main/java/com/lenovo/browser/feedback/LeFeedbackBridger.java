/*
 * Connects the feedback network client to the manager and the UI: the start methods forward
 * requests to the FeedbackApi created in the constructor, which reports back through the
 * FeedbackListener callbacks here. Successful question fetches store raw JSON strings in
 * LeFeedbackManager's static settings for later parsing. A reply count sets the reply flag and may
 * raise a delayed dialog, and submission results close the form and show a toast. Dialog display,
 * list reloads and submission results are posted to the UI thread.
 */
package com.lenovo.browser.feedback;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.SafeRunnable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FrameDialog;
import unnamed.OverlayDialog;

public class LeFeedbackBridger extends LeBasicContainer implements FeedbackListener {

    private FeedbackApi mFeedbackNet;

    private static final int RESULT_SUCCESS_CODE = 0;
    private static final String RESULT_CODE = "code";
    private static final String RESULT_DATA = "result";

    public LeFeedbackBridger() {
        super();
        // Passes itself as the listener, so every result of the client comes back to this object's
        // callbacks.
        mFeedbackNet = new FeedbackApi(this);
    }

    public void startFetchReply() {
        if (mFeedbackNet != null) {
            mFeedbackNet.fetchReplies();
        }
    }

    public void startPullOperateData() {
        if (mFeedbackNet != null) {
            mFeedbackNet.fetchOperateQuestions();
        }
    }

    public void startFetchUserQuestions() {
        if (mFeedbackNet != null) {
            mFeedbackNet.fetchUserQuestions();
        }
    }

    public void startFeedbackQuestion(String name, String contact, String detail) {
        if (mFeedbackNet != null) {
            mFeedbackNet.submitFeedback(name, contact, detail);
        }

    }

    /**
     * The dialog is built now but shown 5 seconds later on the UI thread. Its OK button dismisses
     * it and opens the user question list, while the cancel button only dismisses it.
     */
    private void showReplyDialog() {
        Log.d("CM", "show Reply Dialog!");

        final OverlayDialog dialog = new OverlayDialog(LeMainActivity.instance);
        FrameDialog frameDialog = new FrameDialog(LeMainActivity.instance);
        frameDialog.setTitle("您的反馈有进度更新");
        frameDialog.setMessage("报告小主，您提交的反馈，茶茶已经加急回复您了，快来查看吧");
        frameDialog.getMessageView().setGravity(Gravity.TOP | Gravity.LEFT);
        frameDialog.setOkButtonText("马上去看看");
        frameDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LeFeedbackManager.getInstance().showUserQuestionView();
            }
        });
        frameDialog.setCancelButtonText("先忽略");
        frameDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(frameDialog);
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                Log.d("CM" ,"show Reply Dialog!!!!!!!!!!!!!!!");
                dialog.show();
            }
        }, 5000);
    }

    @Override
    public void onFetchOperateDataSuccess(String data) {
        // Stored unparsed; LeFeedbackManager.convertOperateDataToModels decodes it when the help
        // page is first built.
        LeFeedbackManager.sOperationQuestionsPref.setValue(data);
    }

    @Override
    public void onFetchReplyDataSuccess(String data) {
        // Expects a body such as {"code":0,"result":2}. A count above zero sets the reply flag,
        // refreshes the feedback icon and schedules the dialog, while zero or less clears the
        // flag. A non-zero code leaves the flag as it was, and a missing key or malformed text
        // throws a JSONException, which is only logged.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                int code = object.getInt(RESULT_CODE);
                if (code == RESULT_SUCCESS_CODE) {
                    int addCount = object.getInt(RESULT_DATA);
                    if (addCount > 0) {
                        LeFeedbackManager.sReplyFlagPref.setValue(true);
                        LeFeedbackManager.updateFeedbackIcon();
                        showReplyDialog();
                    } else {
                        LeFeedbackManager.sReplyFlagPref.setValue(false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFetchUserQuestionSuccess(String data) {
        LeFeedbackManager.sUserQuestionsPref.setValue(data);
        // The reload is posted to the UI thread after 100ms; updateUserQuestionView does nothing
        // if the list page was never built.
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeFeedbackManager.getInstance().updateUserQuestionView();
            }
        }, 100L);
    }

    @Override
    public void onFeedbackQuestionSuccess() {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeFeedbackManager.getInstance().finishToFeedbackView();
                Toast.makeText(AppContext.sContext, "提交成功", Toast.LENGTH_SHORT).show();
                // Setting this flag makes the next showUserQuestionView refetch the list, so the
                // new question appears.
                LeFeedbackManager.sFeedbackFlagPref.setValue(true);
            }
        });
    }

    @Override
    public void onFeedbackQuestionFailed() {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                Toast.makeText(AppContext.sContext, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
