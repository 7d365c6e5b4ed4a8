package com.lenovo.browser.rewardpoint;

import static org.junit.Assert.assertEquals;

import com.lenovo.browser.login.LoginCallback;
import com.lenovo.browser.login.LoginClient;
import com.lenovo.browser.login.UserInfo2;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import unnamed.RewardCallbacks;
import unnamed.RewardProgress;
import unnamed.RewardTask;

@RunWith(RobolectricTestRunner.class)
public class RewardPointTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void aSignedInUsersFinishedTaskIsPaidAndShownInTheBalance() throws Exception {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        LeRewardPointManager manager = LeRewardPointManager.getInstance();
        manager.finishRewardPointTask(1);
        assertEquals(0, rule.server.count("/user_credits/client/put_task"));

        final JSONObject[] user = new JSONObject[1];
        LoginClient client = new LoginClient(new LoginCallback() {
            public void onLoginStart(boolean thirdParty) { }
            public void onLoginSuccess(JSONObject userInfo, boolean thirdParty) { user[0] = userInfo; }
            public void onLoginFailed(boolean thirdParty) { }
        });
        client.requestAuthCode("13800000000");
        ServerRule.await(() -> rule.server.captcha("13800000000") != null);
        UserInfo2 phone = new UserInfo2();
        phone.setType("0");
        phone.setLoginName("13800000000");
        phone.setRegion(rule.server.captcha("13800000000"));
        client.login(phone, false);
        ServerRule.await(() -> user[0] != null);
        LeUserCenterManager.getInstance().setUserInfo(user[0]);

        manager.finishRewardPointTask(1);
        ServerRule.await(() -> rule.server.count("/user_credits/client/put_task") == 1);

        final RewardProgress[] shown = new RewardProgress[1];
        manager.bindViewToPresenter(new RewardCallbacks.RewardDataListener() {
            public void onListLoaded(ArrayList<RewardTask> tasks) { }
            public void onItemLoaded(RewardProgress progress) { shown[0] = progress; }
        }).onFailure2();
        ServerRule.await(() -> shown[0] != null);
        assertEquals(10, shown[0].getCredits());
    }
}
