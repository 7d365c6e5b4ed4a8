package com.lenovo.browser.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The core URL helpers: parts of an address taken apart and put together. */
public class UrlUtilsTest {

    @Test
    public void theUrlWithoutItsQueryIsTheUrlItselfWhenItHasNone() {
        assertEquals("http://example.com/page", UrlUtils.getUrlWithoutQuery("http://example.com/page?id=3"));
        assertEquals("http://example.com/page", UrlUtils.getUrlWithoutQuery("http://example.com/page"));
    }
}
