package com.lenovo.browser.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.login.PhoneLoginView;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.RewardPointView;
import unnamed.TextButton;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private static <T> List<T> findAll(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findAll(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static <T> T find(View view, Class<T> type) {
        List<T> all = findAll(view, type, new ArrayList<T>());
        return all.isEmpty() ? null : all.get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels' widths are measured
    public void theUserCenterSignsInByPhoneShowsTheAccountAndSignsOut() throws Exception {
        TestViews.startedBefore();
        LeUserCenterManager.getInstance().setUserInfoToken(null); // nobody signed in by an earlier test
        View decor = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get().getWindow().getDecorView();
        idle();
        LeUserCenterManager center = LeUserCenterManager.getInstance();
        center.showUserCenterView(); // the menu's avatar
        idle();
        PhoneLoginView form = find(decor, PhoneLoginView.class);
        assertNotNull(form);
        for (TextView label : findAll(form, TextView.class, new ArrayList<TextView>())) {
            assertTrue(label.getText() + " is cut", label.getPaint().measureText(label.getText().toString()) <= label.getWidth());
        }

        // Lenovo ID (no account on the device, nor the permission to list them), QQ and Weibo (not installed): nobody signs in
        for (ImageView icon : findAll(form, ImageView.class, new ArrayList<ImageView>())) {
            if (icon.hasOnClickListeners()) {
                icon.performClick();
            }
        }
        idle();
        assertEquals(0, rule.server.count("/UserCenter/GTUser/login"));
        assertNull(center.getUserInfoToken());

        List<EditText> fields = findAll(form, EditText.class, new ArrayList<EditText>());
        fields.get(0).setText("13800000000");
        form.findViewById(2017).performClick(); // get a code
        ServerRule.await(() -> rule.server.captcha("13800000000") != null);
        fields.get(1).setText(rule.server.captcha("13800000000"));
        form.findViewById(2018).performClick(); // sign in
        ServerRule.await(() -> find(decor, PhoneLoginView.class) == null);
        assertNotNull(center.getUserInfoToken());

        center.showUserCenterView();
        idle();
        AccountManageView account = find(decor, AccountManageView.class);
        assertEquals("13800000000", account.getContentView().getNicknameItem().getValue());
        find(account, TextButton.class).performClick(); // sign out
        idle();
        assertNull(center.getUserInfoToken());
        assertTrue(find(decor, AccountManageView.class) == null);
    }

    @Test
    public void signingOutAPhoneAccountSignsNoLenovoIdIn() throws Exception {
        TestViews.startedBefore();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app)).addAccount(new Account("reader@example.com", "com.example.account"));
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        LeUserCenterManager center = LeUserCenterManager.getInstance();
        LeLoginManager.getInstance().getAuthCode("13800000000");
        ServerRule.await(() -> rule.server.captcha("13800000000") != null);
        LeLoginManager.getInstance().loginWithPhoneNum("13800000000", rule.server.captcha("13800000000"));
        ServerRule.await(() -> center.getUserInfoToken() != null);
        center.loginOutLenovo(); // the account page's sign-out
        idle();
        assertNull(center.getUserInfoToken());
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(activity));
    }

    @Test
    public void theAccountPagesPointsRowShowsTheCreditsAndOpensThePointsPage() throws Exception {
        TestViews.startedBefore();
        View decor = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get().getWindow().getDecorView();
        idle();
        LeUserCenterManager center = LeUserCenterManager.getInstance();
        LeLoginManager.getInstance().getAuthCode("13800000000");
        ServerRule.await(() -> rule.server.captcha("13800000000") != null);
        LeLoginManager.getInstance().loginWithPhoneNum("13800000000", rule.server.captcha("13800000000"));
        ServerRule.await(() -> rule.server.count("/user_credits/client/put_task") == 1); // the sign-in task pays 10
        center.showUserCenterView();
        idle();
        AccountManageView.InfoItemView row = find(decor, AccountManageView.class).findViewById(4102);
        center.loadUserInfo(); // the profile, as the next start fetches it
        ServerRule.await(() -> "10".equals(row.getValue()));
        row.performClick();
        idle();
        assertNotNull(find(decor, RewardPointView.class));
    }
}
