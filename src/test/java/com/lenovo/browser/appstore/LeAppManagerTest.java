package com.lenovo.browser.appstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LeAppManagerTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void anApkAppStartedFromThePageLaunchesItsPackage() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("version_name", "7.0.0").commit();
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
        ComponentName main = new ComponentName("com.example.player", "com.example.player.Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        // the "add" cell of the home grid opens the app container page, which starts an app through the page bridge
        LeAppManager.enterAppContainer("http://app.example.com/");
        idle();
        LeJsCallbacker.getInstance().onWebpageEvent(12, "{\"type\":\"apk\",\"id\":\"com.example.player\","
                + "\"name\":\"Player\",\"version\":\"1\",\"url\":\"\",\"icon\":\"http://app.example.com/p.png\"}");
        idle();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
