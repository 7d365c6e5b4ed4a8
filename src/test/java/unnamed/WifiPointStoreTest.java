package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatra.wifi.R2;
import com.evtatra.wifi.activity.WifiConn2Activity;
import com.evtatra.wifi.bean.WifiApBean;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.utils.WifiUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiPointStoreTest {
    private Context context;
    private WifiPointStore store;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        store = new WifiPointStore(context);
        store.saveScanResults(Arrays.asList(
                new SsidFormatter("Home", "aa:aa", -1, -60, "[WPA2-PSK-CCMP]"),
                new SsidFormatter("Cafe", "bb:bb", -1, -70, "[WPA2-PSK-CCMP]"),
                new SsidFormatter("Far", "cc:cc", -1, -95, "[WPA2-PSK-CCMP]"),
                new SsidFormatter("Open", "dd:dd", -1, -50, "[ESS]")));
        WifiApBean reply = new Gson().fromJson("{\"code\":1000,\"succ\":["
                + "{\"ssid\":\"Home\",\"bssid\":\"aa:aa\",\"pwd\":\"home-pass\",\"pwdLevel\":1},"
                + "{\"ssid\":\"Cafe\",\"bssid\":\"bb:bb\",\"pwd\":\"cafe-pass\",\"pwdLevel\":3},"
                + "{\"ssid\":\"Far\",\"bssid\":\"cc:cc\",\"pwd\":\"far-pass\",\"pwdLevel\":5}]}", WifiApBean.class);
        store.applyPasswords(store.queryStalePoints(), reply.getSucc());
    }

    @Test
    public void listsPointsWithPasswordsBestLevelFirst() {
        List<WifiPoint> points = store.queryPoints(false);
        // Open networks and points too weak to use (-95 dBm) are left out.
        assertEquals(2, points.size());
        assertEquals("Cafe", points.get(0).getSsid());
        assertEquals("Home", points.get(1).getSsid());
        assertEquals("home-pass", WifiUtil.decodePassword(points.get(1).getPasswordMajor()));

        // A scan that no longer sees Cafe marks it absent, so it leaves the list.
        store.markAbsent(Arrays.asList(scanResult("Home")));
        List<WifiPoint> after = store.queryPoints(false);
        assertEquals(1, after.size());
        assertEquals("Home", after.get(0).getSsid());
    }

    @Test
    public void aNetworkFirstSeenInASingleScanGetsItsPassword() {
        store.saveScanResult(new SsidFormatter("Shop", "ee:ee", -1, -60, "[WPA2-PSK-CCMP]"));
        WifiApBean reply = new Gson().fromJson("{\"code\":1000,\"succ\":["
                + "{\"ssid\":\"Shop\",\"bssid\":\"ee:ee\",\"pwd\":\"shop-pass\",\"pwdLevel\":2}]}", WifiApBean.class);
        store.applyPasswords(store.queryStalePoints(), reply.getSucc());

        assertEquals("shop-pass", WifiUtil.decodePassword(store.findBySsid("Shop").getPasswordMajor()));
    }

    @Test
    public void connectsToAStoredPointWithItsPassword() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiPoint home = store.findBySsid("Home");

        int networkId = new WifiConnector(wifiManager).connect(home);

        assertNotEquals(WifiConnector.INVALID_NETWORK_ID, networkId);
        WifiConfiguration config = shadowOf(wifiManager).getWifiConfiguration(networkId);
        assertEquals("\"Home\"", config.SSID);
        assertEquals("\"home-pass\"", config.preSharedKey);
    }

    @Test
    public void passwordDialogOpensTheConnectScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiPasswordDialog dialog = showPasswordDialog(activity);

        TextView confirm = (TextView) dialog.getDialog().findViewById(R2.Ids.tv_confirm);
        EditText password = (EditText) dialog.getDialog().findViewById(R2.Ids.et_password);
        password.setText("1234");
        assertEquals(false, confirm.isEnabled());
        password.setText("cafe-pass");
        confirm.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiConn2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("Cafe", started.getStringExtra("wifi_ssid"));
        assertEquals("cafe-pass", started.getStringExtra("wifi_password"));
        assertEquals(2, started.getIntExtra("click_from", 0));
        // the connect screen joins the network, says so and closes
        assertTrue(Robolectric.buildActivity(WifiConn2Activity.class, started).setup().get().isFinishing());
    }

    @Test
    public void theShownPasswordStaysATextField() {
        WifiPasswordDialog dialog = showPasswordDialog(Robolectric.buildActivity(Activity.class).setup().get());

        EditText password = (EditText) dialog.getDialog().findViewById(R2.Ids.et_password);
        ((CheckBox) dialog.getDialog().findViewById(R2.Ids.cb_see_password)).performClick();

        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
    }

    /** The password dialog for the secured network "Cafe", shown over the activity. */
    private static WifiPasswordDialog showPasswordDialog(Activity activity) {
        WifiPasswordDialog dialog = new WifiPasswordDialog();
        Bundle args = new Bundle();
        args.putString(WifiPasswordDialog.SSID_KEY, "Cafe");
        args.putInt(WifiPasswordDialog.SECURITY_KEY, 2);
        dialog.setArguments(args);
        dialog.showDialog(activity.getFragmentManager());
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static android.net.wifi.ScanResult scanResult(String ssid) {
        android.net.wifi.ScanResult result = new android.net.wifi.ScanResult();
        result.SSID = ssid;
        return result;
    }
}
