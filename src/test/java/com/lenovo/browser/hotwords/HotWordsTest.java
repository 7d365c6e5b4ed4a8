package com.lenovo.browser.hotwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.titlebar.SuggestRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import unnamed.PublishManager;

@RunWith(RobolectricTestRunner.class)
public class HotWordsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void aWordSearchedForRisesToTheTopOfTheHotWords() throws Exception {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        final List<String> suggested = new ArrayList<>();
        new SuggestRequest(suggested::add).requestSuggest("小说", SuggestRequest.TYPE_HOT);
        ServerRule.await(() -> !suggested.isEmpty());
        assertEquals("小说", suggested.get(0));

        // at start the version check leads to the startup loads, hot words among them
        PublishManager.getInstance().startUnifyVersionCheck(RuntimeEnvironment.getApplication());
        HotWordsModel model = LeHotWordsManager.getInstance().getHotWordsModel();
        ServerRule.await(model::isLoaded);
        assertEquals("小说", model.getHotWords().get(0).getName());
        assertEquals(6, model.getHotWords().size());
    }

    @Test
    public void anEmptyHotWordsAnswerIsDroppedWithoutACrash() {
        final List<String> suggested = new ArrayList<>();
        class HotWordsRequest extends SuggestRequest {
            HotWordsRequest() {
                super(suggested::add);
            }

            boolean answer(byte[] body) {
                return onResponse(body, null);
            }
        }
        HotWordsRequest request = new HotWordsRequest();
        ReflectionHelpers.setField(request, "type", SuggestRequest.TYPE_HOT);
        // the hot-words service answered with an empty body
        assertTrue(request.answer(new byte[0]));
        assertTrue(suggested.isEmpty());
    }
}
