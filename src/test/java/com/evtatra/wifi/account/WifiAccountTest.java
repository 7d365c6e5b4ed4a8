package com.evtatra.wifi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;

import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.utils.WifiPrefs;
import com.evtatra.wifi.utils.WifiUtil;
import com.lenovo.browser.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiAccountTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void initRegistersTheInstallOnceAndLeavesTheUnreadableConfigOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The prefs object is a process-wide singleton: start from an unregistered install.
        WifiPrefs.getInstance(app).setJeid("");
        WifiPassword.init(app);
        ServerRule.await(() -> WifiPrefs.getInstance().getJeid() != null && !WifiPrefs.getInstance().getJeid().isEmpty());

        String jeid = WifiPrefs.getInstance().getJeid();
        assertEquals(1, serverRule.server.count("/doSdkReg"));
        // The config request failed (its payload can't be read), so its switches are off.
        assertEquals(false, WifiPrefs.getInstance().isShowCarrier(true));
        assertEquals(false, WifiPrefs.getInstance().isAdvert(true));

        // Registered once: a second start asks for the config again but does not register again.
        WifiAccountManager.fetchSdkConfig();
        ServerRule.await(() -> serverRule.server.count("/getSDKConfig") >= 2);
        Thread.sleep(200);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, serverRule.server.count("/doSdkReg"));
        assertEquals(jeid, WifiPrefs.getInstance().getJeid());
        WifiPrefs.getInstance().setJeid("");
    }

    @Test
    public void ensureSyncAccountAddsAPeriodicSyncOnceThenStartsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        String authority = WifiUtil.getInstance().getProviderAuthority(app);

        WifiAccountManager.ensureSyncAccount(app);

        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getPackageName());
        assertEquals(1, accounts.length);
        assertEquals(1, ContentResolver.getIsSyncable(accounts[0], authority));
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], authority));
        assertEquals(1, ContentResolver.getPeriodicSyncs(accounts[0], authority).size());
        assertNull(shadowOf(app).getNextStartedService());

        // With the account in place, the next call starts the wifi service instead.
        WifiAccountManager.ensureSyncAccount(app);
        assertEquals(1, AccountManager.get(app).getAccountsByType(app.getPackageName()).length);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WifiService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void syncStartsTheWifiServiceOnlyWhileTheScreenIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        WifiSyncAdapter adapter = new WifiSyncAdapter(app, true);
        Account account = new Account("wifi", app.getPackageName());
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);

        shadowOf(power).setIsInteractive(false);
        adapter.onPerformSync(account, new Bundle(), "a", null, new SyncResult());
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(power).setIsInteractive(true);
        adapter.onPerformSync(account, new Bundle(), "a", null, new SyncResult());
        assertEquals(WifiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theSystemRunsTheSyncOfTheAccountThroughTheRegisteredAdapter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String authority = WifiUtil.getInstance().getProviderAuthority(app);
        WifiAccountManager.ensureSyncAccount(app);
        Account account = AccountManager.get(app).getAccountsByType(app.getPackageName())[0];
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);

        // As the system does: the account type has an authenticator, and the adapter for the
        // account's authority is found by its action and meta-data, bound and asked to sync.
        PackageManager pm = app.getPackageManager();
        assertNotNull(pm.resolveService(new Intent("android.accounts.AccountAuthenticator").setPackage(app.getPackageName()), 0));
        ServiceInfo info = pm.resolveService(new Intent("android.content.SyncAdapter").setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA).serviceInfo;
        XmlResourceParser xml = info.loadXmlMetaData(pm, "android.content.SyncAdapter");
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        assertEquals(authority, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "contentAuthority"));
        assertEquals(account.type, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));
        Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class)).create().get();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the adapter takes sync requests from the system only
        final CountDownLatch finished = new CountDownLatch(1);
        ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter"))).startSync(
                new ISyncContext.Stub() {
                    @Override
                    public void sendHeartbeat() {
                    }

                    @Override
                    public void onFinished(SyncResult result) {
                        finished.countDown();
                    }
                }, authority, account, new Bundle());
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertEquals(WifiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
