package com.lenovo.browser.feedback;

/**
 * Results of the feedback requests that FeedbackApi makes.
 */
public interface FeedbackListener {
    void onFetchOperateDataSuccess(String data);

    void onFetchReplyDataSuccess(String data);

    void onFetchUserQuestionSuccess(String data);

    void onFeedbackQuestionSuccess();

    void onFeedbackQuestionFailed();
}
