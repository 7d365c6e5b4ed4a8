package com.evtatra.wifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.evtatra.wifi.R2;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.TestViews;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import unnamed.WifiAccessView;
import unnamed.WifiPointStore;

@RunWith(RobolectricTestRunner.class)
public class FreeWifiTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void theHomeWifiButtonListsScannedPointsWithTheServersPasswordsAndConnects() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("version_name", "7.0.0").commit();
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Home", "aa:aa", -60), scan("Cafe", "bb:bb", -70)));
        serverRule.server.shareWifiPassword("Home", "aa:aa", "home-pass");
        final LeMainActivity main = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        ServerRule.await(() -> TestViews.find(main.getWindow().getDecorView(), WifiAccessView.class) != null);

        TestViews.find(main.getWindow().getDecorView(), WifiAccessView.class).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        final WifiConn2Activity list = Robolectric.buildActivity(WifiConn2Activity.class, open).setup().get();
        final ListView points = (ListView) list.findViewById(R2.Ids.lv_wifi);
        // Home gets its password from the server and comes first; Cafe asks the user for one.
        ServerRule.await(() -> !WifiPointStore.getInstance(list).findBySsid("Home").getPasswordMajor().isEmpty());
        assertEquals(2, points.getCount());
        assertEquals("Home", points.getItemAtPosition(0));
        assertEquals("Cafe", points.getItemAtPosition(1));
        assertEquals(1, serverRule.server.count("/getSdkWifiApPro"));

        // a point without one asks for it, and the dialog's confirm connects with it
        points.performItemClick(null, 1, 1);
        list.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        unnamed.WifiPasswordDialog dialog = (unnamed.WifiPasswordDialog) list.getFragmentManager().findFragmentByTag("input");
        ((EditText) dialog.getDialog().findViewById(R2.Ids.et_password)).setText("cafe-pass");
        dialog.getDialog().findViewById(R2.Ids.tv_confirm).performClick();
        Robolectric.buildActivity(WifiConn2Activity.class, shadowOf(list).getNextStartedActivity()).setup();
        assertEquals("\"cafe-pass\"", config(wifi, "\"Cafe\"").preSharedKey);
        assertEquals(config(wifi, "\"Cafe\"").networkId, wifi.getConnectionInfo().getNetworkId());

        // a point with the server's password connects at once, and the screen closes
        points.performItemClick(null, 0, 0);
        assertEquals("\"home-pass\"", config(wifi, "\"Home\"").preSharedKey);
        assertTrue(list.isFinishing());
    }

    @Test
    public void anOpenNetworkIsListedWithTheJoinableOnesAndJoinsWithoutAPassword() throws Exception {
        TestViews.startedBefore();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult open = scan("FreeNet", "cc:cc", -65);
        open.capabilities = "[ESS]";
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe", "bb:bb", -70), open));
        final WifiConn2Activity list = Robolectric.buildActivity(WifiConn2Activity.class).setup().get();
        final ListView points = (ListView) list.findViewById(R2.Ids.lv_wifi);
        ServerRule.await(() -> points.getCount() == 2);
        assertEquals("FreeNet", points.getItemAtPosition(0));

        points.performItemClick(null, 0, 0);
        assertTrue(config(wifi, "\"FreeNet\"").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertTrue(list.isFinishing());
    }

    private static WifiConfiguration config(WifiManager wifi, String ssid) {
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (ssid.equals(config.SSID)) {
                return config;
            }
        }
        throw new AssertionError("no network " + ssid);
    }

    private static ScanResult scan(String ssid, String bssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        result.capabilities = "[WPA2-PSK-CCMP]";
        return result;
    }
}
