/*
 * Singleton that owns the feedback pages and the local copies of feedback data. Requests go out
 * through a LeFeedbackBridger that getInstance sets once. The bridger writes the raw question JSON
 * into the static settings declared here, and the convert methods parse those strings into
 * FeedbackItem models when a page is built. The help page, the user question list and the submit
 * form are each created on first show and then reused, while detail pages are created fresh each
 * time. Flags in the settings decide when the question list is refetched.
 */
package com.lenovo.browser.feedback;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.explornic.ExploreWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BooleanSetting;
import unnamed.NetworkUtils;
import unnamed.PageTransition;

public class LeFeedbackManager extends LeBasicManager {

    private static volatile LeFeedbackManager sInstance;
    private LeFeedbackBridger mBridger;
    private UserQuestionView mFeedbackView;
    private FeedbackPageView mToFeedbackView;
    private QuestionListView mUserQuestionView;

    /**
     * Double-checked locking on the volatile field builds a single instance and sets its bridger
     * inside the lock, so the bridger is in place before this method first returns the instance.
     */
    public static LeFeedbackManager getInstance() {
        if (sInstance == null) {
            synchronized (LeFeedbackManager.class) {
                if (sInstance == null) {
                    sInstance = new LeFeedbackManager();
                    sInstance.setListener(new LeFeedbackBridger());
                }
            }
        }
        return sInstance;
    }

    /**
     * The two question settings hold raw JSON response strings, the last-reply setting holds an
     * int taken from "last_time", and the three flags drive refetching in showUserQuestionView;
     * each setting declares its stored type through DataType.
     */
    public static BooleanSetting sOperationQuestionsPref = new BooleanSetting(DataType.STRING, "feedback_operation_questions", null);
    public static BooleanSetting sUserQuestionsPref = new BooleanSetting(DataType.STRING, "feedback_user_questions", null);
    public static BooleanSetting sLastReplyPref = new BooleanSetting(DataType.INTEGER, "feedback_last_reply_time", 0);
    public static BooleanSetting sFeedbackFlagPref = new BooleanSetting(DataType.BOOLEAN, "feedback_user_feed_flag", false);
    public static BooleanSetting sReplyFlagPref = new BooleanSetting(DataType.BOOLEAN, "feedback_reply_flag", false);
    public static BooleanSetting sFirstLoadPref = new BooleanSetting(DataType.BOOLEAN, "feedback_first_load_flag", true);

    private static final int RESULT_SUCCESS_CODE = 0;

    private static final String RESULT_CODE = "code";
    private static final String RESULT_DATA = "result";

    private LeFeedbackManager() {
    }

    public void setListener(LeFeedbackBridger bridger) {
        mBridger = bridger;
    }

    public void clearNewFlag() {
        sReplyFlagPref.setValue(false);
    }

