package com.lenovo.browser.nativebaidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lenovo.browser.BrowserActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.home.right.main.LeShortcutUtil;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.titlebar.SuggestItemModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ListModel;

/** The native search page: typing asks the engine for suggestions, and going opens the search in the browser. */
@RunWith(RobolectricTestRunner.class)
public class NativeSearchPageTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void typingSuggestsAndGoOpensTheSearchInTheBrowser() throws Exception {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        LeNativeBaiduActivity page = Robolectric.buildActivity(LeNativeBaiduActivity.class,
                new Intent(LeShortcutUtil.NATIVE_BAIDU_ACTION)).setup().get();
        // the launcher, another app, starts the home screen's shortcut to this page (addNativeBaiduShortCut)
        assertTrue(page.getPackageManager().getActivityInfo(page.getComponentName(), 0).exported);
        EditText input = page.findViewById(R.id.native_baidu_input);
        input.setText("天");
        final ListModel<SuggestItemModel> items = SearchManager.getInstance().getItems();
        ServerRule.await(() -> items.size() > 0);
        assertEquals("天气", items.get(0).getText());
        assertEquals(View.VISIBLE, page.findViewById(R.id.native_baidu_clear).getVisibility());

        page.findViewById(R.id.native_baidu_go).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(SearchManager.getInstance().buildSearchUrl("天"), opened.getDataString());
        assertTrue(page.isFinishing());
    }
}
