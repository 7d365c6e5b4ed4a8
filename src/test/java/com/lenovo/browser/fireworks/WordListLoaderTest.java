package com.lenovo.browser.fireworks;

import static org.junit.Assert.assertEquals;

import com.lenovo.browser.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WordListLoaderTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void eachServedWordBecomesAProfileWithItsWeightedCounts() throws Exception {
        final Object[] got = new Object[1];
        new WordListLoader(list -> got[0] = list).sendRequest();
        ServerRule.await(() -> got[0] != null);
        @SuppressWarnings("unchecked")
        List<WordProfile> profiles = (List<WordProfile>) got[0];
        assertEquals(6, profiles.size());
        assertEquals("天气", profiles.get(0).keyword);
        WordProfile.WeightEntry count = profiles.get(0).weights.get("count");
        assertEquals(0.0, count.value, 0.0);
        assertEquals(1.0, count.weight, 0.0);
        assertEquals(1, rule.server.count("/rs/word/get_all"));
    }
}
