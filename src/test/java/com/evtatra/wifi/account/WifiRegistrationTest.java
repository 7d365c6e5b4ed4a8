package com.evtatra.wifi.account;

import static org.junit.Assert.assertEquals;

import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.utils.WifiPrefs;
import com.lenovo.browser.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WifiRegistrationTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void startRegistersTheDeviceOnceAndKeepsItsIds() throws Exception {
        WifiPassword.init(RuntimeEnvironment.getApplication());
        ServerRule.await(() -> !WifiPrefs.getInstance().getJeid().isEmpty());
        assertEquals("j1", WifiPrefs.getInstance().getJeid());
        assertEquals("500000", WifiPrefs.getInstance().getUid());

        // A second start asks for the config again but does not register a stored device anew.
        WifiPassword.init(RuntimeEnvironment.getApplication());
        ServerRule.await(() -> rule.server.count("/getSDKConfig") == 2);
        Thread.sleep(200);
        assertEquals(1, rule.server.count("/doSdkReg"));
    }
}
