package com.lenovo.browser.rewardpoint;

import static org.junit.Assert.assertEquals;

import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.usercenter.LeUserCenterManager;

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
        LeUserCenterManager.getInstance().setUserInfoToken(null);
        LeRewardPointManager manager = LeRewardPointManager.getInstance();
        manager.finishRewardPointTask(1);
        assertEquals(0, rule.server.count("/user_credits/client/put_task"));

        // signing in pays the sign-in task (task 1)
        LeLoginManager.getInstance().getAuthCode("13800000000");
        ServerRule.await(() -> rule.server.captcha("13800000000") != null);
        LeLoginManager.getInstance().loginWithPhoneNum("13800000000", rule.server.captcha("13800000000"));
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
