package com.lenovo.browser.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeFeedbackManagerTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    private final String[] got = new String[4];

    private final FeedbackListener listener = new FeedbackListener() {
        public void onFetchOperateDataSuccess(String data) { got[0] = data; }
        public void onFetchReplyDataSuccess(String data) { got[1] = data; }
        public void onFetchUserQuestionSuccess(String data) { got[2] = data; }
        public void onFeedbackQuestionSuccess() { got[3] = "ok"; }
        public void onFeedbackQuestionFailed() { got[3] = "failed"; }
    };

    @Test
    public void submittedFeedbackIsListedWithItsReplyBesideTheOperatorsQuestions() throws Exception {
        LeFeedbackManager manager = LeFeedbackManager.getInstance();
        LeFeedbackManager.sFeedbackFlagPref.setValue(false);
        manager.submit("使用", "页面打不开", "qq 10001");
        ServerRule.await(() -> LeFeedbackManager.sFeedbackFlagPref.getBoolean());

        rule.server.reply(DeviceInfo.getImei(), "已修复");
        manager.startFetchUserQuestionData();
        ServerRule.await(() -> manager.convertUserQuestionDataToModels().size() == 1);
        FeedbackItem item = manager.convertUserQuestionDataToModels().get(0);
        assertEquals("页面打不开", item.getTitle());
        assertEquals("已修复", item.getContent());

        manager.startPullOperateData();
        ServerRule.await(() -> !manager.convertOperateDataToModels().isEmpty());
        FeedbackItem question = manager.convertOperateDataToModels().values().iterator().next().get(0);
        assertTrue(!question.getTitle().isEmpty() && !question.getContent().isEmpty());
    }

    private static UserQuestionView find(View view) {
        if (view instanceof UserQuestionView) {
            return (UserQuestionView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            UserQuestionView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean showsNewReplyIcon(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.feedback_msg_new;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsNewReplyIcon(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aNewReplyTurnsTheIconOfTheOpenFeedbackPageToTheNewMessageIcon() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_name", "7.0.0").commit();
        View decor = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get().getWindow().getDecorView();
        LeFeedbackManager manager = LeFeedbackManager.getInstance();
        LeFeedbackManager.sFeedbackFlagPref.setValue(false);
        manager.submit("使用", "页面打不开", "qq 10001");
        ServerRule.await(() -> LeFeedbackManager.sFeedbackFlagPref.getBoolean());
        manager.showFeedBackView();
        ServerRule.await(() -> find(decor) != null);
        View page = find(decor);
        assertTrue(!showsNewReplyIcon(page));

        rule.server.reply(DeviceInfo.getImei(), "已修复");
        manager.startFetchReplyData();
        ServerRule.await(() -> showsNewReplyIcon(page));
    }

    @Test
    public void feedbackIsTakenFromADeviceThatGivesNoImei() throws Exception {
        // as on Android 10 and later, which give apps no IMEI
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        LeFeedbackManager.sFeedbackFlagPref.setValue(false);
        LeFeedbackManager.getInstance().submit("视频", "页面打不开", "");
        ServerRule.await(() -> LeFeedbackManager.sFeedbackFlagPref.getBoolean());
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        new FeedbackApi(listener).submitFeedback("使用", "", "qq 10001");
        ServerRule.await(() -> got[3] != null);
        assertEquals("failed", got[3]);
        assertTrue(rule.server.count("/usercenter/feedback") == 1);
    }
}
