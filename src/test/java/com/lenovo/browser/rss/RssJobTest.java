package com.lenovo.browser.rss;

import static com.lenovo.browser.TestViews.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.home.right.main.LeShortcutUtil;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;

import java.time.Duration;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import unnamed.IconButton;
import unnamed.TextButton;

@RunWith(RobolectricTestRunner.class)
public class RssJobTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the channel names' widths are measured
    public void theLauncherShortcutShowsTheChannelsArticlesPageAfterPageAndOpensOne() throws Exception {
        TestViews.startedBefore();
        Intent shortcut = new Intent(LeShortcutUtil.ACTION_INVOKE_FROM_LAUNCHER, Uri.parse("rss://"));
        shortcut.putExtra(LeShortcutUtil.EXTRA_URL_KEY, "rss://");
        View decor = Robolectric.buildActivity(LeMainActivity.class, shortcut).setup().get().getWindow().getDecorView();

        // the bundled channel list is shown at once and the first channel's articles come from the server
        ServerRule.await(() -> find(decor, RssView.class) != null && LeRssManager.getInstance().getRssModel().getChannels() != null
                && LeRssManager.getInstance().getCurrentChannel().getData().size() == 10);
        LeRssChannel channel = LeRssManager.getInstance().getCurrentChannel();
        assertEquals("Popular", channel.getTitle());
        assertEquals("热点 1", channel.getData().get(0).getTitle());

        // the end of the list asks for the next page, which is kept with the first in the database
        channel.fetchNext(null);
        ServerRule.await(() -> channel.getData().size() == 20);
        assertEquals("热点 11", channel.getData().get(10).getTitle());
        assertEquals(2, rule.server.count("/rss/list"));
        ServerRule.await(() -> RssDatabaseManager.getInstance().loadItemsPage(channel.getPk(), null, 40).size() == 20);

        // the channel chooser shows each channel in a cell of its own; choosing one turns to it and loads its articles
        LeRssManager.getInstance().showChooseChannelView(true);
        shadowOf(Looper.getMainLooper()).idle();
        ChannelGridView grid = find(decor, ChannelGridView.class);
        assertTrue(grid.getChildAt(1).getLeft() > grid.getChildAt(0).getRight());
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextButton button = (TextButton) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
            Paint paint = ReflectionHelpers.getField(button, "textPaint");
            assertTrue(button.getText() + " is cut", paint.measureText(button.getText()) <= button.getWidth());
        }
        ((ViewGroup) grid.getChildAt(2)).getChildAt(0).performClick();
        ServerRule.await(() -> LeRssManager.getInstance().getCurrentChannel().getData().size() == 10);
        assertEquals("体育 1", LeRssManager.getInstance().getCurrentChannel().getData().get(0).getTitle());

        // a touch on a row that turns into a scroll leaves no mark on the row: only the pressed row has a background
        RssItemCardView card = find(decor, RssItemCardView.class);
        long now = SystemClock.uptimeMillis();
        int rowY = card.getHeight() - ThemeTextSizes.getItemHeight() * 4;
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, rowY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_CANCEL, 10, rowY, 0));
        Bitmap drawn = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(drawn));
        assertEquals(0, Color.alpha(drawn.getPixel(card.getWidth() / 2 + ThemeTextSizes.getItemHeight(), rowY + ThemeTextSizes.getItemHeight() / 2)));

        // a tap on the first card opens its article
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ServerRule.await(() -> LeRssManager.getInstance().getCurrWebView() != null);
        assertTrue(LeRssManager.getInstance().getCurrWebView().getCurrUrl().startsWith(channel.getData().get(0).getUrl()));

        // at night the toolbar's new icons take their buttons' state: back is drawn enabled, not as disabled
        LeThemeManager.getInstance().loadNightTheme(true);
        IconButton back = (IconButton) find(decor, RssToolbar.class).getChildAt(0);
        assertArrayEquals(back.getDrawableState(), back.getIcon().getState());
    }

    @Test
    public void aTapNearTheBottomOfARowOpensThatRowsArticle() throws Exception {
        TestViews.startedBefore();
        Intent shortcut = new Intent(LeShortcutUtil.ACTION_INVOKE_FROM_LAUNCHER, Uri.parse("rss://"));
        shortcut.putExtra(LeShortcutUtil.EXTRA_URL_KEY, "rss://");
        View decor = Robolectric.buildActivity(LeMainActivity.class, shortcut).setup().get().getWindow().getDecorView();
        ServerRule.await(() -> find(decor, RssView.class) != null && LeRssManager.getInstance().getRssModel().getChannels() != null
                && LeRssManager.getInstance().getCurrentChannel().getData().size() == 10);

        // the first row under the cover is drawn from below the cover and the spacing after it
        RssItemCardView card = find(decor, RssItemCardView.class);
        int rowTop = (int) ReflectionHelpers.getField(card, "topPadding") + (int) ReflectionHelpers.getField(card, "coverHeight")
                + (int) ReflectionHelpers.getField(card, "itemSpacing");
        int y = rowTop + ThemeTextSizes.getItemHeight() - 2;
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        ServerRule.await(() -> LeRssManager.getInstance().getCurrWebView() != null);
        assertTrue(LeRssManager.getInstance().getCurrWebView().getCurrUrl().startsWith(card.getItemModel().get(1).getUrl()));
    }
}
