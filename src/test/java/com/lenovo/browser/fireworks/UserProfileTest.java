package com.lenovo.browser.fireworks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void praisingACardCountsItsWordsIntoTheUserProfile() throws Exception {
        TestViews.startedBefore();
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the word list as WordListRequest stores it
        for (String word : new String[]{"天气", "新闻", "小说"}) {
            LeWordItem item = new LeWordItem();
            item.mWord = word;
            item.mContent = "{\"word\":\"" + word + "\",\"usage\":{\"I\":1.0,\"count\":2}}";
            LeWordItem.insertFetch(item);
        }

        LeFireworksModel model = new LeFireworksModel();
        model.mId = 7;
        model.mType = "news";
        model.mTitle = "今天的天气新闻";
        FireworksToolBar toolBar = new FireworksToolBar(activity, new FireworksCard(model));
        toolBar.praiseButton.performClick();

        assertEquals(1, (int) LeWordManager.getInstance().queryWordUsageByName("天气").get(0).mNewUsage);
        assertEquals(1, (int) LeWordManager.getInstance().queryWordUsageByName("新闻").get(0).mNewUsage);
        assertEquals(0, LeWordManager.getInstance().queryWordUsageByName("小说").size());
        // two matched words, each scoring count 2 x weight 1: the average is 2
        assertEquals("{\"count\":\"2\"}", LeUserExploreManager.getInstance().getUserProfileInDB());
    }
}
