package com.lenovo.browser.fireworks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void praisingACardCountsItsWordsIntoTheUserProfile() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_name", "7.0.0").commit();
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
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
