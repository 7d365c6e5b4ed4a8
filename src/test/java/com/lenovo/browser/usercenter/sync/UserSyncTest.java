package com.lenovo.browser.usercenter.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.TestViews;
import com.lenovo.browser.favorite.BookmarkData;
import com.lenovo.browser.favorite.BookmarkManager;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.userid.LeUserIdManager;
import com.lenovo.browser.userid.LeUserIdNet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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

    @Test
    public void theUserIdSyncPutsTheBookmarksUnderTheSignedInAccountAndGetsThemBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app)).addAccount(new Account("reader@example.com", "com.example.account"));
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BookmarkManager bookmarks = BookmarkManager.getInstance();
        bookmarks.insertBookmark(BookmarkManager.ROOT_ID, "One", "http://one.example/");
        bookmarks.insertBookmark(BookmarkManager.ROOT_ID, "Two", "http://two.example/");

        // the sync page's account button (nobody signed in: the account page signs the device's account in), then its
        // "Sync now" (no row of the first commit's settings opens that page; the bookmarks page's startLogin has no caller)
        LeUserIdManager.getInstance().showAccountPage(app);
        LeUserIdManager.getInstance().loginAndSync(app, false);
        ServerRule.await(() -> LeUserIdManager.LAST_SYNC_TIME.getLong() != 0);

        // on a device without them, signed in to the same account, the sync brings both back
        bookmarks.clearAll();
        LeUserIdManager.LAST_SYNC_TIME.set(0L);
        LeUserIdManager.getInstance().loginAndSync(app, false);
        ServerRule.await(() -> LeUserIdManager.LAST_SYNC_TIME.getLong() != 0
                && bookmarks.containsUrl(BookmarkManager.ROOT_ID, "http://one.example/")
                && bookmarks.containsUrl(BookmarkManager.ROOT_ID, "http://two.example/"));
    }

    @Test
    public void aSyncWhoseNoteTokenExpiredSignsInAnewAtTheNextSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app)).addAccount(new Account("reader@example.com", "com.example.account"));
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BookmarkManager.getInstance().insertBookmark(BookmarkManager.ROOT_ID, "One", "http://one.example/");
        LeUserIdManager.getInstance().showAccountPage(app);
        LeUserIdManager.getInstance().loginAndSync(app, false);
        ServerRule.await(() -> LeUserIdManager.LAST_SYNC_TIME.getLong() != 0);

        // the note token kept from that sign-in has expired on the server: the download is refused
        LeUserIdNet.LAST_NOTE_TOKEN_SETTING.set(new JSONObject(LeUserIdNet.LAST_NOTE_TOKEN_SETTING.getString())
                .put("leNoteToken", "expired").toString());
        LeUserIdManager.LAST_SYNC_TIME.set(0L);
        String failed = app.getString(R.string.bookmark_sync_failed);
        LeUserIdManager.getInstance().loginAndSync(app, false);
        ServerRule.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

        // the next sync signs in for a new token and goes through
        LeUserIdManager.getInstance().loginAndSync(app, false);
        ServerRule.await(() -> LeUserIdManager.LAST_SYNC_TIME.getLong() != 0);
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
