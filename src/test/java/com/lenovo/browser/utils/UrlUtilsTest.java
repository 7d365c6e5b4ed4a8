package com.lenovo.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlUtilsTest {

    @Test
    public void sameUrlIgnoresSchemeAndTrailingSlashOnly() {
        // LeMainPageManager matches a shortcut against the page's URL this way.
        assertTrue(UrlUtils.isSameUrl("www.example.com", "http://www.example.com/"));
        assertFalse(UrlUtils.isSameUrl("http://www.example.com/a", "http://www.example.com/b"));
        assertFalse(UrlUtils.isSameUrl("http://Example.com", "http://example.com"));
    }

    @Test
    public void fileNameAndSpaces() {
        assertEquals("icon.png", UrlUtils.getFileName("http://a.b/c/icon.png"));
        assertEquals("", UrlUtils.getFileName("http://a.b/c/"));
        assertNull(UrlUtils.getFileName("nofile"));
        assertEquals("http://a.b/x%20y", UrlUtils.encodeSpaces("http://a.b/x y"));
    }
}
