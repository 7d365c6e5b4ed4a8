package com.lenovo.browser.searchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lenovo.browser.searchengine.SearchEngine.SearchEngineType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The address bar's engine list and how a server reply's engines match the built-in ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchEngineRulesTest {

    @Test
    public void serverEngineReplacesTheBuiltInOneOfTheSameTypeAndLink() {
        SearchCategory address = SearchEngineDefaults.createAddressModel();
        assertEquals(5, address.getEngines().size());
        // index 1 of the address list starts selected
        SearchEngine selected = address.getSelectedEngine();
        assertSame(address.getEngines().get(1), selected);

        // The server names engines by id; "search_sougou" is the sogou type.
        assertSame(SearchEngineType.search_sogou, SearchEngineType.fromName("search_sougou"));
        assertNull(SearchEngineType.fromName("search_sogou"));

        // A server entry with another display name still matches the built-in engine...
        SearchEngine fromServer = new SearchEngine("Sogou!", SearchEngineType.search_sogou,
                selected.getLink(), "http://img.example/s.png");
        assertTrue(address.removeEngine(fromServer));
        assertEquals(4, address.getEngines().size());
        // ...but the same type with another link does not.
        assertFalse(address.removeEngine(new SearchEngine(SearchEngineType.search_baidu,
                "http://other.example/s?q=", null)));

        // Choosing an engine changes the selection, even one added later.
        address.addEngine(fromServer);
        address.setSelectedEngine(fromServer);
        assertSame(fromServer, address.getSelectedEngine());
    }
}
