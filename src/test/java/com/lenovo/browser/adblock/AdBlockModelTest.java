package com.lenovo.browser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePaths;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.LeExploreManagerTest.ScriptRecorder;
import com.lenovo.browser.server.ServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AdBlockDao;
import unnamed.AdBlockRule;

@RunWith(RobolectricTestRunner.class)
public class AdBlockModelTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aStoredHostGetsItsRuleFilledIntoTheTemplate() throws Exception {
        File template = new File(LePaths.getAdBlockPath(), AdBlockModel.DEFAULT_TEMPLATE_NAME + ".dat");
        template.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(template)) {
            out.write("hide('%s');".getBytes("utf-8"));
        }
        AdBlockRule rule = new AdBlockRule();
        rule.setHost("ads.test");
        rule.setCode(".banner");
        AdBlockDao.getInstance().saveAll(Collections.singletonList(rule));

        AdBlockModel model = new AdBlockModel();
        // keyed by host: path and query do not matter
        assertEquals("hide('.banner');", model.buildAdBlockRule("http://ads.test/news/1.html?a=b"));
        assertNull(model.buildAdBlockRule("http://other.test/"));
    }

    @Test
    @Config(shadows = ScriptRecorder.class)
    public void theRuleUpdateDownloadsTheKernelRulesThatHideAPagesElements() throws Exception {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        final File rules = new File(LeAdBlockManager.getInstance().getAdBlockKernalRulePath());
        ServerRule.await(rules::isFile);

        LeControlCenter.getInstance().goUrl("http://news.example.com/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ScriptRecorder.scripts.toString().contains(".ad-float{display:none !important}"));
    }
}
