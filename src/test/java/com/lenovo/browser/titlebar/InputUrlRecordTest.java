package com.lenovo.browser.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lenovo.browser.core.sqlite.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Addresses typed into the address bar are kept for its suggestions: one row per address, the
 * latest typed first, and found by any part of the address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputUrlRecordTest {

    @Before
    public void open() {
        Database database = new Database("input_url_test.db", 1);
        database.addTable(InputUrlRecord.buildTable());
        assertTrue(database.open(RuntimeEnvironment.getApplication()));
    }

    /** saveInput looks the address up in the background and writes on the main thread. */
    private static void saveAndWait(String url, int expectedRows) throws InterruptedException {
        InputUrlRecord.saveInput(url, "");
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<InputUrlRecord> all = InputUrlRecord.findAll();
            if (all.size() == expectedRows && url.equals(all.get(0).url)) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void typedAddressesAreKeptOnceNewestFirst() throws Exception {
        saveAndWait("www.example.com", 1);
        Thread.sleep(5);
        saveAndWait("news.example.org", 2);
        Thread.sleep(5);
        // Typed again: the row is moved to the front instead of being added twice.
        saveAndWait("www.example.com", 2);

        List<InputUrlRecord> all = InputUrlRecord.findAll();
        assertEquals(2, all.size());
        assertEquals("www.example.com", all.get(0).url);
        assertEquals("InputUrl", all.get(0).type);
        assertTrue(all.get(0).createdTime > all.get(1).createdTime);

        List<InputUrlRecord> found = InputUrlRecord.findByUrl("example.org");
        assertEquals(1, found.size());
        assertEquals("news.example.org", found.get(0).url);
    }

    @Test
    public void anAddressInsideAStoredLongerOneIsKeptAsItsOwnRow() throws Exception {
        saveAndWait("www.example.com/news", 1);
        Thread.sleep(5);
        saveAndWait("example.com", 2);

        List<InputUrlRecord> all = InputUrlRecord.findAll();
        assertEquals(2, all.size());
        assertEquals("example.com", all.get(0).url);
        assertEquals("www.example.com/news", all.get(1).url);
    }
}
