package com.lenovo.browser.rewardpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.TestViews;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.rewardpoint.cn.com.duiba.credits.CreditActivity;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.usercenter.UserCenterView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.NewsListView2;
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
        }).onFailure();
        ServerRule.await(() -> shown[0] != null);
        assertEquals(10, shown[0].getCredits());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's height, which leaves the simple list its rows
    public void readingUnreadNewsOnTheSimpleListPaysTheReadingTaskOnceAnItem() throws Exception {
        TestViews.startedBefore();
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        View decor = activity.getWindow().getDecorView();
        LeLoginManager.getInstance().getAuthCode("13800000000");
        ServerRule.await(() -> rule.server.captcha("13800000000") != null);
        LeLoginManager.getInstance().loginWithPhoneNum("13800000000", rule.server.captcha("13800000000"));
        ServerRule.await(() -> rule.server.count("/user_credits/client/put_task") == 1); // the sign-in task

        // the settings' simplified news list switch, then back to the home and its simple list
        LeSettingManager.getInstance().showSettingView(-1);
        TestViews.run(Duration.ofSeconds(1));
        decor.findViewWithTag("setting_simplified_news_list_view").performClick();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        NewsListView2 list = TestViews.find(decor, NewsListView2.class);
        ServerRule.await(() -> list.getCount() > 1);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0); // read now: no second reward
        list.performItemClick(null, 1, 0);
        ServerRule.await(() -> rule.server.count("/user_credits/client/put_task") >= 3);
        Thread.sleep(500);
        assertEquals(3, rule.server.count("/user_credits/client/put_task"));
    }

    @Test
    public void theMallsSignInAsksFromThePageShownAndComesBackToIt() throws Exception {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class).setup();
        LeRewardPointManager.getInstance().showRewardPointMallView();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CreditActivity mall = Robolectric.buildActivity(CreditActivity.class, open).setup().get();
        WebView page = (WebView) ((ViewGroup) mall.findViewById(android.R.id.content)).getChildAt(0);
        UserCenterView.mallOpenedWithoutLogin = true; // as the home head's operation picture sets it
        String item = "http://mall.example/detail?itemId=7&dbnewopen";
        page.loadUrl(item); // the user has gone on to an item
        // the item's page asks for a sign-in through the bridge, on the WebView's own thread
        Object bridge = shadowOf(page).getJavascriptInterface("duiba_app");
        Thread script = new Thread(() -> ReflectionHelpers.callInstanceMethod(bridge, "login"));
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mall.isFinishing());
        LeLoginManager.getInstance().getAuthCode("13800000000");
        ServerRule.await(() -> rule.server.captcha("13800000000") != null);
        LeLoginManager.getInstance().loginWithPhoneNum("13800000000", rule.server.captcha("13800000000"));
        ServerRule.await(() -> rule.server.count("/user_credits/client/put_task") == 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(item, Uri.parse(back.getStringExtra("url")).getQueryParameter("current_url"));
    }
}
