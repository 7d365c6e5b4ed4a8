package com.lenovo.browser.framework.edittext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.searchengine.LeSearchEngineManager;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.titlebar.LeSearchManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeAddressEditTextTest {

    @Test
    public void pasteAndGoOpensAnAddressOrSearchesAWordWithTheChosenEngine() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_name", "7.0.0").commit();
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();

        LeAddressEditText bar = new LeAddressEditText(activity);
        View pasteAndGo = new View(activity);
        pasteAndGo.setId(7);

        go(activity, bar, pasteAndGo, "hello world");
        assertEquals(LeSearchManager.getInstance().buildSearchUrl("hello world"),
                LeControlCenter.getInstance().getCurrentUrl());

        // another engine chosen in the settings (its detail view hands the row's index to the item) searches from now on
        String link = LeSearchEngineManager.getInstance().getAddressSearchEngineModel().getEngines().get(0).getLink();
        assertFalse(LeControlCenter.getInstance().getCurrentUrl().startsWith(link));
        LeSettingManager.getInstance().getItem(LeSettingManager.SETTING_SEARCHENGINE_ID).onValueSet(0);
        go(activity, bar, pasteAndGo, "hello world");
        assertEquals(link + "hello+world", LeControlCenter.getInstance().getCurrentUrl());

        go(activity, bar, pasteAndGo, "http://example.com/page");
        assertEquals("http://example.com/page", LeControlCenter.getInstance().getCurrentUrl());
    }

    private static void go(LeMainActivity activity, LeAddressEditText bar, View pasteAndGo, String text) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", text));
        bar.setText("");
        bar.onClick(pasteAndGo);
        idle();
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
