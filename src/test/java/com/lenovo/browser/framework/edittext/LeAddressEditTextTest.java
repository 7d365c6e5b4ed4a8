package com.lenovo.browser.framework.edittext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.searchengine.LeSearchEngineManager;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.titlebar.LeSearchManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LeAddressEditTextTest {

    @Test
    public void aLongPressOnTheSearchPageOffersPasteAndGoWhichOpensAnAddressOrSearchesWithTheSettingsEngine() {
        TestViews.startedBefore();
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();

        // the settings' search engine row opens its options; the first engine is picked
        String link = LeSearchEngineManager.getInstance().getAddressSearchEngineModel().getEngines().get(0).getLink();
        assertFalse(LeSearchManager.getInstance().buildSearchUrl("").equals(link));
        LeSettingManager settings = LeSettingManager.getInstance();
        settings.showSettingView(LeSettingManager.SETTING_SEARCHENGINE_ID);
        idle();
        ReflectionHelpers.<View>getField(settings.getItem(LeSettingManager.SETTING_SEARCHENGINE_ID), "view").performClick();
        idle();
        Object options = ReflectionHelpers.getField(settings.getSettingView(), "detailView");
        ReflectionHelpers.<ViewGroup>getField(options, "optionGroup").getChildAt(0).performClick();

        pasteAndGo(activity, "hello world");
        assertEquals(link + "hello+world", LeControlCenter.getInstance().getCurrentUrl());
        pasteAndGo(activity, "http://example.com/page");
        assertEquals("http://example.com/page", LeControlCenter.getInstance().getCurrentUrl());
    }

    /** The search page's field is long-pressed while it is empty; its menu's "paste and go" is tapped. */
    private static void pasteAndGo(LeMainActivity activity, String text) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", text));
        LeControlCenter.getInstance().getTitlebarView().getListener().showSearch("");
        idle();
        EditText field = LeSearchManager.getInstance().getSearchView().getTitlebar().getEditTextView();
        field.setText("");
        assertTrue(field.performLongClick());
        View item = LeControlCenter.getInstance().getSysPopupLayout().findViewById(7);
        assertEquals(activity.getString(com.lenovo.browser.R.string.action_paste_and_goto),
                ReflectionHelpers.getField(item, "displayText"));
        item.performClick();
        idle();
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
