package com.lenovo.browser.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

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

    @Test
    public void pullingTheFeedDownListsEachOfTheServersNewestCardsOnce() throws Exception {
        TestViews.startedBefore();
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        TestViews.run(Duration.ofSeconds(5));
        LeFireworksManager.getInstance().showForHome();
        TestViews.run(Duration.ofSeconds(3));
        final ChannelListView list = TestViews.find(activity.getWindow().getDecorView(), ChannelListView.class);
        // a finger pulls the empty feed down, a frame passing between its moves
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 140; y <= 500; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
            TestViews.run(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 500, 0));
        ServerRule.await(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        TestViews.run(Duration.ofSeconds(1));

        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof List) {
                for (Object card : (List<?>) list.getItemAtPosition(i)) {
                    listed.add(((FireworksCard) card).getText());
                }
            }
        }
        assertEquals(20, listed.size());
        assertEquals(20, new HashSet<>(listed).size());
        TextView first = TestViews.find(TestViews.find(list, ArticleTextItemView.class), TextView.class);
        assertTrue(first.getText().toString(), first.getText().toString().contains("烟花 1 的推荐内容"));

        // a card's page, then back: the feed lists its cards again
        TestViews.find(list, ArticleTextItemView.class).performClick();
        TestViews.run(Duration.ofSeconds(2));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestViews.run(Duration.ofSeconds(2));
        assertTrue(list.isShown() && TestViews.find(list, ArticleTextItemView.class).isShown());
    }

    @Test
    public void aCardOfAnotherTypeIsListedAndDrawn() throws Exception {
        TestViews.startedBefore();
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LeFireworksModel model = new LeFireworksModel();
        model.mId = 8;
        model.mType = "text"; // none of the four tags with an icon: funny, news, image, video
        model.mTitle = "今天的新闻";
        model.mText = "今天的新闻";
        model.mImgs = "";
        model.mSrcName = "本地";
        FireworksGroupList groups = new FireworksGroupList();
        groups.addGroups(FireworksGroupList.groupCards(Collections.singletonList(new FireworksCard(model))));
        FireworksAdapter adapter = new FireworksAdapter(groups);
        int rows = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, new FrameLayout(activity));
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
            row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
            row.draw(new Canvas(Bitmap.createBitmap(1080, Math.max(1, row.getMeasuredHeight()), Bitmap.Config.ARGB_8888)));
            rows += row instanceof FireworksCardList ? 1 : 0;
        }
        assertEquals(1, rows);
    }

    @Test
    public void aCardListShowsItsTagHeaderAboveTheCards() {
        TestViews.startedBefore();
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        FireworksCardList list = new FireworksCardList(activity, "news");
        assertTrue(list.getChildAt(0) instanceof FireworksTagView);
    }

    @Test
    public void thePageAskingForTheTitleBarShowsItAndAskingForNoneHidesIt() {
        TestViews.startedBefore();
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        FireworksView view = new FireworksView(activity, new FireworksCard(new LeFireworksModel()), true);
        View titleBar = TestViews.find(view, FireworksPraiseView.class);
        LeJsCallbacker.getInstance().onWebpageEvent(125, "true");
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        LeJsCallbacker.getInstance().onWebpageEvent(125, "false");
        assertEquals(View.GONE, titleBar.getVisibility());
    }
}
