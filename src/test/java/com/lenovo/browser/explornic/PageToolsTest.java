package com.lenovo.browser.explornic;

import static com.lenovo.browser.TestViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.melsaro.webkit.WebChromeClient;
import com.melsaro.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.BooleanSetting;
import unnamed.PopMenu;

@RunWith(RobolectricTestRunner.class)
public class PageToolsTest {

    private LeMainActivity activity;

    @Before
    public void setUp() {
        TestViews.startedBefore();
    }

    private void open(String url) {
        activity = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        LeControlCenter.getInstance().goUrl(url);
        idle();
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static WebView engine() {
        return (WebView) LeControlCenter.getInstance().getCurrentExploreWrapper().getExploreView().getRealWebview();
    }

    @Test
    public void aSelectionOnThePageShowsTheContextMenuUntilItEnds() {
        open("http://a.example/");
        WebChromeClient chrome = ReflectionHelpers.getField(engine(), "mChromeClient");
        chrome.onSelectionMenuShown("", new Rect(10, 100, 200, 130), false, false);
        idle();
        assertTrue(LeSelectionContextMenuController.getInstance().isEnterSelection());
        View menu = LeControlCenter.getInstance().getSysPopupLayout().getChildAt(0);
        assertTrue(menu instanceof SelectionContextMenu && menu.isShown());
        chrome.onSelectionMenuHidden();
        idle();
        assertFalse(LeSelectionContextMenuController.getInstance().isEnterSelection());
        assertNull(menu.getParent());
    }

    @Test
    public void aLinksMenuOpensItInANewWindow() {
        open("http://a.example/");
        int windows = LeControlCenter.getInstance().getWindowManager().getWindowNumber();
        LeControlCenter.getInstance().getCurrentExploreWrapper().getExploreView().getListener()
                .showLinkItemLongClickContextMenu("http://a.example/linked", new Point(100, 200));
        idle();
        find(activity.getWindow().getDecorView(), PopMenu.class).getChildAt(0).performClick(); // open in new window
        idle();
        assertEquals(windows + 1, LeControlCenter.getInstance().getWindowManager().getWindowNumber());
        assertEquals("http://a.example/linked", LeControlCenter.getInstance().getCurrentUrl());
    }

    @Test
    public void aPageUsesTheRabbitHoleApi() {
        open("http://a.example/");
        LeJsCallbacker page = LeJsCallbacker.getInstance();
        page.onWebpageEvent(110, "copied text");
        page.onWebpageEvent(113, "");
        page.onWebpageEvent(119, "{\"key\":\"k\",\"value\":\"v\"}");
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("v", new BooleanSetting(DataType.STRING, "k", "").getValue());
        assertTrue(keepsScreenOn());
        // the screen stays on for that page only
        LeControlCenter.getInstance().goUrl("http://b.example/");
        idle();
        assertFalse(keepsScreenOn());
    }

    private boolean keepsScreenOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void volumeKeysTurnThePageWhenSwitchedOn() {
        new BooleanSetting(DataType.BOOLEAN, LeTurnPageManager.KEY_TURN_PAGE_VOLUMN, false).setValue(true);
        new BooleanSetting(DataType.BOOLEAN, LeTurnPageManager.KEY_TURN_PAGE_BUTTON, false).setValue(true);
        open("http://a.example/");
        // the page takes the volume keys instead of the system volume
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.getWindow().getDecorView().findViewWithTag("turn_down_page_button").isShown());
        assertTrue(LeTurnPageManager.getInstance().handleButton(false));
        new BooleanSetting(DataType.BOOLEAN, LeTurnPageManager.KEY_TURN_PAGE_VOLUMN, false).setValue(false);
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
    }
}
