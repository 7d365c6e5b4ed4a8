package com.lenovo.browser.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        LeUserCenterManager.getInstance().setUserInfoToken(null);
    }

    @Test
    public void phoneLoginNeedsTheSentCode() throws Exception {
        LeLoginManager login = LeLoginManager.getInstance();
        LeUserCenterManager center = LeUserCenterManager.getInstance();
        login.getAuthCode("13900000000");
        ServerRule.await(() -> rule.server.captcha("13900000000") != null);

        login.loginWithPhoneNum("13900000000", "x");
        ServerRule.await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(center.getUserInfoToken());

        login.loginWithPhoneNum("13900000000", rule.server.captcha("13900000000"));
        ServerRule.await(() -> center.getUserInfoToken() != null);
        assertEquals("13900000000", center.getUserInfo().getUid());
    }
}
