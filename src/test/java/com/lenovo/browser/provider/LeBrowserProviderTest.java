package com.lenovo.browser.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lenovo.browser.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeBrowserProviderTest {

    private static final Uri SEARCH_RECORDS =
            Uri.parse("content://" + LeBrowserProvider.AUTHORITY + "/SEARCH/search_record");

    private static ContentValues record(String search, String url) {
        ContentValues values = new ContentValues();
        values.put("search", search);
        values.put("url", url);
        return values;
    }

    @Test
    public void searchRecordsAreStoredOncePerTextAndQueried() {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(LeBrowserProvider.class).create(LeBrowserProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        Uri first = resolver.insert(SEARCH_RECORDS, record("weather", "http://a.example/1"));
        resolver.insert(SEARCH_RECORDS, record("news", "http://a.example/2"));
        // The same text again updates the row it already has.
        Uri again = resolver.insert(SEARCH_RECORDS, record("weather", "http://a.example/3"));
        assertEquals(first, again);

        Cursor cursor = resolver.query(SEARCH_RECORDS, new String[] {"search", "url"}, "search=?",
                new String[] {"weather"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("http://a.example/3", cursor.getString(1));
        cursor.close();

        Cursor all = resolver.query(SEARCH_RECORDS, null, null, null, null);
        assertEquals(2, all.getCount());
        all.close();

        // Only the search_record table is served.
        assertNull(resolver.query(Uri.parse("content://" + LeBrowserProvider.AUTHORITY + "/SEARCH/bookmark"),
                null, null, null, null));
        assertNull(resolver.insert(Uri.parse("content://" + LeBrowserProvider.AUTHORITY + "/SEARCH/bookmark"),
                record("x", "y")));
    }
}
