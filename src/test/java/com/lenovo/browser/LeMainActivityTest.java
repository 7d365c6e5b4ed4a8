package com.lenovo.browser;

import static org.junit.Assert.assertEquals;
import static com.lenovo.browser.TestViews.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.preference.PreferenceManager;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.home.right.main.LeShortcutUtil;
import com.lenovo.browser.menu.MenuItemView;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.searchengine.LeSearchEngineManager;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.browser.window.MultiWinItem;
import com.lenovo.browser.window.MultiWindowBarsView;
import com.lenovo.browser.window.MultiWindowView;
import com.lenovo.browser.window.SwipeContentView;
import com.lenovo.webkit.LeWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import unnamed.CheckBoxListView;
import unnamed.HistoryManager;
import unnamed.IntroFinalPageView;
import unnamed.IntroView;
import unnamed.MainOverlayLayout;
import unnamed.MessageDialogContent;
import unnamed.RootView;
import unnamed.SessionManager;
import unnamed.ToolbarView;

@RunWith(RobolectricTestRunner.class)
public class LeMainActivityTest {

    @Before
    public void setUp() {
        // not a fresh install: the main view comes up instead of the intro pages
        TestViews.startedBefore();
        // enough memory that closing finishes the activity instead of killing the process
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
    }

    private static LeMainActivity start(Intent intent) {
        return launch(intent).get();
    }

