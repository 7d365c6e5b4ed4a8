package com.lenovo.browser.statistics.newfeature;

import android.app.Application;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeNewStatisticsManagerTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void searchedWordsAndInstalledAppsReachTheIndexServer() throws Exception {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        LeNewStatisticsManager manager = LeNewStatisticsManager.getInstance();
        manager.gatherQueryWord("robolectric");
        manager.doStatisticsOnResume();
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rule.server.count("/indexes") >= 2;
            }
        });
    }
}
