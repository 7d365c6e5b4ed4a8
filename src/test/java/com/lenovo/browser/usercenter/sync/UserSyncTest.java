package com.lenovo.browser.usercenter.sync;

import static org.junit.Assert.assertEquals;

import com.lenovo.browser.favorite.BookmarkData;
import com.lenovo.browser.favorite.BookmarkManager;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.userid.LeUserIdManager;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserSyncTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void signingInUploadsTheBookmarksAndALaterSyncCarriesADeletion() throws Exception {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        LeUserCenterManager.getInstance().setUserInfoToken(null);
        BookmarkManager bookmarks = BookmarkManager.getInstance();
        long mark = bookmarks.insertBookmark(BookmarkManager.ROOT_ID, "Mine", "http://example.com/");

        LeLoginManager.getInstance().getAuthCode("13800000000");
        ServerRule.await(() -> rule.server.captcha("13800000000") != null);
        LeLoginManager.getInstance().loginWithPhoneNum("13800000000", rule.server.captcha("13800000000"));
        // the sync ends on this side when the rows' changed flags are cleared
        ServerRule.await(() -> deleted("Mine") != null
                && Arrays.stream(bookmarks.getBookmarks()).noneMatch(BookmarkData::isExpanded));
        assertEquals(Boolean.FALSE, deleted("Mine"));

        bookmarks.deleteTreeNow(mark);
        LeUserCenterManager.getInstance().startSyncBookMarksData(false);
        ServerRule.await(() -> Boolean.TRUE.equals(deleted("Mine")));
    }

    /** The "deleted" flag of the bookmark with this title that the server holds for the account, or null. */
    private Boolean deleted(String title) {
        JSONArray held = rule.server.synced("0:13800000000", "bookmark");
        for (int i = 0; i < held.length(); i++) {
            if (title.equals(held.optJSONObject(i).optString("title"))) {
                return held.optJSONObject(i).optBoolean("deleted");
            }
        }
        return null;
    }
}