    private static ActivityController<LeMainActivity> launch(Intent intent) {
        ActivityController<LeMainActivity> controller = Robolectric.buildActivity(LeMainActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        TestViews.run(Duration.ofSeconds(5));
    }

    /** An intent that reaches the running activity, as singleTask hands it on. */
    private static void deliver(ActivityController<LeMainActivity> controller, Intent intent) {
        controller.pause().newIntent(intent).resume();
        idle();
    }

    private static String currentUrl() {
        return LeControlCenter.getInstance().getWindowManager().getCurrentWrapper().getCurrentUrl();
    }

    @Test
    public void aFreshInstallShowsTheIntroPagesElseTheMainView() {
        assertNotNull(find(start(new Intent(Intent.ACTION_MAIN)).getWindow().getDecorView(), RootView.class));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("version_name").commit();
        LeMainActivity fresh = start(new Intent(Intent.ACTION_MAIN));
        assertNotNull(find(fresh.getWindow().getDecorView(), IntroView.class));

        // its start button leads to the main view, where a notice says what this version is
        find(find(fresh.getWindow().getDecorView(), IntroFinalPageView.class), ImageButton.class).performClick();
        idle();
        MessageDialogContent notice = find(fresh.getWindow().getDecorView(), MessageDialogContent.class);
        assertEquals(fresh.getString(R.string.inner_test_msg), notice.getMessage());
        assertTrue(notice.getMessageView().isShown());
    }

    @Test
    public void theMainViewAndTheSettingsPageDrawWithTheResourcesTheThemeLoadsByName() {
        View decor = start(new Intent(Intent.ACTION_MAIN)).getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        decor.draw(canvas); // the home page's indicator ("indecator")
        LeSettingManager.getInstance().showSettingView(-1);
        idle();
        decor.draw(canvas); // the rows' arrows ("see_more_icon")
    }

    @Test
    public void searchIntentsUseTheChosenEngineAndAShortcutOpensItsPage() {
        ActivityController<LeMainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        LeSettingManager.getInstance().getItem(LeSettingManager.SETTING_SEARCHENGINE_ID).onValueSet(2);
        String engine = LeSearchEngineManager.getInstance().getAddressSearchEngineModel().getEngines().get(2).getLink();
        deliver(controller, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "red fox"));
        assertEquals(engine + "red+fox", currentUrl());
        deliver(controller, new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "blue"));
        assertEquals(engine + "blue", currentUrl());
        deliver(controller, new Intent(LeShortcutUtil.ACTION_INVOKE_FROM_LAUNCHER, Uri.parse("http://example.com/pinned")));
        assertEquals("http://example.com/pinned", currentUrl());
    }

    @Test
    public void aCopiedLinkIsOfferedAndOpened() {
        ActivityController<LeMainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "http://example.com/copied"));
        shadowOf(Looper.getMainLooper()).idle();
        ClipBoardView prompt = find(controller.get().getWindow().getDecorView(), ClipBoardView.class);
        assertNotNull(prompt);
        prompt.performClick();
        idle();
        assertEquals("http://example.com/copied", currentUrl());

        // the notification's intent opens it too
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        LeControlCenter.getInstance().goUrl("http://example.com/other");
        deliver(controller, shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("http://example.com/copied", currentUrl());
    }

    @Test
    public void backOffersTheExitDialogWhoseClearChoiceDropsThisLaunchsHistory() {
        LeMainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        HistoryManager.getInstance().insertEntry("Visited", "http://example.com/visited");
        back(activity);
        CheckBoxListView dialog = find(activity.getWindow().getDecorView(), CheckBoxListView.class);
        assertEquals(activity.getString(R.string.menu_exit_msg), dialog.getTitle());
        dialog.getCheckBox(0).performClick();
        dialog.getOkButton().performClick();
        idle();
        assertFalse(HistoryManager.getInstance().containsUrl("http://example.com/visited"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theToolbarSitsAtTheBottomUnderThePageWithTheWindowListAndMenuOnScreen() {
        LeMainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        ToolbarView toolbar = LeControlCenter.getInstance().getToolbarView();
        assertEquals(ThemeTextSizes.getToolbarHeight(), toolbar.getHeight());
        assertEquals(activity.getWindow().getDecorView().getHeight(), top(toolbar) + toolbar.getHeight());
        View page = find(activity.getWindow().getDecorView(), SwipeContentView.class);
        assertEquals(top(toolbar), top(page) + page.getHeight());

        toolbar.getMultiButton().performClick();
        idle();
        View windowList = LeControlCenter.getInstance().getControlView().getMultiWinLayout();
        assertEquals(top(toolbar), top(windowList) + windowList.getHeight());

        LeControlCenter.getInstance().getControlView().closeMultiWindow();
        toolbar.getMenuButton().performClick();
        idle();
        assertTrue(LeControlCenter.getInstance().getControlView().isMenuShown());
        assertTrue(top(find(LeControlCenter.getInstance().getMenu(), MenuItemView.class)) >= 0);
    }

    @Test
    public void theWindowListOpensAtTheCurrentWindow() {
        start(new Intent(Intent.ACTION_MAIN));
        for (int i = 0; i < 9; i++) {
            LeControlCenter.getInstance().goUrlInNewWindow("http://example.com/" + i);
        }
        idle();
        LeControlCenter.getInstance().getToolbarView().getMultiButton().performClick();
        idle();
        MultiWindowBarsView list = find(LeControlCenter.getInstance().getControlView().getMultiWinLayout(), MultiWindowBarsView.class);
        ViewGroup bars = (ViewGroup) list.getChildAt(0);
        // the last window opened is the current one, the list's last bar
        MultiWinItem current = (MultiWinItem) bars.getChildAt(bars.getChildCount() - 1);
        assertTrue(current.isSelectedBar());
        assertTrue(current.getTop() >= list.getScrollY() && current.getBottom() <= list.getScrollY() + list.getHeight());
    }

    @Test
    public void theWindowListOpenedAndClosedAgainLeavesNoPanelBehind() {
        start(new Intent(Intent.ACTION_MAIN));
        MainOverlayLayout overlay = LeControlCenter.getInstance().getControlView();
        for (int i = 0; i < 3; i++) {
            overlay.toggleMultiWindow(); // the toolbar's window button: open, then close with a slide
            idle();
            overlay.toggleMultiWindow();
            idle();
            overlay.showMultiWindow();
            overlay.closeMultiWindow(); // as a bar's switch closes it, at once
        }
        // the window button pressed again while the list is open, then back
        LeControlCenter.getInstance().getToolbarView().getMultiButton().performClick();
        idle();
        LeControlCenter.getInstance().getToolbarView().getMultiButton().performClick();
        idle();
        overlay.handleBackPressed();
        idle();
        for (int i = 0; i < overlay.getChildCount(); i++) {
            assertFalse(overlay.getChildAt(i) instanceof MultiWindowView);
        }
    }

    @Test
    public void theReleasedOverlayIsNoLongerHandedEvents() {
        start(new Intent(Intent.ACTION_MAIN));
        MainOverlayLayout overlay = LeControlCenter.getInstance().getControlView();
        overlay.release();
        Map<Integer, List<?>> observers = ReflectionHelpers.getField(LeEventCenter.getInstance(), "mObservers");
        assertFalse(observers.get(112).contains(overlay));
    }

    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    @Test
    public void afterBackTheToolbarOffersForwardAndItsRefreshLoadsThePageAgain() {
        start(new Intent(Intent.ACTION_MAIN));
        LeControlCenter.getInstance().goUrl("http://example.com/one");
        idle();
        LeControlCenter.getInstance().goUrl("http://example.com/two");
        idle();
        ToolbarView toolbar = LeControlCenter.getInstance().getToolbarView();
        toolbar.getBackButton().performClick();
        idle();
        View forward = toolbar.getToolbarContent().getForwardButton();
        assertEquals(View.VISIBLE, forward.getVisibility());
        forward.performClick();
        idle();
        assertEquals("http://example.com/two", currentUrl());

        View refresh = toolbar.getRefreshButton();
        assertEquals(View.VISIBLE, refresh.getVisibility());
        LeWebView page = LeControlCenter.getInstance().getCurrentExploreWrapper().getExploreView();
        refresh.performClick();
        assertEquals(0, page.getCurrProgress());
        idle();
        assertEquals(100, page.getCurrProgress());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHomeScreenStaysUpForThirtySecondsOfTheMainLooper() {
        // drawn as on a device, where the home's news ticker (a ViewFlipper) flips while it is shown
        LeMainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        TestViews.run(Duration.ofSeconds(30));
        assertFalse(activity.isFinishing());
        assertNotNull(find(activity.getWindow().getDecorView(), RootView.class));
    }

    @Test
    public void withTheDialogTurnedOffBackExits() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_exit_not_remind", true).commit();
        LeMainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        back(activity);
        assertNull(find(activity.getWindow().getDecorView(), CheckBoxListView.class));
        assertTrue(activity.isFinishing());
    }

    private static void back(LeMainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theLauncherReopensTheWindowsOfASessionTheSystemEnded() {
        ActivityController<LeMainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        LeControlCenter.getInstance().goUrlInNewWindow("http://example.com/kept");
        idle();
        controller.saveInstanceState(new Bundle());

        // the next start builds new windows: the saved one comes back among them
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(1, kept());
        assertNull(SessionManager.getLastSession());
    }

    private static int kept() {
        LeWindowManager windows = LeControlCenter.getInstance().getWindowManager();
        int count = 0;
        for (int i = 0; i < windows.getWindowNumber(); i++) {
            if ("http://example.com/kept".equals(windows.getWrapper(i).getCurrentUrl())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void viewIntentOpensTheLinkInAWebWindow() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")));
        LeWindowManager windows = LeControlCenter.getInstance().getWindowManager();
        assertNotNull(windows);
        assertEquals("http://example.com/", windows.getCurrentWrapper().getCurrentUrl());
    }

    @Test
    @Config(shadows = PageRecorder.class)
    public void aTextFileFromAnotherAppShowsInReadModeLineByLine() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "three.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("one\ntwo\nthree".getBytes("utf-8"));
        }
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertTrue(LeReadModeManager.isShowing());
        assertTrue(PageRecorder.page, PageRecorder.page.contains("<p>one</p><p>two</p><p>three</p>"));
    }

    /** The last page the engine stand-in is given as data. */
    @Implements(com.melsaro.webkit.WebView.class)
    public static class PageRecorder extends ShadowViewGroup {
        static String page;

        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            page = data;
        }
    }

    @Test
    public void backAfterALinkFromAnotherAppReturnsToItWithoutExiting() {
        LeMainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")));
        assertTrue(LeControlCenter.getInstance().get3rdInvokeFlag());
        back(activity);
        assertFalse(LeControlCenter.getInstance().get3rdInvokeFlag());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void windowsOpenCloseAndAreKeptAsASession() {
        start(new Intent(Intent.ACTION_MAIN));
        LeWindowManager windows = LeControlCenter.getInstance().getWindowManager();
        int before = windows.getWindowNumber();
        LeControlCenter.getInstance().goUrlInNewWindow("http://example.com/one");
        LeControlCenter.getInstance().goUrlInNewWindow("http://example.com/two");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(before + 2, windows.getWindowNumber());

        SessionManager.saveSessions();
        SessionManager.SessionEntry session = SessionManager.getLastSession();
        assertTrue(session.isRestorable());
        assertEquals(2, session.getWindows().size());

        windows.closeCurrentWindow(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(before + 1, windows.getWindowNumber());
    }
}
