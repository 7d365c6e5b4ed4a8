package com.lenovo.browser.readmode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePaths;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.server.ServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LeReadModeManagerTest {

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static ActivityController<LeMainActivity> start() {
        ActivityController<LeMainActivity> controller = Robolectric.buildActivity(LeMainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        idle();
        return controller;
    }

    @Test
    public void anArticleOnAListedHostOpensInReadModeAlsoAfterARestart() throws Exception {
        TestViews.startedBefore();
        // the host list as the last download left it
        try (FileOutputStream out = new FileOutputStream(new File(LePaths.getDataDir(), "readmode.dat"))) {
            out.write("{\"hosts\":[\"news.example\"]}".getBytes("utf-8"));
        }
        ActivityController<LeMainActivity> first = start();
        View decor = first.get().getWindow().getDecorView();
        LeControlCenter.getInstance().goUrl("http://news.example/a.html");
        idle();
        View bar = LeControlCenter.getInstance().getTitlebarView();
        assertTrue(bar.isShown());
        // the page's scripts answer through the greentea interface: the document is ready, and
        // the title bar stays, offering the read mode button
        LeJsCallbacker.getInstance().onWebpageEvent(319, "");
        idle();
        assertTrue(bar.isShown());
        View button = bar.findViewWithTag("titlebar_readmode_button");
        assertTrue(button != null && button.isShown());
        assertTrue(button.performClick());
        idle();
        assertTrue(LeReadModeManager.isShowing());
        ReadModeView view = (ReadModeView) LeControlCenter.getInstance().getCurrFeatureTarget();
        assertTrue(view.isInitialized());

        JSONObject article = new JSONObject().put("url", "http://news.example/other.html").put("title", "A")
                .put("content", "<p>text</p>").put("hasNext", false);
        // a result for a page the user has left is dropped
        LeJsCallbacker.getInstance().onWebpageEvent(309, article.toString());
        assertTrue(view.isInitialized());
        LeJsCallbacker.getInstance().onWebpageEvent(309, article.put("url", "http://news.example/a.html").toString());
        idle();
        assertFalse(view.isInitialized());

        // back leaves read mode, and the bar stays with its read mode button
        first.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        first.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(LeReadModeManager.isShowing());
        assertTrue(bar.isShown() && button.isShown());

        // the process outlives the activity: a new start reads the host list again
        first.pause().stop().destroy();
        idle();
        start();
        // the list is read back on a worker thread
        ServerRule.await(() -> ReadModeHostWhitelist.isReadableHost("http://news.example/a.html"));
    }
}
