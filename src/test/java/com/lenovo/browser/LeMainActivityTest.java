package com.lenovo.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.preference.PreferenceManager;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.window.LeWindowManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.IntroView;
import unnamed.RootView;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class LeMainActivityTest {

    @Before
    public void setUp() {
        // not a fresh install: the main view comes up instead of the intro pages
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_name", "7.0.0").commit();
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
    }

    private static LeMainActivity start(Intent intent) {
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return activity;
    }

    @Test
    public void aFreshInstallShowsTheIntroPagesElseTheMainView() {
        assertTrue(contains(start(new Intent(Intent.ACTION_MAIN)).getWindow().getDecorView(), RootView.class));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("version_name").commit();
        LeMainActivity fresh = start(new Intent(Intent.ACTION_MAIN));
        assertTrue(contains(fresh.getWindow().getDecorView(), IntroView.class));
    }

    private static boolean contains(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void viewIntentOpensTheLinkInAWebWindow() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")));
        LeWindowManager windows = LeControlCenter.getInstance().getWindowManager();
        assertNotNull(windows);
        assertEquals("http://example.com/", windows.getCurrentWrapper().getCurrentUrl());
    }

    @Test
    public void backAfterALinkFromAnotherAppReturnsToItWithoutExiting() {
        LeMainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")));
        assertTrue(LeControlCenter.getInstance().get3rdInvokeFlag());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(LeControlCenter.getInstance().get3rdInvokeFlag());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void windowsOpenCloseAndAreKeptAsASession() {
        start(new Intent(Intent.ACTION_MAIN));
        LeWindowManager windows = LeControlCenter.getInstance().getWindowManager();
        int before = windows.getWindowNumber();
        LeControlCenter.getInstance().goUrlInNewWindow("http://example.com/one");
        LeControlCenter.getInstance().goUrlInNewWindow("http://example.com/two");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(before + 2, windows.getWindowNumber());

        SessionManager.saveSessions();
        SessionManager.SessionEntry session = SessionManager.getLastSession();
        assertTrue(session.isRestorable());
        assertEquals(2, session.getWindows().size());

        windows.closeCurrentWindow(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(before + 1, windows.getWindowNumber());
    }
}
