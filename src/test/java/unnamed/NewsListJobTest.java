package unnamed;

import static com.lenovo.browser.TestViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.TestViews;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.home.left.newsdetails.LeLeftScreenNewsDetailManager;
import com.lenovo.browser.home.left.newsdetails.NewsDetailToolBar;
import com.lenovo.browser.home.left.newsdetails.NewsDetailView2;
import com.lenovo.browser.home.left.newslist.view.tab.PagerSlidingTabStrip;
import com.lenovo.browser.home.left.newslist.view.tab.TabSelectionView;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.realm.LeRealmManager;
import com.lenovo.browser.realm.newslist.NewsListConfig;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.webkit.LeWebView;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsListJobTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private static TextView updateToast(NewsContainerView container) throws Exception {
        Field field = NewsContainerView.class.getDeclaredField("updateToastView");
        field.setAccessible(true);
        return (TextView) field.get(container);
    }

    private static String title(NewsListView list, int row) {
        return ((NewsItem) list.getAdapter().getItem(row + list.getHeaderViewsCount())).getTitle();
    }

    /** Starts the main activity with no news cached and opens the home's news list. */
    private static NewsContainerView openNewsList() throws Exception {
        TestViews.startedBefore();
        // no news cached, and no news lists listening, from an earlier test's activity in this process
        Field events = LeEventCenter.class.getDeclaredField("sInstance");
        events.setAccessible(true);
        events.set(null, null);
        Realm cache = LeRealmManager.getInstance().getRealm(NewsListConfig.getConfiguration());
        cache.deleteAll();
        cache.close();
        View decor = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get().getWindow().getDecorView();
        ServerRule.await(() -> find(decor, HomePagerView.class) != null);
        find(decor, HomePagerView.class).showNewsList();
        return find(decor, NewsContainerView.class);
    }

    @Test
    public void theLeftScreenListLoadsPageAfterPageRefreshesAndOpensADetail() throws Exception {
        NewsContainerView container = openNewsList();
        View decor = container.getRootView();
        ServerRule.await(() -> container.getCurrentListView() != null && container.getCurrentListView().getCount() > 2);
        NewsListView list = container.getCurrentListView();
        assertEquals("推荐 1", title(list, 0));

        // the end of the list shows the rest of the first page; a "tencent" source pages no further
        int fetched = rule.server.count("/data/fetch_news/fetch");
        while (list.getCount() - 2 < 10) {
            int shown = list.getCount();
            list.loadMore();
            ServerRule.await(() -> list.getCount() > shown);
        }
        assertEquals(fetched, rule.server.count("/data/fetch_news/fetch"));
        assertEquals("推荐 10", title(list, 9));
        int rows = list.getCount() - 2;

        // a pull down the list refreshes it, opening no news under the finger; the next page goes on top,
        // and the toast counts its items
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 400, 0));
        ServerRule.await(() -> rule.server.count("/data/fetch_news/fetch") == fetched + 1 && list.getCount() > rows + 2);
        assertEquals(null, LeLeftScreenNewsDetailManager.getInstance().getCurrWebView());
        assertEquals("推荐 11", title(list, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("共为您更新了10条资讯", updateToast(container).getText().toString());

        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        ServerRule.await(() -> LeLeftScreenNewsDetailManager.getInstance().getCurrWebView() != null);
        LeWebView page = LeLeftScreenNewsDetailManager.getInstance().getCurrWebView();
        assertTrue(page.getCurrUrl().startsWith(((NewsItem) list.getAdapter().getItem(list.getHeaderViewsCount())).getUrl()));

        // the page's "reply to a comment" opens the comment editor under the detail
        LeJsCallbacker.getInstance().mapToWebpageEvent(page,
                "gt_webpageevent={\"type\":\"133\",\"data\":\"{\\\"userName\\\":\\\"小明\\\",\\\"commentId\\\":\\\"7\\\"}\"}", null);
        View editor = find(decor, NewsDetailView2.class).getEditCommentView();
        assertEquals(View.VISIBLE, editor.getVisibility());
        // and so does the toolbar's write box
        find(decor, NewsDetailView2.class).hideEditComment(true);
        assertEquals(View.GONE, editor.getVisibility());
        ViewGroup bar = find(decor, NewsDetailToolBar.class);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getClass() == ThemedView.class) {
                bar.getChildAt(i).performClick();
            }
        }
        assertEquals(View.VISIBLE, editor.getVisibility());

        // a refresh the server refuses (a stale toutiao token) shows an error, not "no new content"
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sp_news_source", "toutiao").putString("access_token", "stale").commit();
        ServerRule.await(() -> !list.isRefreshing());
        list.startRefresh();
        ServerRule.await(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        // the news page asks for the user and gets it; a site that a link led to in its place does not
        String ask = "gt_webpageevent={\"type\":\"127\",\"data\":\"\"}";
        LeJsCallbacker.getInstance().mapToWebpageEvent(page, ask, null);
        page.loadUrl("http://other.example/");
        ServerRule.await(() -> page.getCurrUrl().startsWith("http://other.example/"));
        LeJsCallbacker.getInstance().mapToWebpageEvent(page, ask, null);
        assertEquals(1, ShadowLog.getLogsForTag("news_debug").stream().filter(l -> l.msg.startsWith("sendUserToken")).count());
    }

    @Test
    public void aDetailOpenedAgainForAnotherNewsHoldsOneCommentBox() throws Exception {
        // no detail view from an earlier test's activity in this process
        Field details = LeLeftScreenNewsDetailManager.class.getDeclaredField("sInstance");
        details.setAccessible(true);
        details.set(null, null);
        NewsContainerView container = openNewsList();
        ServerRule.await(() -> container.getCurrentListView() != null && container.getCurrentListView().getCount() > 3);
        NewsListView list = container.getCurrentListView();
        for (int row = 0; row < 3; row++) {
            int at = list.getHeaderViewsCount() + row;
            list.performItemClick(list.getChildAt(at), at, 0);
            ServerRule.await(() -> LeLeftScreenNewsDetailManager.getInstance().getCurrWebView() != null
                    && LeLeftScreenNewsDetailManager.getInstance().getCurrWebView().getCurrUrl()
                    .startsWith(((NewsItem) list.getAdapter().getItem(at)).getUrl()));
        }
        NewsDetailView2 detail = find(container.getRootView(), NewsDetailView2.class);
        int boxes = 0;
        for (int i = 0; i < detail.getChildCount(); i++) {
            if (detail.getChildAt(i).getClass() == ((View) detail.getEditCommentView()).getClass()) {
                boxes++;
            }
        }
        assertEquals(1, boxes);
    }

    @Test
    public void theUpdateToastOverTheListIsWhiteOnGray() throws Exception {
        TextView toast = updateToast(openNewsList());
        assertEquals(Color.WHITE, toast.getCurrentTextColor());
        assertEquals(Color.GRAY, ((ColorDrawable) toast.getBackground()).getColor());
    }

    @Test
    public void theVideoTabListsItsNewestNewsFirstAndLoadsMoreAtItsEnd() throws Exception {
        NewsContainerView container = openNewsList();
        ((ViewGroup) find(container, PagerSlidingTabStrip.class).getChildAt(0)).getChildAt(1).performClick(); // 视频
        ServerRule.await(() -> container.getCurrentListView().getCount() > 2);
        NewsListView list = container.getCurrentListView();
        assertEquals("视频 1", title(list, 0));
        int shown = list.getCount();
        list.loadMore();
        ServerRule.await(() -> list.getCount() > shown);
        assertEquals("视频 " + (shown - 1), title(list, shown - 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the footers' texts are measured
    public void aReusedRowShowsItsWholeFooter() throws Exception {
        NewsContainerView container = openNewsList();
        ((ViewGroup) find(container, PagerSlidingTabStrip.class).getChildAt(0)).getChildAt(1).performClick(); // 视频
        ServerRule.await(() -> container.getCurrentListView().getCount() > 2);
        NewsListView list = container.getCurrentListView();
        while (list.getCount() < 30) {
            int shown = list.getCount();
            list.loadMore();
            ServerRule.await(() -> list.getCount() > shown);
        }
        for (int row = 4; row <= 20; row += 4) { // scrolled down: the rows are reused ("…分钟前" rows for "…小时前")
            list.setSelection(row);
            TestViews.run(Duration.ofMillis(500));
        }
        TextView footer = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        assertTrue(footer.getText().toString().endsWith("小时前"));
        assertTrue(footer.getWidth() >= Layout.getDesiredWidth(footer.getText(), footer.getPaint()));
    }

    @Test
    public void aTapOnTheNewsTabsUnderTheFirstStartTipHidesItAndSelectsTheTab() throws Exception {
        TestViews.startedBefore();
        View decor = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get().getWindow().getDecorView();
        ServerRule.await(() -> find(decor, FloatTipView.class) != null && find(find(decor, FloatTipView.class), IconButton.class) != null);
        // a finger on 视频 where the tip's picture lies over it
        Rect under = onScreen(((ViewGroup) find(decor, PagerSlidingTabStrip.class).getChildAt(0)).getChildAt(1));
        assertTrue(under.intersect(onScreen(find(find(decor, FloatTipView.class), IconButton.class))));
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, under.centerX(), under.centerY(), 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, under.centerX(), under.centerY(), 0));
        NewsContainerView container = find(decor, NewsContainerView.class);
        ServerRule.await(() -> find(decor, FloatTipView.class) == null && container.getCurrentListView().getCount() > 2
                && "视频 1".equals(title(container.getCurrentListView(), 0)));
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void aNewsVideoLeavesFullScreenByItsBackButtonIntoItsCardWithNoShare() throws Exception {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        VideoCardView card = new VideoCardView(activity);
        List<String> calls = new ArrayList<>();
        card.setVideoCardListener((VideoCardView.VideoCardListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {VideoCardView.VideoCardListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        new VideoPresenter(activity).attachToView(card, card.getVideoListener());

        // the seek bar's full-screen button, then the title bar's back button
        VideoProgressView bar = find(card, VideoProgressView.class);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(null, find(card, VideoLayout.class));
        find(activity.getWindow().getDecorView(), VideoTitleBar.class).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(find(card, VideoLayout.class) != null);
        assertFalse(calls.contains("onShare"));
    }

    @Test
    public void aNewsVideoPlaysInItsCardAndItsEndReachesTheCardsListener() throws Exception {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        String url = "http://video.example.com/v.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 0));
        VideoCardView card = new VideoCardView(activity);
        List<String> calls = new ArrayList<>();
        card.setVideoCardListener((VideoCardView.VideoCardListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {VideoCardView.VideoCardListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        VideoPresenter player = new VideoPresenter(activity);
        player.playVideo(url, "", () -> player.attachToView(card, card.getVideoListener()));
        TestViews.run(Duration.ofSeconds(5));
        assertTrue(find(card, VideoControlView.class).isPlaying());
        TestViews.run(Duration.ofSeconds(90));
        assertFalse(find(card, VideoControlView.class).isPlaying());
        assertTrue(calls.contains("onPlayFinished"));
    }

    @Test
    public void aTapOnTheBarOfAReleasedNewsVideoDoesNotCrash() throws Exception {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        String url = "http://video.example.com/v.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 0));
        // a released player refuses calls as on a device
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        VideoCardView card = new VideoCardView(activity);
        VideoPresenter player = new VideoPresenter(activity);
        player.playVideo(url, "", () -> player.attachToView(card, card.getVideoListener()));
        TestViews.run(Duration.ofSeconds(5));
        // the browser releases the video (as on its pause events); the bar still shows it
        player.releaseVideo();
        VideoProgressView bar = find(card, VideoProgressView.class);
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2, 10, 0));
        TestViews.run(Duration.ofSeconds(2));
    }

    @Test
    public void aVideoCardsDeleteButtonAsksForTheReasonAsOtherCardsDo() {
        TestViews.startedBefore();
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        NewsItem video = new NewsItem();
        video.realmSet$type("video");
        video.realmSet$videoInfo(new VideoAd());
        video.setSource("");
        ArrayList<NewsItem> items = new ArrayList<>();
        items.add(video);
        NewsListAdapter adapter = new NewsListAdapter();
        adapter.setData(() -> items);
        VideoCardFooter footer = find(adapter.getView(0, null, new FrameLayout(activity)), VideoCardFooter.class);
        footer.getChildAt(footer.getChildCount() - 1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LeftNewsCloseDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theNewsClosedWhileTheListRefreshesIsTheOneThatGoes() {
        TestViews.startedBefore();
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ArrayList<NewsItem> items = new ArrayList<>();
        for (String id : new String[]{"1", "2", "3"}) {
            NewsItem video = new NewsItem();
            video.setNewsId(id);
            video.realmSet$type("video");
            video.realmSet$videoInfo(new VideoAd());
            video.setSource("");
            items.add(video);
        }
        NewsListAdapter adapter = new NewsListAdapter();
        adapter.setData(() -> new ArrayList<>(items.subList(1, 3)));
        // the second row's delete button, then a refresh brings a new item on top before a reason is given
        VideoCardFooter footer = find(adapter.getView(1, null, new FrameLayout(activity)), VideoCardFooter.class);
        footer.getChildAt(footer.getChildCount() - 1).performClick();
        adapter.setData(() -> items);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.cb_close_condtion1).performClick();
        dialog.findViewById(R.id.tv_close_dialog_confirm).performClick();
        List<String> left = new ArrayList<>();
        for (NewsItem item : adapter.getItems()) {
            left.add(item.getNewsId());
        }
        assertEquals(Arrays.asList("1", "2"), left);
    }

    @Test
    public void theMarqueeShowsTheServersTitlesAndOpens() throws Exception {
        TestViews.startedBefore();
        View decor = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get().getWindow().getDecorView();
        ServerRule.await(() -> find(decor, MarqueeView.class) != null);
        MarqueeView marquee = find(decor, MarqueeView.class);
        ServerRule.await(() -> find(marquee, ViewFlipper.class).getChildCount() == 3 && marquee.getVisibility() == View.VISIBLE);
        assertEquals("热点 1", ((TextView) find(marquee, ViewFlipper.class).getChildAt(0)).getText().toString());
    }

    @Test
    public void theTabRowsEditButtonOpensTheTabEditor() {
        TestViews.startedBefore();
        View decor = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get().getWindow().getDecorView();
        TestViews.run(Duration.ofSeconds(5));
        // the button beside the tab strip
        ((ViewGroup) find(decor, PagerSlidingTabStrip.class).getParent()).getChildAt(1).performClick();
        TestViews.run(Duration.ofSeconds(1));
        assertTrue(find(decor, TabSelectionView.class).isShown());
    }

    @Test
    public void aFailedNewsSourceAsksWhetherTheListShowsOnTheMainThread() throws Exception {
        NewsContainerView container = openNewsList();
        ServerRule.await(() -> container.getCurrentListView() != null);
        NewsListView list = container.getCurrentListView();
        Field field = NewsListView.class.getDeclaredField("containerCallback");
        field.setAccessible(true);
        Object callback = field.get(list);
        List<Thread> asked = new ArrayList<>();
        list.setNewsContainerViewInterface((NewsListView.NewsContainerCallback) Proxy.newProxyInstance(
                callback.getClass().getClassLoader(), callback.getClass().getInterfaces(), (proxy, method, args) -> {
                    if (method.getName().equals("isVisible")) {
                        asked.add(Thread.currentThread());
                    }
                    method.setAccessible(true);
                    return method.invoke(callback, args);
                }));
        // NewsDataPresenter's news source request fails on its own thread and tells the lists there
        Thread request = new Thread(list::onRefreshEmpty);
        request.start();
        request.join();
        shadowOf(Looper.getMainLooper()).idle();
        // the container's answer walks the pages, which only the main thread may do
        assertEquals(1, asked.size());
        assertEquals(Looper.getMainLooper().getThread(), asked.get(0));
    }
}
