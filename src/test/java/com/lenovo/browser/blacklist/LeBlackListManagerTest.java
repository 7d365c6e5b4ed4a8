package com.lenovo.browser.blacklist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lenovo.browser.provider.LeBrowserProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeBlackListManagerTest {

    @Test
    public void serverListAddsAndRemovesBlockedUrls() throws Exception {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        LeBlackListManager manager = LeBlackListManager.getInstance();
        String json = "{\"err_no\":0,\"version\":3,\"result\":["
                + "{\"url\":\"HTTP://Bad.Test/page/\",\"operation\":0},"
                + "{\"url\":\"gone.test\",\"operation\":0},"
                + "{\"url\":\"http://gone.test\",\"operation\":1}]}";
        manager.onReceiveSuccess(json.getBytes("utf-8"));

        BlackListChecker checker = manager.getBlackListChecker();
        // compared without scheme, case or trailing slash
        assertTrue(checker.isBlocked("https://bad.test/page"));
        assertFalse(checker.isBlocked("http://bad.test/other"));
        assertFalse(checker.isBlocked("http://gone.test/"));
        assertFalse(checker.isBlocked(null));
    }
}
