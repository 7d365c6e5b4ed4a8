package com.lenovo.browser.settinglite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.webkit.basic.WebSettingManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.HistoryManager;

@RunWith(RobolectricTestRunner.class)
public class LeSettingManagerTest {
    @Before
    public void setUp() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_name", "7.0.0").commit();
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aUserAgentPickedInTheSettingsIsHandedToTheWebViewsOnLeaving() {
        SettingItem ua = LeSettingManager.getInstance().getItem(LeSettingManager.SETTING_UA_ID);
        ua.onValueSet(3); // picked in the option list: the fourth option, the desktop agent
        ua.onSettingHidden();
        assertEquals(WebSettingManager.UserAgents.Desktop, WebSettingManager.getInstance().getUA());
    }

    @Test
    public void clearDataClearsTheHistory() throws Exception {
        final HistoryManager history = HistoryManager.getInstance();
        history.insertEntry("Example", "http://example.com/");
        assertTrue(history.containsUrl("http://example.com/"));
        // the settings page opens, the clear-data row is tapped; its delete button runs doRunnable
        LeSettingManager.getInstance().showSettingView(LeSettingManager.ID_CLEAT_DATA);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LeSettingManager.getInstance().getItem(LeSettingManager.ID_CLEAT_DATA).view.performClick();
        LeSettingManager.getInstance().mSettingView.doRunnable.runSafely();
        ServerRule.await(() -> !history.containsUrl("http://example.com/"));
        assertFalse(history.containsUrl("http://example.com/"));
    }
}
