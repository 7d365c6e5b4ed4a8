package com.lenovo.browser.home.right.main;

import static org.junit.Assert.assertEquals;
import static com.lenovo.browser.TestViews.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.TestViews;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.titlebar.SearchPanel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BrowserDatabaseHelper;
import unnamed.CheckBoxListView;
import unnamed.EditDialogContent;
import unnamed.HeadGraphView;
import unnamed.HomePagerView;
import unnamed.HomeStateMachine;
import unnamed.MarqueeView;
import unnamed.NavigationPanelView;
import unnamed.NewsContainerView;
import unnamed.SiteGridView;
import unnamed.WifiAccessView;

/**
 * The home screen: a page added to the shortcut grid shows as an icon that opens it and can go to the launcher; the
 * left screen's navigation sites come from the server and open their address.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
    @Rule
    public ServerRule server = new ServerRule();

    private LeMainActivity start() {
        TestViews.startedBefore();
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        return activity;
    }

    @Test
    public void navigationSitesOnTheLeftScreenOpenTheirAddress() throws Exception {
        View home = start().getWindow().getDecorView();
        final SiteGridView sites = find(home, SiteGridView.class);
        // the open head graph shows above the grid, and the marquee and the news start below it
        HeadGraphView head = find(home, HeadGraphView.class);
        assertEquals(1f, head.getAlpha(), 0f);
        assertTrue(sites.getHeight() > 0 && sites.getTop() >= head.getBottom());
        assertTrue(sites.getBottom() <= find(home, MarqueeView.class).getTop());
        assertTrue(sites.getBottom() <= find(home, NewsContainerView.class).getTop());
        // nine site cells, then "more"; the cells follow the icons
        ServerRule.await(() -> {
            sites.getChildAt(sites.getChildCount() - 10).performClick();
            return "http://news.example.com/".equals(LeControlCenter.getInstance().getCurrentUrl());
        });
    }

    @Test
    public void aHeadGraphBuiltAgainTakesTheWifiSettingInsteadOfTheOldOne() {
        LeMainActivity activity = start();
        HeadGraphView shown = find(activity.getWindow().getDecorView(), HeadGraphView.class);
        LeEventCenter.getInstance().broadcastEvent(400, false); // the wifi password setting turned off
        assertFalse(shown.isWifiSolid());
        LeEventCenter.getInstance().broadcastEvent(400, true);
        assertTrue(shown.isWifiSolid());
        // the head graph built again, as with its home; the old one no longer follows the setting
        HeadGraphView again = new HeadGraphView(activity);
        LeEventCenter.getInstance().broadcastEvent(400, false);
        assertFalse(again.isWifiSolid());
        assertTrue(shown.isWifiSolid());
    }

    @Test
    public void aWifiButtonBuiltAgainTakesTheNetworkChangesInsteadOfTheOldOne() {
        LeMainActivity activity = start();
        ImageView shown = (ImageView) find(activity.getWindow().getDecorView(), WifiAccessView.class).getChildAt(0);
        Drawable shownIcon = shown.getDrawable();
        LeEventCenter.getInstance().broadcastEvent(115); // a network change sets the icon again
        assertNotSame(shownIcon, shown.getDrawable());
        // the button built again, as with its head graph; the old one no longer follows the network
        ImageView again = (ImageView) new WifiAccessView(activity).getChildAt(0);
        Drawable againIcon = again.getDrawable();
        shownIcon = shown.getDrawable();
        LeEventCenter.getInstance().broadcastEvent(115);
        assertNotSame(againIcon, again.getDrawable());
        assertSame(shownIcon, shown.getDrawable());
    }

    @Test
    public void theSearchBoxOpensTheSearchPage() {
        View home = start().getWindow().getDecorView();
        find(home, NavigationPanelView.class).performClick();
        TestViews.run(Duration.ofSeconds(2)); // the page slides in
        assertTrue(find(home, SearchPanel.class).isShown());
    }

    @Test
    public void aShortFastFlickUpMovesTheHomeOnToTheNews() {
        View home = start().getWindow().getDecorView();
        HomePagerView pager = find(home, HomePagerView.class);
        assertEquals(HomeStateMachine.STATE_NAVIGATION_EXPANDED, pager.getCurrentState());
        // 30 px up in 30 ms: too short to settle by position, fast enough to count as a fling
        int y = pager.getHeight() / 2;
        for (int i = 0; i <= 3; i++) {
            MotionEvent event = MotionEvent.obtain(0, i * 10, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, pager.getWidth() / 2, y - i * 10, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
        }
        MotionEvent up = MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, pager.getWidth() / 2, y - 30, 0);
        pager.dispatchTouchEvent(up);
        up.recycle();
        for (int i = 0; i < 40; i++) { // frames of the auto scroll that settles the home
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
        assertEquals(HomeStateMachine.STATE_NEWS_EXPANDED, pager.getCurrentState());
    }

    @Test
    public void anAddedPageOpensFromItsIconAndCanBePinnedToTheLauncher() {
        start();

        LeMainPageManager pages = LeMainPageManager.getInstance();
        assertTrue(pages.insertMainPageGridItem("Example", "http://example.com/"));
        assertFalse(pages.insertMainPageGridItem("Again", "http://example.com/"));
        idle();
        MainPageGridView grid = find(pages.getMainPage(), MainPageGridView.class);
        MainPageIconView icon = icon("http://example.com/");
        assertNotNull(icon);
        assertEquals("Example", icon.getItemModel().getTitle());

        icon.performClick();
        idle();
        assertEquals("http://example.com/", LeControlCenter.getInstance().getCurrentUrl());

        icon.performLongClick();
        grid.onItemClick(0, MainPageGridView.MENU_ADD_SHORTCUT);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent pin = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", pin.getAction());
        assertEquals("Example", pin.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = pin.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("http://example.com/", open.getDataString());

        // its edit dialog shows the name and the address each in a box of its own, above the buttons
        icon.performLongClick();
        grid.onItemClick(0, MainPageGridView.MENU_EDIT);
        idle();
        EditDialogContent edit = find(LeControlCenter.getInstance().getRootView(), EditDialogContent.class);
        assertTrue(edit.getEditText1().getBottom() <= edit.getEditText2().getTop());
        assertTrue(edit.getEditText2().getBottom() <= edit.getOkButton().getTop());
    }

    @Test
    public void anAppAddedByThePageJoinsTheGridWithItsSavedIcon() {
        start();
        LeJsCallbacker.getInstance().onWebpageEvent(11, "[{\"type\":\"lpk\",\"id\":\"a1\",\"name\":\"App\","
                + "\"version\":\"1\",\"url\":\"http://app.example.com/\",\"icon\":\"http://app.example.com/a.png\"}]");
        List<MainPageItem> apps = LeMainPageManager.getInstance().getAddedAppList();
        assertEquals(1, apps.size());
        assertTrue(LeMainPageManager.isAddedAppIcon(apps.get(0)));
    }

    @Test
    public void theOperatorsSitesFromTheServerJoinTheGrid() throws Exception {
        start();
        ServerRule.await(() -> icon("http://operator.example.com/") != null);
        assertEquals("Operator", icon("http://operator.example.com/").getItemModel().getTitle());
        // the built-in news page shows the icon that the server holds for its site (liteapp/queryimage)
        ServerRule.await(() -> LeMainPageManager.isRemoteIcon(icon("http://news.example.com/").getItemModel().getSrc()));
    }

    @Test
    public void askingWhetherTheGridCanScrollKeepsItsEditMode() throws Exception {
        start();
        MainPageView page = LeMainPageManager.getInstance().getMainPage();
        ServerRule.await(() -> page.getMainScrollView() != null); // the grid's items load in the background
        MainPageGridView grid = (MainPageGridView) page.getMainScrollView().getGridView();
        find(grid, MainPageIconView.class).performLongClick();
        assertTrue(grid.isEditionMode());
        assertFalse(page.canScrollInDirection(true)); // at the top
        assertTrue(grid.isEditionMode());
    }

    @Test
    public void backInEditModeLeavesItInsteadOfOfferingToExit() throws Exception {
        LeMainActivity activity = start();
        MainPageView page = LeMainPageManager.getInstance().getMainPage();
        ServerRule.await(() -> page.getMainScrollView() != null);
        MainPageGridView grid = (MainPageGridView) page.getMainScrollView().getGridView();
        find(grid, MainPageIconView.class).performLongClick(); // edit mode, with the site's menu
        LeControlCenter.getInstance().dismissPopup();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(grid.isEditionMode());
        assertNull(find(activity.getWindow().getDecorView(), CheckBoxListView.class));
    }

    @Test
    public void aSiteDraggedInEditModeTakesItsNewCellAndDroppedOnTheBottomBarGoesToTheLauncher() throws Exception {
        start();
        MainPageView page = LeMainPageManager.getInstance().getMainPage();
        ServerRule.await(() -> page.getMainScrollView() != null);
        MainPageGridView grid = (MainPageGridView) page.getMainScrollView().getGridView();
        View first = (View) grid.getGridItems().get(0);
        View second = (View) grid.getGridItems().get(1);
        View third = (View) grid.getGridItems().get(2);
        int firstCell = first.getLeft();
        first.performLongClick(); // edit mode, with the site's menu
        LeControlCenter.getInstance().dismissPopup();
        // in edit mode a long press picks the site up, and the finger carries it onto the third cell
        touch(grid, MotionEvent.ACTION_DOWN, first.getLeft() + 10, first.getTop() + 10);
        first.performLongClick();
        for (int i = 1; i <= 3; i++) {
            touch(grid, MotionEvent.ACTION_MOVE, first.getLeft() + 10 + (third.getLeft() - firstCell) * i / 3, third.getTop() + 10);
        }
        idle();
        assertEquals(2, grid.getGridItems().indexOf(first));
        assertEquals(firstCell, second.getLeft());
        // then onto the bottom bar, "Drag here to add to home screen", and let go there
        int bar = grid.getChildAt(grid.getChildCount() - 1).getTop() + 10;
        touch(grid, MotionEvent.ACTION_MOVE, firstCell + 10, bar);
        touch(grid, MotionEvent.ACTION_UP, firstCell + 10, bar);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aSiteDeletedInEditModeIsNoLongerDrawn() throws Exception {
        start();
        ServerRule.await(() -> icon("http://operator.example.com/") != null); // the grid's sites are all in
        MainPageGridView grid = find(LeMainPageManager.getInstance().getMainPage(), MainPageGridView.class);
        MainPageIconView site = (MainPageIconView) grid.getGridItems().get(0);
        String title = site.getItemModel().getTitle();
        site.performLongClick(); // edit mode, with the site's menu
        LeControlCenter.getInstance().dismissPopup();
        assertTrue(drawnTexts(grid).contains(title));
        // a tap on its delete cross, where the grid drew it
        Rect cross = new Rect(site.crossDrawable.getBounds());
        touch(grid, MotionEvent.ACTION_DOWN, site.getLeft() + cross.centerX(), site.getTop() + cross.centerY());
        touch(grid, MotionEvent.ACTION_UP, site.getLeft() + cross.centerX(), site.getTop() + cross.centerY());
        idle();
        assertFalse(grid.getGridItems().contains(site));
        assertFalse(drawnTexts(grid).contains(title));
    }

    @Test
    public void aSyncStoresTheServersNewSiteAfterALocalSiteWithoutAnIconId() throws Exception {
        start();
        // a site of the grid that the server also holds: no icon id, a property, not changed since the last sync;
        // its color, the server's third palette color, is kept as the palette index
        ContentValues site = new ContentValues();
        site.put("type", 1);
        site.put("url", "http://bad.example.com/");
        site.put("property", 1);
        site.put("color", 3);
        BrowserDatabaseHelper.getDatabase().insert("mainpage", null, site);
        org.json.JSONArray upload = new MainPageDataParser().syncServerData("{\"mainpage\":[{\"url\":\"http://bad.example.com/\",\"property\":1},"
                + "{\"icon_id\":777,\"type\":1,\"title\":\"New\",\"url\":\"http://new.example.com/\"}]}");
        assertTrue(MainPageDatabase.getInstance().hasUrl(0, "http://new.example.com/"));
        // the site goes back to the server with the color itself
        for (int i = 0; i < upload.length(); i++) {
            if (upload.getJSONObject(i).getString("url").contains("bad.example.com")) {
                assertEquals(MainPageColors.PALETTE_COLOR_3, upload.getJSONObject(i).getInt("color"));
                return;
            }
        }
        throw new AssertionError("the site was not sent back");
    }

    private static List<String> drawnTexts(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static MainPageIconView icon(String url) {
        MainPageGridView grid = find(LeMainPageManager.getInstance().getMainPage(), MainPageGridView.class);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof MainPageIconView && ((MainPageIconView) child).getItemModel() != null
                    && url.equals(((MainPageIconView) child).getItemModel().getUrl())) {
                return (MainPageIconView) child;
            }
        }
        return null;
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
