package com.lenovo.browser.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.lenovo.browser.provider.LeBrowserProvider;
import org.junit.Before;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
    }

    private JSONObject result;
    private Boolean failed;

    private final LoginCallback callback = new LoginCallback() {
        public void onLoginStart(boolean thirdParty) { }
        public void onLoginSuccess(JSONObject userInfo, boolean thirdParty) { result = userInfo; }
        public void onLoginFailed(boolean thirdParty) { failed = true; }
    };

    private static UserInfo2 phone(String number, String code) {
        UserInfo2 info = new UserInfo2();
        info.setType("0");
        info.setLoginName(number);
        info.setRegion(code);
        return info;
    }

    @Test
    public void phoneLoginNeedsTheSentCodeAndItsTokenFetchesTheProfile() throws Exception {
        LoginClient client = new LoginClient(callback);
        client.requestAuthCode("13800000000");
        ServerRule.await(() -> rule.server.captcha("13800000000") != null);

        client.login(phone("13800000000", "x"), false);
        ServerRule.await(() -> failed != null);
        assertNull(result);

        client.login(phone("13800000000", rule.server.captcha("13800000000")), false);
        ServerRule.await(() -> result != null);

        // As LeLoginBridger does on success; the profile is then fetched with the new token.
        LeUserCenterManager.getInstance().setUserInfo(result);
        LeUserCenterManager.getInstance().updateUserInfoTask(0, "nick_name", "小明");
        ServerRule.await(() -> rule.server.count("/UserCenter/GTUser/update") == 1);
        LeUserCenterManager.getInstance().loadUserInfo();
        ServerRule.await(() -> rule.server.count("/UserCenter/GTUser/get") == 1
                && "小明".equals(LeUserCenterManager.getInstance().getUserInfo().getNickName()));
        assertEquals("13800000000", LeUserCenterManager.getInstance().getUserInfo().getUid());
    }
}
