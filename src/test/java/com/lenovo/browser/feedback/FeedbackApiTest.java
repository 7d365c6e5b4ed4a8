package com.lenovo.browser.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.server.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.lenovo.browser.provider.LeBrowserProvider;
import org.junit.Before;
import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class FeedbackApiTest {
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
    public void submittedFeedbackIsListedWithTheReplyItGets() throws Exception {
        FeedbackApi api = new FeedbackApi(listener);
        api.submitFeedback("使用", "页面打不开", "qq 10001");
        ServerRule.await(() -> got[3] != null);
        assertEquals("ok", got[3]);

        rule.server.reply(DeviceInfo.getImei(), "已修复");
        api.fetchReplies();
        ServerRule.await(() -> got[1] != null);
        assertEquals(1, new JSONObject(got[1]).getInt("result"));

        api.fetchUserQuestions();
        ServerRule.await(() -> got[2] != null);
        JSONObject item = new JSONObject(got[2]).getJSONObject("result").getJSONArray("items").getJSONObject(0);
        assertEquals("页面打不开", item.getJSONObject("content").getString("text"));
        assertEquals("已修复", item.getString("reply"));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        new FeedbackApi(listener).submitFeedback("使用", "", "qq 10001");
        ServerRule.await(() -> got[3] != null);
        assertEquals("failed", got[3]);
        assertTrue(rule.server.count("/usercenter/feedback") == 1);
    }
}
