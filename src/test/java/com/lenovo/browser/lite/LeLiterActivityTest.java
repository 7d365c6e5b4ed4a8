package com.lenovo.browser.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import android.view.WindowManager;

import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;
import com.melsaro.webkit.JsPromptResult;
import com.melsaro.webkit.WebChromeClient;
import com.melsaro.webkit.WebView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LeLiterActivityTest {

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void aShortcutOpensItsLinkInALitePage() throws Exception {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        // the intent of a lite shortcut on the launcher
        Intent shortcut = new Intent("com.lenovo.browser.FROMLAUNCHERSHORTCUT", Uri.parse("http://lite.example/page"));
        shortcut.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), LeLiterActivity.class));
        shortcut.putExtra(LeLiterRealActivity.EXTRA_ID, "id-1");
        shortcut.putExtra(LeLiterRealActivity.EXTRA_NAME, "Lite");
        LeLiterActivity entry = Robolectric.buildActivity(LeLiterActivity.class, shortcut).setup().get();
        assertTrue(entry.isFinishing());
        // handed on to a numbered slot
        Intent started = shadowOf(entry).getNextStartedActivity();
        LeLiterRealActivity lite = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(LeLiterRealActivity.class), started).setup().get();
        idle();
        assertEquals("Lite", lite.getTitle());
        assertEquals("http://lite.example/page", lite.getLiterWebView().getCurrUrl());

        lite.getLiterWebView().loadUrl("http://lite.example/next");
        idle();
        back(lite);
        assertEquals("http://lite.example/page", lite.getLiterWebView().getCurrUrl());
        assertFalse(lite.isFinishing());
        back(lite);
        assertTrue(lite.isFinishing());
    }

    private static void back(LeLiterRealActivity lite) {
        lite.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lite.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void theExpressPageOpensItsOwnAddress() {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        LeExpressActivity express = Robolectric.buildActivity(LeExpressActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://other.example/"))).setup().get();
        idle();
        assertEquals("http://lite.example/kuaidi.html", express.getLiterWebView().getCurrUrl());
        // a tap on the page reaches the page; the menu opens from its button only
        View root = express.getWindow().getDecorView();
        LiterTopBar bar = com.lenovo.browser.TestViews.find(root, LiterTopBar.class);
        tap(root, root.getWidth() / 2, root.getHeight() / 2);
        assertFalse(bar.isMenuOpen());
        View button = com.lenovo.browser.TestViews.find(bar, FullscreenButton.class);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        tap(root, at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2);
        assertTrue(bar.isMenuOpen());
        // its reload and share items show their icons
        RadialMenuView menu = com.lenovo.browser.TestViews.find(bar, RadialMenuView.class);
        assertNotNull(((unnamed.IconButton) menu.findViewById(0)).getIcon());
        assertNotNull(((unnamed.IconButton) menu.findViewById(1)).getIcon());
    }

    @Test
    public void theMenuWorksAgainAfterAReload() {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        LeExpressActivity express = Robolectric.buildActivity(LeExpressActivity.class).setup().get();
        idle();
        View root = express.getWindow().getDecorView();
        LiterTopBar bar = com.lenovo.browser.TestViews.find(root, LiterTopBar.class);
        View button = com.lenovo.browser.TestViews.find(bar, FullscreenButton.class);
        RadialMenuView menu = com.lenovo.browser.TestViews.find(bar, RadialMenuView.class);
        tapOn(root, button);
        tapOn(root, menu.findViewById(0)); // reload
        assertFalse(bar.isMenuOpen());
        tapOn(root, button);
        tapOn(root, menu.findViewById(1)); // share
        assertTrue(ShadowDialog.getLatestDialog() instanceof FocusLossDismissDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void tapOn(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tap(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    private static void tap(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Rule
    public ServerRule server = new ServerRule();

    /** A page's call through the rabbit hole (hole.js): keep the screen on. */
    private static boolean asksToKeepTheScreenOn(Class<? extends LeLiterRealActivity> slot, String url) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(LeLiterRealActivity.EXTRA_RABBITHOLE, true);
        LeLiterRealActivity lite = Robolectric.buildActivity(slot, intent).setup().get();
        final Object bridge = ReflectionHelpers.getField(lite.getLiterWebView(), "jsBridge");
        // the server says whether the page may use the rabbit hole
        ServerRule.await(() -> (Integer) ReflectionHelpers.getField(bridge, "state") != -1);
        WebView engine = (WebView) lite.getLiterWebView().getRealWebview();
        WebChromeClient chrome = ReflectionHelpers.getField(engine, "mChromeClient");
        chrome.onJsPrompt(engine, url, "gt_rabbithole={\"func\":\"_rscreenOn\",\"params\":\"{}\","
                + "\"__msg_type\":\"call\",\"__msg_callback_id\":\"1\"}", "", new JsPromptResult());
        idle();
        return (lite.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void onlyAPageTheServerAllowsUsesTheRabbitHole() throws Exception {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        assertTrue(asksToKeepTheScreenOn(LeLiterRealActivity1.class, "http://rabbit.example/app"));
        assertFalse(asksToKeepTheScreenOn(LeLiterRealActivity2.class, "http://other.example/app"));
    }

    @Test
    public void aLitePageStillOpensADownloadInTheBrowserAfterAnOlderLitePageCloses() {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        ActivityController<LeLiterRealActivity1> older = Robolectric.buildActivity(LeLiterRealActivity1.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://lite.example/a"))).setup();
        LeLiterRealActivity newer = Robolectric.buildActivity(LeLiterRealActivity2.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://lite.example/b"))).setup().get();
        idle();
        older.pause().stop().destroy();
        // the newer page starts a download, which the lite page hands to the browser (LiterWebClient.onDownloadStart)
        LeLiterController.getInstance().launchMainBrowser("http://lite.example/file.zip");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://lite.example/file.zip", opened.getDataString());
        assertFalse(newer.isFinishing());
    }
}
