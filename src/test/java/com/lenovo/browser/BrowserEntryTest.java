package com.lenovo.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.readmode.ReadModeView;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The exported entries: BrowserActivity hands its intent on to LeMainActivity, LeBrowserReceiver the system's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class BrowserEntryTest {

    @Test
    public void browserActivityAsksForItsPermissionsThenHandsTheIntentOn() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"));
        BrowserActivity entry = Robolectric.buildActivity(BrowserActivity.class, view).setup().get();
        ShadowActivity shadow = shadowOf(entry);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        entry.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent started = shadow.getNextStartedActivity();
        assertEquals(LeMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://example.com/", started.getDataString());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aLocalTextFileFromAnotherAppOpensInReadMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getExternalFilesDir(null), "notes.txt");
        try (FileWriter out = new FileWriter(file)) {
            out.write("A line of notes.");
        }
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain");
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(view, 0);
        assertEquals(BrowserActivity.class.getName(), handlers.get(0).activityInfo.name);

        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, view.setClass(app, LeMainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(LeReadModeManager.isShowing());
        // the file's text has replaced the view's loading state
        assertFalse(((ReadModeView) LeControlCenter.getInstance().getCurrFeatureTarget()).isInitialized());
    }

    @Test
    public void theReceiverPassesBroadcastsOnOnlyWhileTheMainActivityRuns() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("version_name", "7.0.0").commit();
        Robolectric.setupContentProvider(LeBrowserProvider.class, LeBrowserProvider.AUTHORITY);
        final List<String> events = new ArrayList<String>();
        LeEventCenter.EventObserver observer = new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int type, Object param) {
                events.add(type + ":" + (param instanceof Intent ? ((Intent) param).getAction() : param));
            }
        };
        LeEventCenter.getInstance().registerObserver(observer, 115);
        LeEventCenter.getInstance().registerObserver(observer, 106);

        Intent network = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        app.sendBroadcast(network);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());

        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        app.sendBroadcast(network);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric registers manifest receivers without their data schemes, so the package
        // broadcast is handed to the receiver directly.
        new LeBrowserReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[115:" + ConnectivityManager.CONNECTIVITY_ACTION + ", 106:com.example.app]", events.toString());
    }

    @Test
    public void aUserStatusBroadcastWithoutExtrasIsPassedOnWithoutCrashing() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("version_name", "7.0.0").commit();
        Robolectric.setupContentProvider(LeBrowserProvider.class, LeBrowserProvider.AUTHORITY);
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

        new LeBrowserReceiver().onReceive(app, new Intent("android.intent.action.LENOVOUSER_STATUS"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
