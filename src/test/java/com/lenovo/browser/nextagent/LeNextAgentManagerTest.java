package com.lenovo.browser.nextagent;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.provider.LeBrowserProvider;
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
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_name", "7.0.0").commit();
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), "nextagent.dat");
        ServerRule.await(() -> script.length() > 0);
    }
}
