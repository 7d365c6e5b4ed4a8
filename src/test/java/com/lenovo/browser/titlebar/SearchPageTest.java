package com.lenovo.browser.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.hotwords.LeHotWordsManager;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.webkit.LeValueCallback;
import com.lenovo.webkit.LeWebView;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ApiConfig;
import unnamed.BaseSlideAnimator;
import unnamed.ListModel;
import unnamed.SafeAddressCheck;

/**
 * The address bar's job as far as it runs: the title bar's search page lists past searches and the engine's
 * suggestions while typing, and searches with the engine chosen in its list. (The address bar's own suggest view,
 * SuggestTitleBar2, can't be built: the first commit's emptied colour strings throw in its constructor.)
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the button's label is measured
    public void typingSuggestsAndSearchGoesToTheChosenEngine() throws Exception {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
        LeControlCenter center = LeControlCenter.getInstance();
        LeSearchManager manager = LeSearchManager.getInstance();

        center.getTitlebarView().getListener().showSearch("");
        idle();
        SearchPanel page = manager.getSearchView();
        assertSame(page, center.getCurrentFeatureView());
        // the Cancel button (Search once text is typed) shows its label whole
        SearchButton cancel = (SearchButton) page.getTitlebar().findViewWithTag("search_titlebar_back");
        Paint label = new Paint();
        label.setTextSize(ThemeTextSizes.getButtonTextSize());
        assertTrue(cancel.getWidth() >= label.measureText(cancel.getText()));
        final ListModel<SuggestItemModel> suggestions = ReflectionHelpers.getField(manager, "mSuggestListModel");
        page.getTitlebar().getEditTextView().setText("天");
        ServerRule.await(() -> suggestions.size() > 0);
        assertEquals("天气", suggestions.get(0).getText());

        // the engine button opens the group's engines; the second one is chosen
        find(page.getTitlebar(), SearchSelectButton.class).performClick();
        idle();
        // drawn, each engine shows its picture (the server's; Bing has no built-in one)
        View window = LeControlCenter.getInstance().getRootView().getRootView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        find(center.getShowingPopup(), SearchItemView.class, 1).performClick();
        SearchItem engine = manager.getSelectSearchGroup().getItems().get(1);
        assertSame(engine, manager.getSelectSearchGroup().getSelected());

        page.getTitlebar().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(engine.getLink() + URLEncoder.encode("天", "UTF-8"), center.getCurrentUrl());

        // the search is kept and listed next time
        center.getTitlebarView().getListener().showSearch("");
        idle();
        assertEquals("天", suggestions.get(0).getText());

        // an address typed there is opened, not searched for
        page.getTitlebar().getEditTextView().setText("www.example.net/owl");
        page.getTitlebar().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("http://www.example.net/owl", center.getCurrentUrl());
    }

    @Test
    public void typedWordsSuggestTheLiteAppsTheyName() throws Exception {
        TestViews.startedBefore();
        // the task that LeSuggestManager starts for typed words (its suggest view, SuggestTitleBar2, can't be built)
        final java.util.List<LiterAppSearchTask.LiterAppItem> found = new java.util.ArrayList<>();
        new LiterAppSearchTask((query, items) -> found.addAll(items)).search("视");
        ServerRule.await(() -> !found.isEmpty());
        assertEquals("视频", found.get(0).name);
        assertEquals("http://video.example.com/", found.get(0).link);
    }

    @Test
    public void aLoadedWindowStopsTheProgressRibbon() {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
        LeControlCenter center = LeControlCenter.getInstance();
        center.goUrl("http://example.com/");
        idle();
        TitleBarView bar = center.getTitlebarView();
        bar.onProgressChanged(50); // a progress report that the page's end did not follow: the ribbon moves
        idle();
        View ribbon = ((ViewGroup) bar.findViewWithTag("titlebar_progressbar")).getChildAt(0);
        assertEquals(View.VISIBLE, ribbon.getVisibility());

        // the window comes to the front again (a window switch): its page is loaded
        center.getWindowManager().getCurrentWrapper().onWindowSwitch();
        idle();
        assertEquals(View.GONE, ribbon.getVisibility());
    }

    @Test
    public void aFastFlingDownThatStartedADragIsLetGoWhenTheFingerLifts() {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
        // a new handler starts with the bar slid away (progress 0), where a fast fling down starts a drag
        ToolbarSlideHandler handler = new ToolbarSlideHandler(LeControlCenter.getInstance().getTitlebarView());
        BaseSlideAnimator slide = ReflectionHelpers.getField(handler, "slideAnimator");
        long t = SystemClock.uptimeMillis();
        handler.onTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        handler.onTouch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 450, 0));
        assertEquals(BaseSlideAnimator.PHASE_DRAGGING, slide.getPhase());
        handler.onTouch(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 850, 0));
        handler.onTouch(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 850, 0));
        assertNotEquals(BaseSlideAnimator.PHASE_DRAGGING, slide.getPhase());
    }

    @Test
    public void aHostTheServerFindsSafeShowsTheSafeIcon() throws Exception {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
        TitleBarView bar = LeControlCenter.getInstance().getTitlebarView();
        final java.util.Map<String, Integer> answers = ReflectionHelpers.getField(
                ReflectionHelpers.getField(bar, "safeBrowsingChecker"), "hostStatuses");
        ImageView icon = ReflectionHelpers.getField(bar, "siteIcon");

        LeControlCenter.getInstance().goUrl("http://safe.example/");
        ServerRule.await(() -> answers.containsKey("safe.example"));
        idle();
        assertEquals(R.drawable.web_safe, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // a host on the server's list keeps the generic icon
        LeControlCenter.getInstance().goUrl("http://phishing.example/");
        ServerRule.await(() -> answers.containsKey("phishing.example"));
        idle();
        assertEquals(R.drawable.suggest_web_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aHostAskedForWhileAnotherIsCheckedIsNotGivenTheOthersAnswer() throws Exception {
        TestViews.startedBefore();
        // as the address bar asks when a page's title comes in, and the next page's soon after
        SafeAddressCheck check = new SafeAddressCheck(ApiConfig.getInstance().getSafeAddressUrl());
        check.requestForHost("safe.example");
        check.requestForHost("phishing.example");
        ServerRule.await(() -> check.isSafeAddress("safe.example") || check.isSafeAddress("phishing.example"));
        assertTrue(check.isSafeAddress("safe.example"));
        assertFalse(check.isSafeAddress("phishing.example"));
    }

    @Test
    public void onlyThePageThatAHotWordOpenedIsHandedTheUser() throws Exception {
        TestViews.startedBefore();
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ServerRule.await(() -> LeHotWordsManager.getInstance().getHotWordsModel().isLoaded());
        // the address bar's suggest list, as its suggest view builds it; a hot word is tapped
        SuggestListView list = new SuggestListView(activity, new ListModel<SuggestItemModel>());
        list.populateInitialItems();
        list.setSuggestListener(new SearchUrlHandler());
        find(list, SuggestPanel.HotWordButton.class).performClick();
        idle();
        final java.util.List<String> scripts = new java.util.ArrayList<>();
        final LeWebView page = new LeWebView(activity) {
            @Override
            public void evaluateJavascript(String script, LeValueCallback<String> callback) {
                scripts.add(script);
            }
        };
        // the page that the word opened asks for the user and gets it; another site asking the same does not
        String ask = "gt_webpageevent={\"type\":\"127\",\"data\":\"\"}";
        for (String url : new String[] {LeControlCenter.getInstance().getCurrentUrl(), "http://other.example/"}) {
            page.loadUrl(url);
            ServerRule.await(() -> url.equals(page.getCurrUrl()));
            LeJsCallbacker.getInstance().mapToWebpageEvent(page, ask, null);
        }
        assertEquals(1, scripts.stream().filter(script -> script.startsWith("greentea.setUser(")).count());
    }

    private static <T> T find(View view, Class<T> type) {
        return find(view, type, 0);
    }

    /** The index-th view of type under view, depth first. */
    private static <T> T find(View view, Class<T> type, int index) {
        java.util.List<View> found = new java.util.ArrayList<View>();
        collect(view, type, found);
        return type.cast(found.get(index));
    }

    private static void collect(View view, Class<?> type, java.util.List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
