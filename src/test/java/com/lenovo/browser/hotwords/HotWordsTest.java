package com.lenovo.browser.hotwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.titlebar.SuggestRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HotWordsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void suggestedWordsRiseToTheTopOfTheHotWords() throws Exception {
        final List<String> keywords = new ArrayList<>();
        SuggestRequest request = new SuggestRequest(keywords::add);
        request.requestSuggest("小说", SuggestRequest.TYPE_HOT);
        ServerRule.await(() -> !keywords.isEmpty());
        assertEquals("小说", keywords.get(0));

        LeHotWordsManager.getInstance().loadHotWordNetData();
        HotWordsModel model = LeHotWordsManager.getInstance().getHotWordsModel();
        ServerRule.await(model::isLoaded);
        assertEquals("小说", model.getHotWords().get(0).getName());
        assertTrue(model.getHotWords().size() > 1);
    }
}
