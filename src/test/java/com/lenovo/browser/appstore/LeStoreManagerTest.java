package com.lenovo.browser.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
