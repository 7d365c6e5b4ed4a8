package com.lenovo.browser.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.TestViews;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LeCommonProcessorTest.DestroyRecorder.class)
public class LeCommonProcessorTest {

    /** The pages of the engine stand-in's views that were destroyed. */
    @Implements(com.melsaro.webkit.WebView.class)
    public static class DestroyRecorder extends ShadowViewGroup {
        public static final List<String> destroyed = new ArrayList<String>();

        @RealObject
        private com.melsaro.webkit.WebView real;

        @Implementation
        protected void destroy() {
            destroyed.add(real.getUrl());
        }
    }

    @Before
    public void setUp() {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void savingAStartPageReleasesTheViewThatCheckedTheLastOne() {
        DestroyRecorder.destroyed.clear();
        LeCommonProcessor.saveStartPage("http://a.example/");
        idle();
        LeCommonProcessor.saveStartPage("http://b.example/");
        idle();
        List<String> expected = new ArrayList<String>();
        expected.add("http://a.example/");
        assertEquals(expected, DestroyRecorder.destroyed);
        assertEquals("http://b.example/", LeCommonProcessor.loadStartPage());
    }
}
