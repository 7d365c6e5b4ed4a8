package com.lenovo.browser.statistics.newfeature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LeNewStatisticsManagerTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void appsSearchedWordsAndTrafficOfAVisitReachTheIndexServer() throws Exception {
        TestViews.startedBefore();
        ActivityController<LeMainActivity> activity = Robolectric.buildActivity(LeMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://search.example/s?q=robolectric"))).setup();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        ServerRule.await(() -> rule.server.count("/indexes:apps") == 1 && rule.server.count("/indexes:search") == 1);
        assertEquals(0, rule.server.count("/indexes:traffic"));
        activity.pause();
        ServerRule.await(() -> rule.server.count("/indexes:traffic") == 1);
    }
}
