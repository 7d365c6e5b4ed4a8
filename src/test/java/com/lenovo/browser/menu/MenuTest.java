package com.lenovo.browser.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.TestViews;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.download.DownloadInfo;
import com.lenovo.browser.download.facade.DownloadItemView;
import com.lenovo.browser.download.facade.DownloadList;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.favorite.HistoryView;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ListModel;
import unnamed.NavAdInfo;

/** The toolbar's main menu: its items open their views, switch modes, night mode loads the night theme and back, and save page keeps the page with the downloads. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the night menu is drawn
    public void menuItemsOpenViewsAndSwitchPrivateAndNightMode() {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
        LeControlCenter center = LeControlCenter.getInstance();

        click(MenuView.ITEM_HISTORY);
        assertFalse(center.isMenuShow());
        assertTrue(center.getCurrentFeatureView() instanceof HistoryView);
        center.backFullScreen();
        idle();

        boolean privateBefore = LeExploreManager.getPrivateBrowsingEnableSafely();
        click(MenuView.ITEM_PRIVATE);
        assertEquals(!privateBefore, LeExploreManager.getPrivateBrowsingEnableSafely());
        click(MenuView.ITEM_PRIVATE);
        assertEquals(privateBefore, LeExploreManager.getPrivateBrowsingEnableSafely());

        // night mode: the theme file in the assets (theme/Night.thm) is loaded and its colours are used
        click(MenuView.ITEM_NIGHT_MODE);
        assertTrue(LeThemeManager.getInstance().isNightTheme());
        assertTrue(LeThemeManager.getInstance().isDarkTheme());
        assertEquals(0xff1b1b1b, LeTheme.getColor("common_theme"));
        // the home's panel too (its colour is the theme file's)
        assertEquals(0xff1b1b1b, ((ColorDrawable) TestViews.find(center.getRootView(), unnamed.HomePanel.class).getBackground()).getColor());
        // and the bottom toolbar's (the theme file's toolbar_bg)
        assertEquals(0xff2b2b2b, ((ColorDrawable) ReflectionHelpers.getField(center.getToolbarView().getToolbarContent(), "toolbarBackground")).getColor());
        // and the windows list's, opened as the toolbar's window button does (the theme file's multiwin_bg)
        center.getControlView().toggleMultiWindow();
        assertEquals(0xff1b1b1b, ((ColorDrawable) center.getMultiWinLayout().getBackground()).getColor());
        center.getControlView().toggleMultiWindow();
        // and the menu's items lie on its dark panel under their light labels
        center.onMenuClick();
        idle();
        assertEquals(0xff2b2b2b, pixelAt(center.getMenu(), center.getMenu().findItemById(MenuView.ITEM_HISTORY)));
        // with the sign-in hint's light night colour, also when the theme is applied to it again
        LeThemeManager.changeTheme(center.getMenu());
        assertEquals(0xffbbbbbb, ((TextView) ReflectionHelpers.getField(center.getMenu(), "loginHint")).getCurrentTextColor());
        center.getControlView().hideMenu();
        idle();
        // and the settings page's (the theme file's Settings_SettingView_BackgroundColor)
        click(MenuView.ITEM_SETTINGS);
        assertEquals(0xff1b1b1b, ((ColorDrawable) center.getCurrentFeatureView().getBackground()).getColor());
        center.backFullScreen();
        idle();
        click(MenuView.ITEM_NIGHT_MODE);
        assertFalse(LeThemeManager.getInstance().isNightTheme());
        assertTrue(LeThemeManager.getInstance().isDefaultTheme());
        // the main activity's theme applier re-themes the views, which read the colours afresh
        assertNotEquals(0xff1b1b1b, LeTheme.getColor("common_theme"));

        // private mode reaches the engine of an open page: it keeps no form data while private
        center.goUrl("http://a.example/");
        idle();
        com.melsaro.webkit.WebSettings engine = ((com.melsaro.webkit.WebView) center.getCurrentExploreWrapper()
                .getExploreView().getRealWebview()).getSettings();
        click(MenuView.ITEM_PRIVATE);
        assertFalse(engine.getSaveFormData());
        click(MenuView.ITEM_PRIVATE);
        assertTrue(engine.getSaveFormData());
    }

    @Test
    public void savePageItemSavesThePageListsItWithTheDownloadsAndOpensIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
        LeControlCenter center = LeControlCenter.getInstance();
        String page = "http://a.example/net_switches/get";
        center.goUrl(page);
        idle();

        click(MenuView.ITEM_SAVE_WEB);
        String saved = RuntimeEnvironment.getApplication().getString(R.string.save_web_success);
        ServerRule.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        LeDownloadManager downloads = LeDownloadManager.getInstance();
        downloads.showDownloadView();
        ListModel<?> rows = ((DownloadList) TestViews.find(downloads.getView(), DownloadList.class)).getModel();
        ServerRule.await(() -> rows.size() == 1);
        DownloadInfo info = (DownloadInfo) rows.get(0);
        assertEquals(page, info.title);
        String archive = new String(Files.readAllBytes(new File(info.getFilePath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(archive, archive.contains("Content-Location: " + page) && archive.contains("\"err_no\":0"));

        // a tap on the row opens the saved page in a new window
        TestViews.find(downloads.getView(), DownloadItemView.class).performClick();
        idle();
        assertEquals(Uri.fromFile(new File(info.getFilePath())).toString(), center.getCurrentUrl());
    }

    /** The colour that view draws at view's top left corner (clear of its icon and label), view inside parent. */
    @Test
    public void theMenuAdShowsItsImageAndOpensItsLink() {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
        final NavAdInfo[] shown = new NavAdInfo[1];
        MenuAdLoader loader = new MenuAdLoader(new MenuAdLoader.MenuAdListener() {
            @Override
            public void onLoadSuccess(NavAdInfo adInfo) {
                shown[0] = adInfo;
            }

            @Override
            public void onLoadFail() {
            }
        });
        // the server's answer (data/menu_ad/get)
        assertTrue(loader.verifyContent(null, "{\"err_no\":\"0\",\"version\":\"1\",\"result\":[{"
                + "\"link\":\"http://ad.example.com/\",\"img\":\"http://ad.example.com/ad.png\"}]}", false, true));
        loader.onReqeustSuccess(null);
        assertEquals("http://ad.example.com/ad.png", shown[0].getImageUrl());
        assertEquals("http://ad.example.com/", shown[0].getLinkUrl());
    }

    private static int pixelAt(View view, View inside) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        view.draw(new Canvas(shot)); // a second frame: an item picks its background while drawn
        int[] outer = new int[2];
        int[] inner = new int[2];
        view.getLocationInWindow(outer);
        inside.getLocationInWindow(inner);
        return shot.getPixel(inner[0] - outer[0] + 2, inner[1] - outer[1] + 2);
    }

    private static void click(int item) {
        LeControlCenter.getInstance().onMenuClick();
        idle();
        assertTrue(LeControlCenter.getInstance().isMenuShow());
        LeControlCenter.getInstance().getMenu().findItemById(item).performClick();
        idle();
    }

    /** Lets 3 s pass; the toolbar's slide re-posts itself until its time is up, so the clock moves between tasks. */
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 3000;
        while (SystemClock.uptimeMillis() < end) {
            for (int task = 0; task < 50 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
            long next = looper.isIdle() ? looper.getNextScheduledTaskTime().toMillis() : 0;
            ShadowSystemClock.advanceBy(Duration.ofMillis(
                    Math.max(1, Math.min(end, next == 0 ? end : next) - SystemClock.uptimeMillis())));
        }
    }
}
