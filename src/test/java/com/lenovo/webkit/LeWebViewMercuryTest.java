package com.lenovo.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lenovo.webkit.basic.ModuleJudger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeWebViewMercuryTest {

    @Test
    public void mercuryKernelLoadsPagesOnItsEngine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the kernel the browser picks when the device supports Mercury (LeExploreManager.checkModule)
        LeWebViewController.initlizationModule(activity, new LeWebViewController.LeAppSettings(
                "test", "5.1.2", LeWebViewController.ModuleType.MODULE_MERCURY));
        assertTrue(ModuleJudger.getInstance().useMercury());

        final List<String> events = new ArrayList<String>();
        LeWebView view = new LeWebView(activity);
        view.setListener(new LeWebViewAndChromeClientAbstractListener() {
            @Override
            public void onPageStarted(String url) {
                events.add("start " + url);
            }

            @Override
            public void onProgressChange(LeWebView v, int progress) {
                events.add("progress " + progress);
            }

            @Override
            public void onPageFinish(LeWebView v, String url) {
                events.add("finish " + url);
            }
        });

        view.loadUrl("http://a.example/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start http://a.example/", events.get(0));
        assertEquals("finish http://a.example/", events.get(events.size() - 2));
        assertEquals("progress 100", events.get(events.size() - 1));
        assertEquals("http://a.example/", view.getCurrUrl());
        assertFalse(view.canGoBack());

        view.loadUrl("http://b.example/x");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.canGoBack());
        assertTrue(view.goBack());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://a.example/", view.getCurrUrl());
        assertTrue(view.canGoForward());
    }
}
