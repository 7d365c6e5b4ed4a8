package com.lenovo.browser.settinglite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.R;
import com.lenovo.browser.download.facade.DownloadPathResolver;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.fileexplorer.FileExplorerView2;
import com.lenovo.browser.fileexplorer.FileItemView;
import com.lenovo.browser.global.AppPreferences;
import com.lenovo.browser.home.right.main.MainPageView;
import com.lenovo.browser.pickimage.CropImageView;
import com.lenovo.browser.pickimage.ImagePickerView;
import com.lenovo.browser.pickimage.WallpaperPanel;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.webkit.basic.WebSettingManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import unnamed.BooleanSetting;
import unnamed.ConfirmDialogView;
import unnamed.HistoryManager;
import unnamed.MostVisitedManager;
import unnamed.NetworkUtils;
import unnamed.SiteItem;
import unnamed.TextButton;
import unnamed.ThemedToggleButton;

@RunWith(RobolectricTestRunner.class)
public class LeSettingManagerTest {
    private ActivityController<LeMainActivity> activity;

    @Before
    public void setUp() {
        TestViews.startedBefore();
        activity = Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aUserAgentPickedInTheSettingsIsHandedToTheWebViewsOnLeaving() {
        SettingItem ua = LeSettingManager.getInstance().getItem(LeSettingManager.SETTING_UA_ID);
        ua.onValueSet(3); // picked in the option list: the fourth option, the desktop agent
        ua.onSettingHidden();
        assertEquals(WebSettingManager.UserAgents.Desktop, WebSettingManager.getInstance().getUA());
    }

    @Test
    public void clearDataClearsTheHistory() throws Exception {
        final HistoryManager history = HistoryManager.getInstance();
        history.insertEntry("Example", "http://example.com/");
        assertTrue(history.containsUrl("http://example.com/"));
        // and the recently visited sites, with their option checked
        SiteItem site = new SiteItem();
        site.setOriginUrl("http://example.com/");
        MostVisitedManager.getInstance().saveVisit(site);
        assertTrue(MostVisitedManager.getInstance().exists("http://example.com/"));
        new BooleanSetting(DataType.BOOLEAN, "setting_clear_recent_visited", false).set(true);
        // the settings page opens, the clear-data row is tapped; its delete button runs doRunnable
        LeSettingManager.getInstance().showSettingView(LeSettingManager.ID_CLEAT_DATA);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LeSettingManager.getInstance().getItem(LeSettingManager.ID_CLEAT_DATA).view.performClick();
        LeSettingManager.getInstance().mSettingView.doRunnable.runSafely();
        ServerRule.await(() -> !history.containsUrl("http://example.com/"));
        assertFalse(history.containsUrl("http://example.com/"));
        assertFalse(MostVisitedManager.getInstance().exists("http://example.com/"));
    }

    @Test
    public void theDefaultBrowserRowLeadsToClearingTheOtherBrowserThenToChoosingThisOne() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.example.browser";
        other.activityInfo.name = "org.example.browser.Main";
        for (String link : new String[] {"http://www.example.com/", "http://m.portal.example/"}) { // the probes
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), other);
        }

        // the settings list is built anew (as on the next start): the row shows while another browser is the default
        LeSettingManager.getInstance().onRelease();
        open(LeSettingManager.ID_DEFAULT_BROWSER);
        tipButton().performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:org.example.browser", settings.getDataString());

        // the other browser's default is cleared: a web link now asks which browser to use
        tipButton().performClick();
        Intent probe = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, probe.getAction());
        // the probe link comes back to this browser, which opens no page for it
        String before = LeControlCenter.getInstance().getWindowManager().getCurrentWrapper().getCurrentUrl();
        activity.newIntent(new Intent(probe).setClass(app, LeMainActivity.class)).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, LeControlCenter.getInstance().getWindowManager().getCurrentWrapper().getCurrentUrl());
    }

    @Test
    public void eightTapsOnTheAboutIconOpenTheDebugPanel() {
        // on wifi (Robolectric's default mobile network has no type name; the panel shows the network)
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        NetworkUtils.refresh(app);
        open(LeSettingManager.SETTING_ABOUT_ID);
        View icon = find(LeControlCenter.getInstance().getRootView(), AboutSettingView.class);
        for (int i = 0; i < 8; i++) {
            icon.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(LeControlCenter.getInstance().getCurrentFeatureView() instanceof DebugSettingView);
    }

    @Test
    public void theDebugPanelsDownloadSwitchTurnedOnAndOffAgainLeavesTheDownloadModeAsItWas() {
        boolean before = LeDownloadManager.isUseXLDownload();
        // the debug panel is opened on wifi, as in the test above
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        NetworkUtils.refresh(app);
        open(LeSettingManager.SETTING_ABOUT_ID);
        View icon = find(LeControlCenter.getInstance().getRootView(), AboutSettingView.class);
        for (int i = 0; i < 8; i++) {
            icon.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // the switch on the card titled with the download engine's name
        java.util.ArrayList<View> titles = new java.util.ArrayList<View>();
        View panel = (View) LeControlCenter.getInstance().getCurrentFeatureView();
        panel.findViewsWithText(titles, app.getString(R.string.debug_thunder),
                View.FIND_VIEWS_WITH_TEXT);
        View card = titles.get(0);
        while (!(card instanceof SettingListView2.SettingCardView)) {
            card = (View) card.getParent();
        }
        View toggle = find(card, ThemedToggleButton.class);
        toggle.performClick();
        assertEquals(!before, LeDownloadManager.isUseXLDownload());
        toggle.performClick();
        assertEquals(before, LeDownloadManager.isUseXLDownload());
    }

    @Test
    public void restoringTheDefaultsKeepsNightMode() throws Exception {
        LeThemeManager.getInstance().loadNightTheme(true);
        ServerRule.await(() -> LeThemeManager.getInstance().isDarkTheme());
        open(11); // the reset row; its dialog asks first
        ((ConfirmDialogView) find(LeControlCenter.getInstance().getRootView(), ConfirmDialogView.class))
                .getOkButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(LeThemeManager.getInstance().isDarkTheme());
    }

    @Test
    public void restoringTheDefaultsMarksNoRowNew() {
        open(11);
        ((ConfirmDialogView) find(LeControlCenter.getInstance().getRootView(), ConfirmDialogView.class))
                .getOkButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(LeSettingManager.getInstance().getItem(LeSettingManager.SETTING_ADVERTISEMENT_ID).showTag);
    }

    @Test
    public void theSimpleNewsListRowStaysAsTheUserSetsItAndLosesItsNewMarkOnceTapped() {
        LeSettingManager.getInstance().showSettingView(-1);
        SettingItem row = LeSettingManager.getInstance().getItem(LeSettingManager.SETTING_SIMPLIFIED_NEWS_LIST);
        assertEquals(false, row.getValue()); // opening the page leaves it off, with its "new" mark
        assertTrue(row.showTag);
        open(LeSettingManager.SETTING_SIMPLIFIED_NEWS_LIST);
        assertEquals(true, row.getValue());
        assertFalse(row.showTag);
        LeSettingManager.getInstance().showSettingView(-1);
        assertEquals(true, row.getValue());
    }

    @Test
    public void theCheckUpdateRowIsMarkedOnlyWhileAutomaticUpdatesAreOn() {
        AppPreferences.autoWifiDownloadUpdatePref.setValue(false);
        LeSettingManager.getInstance().showSettingView(-1);
        assertFalse(LeSettingManager.getInstance().getItem(12).showTag); // 12: the check-update row
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSyncPagesSyncButtonShowsItsWholeLabel() {
        SyncView page = new SyncView(activity.get()); // as showSyncView opens it for a signed-in user
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        TextButton sync = TestViews.find(page, SyncContentView.SyncButton.class);
        Paint label = new Paint();
        label.setTextSize(ThemeTextSizes.getTextSize(1));
        assertTrue(sync.getMeasuredWidth() > label.measureText(sync.getText()));
    }

    @Test
    public void theDataSavingRowSignsInThenOpensTheDataSavingPageWithTheDataUsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app)).addAccount(new Account("reader@example.com", "com.example.account"));
        // two pages of 1000000 and 1500000 bytes are loaded: 2500 KB
        HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", exchange -> {
            byte[] page = new byte[exchange.getRequestURI().getPath().equals("/one") ? 1000000 : 1500000];
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        pages.start();
        LeControlCenter.getInstance().goUrl("http://127.0.0.1:" + pages.getAddress().getPort() + "/one");
        ServerRule.await(() -> LeTrafficCenterManager.getInstance().getTotalUsed() == 1000);
        LeControlCenter.getInstance().goUrl("http://127.0.0.1:" + pages.getAddress().getPort() + "/two");
        ServerRule.await(() -> LeTrafficCenterManager.getInstance().getTotalUsed() == 2500);
        pages.stop(0);
        open(LeSettingManager.SETTING_TRAFFIC_SAVE_SETTING); // nobody signed in: the account page signs the device's account in
        assertTrue(find(LeControlCenter.getInstance().getRootView(), TrafficCenterPage.class) == null);
        open(LeSettingManager.SETTING_TRAFFIC_SAVE_SETTING);
        // it shows the figure the code worked out: 2500 KB as 2.5 MB
        View total = find(LeControlCenter.getInstance().getRootView(), TrafficCenterView.TotalDataView.class);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        total.draw(canvas);
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        assertTrue(texts.toString(), texts.contains("2.5") && texts.contains("MB"));
    }

    @Test
    public void theDataSavingRowSignsInNoneOfTheProgramsOwnAccounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // the device holds only the account the start's wifi part adds, of the program's own type
        ServerRule.await(() -> AccountManager.get(app).getAccountsByType(app.getPackageName()).length > 0);
        open(LeSettingManager.SETTING_TRAFFIC_SAVE_SETTING);
        open(LeSettingManager.SETTING_TRAFFIC_SAVE_SETTING);
        assertTrue(find(LeControlCenter.getInstance().getRootView(), TrafficCenterPage.class) == null);
    }

    @Test
    public void theTrafficWaveLeavesTheSensorOnPauseAndTakesItAgainOnResume() {
        SensorManager sensors = (SensorManager) activity.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        TrafficCenterView view = new TrafficCenterView(activity.get());
        TrafficWaveView wave = TestViews.find(view, TrafficWaveView.class);
        view.resumeWave();
        assertTrue(shadowOf(sensors).hasListener(wave));
        view.pauseWave();
        assertFalse(shadowOf(sensors).hasListener(wave));
    }

    /** The settings page opens and the row is tapped. */
    private static void open(int id) {
        LeSettingManager.getInstance().showSettingView(-1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LeSettingManager.getInstance().getItem(id).view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View tipButton() {
        DefaultBrowserTipView tip = (DefaultBrowserTipView) find(LeControlCenter.getInstance().getRootView(),
                DefaultBrowserTipView.class);
        return tip.getChildAt(0);
    }

    @Test
    public void theDownloadFolderPickedInTheSettingsTakesTheDownloads() throws Exception {
        File books = new File(LePathProcessor.getFullPathWithoutCategory(), "books");
        books.mkdirs();
        open(LeSettingManager.SETTING_DOWNLOAD_PATH_ID);
        ServerRule.await(() -> books() != null);
        books().performClick(); // into books
        FileExplorerView2.TitleBar bar = ((FileExplorerView2) find(LeControlCenter.getInstance().getRootView(),
                FileExplorerView2.class)).getTitlebar();
        View save = bar.getChildAt(bar.getChildCount() - 1);
        // clear of the bar's edge by the back button's margin, so its label isn't cut
        assertEquals(bar.getBackButton().getLeft(), bar.getWidth() - save.getRight());
        save.performClick();
        assertEquals(books.getPath(), LePathProcessor.getFullPathWithoutCategory());
        assertEquals(books.getPath(), DownloadPathResolver.resolve("report.pdf").directory);
    }

    @Test
    public void aPictureCroppedForTheCustomWallpaperIsSavedAndTheCustomThemeApplied() throws Exception {
        saveCustomWallpaper();
        assertTrue(new File(RuntimeEnvironment.getApplication().getDir("theme", 0), "wallpaper.jpg").isFile());
        // back on the home, its pager (told of the theme by its event) draws the blurred wallpaper too
        for (int i = 0; i < 4 && find(LeControlCenter.getInstance().getRootView(), unnamed.HomePagerView.class) == null; i++) {
            activity.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(LeThemeManager.getInstance().getCustomBlurWallpaper(),
                find(LeControlCenter.getInstance().getRootView(), unnamed.HomePagerView.class).getBackground());
        // and both its pages let it through (the custom theme's see-through panel colours)
        assertEquals(0, ((ColorDrawable) TestViews.find(LeControlCenter.getInstance().getRootView(), unnamed.HomePanel.class).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) TestViews.find(LeControlCenter.getInstance().getRootView(), MainPageView.class).getBackground()).getColor());
        // as does the site panel on the first page
        assertEquals(0, ((ColorDrawable) TestViews.find(LeControlCenter.getInstance().getRootView(), unnamed.SiteGridView.class).getBackground()).getColor());
        // and the news list parts its cards with a faint tint of its light text, not white bars
        assertEquals(0x33ffffff, ((ColorDrawable) TestViews.find(LeControlCenter.getInstance().getRootView(), unnamed.NewsListView.class).getDivider()).getColor());
    }

    @Test
    public void theHomesBordersTakeACustomWallpaperSavedWhileAPageWasOpen() throws Exception {
        LeControlCenter.getInstance().goUrl("http://example.com/");
        TestViews.run(Duration.ofSeconds(1));
        saveCustomWallpaper();
        find(LeControlCenter.getInstance().getRootView(), unnamed.MainToolbar.class)
                .findViewById(unnamed.MainToolbar.ID_HOME).performClick();
        TestViews.run(Duration.ofSeconds(1));
        // the two 8 px strips of the home window let the wallpaper through, as Custom gives them
        unnamed.BorderView top = TestViews.find(LeControlCenter.getInstance().getRootView(), unnamed.BorderView.class);
        assertEquals(0, ((ColorDrawable) top.getBackground()).getColor());
    }

    /** Settings, Theme, the custom tile, a picture, Edit and Save: the custom theme is applied. */
    private static void saveCustomWallpaper() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap picture = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "snow.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(LeSettingManager.SETTING_THEME_ID);
        ThemeSettingView theme = (ThemeSettingView) find(LeControlCenter.getInstance().getRootView(), ThemeSettingView.class);
        ((ViewGroup) theme.getChildAt(0)).getChildAt(1).performClick(); // custom wallpaper
        GridView grid = (GridView) ((ViewGroup) find(LeControlCenter.getInstance().getRootView(), ImagePickerView.class)).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        ((ViewGroup) find(LeControlCenter.getInstance().getRootView(), WallpaperPanel.class)).getChildAt(1).performClick(); // edit
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewGroup) find(LeControlCenter.getInstance().getRootView(), CropImageView.class)).getChildAt(1).performClick(); // save
        // light or dark by the picture's average colour (Robolectric's legacy canvas draws none)
        ServerRule.await(() -> LeThemeManager.getInstance().isCustomTheme());
    }

    @Test
    public void thePageBackgroundChoicesAreRoundButtons() {
        open(LeSettingManager.SETTING_THEME_ID);
        ThemeSettingView theme = (ThemeSettingView) find(LeControlCenter.getInstance().getRootView(), ThemeSettingView.class);
        ((ViewGroup) theme.getChildAt(0)).getChildAt(0).performClick(); // page background
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebviewThemeView page = (WebviewThemeView) find(LeControlCenter.getInstance().getRootView(), WebviewThemeView.class);
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // each colour is a circle of one size (48 dp), its name inside, whatever the name's length
        java.util.List<View> colours = new java.util.ArrayList<View>();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof unnamed.TextButton) {
                colours.add(page.getChildAt(i));
            }
        }
        assertEquals(4, colours.size());
        for (View colour : colours) {
            assertEquals(colours.get(0).getMeasuredWidth(), colour.getMeasuredWidth());
            assertEquals(colour.getMeasuredWidth(), colour.getMeasuredHeight());
        }
    }

    private static View books() {
        return find(LeControlCenter.getInstance().getRootView(), FileItemView.class, "books");
    }

    private static View find(View view, Class<?> type) {
        return find(view, type, null);
    }

    private static View find(View view, Class<?> type, String fileTitle) {
        if (type.isInstance(view) && view.isShown() && (fileTitle == null
                || fileTitle.equals(((FileItemView) view).getItemModel().getTitle()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, fileTitle);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
