package com.evtatra.wifi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.PowerManager;

import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.utils.WifiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiAccountTest {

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
}
