package com.lenovo.browser.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.lenovo.browser.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WordListLoaderTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void loadsTheWordListWithEachGroupsWeightApplied() throws Exception {
        final List<WordProfile>[] received = new List[1];
        new WordListLoader(new WordListLoader.WordListListener() {
            @Override
            public void onReceiveData(List<WordProfile> list) {
                received[0] = list;
            }
        }).sendRequest();

        ServerRule.await(() -> received[0] != null);
        assertEquals(1, serverRule.server.count("/rs/word/get_all"));
        assertFalse(received[0].isEmpty());
        for (WordProfile profile : received[0]) {
            assertNotNull(profile.keyword);
            // The group's "I" factor is kept as the weight of each of its values, not as a value.
            WordProfile.WeightEntry count = profile.weights.get("count");
            assertNotNull(count);
            assertEquals(1.0, count.weight, 0);
            assertEquals(count.value * count.weight, count.score, 0);
            assertFalse(profile.weights.containsKey("I"));
        }
    }
}
