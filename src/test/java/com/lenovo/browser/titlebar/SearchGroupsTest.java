package com.lenovo.browser.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.searchengine.LeSearchEngineManager;
import com.lenovo.browser.searchengine.SearchCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The search page's engine groups are built from the engine categories, and changing the engine sticks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchGroupsTest {

    @Test
    public void groupsFollowTheCategoriesAndTheEngineCanBeChanged() {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(LeBrowserProvider.class).create(LeBrowserProvider.AUTHORITY);
        LeSearchManager search = LeSearchManager.getInstance();
        search.init(RuntimeEnvironment.getApplication());

        java.util.List<SearchCategory> categories = LeSearchEngineManager.getInstance().getCategorySearchEngineModelList();
        assertEquals(categories.size(), search.getSearchGroups().size());
        SearchGroup web = search.getSearchGroups().get(0);
        assertEquals(categories.get(0).getEngines().size(), web.getItems().size());
        assertSame(web, search.getSelectSearchGroup());

        // choosing another engine of the group
        web.selectAt(1);
        assertSame(web.getItems().get(1), web.getSelected());
        assertEquals(categories.get(0).getEngines().get(1).getLink(), web.getSelected().getLink());
    }
}
