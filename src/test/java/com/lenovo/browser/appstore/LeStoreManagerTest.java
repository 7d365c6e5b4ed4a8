package com.lenovo.browser.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.TestViews;
import com.lenovo.browser.download.facade.DownloadPathResolver;
import com.lenovo.browser.download.facade.SafeDownloadDialog;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeStoreManagerTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        // the device id the registration sends (Robolectric's device has none)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        // an older version of a catalog app is installed
        PackageInfo player = new PackageInfo();
        player.packageName = "com.example.player";
        player.versionCode = 10;
        player.applicationInfo = new ApplicationInfo();
        player.applicationInfo.packageName = player.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);
    }

    @Test
    public void registeringFetchesTheAppUpdatesThenASearchFindsAnApp() throws Exception {
        final LeStoreManager store = LeStoreManager.getInstance();
        store.mRegInfo = null;
        store.mUpdateInfo = null;
        store.load();
        ServerRule.await(() -> store.mRegInfo != null && store.mUpdateInfo != null);
        assertEquals(1, store.mUpdateInfo.count);
        assertTrue(store.mUpdateInfo.json.contains("com.example.player"));

        final List<String> found = new ArrayList<String>();
        final SearchTask search = new SearchTask(keyword -> found.add(keyword));
        search.search("reader");
        ServerRule.await(() -> !found.isEmpty());
        assertEquals("reader", found.get(0));
        assertEquals("com.example.reader", search.getResults().get(0).getPackageName());
    }

    @Test
    public void anAppFoundInTheStoreDownloadsFromItsPageAndReachesTheInstaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/"))).setup();
        final LeStoreManager store = LeStoreManager.getInstance();
        store.load();
        ServerRule.await(() -> store.mRegInfo != null);
        final SearchTask search = new SearchTask(keyword -> { });
        search.search("reader");
        ServerRule.await(() -> !search.getResults().isEmpty());

        // the store page asks for the found app's package (event 27) under its title; its file
        // comes after a second, as a real download takes time (a completion that comes before the
        // download list has loaded the task is dropped: LeDownloadManager.onDownloadCompleted)
        SearchResult app = search.getResults().get(0);
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] file = new byte[1024];
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });
        files.start();
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/" + app.getPackageName() + ".apk";
        LeJsCallbacker.getInstance().onWebpageEvent(27, "[{\"type\":\"apk\",\"id\":\"" + app.getPackageName()
                + "\",\"name\":\"阅读\",\"version\":\"1\",\"versioncode\":\"12\",\"url\":\"" + url + "\",\"icon\":\"\"}]");
        TestViews.run(Duration.ofSeconds(1));
        SafeDownloadDialog safe = (SafeDownloadDialog) ShadowDialog.getLatestDialog();
        assertEquals("阅读.apk", safe.getFileName());
        DownloadPathResolver.DownloadPathResult path = DownloadPathResolver.resolve("阅读.apk");
        File apk = new File(path.directory, path.fileName);
        PackageInfo reader = new PackageInfo();
        reader.packageName = app.getPackageName();
        reader.versionCode = 12;
        reader.applicationInfo = new ApplicationInfo();
        reader.applicationInfo.packageName = reader.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), reader);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        safe.getOriginView().performClick();

        final Intent[] opened = new Intent[1];
        ServerRule.await(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals(Uri.fromFile(apk), opened[0].getData());
        assertEquals("application/vnd.android.package-archive", opened[0].getType());
        files.stop(0);
    }

    @Test
    public void anAppTheStorePageDownloadsKeepsItsDownloadingStatus() throws Exception {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/"))).setup();
        final LeStoreManager store = LeStoreManager.getInstance();
        store.load();
        ServerRule.await(() -> store.mRegInfo != null);

        // the store page starts a download (event 27), then asks for the app's status (event 26)
        LeJsCallbacker.getInstance().onWebpageEvent(27, "[{\"type\":\"apk\",\"id\":\"com.example.reader\",\"name\":\"阅读\","
                + "\"version\":\"1\",\"versioncode\":\"12\",\"url\":\"http://127.0.0.1:9/reader.apk\",\"icon\":\"\"}]");
        assertEquals("[{\"type\":\"apk\",\"id\":\"com.example.reader\",\"status\":\"downloading\"}]",
                LeJsCallbacker.getInstance().onWebpageEvent(26, "[{\"type\":\"apk\",\"id\":\"com.example.reader\"}]"));
    }
}
