package com.lenovo.browser.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeBrowserProviderTest {

    private static ContentValues record(String search, String url) {
        ContentValues values = new ContentValues();
        values.put("search", search);
        values.put("url", url);
        return values;
    }

    @Test
    public void searchRecordsAreStoredOncePerTextAndQueried() {
        Robolectric.setupContentProvider(LeBrowserProvider.class, LeBrowserProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri records = Uri.parse("content://com.lenovo.browser.provider/SEARCH/search_record");

        Uri first = resolver.insert(records, record("weather", "http://a.example/1"));
        resolver.insert(records, record("news", "http://a.example/2"));
        // the same text again updates its row
        assertEquals(first, resolver.insert(records, record("weather", "http://a.example/3")));

        Cursor cursor = resolver.query(records, new String[] {"url"}, "search=?", new String[] {"weather"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("http://a.example/3", cursor.getString(0));
        cursor.close();
        Cursor all = resolver.query(records, null, null, null, null);
        assertEquals(2, all.getCount());
        all.close();

        // only the search_record table is served
        Uri other = Uri.parse("content://com.lenovo.browser.provider/SEARCH/bookmark");
        assertNull(resolver.query(other, null, null, null, null));
        assertNull(resolver.insert(other, record("x", "y")));
    }
}