    /**
     * Static so the bridger can call it from a result callback. getInstance creates the manager if
     * needed, and the refresh is skipped when the help page has not been built.
     */
    public static void updateFeedbackIcon() {
        final UserQuestionView view = getInstance().mFeedbackView;
        if (view != null) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    view.refreshTitleBar();
                }
            });
        }
    }

    public void startFetchReplyData() {
        if (mBridger != null) {
            mBridger.startFetchReply();
        }
    }

    public void startPullOperateData() {
        if (mBridger != null) {
            mBridger.startPullOperateData();
        }
    }

    public void startFetchUserQuestionData() {
        if (mBridger != null) {
            mBridger.startFetchUserQuestions();
        }
    }

    /**
     * Parses a stored body shaped like
     * {"code":0,"result":{"last_time":n,"items":[{"content":{"text":t},"created_at":c,"reply":r}]}}
     * into one item per entry, where "reply" is optional. As a side effect it saves last_time into
     * sLastReplyPref.
     */
    public List<FeedbackItem> convertUserQuestionDataToModels() {
        List<FeedbackItem> resultList = new ArrayList<FeedbackItem>();
        String data = sUserQuestionsPref.getString();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                Log.d("CM" ,"question data = " + data);
                int code = object.getInt(RESULT_CODE);
                // Read before the code is checked, so a missing "result" object throws even for a
                // failure code and yields an empty list.
                JSONObject result = object.getJSONObject(RESULT_DATA);
                if (code == RESULT_SUCCESS_CODE) {
                    JSONArray array = result.getJSONArray("items");
                    int last = result.getInt("last_time");
                    sLastReplyPref.setValue(last);
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        FeedbackItem item = new FeedbackItem();
                        JSONObject question = array.getJSONObject(i);
                        String text = question.getJSONObject("content").getString("text");
                        item.setTitle(text);
                        String time = question.getString("created_at");
                        item.setCreatedTime(time);
                        if (question.has("reply")) {
                            String reply = question.getString("reply");
                            item.setContent(reply);
                        }
                        resultList.add(item);
                    }
                }
            }catch (JSONException e) {
                // A parse error ends the loop, but items added before it stay in the returned
                // list; an empty or absent string gives an empty list.
                e.printStackTrace();
            }
        }


        return resultList;
    }

    /**
     * Expects {"code":0,"result":[{"name":k,"items":[{"category","title","content"}]}]} and maps
     * each group name to its items, with all three item fields required. The HashMap keeps no
     * group order, and a repeated name replaces the earlier group. Groups added before a parse
     * error are kept.
     */
    public Map<String, List<FeedbackItem>> convertOperateDataToModels() {
        Map<String, List<FeedbackItem>> resultList = new HashMap<String, List<FeedbackItem>>();
        String data = sOperationQuestionsPref.getString();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                Log.d("CM" ,"question data = " + data);
                int code = object.getInt(RESULT_CODE);
                if (code == RESULT_SUCCESS_CODE) {
                    JSONArray result = object.getJSONArray(RESULT_DATA);
                    int count = result.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject item = result.getJSONObject(i);
                        String key = item.getString("name");
                        JSONArray questionsArray = item.getJSONArray("items");
                        List<FeedbackItem> value = new ArrayList<FeedbackItem>();
                        for (int j = 0; j < questionsArray.length(); j++) {
                            JSONObject obj = questionsArray.getJSONObject(j);
                            FeedbackItem feedbackItem = new FeedbackItem();
                            feedbackItem.setCategory(obj.getString("category"));
                            feedbackItem.setTitle(obj.getString("title"));
                            feedbackItem.setContent(obj.getString("content"));

                            value.add(feedbackItem);
                        }

                        resultList.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    /**
     * The help page is built once from the operate data stored at that moment. Later calls reuse
     * it and only reapply the theme, so data stored afterwards is not parsed again here.
     */
    public void showFeedBackView() {
        if (mFeedbackView == null)  {
            mFeedbackView = new UserQuestionView(sContext, convertOperateDataToModels());
        } else {
            mFeedbackView.onThemeChanged();
        }
        LeControlCenter.getInstance().showFullScreen(mFeedbackView, new PageTransition.Callback() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            // When the page closes, the status bar is hidden again if full-screen browsing is on
            // and the explore window is current.
            @Override
            public void onHide(View v) {
                if (ExploreWindow.fullscreenPref.getBoolean() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().hideStatusBar();
                }
            }
        });
    }

    public void showUserQuestionView() {
        // This refetch check must come before the flags are cleared below. A fetch is needed on
        // the first open, after a new reply or after a submission. The list is built from the data
        // stored so far, and the bridger reloads it when the fetch result arrives.
        if (sFirstLoadPref.getBoolean() || sReplyFlagPref.getBoolean() || sFeedbackFlagPref.getBoolean()) {
            startFetchUserQuestionData();
        }
        if (mUserQuestionView == null) {
            mUserQuestionView = new QuestionListView(sContext, convertUserQuestionDataToModels());
        } else {
            mUserQuestionView.onThemeChanged();
        }
        // With all three flags cleared, the next open reuses the stored list unless a new reply or
        // submission sets a flag again.
        sFirstLoadPref.setValue(false);
        sFeedbackFlagPref.setValue(false);
        clearNewFlag();
        LeControlCenter.getInstance().showFullScreen(mUserQuestionView, new PageTransition.Callback() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void onHide(View v) {
                if (ExploreWindow.fullscreenPref.getBoolean() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().hideStatusBar();
                }
            }
        });
    }

    public void updateUserQuestionView() {
        if (mUserQuestionView != null) {
            mUserQuestionView.reloadData();
        }
    }

    public void showFeedbackDetailView(FeedbackItem item) {
        // Not cached: each opened item gets a new detail page.
        QuestionDetailView view = new QuestionDetailView(sContext, item);
        LeControlCenter.getInstance().showFullScreen(view, new PageTransition.Callback() {
            @Override
            public boolean isEnabled() {
                return true;
            }
        });
    }

    public void showToFeedBackView() {
        if (mToFeedbackView == null) {
            mToFeedbackView = new FeedbackPageView(sContext);
        } else {
            mToFeedbackView.resetSubmitForm();
            mToFeedbackView.onThemeChanged();
        }
        LeControlCenter.getInstance().showFullScreen(mToFeedbackView, new PageTransition.Callback() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void onHide(View v) {
                LeControlCenter.getInstance().hideInput();
            }
        });
    }

    /**
     * Called by the bridger after a successful submission; it does nothing if the form was never
     * shown.
     */
    public void finishToFeedbackView() {
        if (mToFeedbackView != null) {
            mToFeedbackView.hideKeyboardAndExit();
        }
    }

    public void submit(String name, String contact, String detail) {
        // Without a network the submission is dropped with a toast and nothing is queued.
        // Otherwise the bridger sends it and reports back through its success or failure callback.
        if (!NetworkUtils.isNetworkAvailable()) {
            LeControlCenter.getInstance().toast(sContext.getString(R.string.common_bad_network));
            return;
        }
        if (mBridger != null) {
            mBridger.startFeedbackQuestion(name, contact, detail);
        }
    }

    @Override
    protected boolean onRelease() {
        if (mFeedbackView != null) {
            mFeedbackView = null;
        }
        if (mToFeedbackView != null) {
            mToFeedbackView = null;
        }
        if (mUserQuestionView != null) {
            mUserQuestionView = null;
        }
        if (mBridger != null) {
            mBridger = null;
        }
        // With the field cleared, the next getInstance builds a fresh manager and a fresh bridger;
        // the static setting objects are not touched here.
        sInstance = null;
        return true;
    }
}
