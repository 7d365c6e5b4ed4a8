package com.lenovo.browser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lenovo.browser.LePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdBlockDao;
import unnamed.AdBlockRule;

@RunWith(RobolectricTestRunner.class)
public class AdBlockModelTest {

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
}
