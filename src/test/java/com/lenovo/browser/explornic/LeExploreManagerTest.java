package com.lenovo.browser.explornic;

import static com.lenovo.browser.TestViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePaths;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.implementation.android.WaitPage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowViewGroup;

import unnamed.AdBlockDao;
import unnamed.AdBlockRule;
import unnamed.MessageDialogContent;

@RunWith(RobolectricTestRunner.class)
public class LeExploreManagerTest {

    @Before
    public void setUp() {
        TestViews.startedBefore();
    }

    private static View start() {
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        return activity.getWindow().getDecorView();
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void anAddressLoadsInTheWindowWithProgressTitleBackAndForward() {
        start();
        LeControlCenter center = LeControlCenter.getInstance();
        center.goUrl("http://a.example/");
        idle();
        LeExploreManager explorer = center.getCurrentExploreWrapper();
        com.melsaro.webkit.WebView engine = (com.melsaro.webkit.WebView) explorer.getExploreView().getRealWebview();
        assertEquals("http://a.example/", engine.getUrl());
        assertEquals(100, explorer.getProgress());
        assertEquals("http://a.example/", explorer.getCurrentTitle());
        assertFalse(explorer.canExploreGoBack());

        final List<Integer> progress = new ArrayList<Integer>();
        explorer.setExplornicListener(new LeExploreManager.ExplornicListener() {
            public void onRefresh() {
            }

            public void onExploreSwitched(LeExploreManager e) {
            }

            public void onUiProcessChanged(LeWebView v, int p) {
                progress.add(p);
            }
        });
        center.goUrl("http://b.example/two");
        idle();
        assertTrue(progress.get(0) < 100);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertTrue(explorer.canExploreGoBack());
        assertTrue(explorer.goBack(false, false, false));
        idle();
        assertEquals("http://a.example/", center.getCurrentUrl());
        assertTrue(explorer.canGoForward());
        assertTrue(explorer.goForward(false));
        idle();
        assertEquals("http://b.example/two", center.getCurrentUrl());
    }

    @Test
    @Config(instrumentedPackages = "com.lenovo.webkit.implementation.android") // a sandbox of its own: the engine is chosen once per process
    public void aFailedLoadShowsTheErrorPageOnTheSystemEngine() {
        // no Mercury engine for an x86 device: the system WebView
        ShadowBuild.setSupportedAbis(new String[] {"x86"});
        View decor = start();
        LeControlCenter.getInstance().goUrl("http://a.example/");
        idle();
        android.webkit.WebView engine = (android.webkit.WebView) LeControlCenter.getInstance()
                .getCurrentExploreWrapper().getExploreView().getRealWebview();
        assertEquals("http://a.example/", shadowOf(engine).getLastLoadedUrl());
        assertNull(find(decor, ErrorPageView.class));

        WebViewClient client = shadowOf(engine).getWebViewClient();
        client.onPageStarted(engine, "http://a.example/", null);
        shadowOf(engine).getWebChromeClient().onReceivedTitle(engine, "a");
        assertTrue(find(decor, WaitPage.class).isShown());
        client.onReceivedError(engine, WebViewClient.ERROR_HOST_LOOKUP, "unknown host", "http://a.example/");
        idle();
        assertNull(find(decor, WaitPage.class));
        assertTrue(find(decor, ErrorPageView.class).isShown());
    }

    @Test
    public void aMailOrStreamLinkWithNoAppForItLeavesTheBrowserRunning() {
        start();
        LeControlCenter.getInstance().goUrl("http://a.example/");
        idle();
        LeWebView view = LeControlCenter.getInstance().getCurrentExploreWrapper().getExploreView();
        // as on a device: starting an activity that nothing handles throws
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(ExternalUrlHandler.handleUrl(view.getContext(), view, "mailto:someone@example.com"));
        assertTrue(ExternalUrlHandler.handleUrl(view.getContext(), view, "rtsp://media.example/live.sdp"));
    }

    @Test
    public void okOnAPagesAlertAnswersThePage() {
        View decor = start();
        LeControlCenter.getInstance().goUrl("http://a.example/");
        idle();
        LeWebView view = LeControlCenter.getInstance().getCurrentExploreWrapper().getExploreView();
        final List<String> answers = new ArrayList<String>();
        assertTrue(view.getListener().onJsAlert("http://a.example/", "Saved", new LeJsResult(new com.melsaro.webkit.JsResult() {
            @Override
            public void confirm() {
                answers.add("confirm");
            }
        })));
        idle();
        find(decor, MessageDialogContent.class).getOkButton().performClick();
        idle();
        assertEquals(Collections.singletonList("confirm"), answers);
    }

    @Test
    public void aPagesForwardGoesForwardInItsOwnWindow() {
        start();
        LeControlCenter center = LeControlCenter.getInstance();
        center.goUrl("http://a.example/");
        idle();
        center.goUrl("http://b.example/two");
        idle();
        LeExploreManager first = center.getCurrentExploreWrapper();
        assertTrue(first.goBack(false, false, false));
        idle();
        LeExploreManager second = center.goUrlInNewWindow("http://c.example/");
        idle();
        assertEquals(second, center.getCurrentExploreWrapper());
        center.switchToWindow(first, null);
        idle();
        assertEquals(first, center.getCurrentExploreWrapper());

        LeJsCallbacker.getInstance().onWebpageEvent(first.getExploreView(), 4, "");
        idle();
        assertEquals("http://b.example/two", center.getCurrentUrl());
    }

    /** The scripts the engine stand-in is given to run. */
    @Implements(com.melsaro.webkit.WebView.class)
    public static class ScriptRecorder extends ShadowViewGroup {
        public static final List<String> scripts = new ArrayList<String>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
        }
    }

    @Test
    @Config(shadows = ScriptRecorder.class)
    public void aPageOnAHostWithARuleGetsItsAdBlockScript() throws Exception {
        File template = new File(LePaths.getAdBlockPath(), "ad_block_template.dat");
        template.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(template)) {
            out.write("hide('%s');".getBytes("utf-8"));
        }
        AdBlockRule rule = new AdBlockRule();
        rule.setHost("ads.example");
        rule.setCode(".banner");
        AdBlockDao.getInstance().saveAll(Collections.singletonList(rule));
        start();

        LeControlCenter.getInstance().goUrl("http://other.example/");
        finishRuleLoads();
        assertFalse(ScriptRecorder.scripts.toString().contains("hide("));
        LeControlCenter.getInstance().goUrl("http://ads.example/news/1.html");
        finishRuleLoads();
        assertTrue(ScriptRecorder.scripts.contains("hide('.banner');"));
    }

    // the rules load one after another on AsyncTask's serial executor: a mark queued behind them ends after them
    private static void finishRuleLoads() throws InterruptedException {
        idle();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        idle();
    }
}
