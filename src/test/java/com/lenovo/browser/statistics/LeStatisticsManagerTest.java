package com.lenovo.browser.statistics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.server.ServerRule;

import java.util.Map;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.NewsStatisticsReporter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeStatisticsManagerTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void everyEleventhPageViewSendsTheBatchAndRestartsTheCount() {
        LeStatisticsManager.sPvCount = 0;
        for (int i = 1; i <= 10; i++) {
            LeStatisticsManager.countPv("http://a.example/" + i, i % 2 == 0);
        }
        assertEquals(10, LeStatisticsManager.sPvCount);
        // An empty url still counts.
        LeStatisticsManager.countPv(null, false);
        assertEquals(0, LeStatisticsManager.sPvCount);
        LeStatisticsManager.countPv("http://a.example/next", false);
        assertEquals(1, LeStatisticsManager.sPvCount);
    }

    @Test
    @Config(application = LeApplication.class)
    public void theStartEventReachesTheServerWithTheStartTime() throws Exception {
        TestViews.startedBefore();
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        String key = "/reaper/events:entry/entryenter";
        ServerRule.await(() -> rule.server.lastEvent(key) != null);
        Map<String, String> event = rule.server.lastEvent(key);
        assertEquals(String.valueOf(activity.getStartTime()), new JSONObject(event.get("params")).getString("time"));
        assertEquals("0", event.get("value"));
    }

    @Test
    public void aNewsRefreshCountsAsAClickAndKeepsItsActionParameter() throws Exception {
        new NewsStatisticsReporter().trackRefresh();
        String key = "/reaper/events:left_screen_news_refresh/click";
        ServerRule.await(() -> rule.server.lastEvent(key) != null);
        assertEquals("by_click", new JSONObject(rule.server.lastEvent(key).get("params")).getString("action"));
    }
}
