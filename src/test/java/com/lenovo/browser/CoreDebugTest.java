package com.lenovo.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.provider.LeBrowserProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoreDebugTest {
    @Test
    public void debug() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_name", "7.0.0").commit();
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        ActivityController<LeMainActivity> c = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LeControlCenter.getInstance().goUrlInNewWindow("http://example.com/kept");
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        c.saveInstanceState(new Bundle());
        LeControlCenter.getInstance().getWindowManager().closeCurrentWindow(null);
        System.out.println("DBG closing");
        for (int i = 0; i < 200000; i++) {
            if (!shadowOf(Looper.getMainLooper()).runOneTask()) { System.out.println("DBG no task at " + i); break; }
            if (i % 20000 == 0) System.out.println("DBG tasks " + i + " time " + android.os.SystemClock.uptimeMillis());
        }
    }
}
