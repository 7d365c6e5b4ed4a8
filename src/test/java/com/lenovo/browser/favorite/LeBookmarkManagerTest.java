package com.lenovo.browser.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.menu.LeMenuBridger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.EditTitleBar;
import unnamed.HistoryManager;
import unnamed.RecyclingListView;
import unnamed.TitledDialog;
import unnamed.TextButton;

/**
 * From the main activity on: visited pages are recorded, the current page is bookmarked from the
 * menu, and both the bookmarks page and the history page open their entries.
 */
@RunWith(RobolectricTestRunner.class)
public class LeBookmarkManagerTest {
    private static final String NEWS = "http://example.com/news";
    private static final String SPORT = "http://example.com/sport";

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels' widths are measured
    public void visitedPagesAreRecordedBookmarkedFromTheMenuAndReopenedFromBothPages() throws Exception {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(NEWS))).setup();
        idle();
        await(() -> NEWS.equals(currentUrl()));
        await(() -> HistoryManager.getInstance().containsUrl(NEWS));

        LeMenuBridger menu = new LeMenuBridger();
        menu.onMenuItemClick(null, 0); // add bookmark: the form holds the current page
        idle();
        LeControlCenter.getInstance().getRootView().findViewWithTag("addbookmark_save").performClick();
        await(() -> LeBookmarkManager.containBookmarkWithUrl(0, NEWS)); // stored on the database worker

        LeControlCenter.getInstance().goUrl(SPORT);
        idle();
        await(() -> HistoryManager.getInstance().containsUrl(SPORT));
        menu.onMenuItemClick(null, 1); // bookmarks
        idle();
        await(() -> find(BookmarkListItemView.class, NEWS) != null);
        find(BookmarkListItemView.class, NEWS).performClick();
        idle();
        assertEquals(NEWS, currentUrl());

        menu.onMenuItemClick(null, 2); // history
        idle();
        await(() -> find(HistoryItemView.class, SPORT) != null && find(HistoryItemView.class, NEWS) != null);
        // edit mode counts the ticked rows, and opened again after Cancel it counts afresh
        find(HistoryItemView.class, NEWS).performLongClick();
        idle();
        find(HistoryItemView.class, NEWS).performClick();
        EditTitleBar selected = TestViews.find(LeHistoryManager.getInstance().getHistoryView(), EditTitleBar.class);
        assertEquals("1 selected", selected.title);
        TestViews.find(selected, TextButton.class).performClick();
        idle();
        find(HistoryItemView.class, NEWS).performLongClick();
        assertEquals("Choose items", selected.title);
        TestViews.find(selected, TextButton.class).performClick();
        idle();
        find(HistoryItemView.class, SPORT).performClick();
        idle();
        assertEquals(SPORT, currentUrl());

        // a long press on a bookmark manages the list: each row has an edit button to tap
        menu.onMenuItemClick(null, 1);
        idle();
        await(() -> find(BookmarkListItemView.class, NEWS) != null);
        find(BookmarkListItemView.class, NEWS).performLongClick();
        idle();
        assertTrue(find(BookmarkListItemView.class, NEWS).findViewWithTag("bookmark_manage_list_edit").getWidth() > 0);
        // the manage bar's Cancel and Select all are as wide as their labels
        EditTitleBar bar = TestViews.find(LeControlCenter.getInstance().getRootView(), EditTitleBar.class);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextButton) {
                View button = bar.getChildAt(i);
                int width = button.getWidth();
                button.measure(0, 0); // its label's own width
                assertTrue(width >= button.getMeasuredWidth());
            }
        }
        // a tap selects the row, and delete asks about it
        find(BookmarkListItemView.class, NEWS).performClick();
        LeBookmarkManager.getInstance().getBookmarkManageView().getDeleteToolbarTextButton().performClick();
        idle();
        assertEquals("Delete the selected bookmarks?",
                TestViews.find(LeControlCenter.getInstance().getRootView(), TitledDialog.class).getTitle());
    }

    @Test
    public void aDeletedFolderGoesWithItsBookmarks() throws Exception {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class).setup();
        idle();
        long folder = BookmarkManager.getInstance().insertItem(BookmarkManager.ROOT_ID, "Daily");
        BookmarkManager.getInstance().insertBookmark(folder, "Mine", NEWS);
        new LeMenuBridger().onMenuItemClick(null, 1); // bookmarks
        idle();
        await(() -> listed("Daily") != null);
        listed("Daily").performLongClick();
        idle();
        listed("Daily").performClick();
        LeBookmarkManager.getInstance().getBookmarkManageView().getDeleteToolbarTextButton().performClick();
        idle();
        TestViews.find(LeControlCenter.getInstance().getRootView(), TitledDialog.class).getOkButton().performClick();
        idle();
        assertNull(listed("Daily"));
        for (BookmarkData data : BookmarkManager.getInstance().getBookmarks()) {
            assertFalse(data.getTitle(), "Daily".equals(data.getTitle()) || NEWS.equals(data.getUrl()));
        }
    }

    @Test
    public void eachPickedBookmarkIsMovedThoughOneIsInTheFolderAlready() throws Exception {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class).setup();
        idle();
        long folder = BookmarkManager.getInstance().insertItem(BookmarkManager.ROOT_ID, "Daily");
        BookmarkManager.getInstance().insertBookmark(folder, "News", NEWS);
        BookmarkManager.getInstance().insertBookmark(BookmarkManager.ROOT_ID, "Sport", SPORT);
        BookmarkManager.getInstance().insertBookmark(BookmarkManager.ROOT_ID, "News", NEWS); // listed first
        LeBookmarkManager.getInstance().refreshDataAsync(); // as the page's own adds do
        new LeMenuBridger().onMenuItemClick(null, 1); // bookmarks
        idle();
        await(() -> find(BookmarkListItemView.class, NEWS) != null && find(BookmarkListItemView.class, SPORT) != null);
        find(BookmarkListItemView.class, NEWS).performLongClick();
        idle();
        find(BookmarkListItemView.class, NEWS).performClick();
        find(BookmarkListItemView.class, SPORT).performClick();
        LeBookmarkManager.getInstance().getBookmarkManageView().getMoveToolbarButton().performClick();
        idle();
        // the chooser lists the root, then Daily (its first row is the one it measures rows with)
        FolderChooserView chooser = TestViews.find(LeControlCenter.getInstance().getRootView(), FolderChooserView.class);
        TestViews.find(chooser, RecyclingListView.ItemContainer.class).getChildAt(2).performClick();
        idle();
        await(() -> LeBookmarkManager.containBookmarkWithUrl(folder, SPORT));
    }

    @Test
    public void theManageBarsButtonsSitWithinTheBarBelowTheStatusBar() throws Exception {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class).setup();
        idle();
        BookmarkManager.getInstance().insertBookmark(BookmarkManager.ROOT_ID, "News", NEWS);
        LeBookmarkManager.getInstance().refreshDataAsync();
        new LeMenuBridger().onMenuItemClick(null, 1); // bookmarks
        idle();
        await(() -> find(BookmarkListItemView.class, NEWS) != null);
        find(BookmarkListItemView.class, NEWS).performLongClick();
        idle();
        EditTitleBar bar = TestViews.find(LeControlCenter.getInstance().getRootView(), EditTitleBar.class);
        assertTrue(bar.getPaddingTop() > 0); // the bar reaches up under the status bar
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextButton) {
                View button = bar.getChildAt(i);
                assertTrue(button.getTop() >= bar.getPaddingTop());
                assertTrue(button.getBottom() <= bar.getHeight());
            }
        }
    }

    private static View listed(String title) {
        return listed(LeControlCenter.getInstance().getRootView(), title);
    }

    /** The shown bookmark row with the title. */
    private static View listed(View view, String title) {
        if (view instanceof BookmarkListItemView && view.isShown()
                && title.equals(((BookmarkListItemView) view).getItemModel().getTitle())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = listed(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String currentUrl() {
        return LeControlCenter.getInstance().getWindowManager().getCurrentWrapper().getCurrentUrl();
    }

    private static void idle() {
        pump(1000);
    }

    /**
     * Runs the main looper's tasks due in the next ms milliseconds one by one, the clock moving on
     * by a frame each time: the toolbar's slide re-posts itself until its duration is over.
     */
    private static void pump(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        for (int i = 0; i < 2000 && looper.getNextScheduledTaskTime().toMillis() != 0
                && looper.getNextScheduledTaskTime().toMillis() <= end; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            looper.runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pump(100);
            Thread.sleep(20);
        }
    }

    private static View find(Class<?> type, String url) {
        return find(LeControlCenter.getInstance().getRootView(), type, url);
    }

    /** The shown row of the given kind whose entry has the URL. */
    private static View find(View view, Class<?> type, String url) {
        if (type.isInstance(view) && view.isShown() && url.equals(view instanceof HistoryItemView
                ? ((HistoryItemView) view).getItemModel().getUrl()
                : ((BookmarkListItemView) view).getItemModel().getUrl())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, url);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
