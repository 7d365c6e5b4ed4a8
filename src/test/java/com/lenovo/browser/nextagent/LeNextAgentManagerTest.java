package com.lenovo.browser.nextagent;

import android.content.Intent;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.server.ServerRule;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeNextAgentManagerTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void theStartFetchesTheSmartConnectScriptAndKeepsItForThePages() throws Exception {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "nextagent.dat");
        ServerRule.await(() -> script.length() > 0);
    }
}
