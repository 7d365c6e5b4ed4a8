package com.lenovo.browser.statistics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeStatisticsManagerTest {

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
}
