package com.lenovo.browser.favorite;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;

import com.lenovo.browser.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarkManagerTest {
    @Test
    public void folderAndBookmarkAreAddedRenamedAndDeleted() {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        BookmarkManager manager = BookmarkManager.getInstance();
        long folder = manager.insertItem(BookmarkManager.ROOT_ID, "News");
        long mark = manager.insertBookmark(folder, "Mine", "http://example.com/");
        assertTrue(folder > 0 && mark > 0);
        assertTrue(LeBookmarkManager.containFolderWidthTitle(BookmarkManager.ROOT_ID, "News"));
        assertTrue(LeBookmarkManager.containBookmarkWithUrl(folder, "http://example.com/"));
        manager.renameItemNow(folder, "Daily");
        assertTrue(manager.containsFolder(BookmarkManager.ROOT_ID, "Daily"));
        assertFalse(manager.containsFolder(BookmarkManager.ROOT_ID, "News"));
        long mark2 = manager.insertBookmark(BookmarkManager.ROOT_ID, "Other", "http://example.org/");
        manager.deleteTreeNow(mark2); // a bookmark, as BookmarkView deletes it
        assertFalse(manager.containsUrl(BookmarkManager.ROOT_ID, "http://example.org/"));
        for (BookmarkData data : manager.getBookmarks()) {
            if ("Daily".equals(data.getTitle())) manager.deleteItemNow((int) data.getId()); // a folder's content
        }
        for (BookmarkData data : manager.getBookmarks()) {
            assertNotEquals("Mine", data.getTitle());
        }
    }

    @Test
    public void purgingADeletedFolderDeletesItsBookmarksAndReturns() throws Exception {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        BookmarkManager manager = BookmarkManager.getInstance();
        long folder = manager.insertItem(BookmarkManager.ROOT_ID, "Old");
        manager.insertBookmark(folder, "Inside", "http://example.com/inside");
        manager.deleteTreeNow(folder); // the folder alone; its bookmark stays live
        Thread purge = new Thread(manager::purgeDeletedItems);
        purge.start();
        purge.join(10000);
        boolean endless = purge.isAlive();
        if (endless) purge.stop(); // it holds the database for the other cases
        assertFalse(endless);
        for (BookmarkData data : manager.getBookmarks()) {
            assertNotEquals("Inside", data.getTitle());
        }
    }

    @Test
    public void aFolderRenamedToItsOwnTitleKeepsItsBookmarks() {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        BookmarkManager manager = BookmarkManager.getInstance();
        long folder = manager.insertItem(BookmarkManager.ROOT_ID, "Kept");
        manager.insertBookmark(folder, "Kept inside", "http://example.com/kept");
        manager.renameItemNow(folder, "Kept"); // the edit dialog confirmed with the name unchanged
        assertTrue(manager.containsFolder(BookmarkManager.ROOT_ID, "Kept"));
        assertTrue(manager.containsUrl(folder, "http://example.com/kept"));
    }

    @Test
    public void aFolderMovedToAnotherParentStaysAFolderWithItsBookmarks() {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        BookmarkManager manager = BookmarkManager.getInstance();
        long target = manager.insertItem(BookmarkManager.ROOT_ID, "Target");
        long folder = manager.insertItem(BookmarkManager.ROOT_ID, "Moved");
        manager.insertBookmark(folder, "Moved inside", "http://example.com/moved");
        manager.moveItemToNow(folder, target);
        assertFalse(manager.containsFolder(BookmarkManager.ROOT_ID, "Moved"));
        assertTrue(manager.containsFolder(target, "Moved"));
        long moved = -1;
        for (BookmarkData data : manager.getFolders()) {
            if ("Moved".equals(data.getTitle())) moved = data.getId();
        }
        assertTrue(manager.containsUrl(moved, "http://example.com/moved"));
        int copies = 0;
        for (BookmarkData data : manager.getBookmarks()) {
            if ("Moved inside".equals(data.getTitle())) copies++;
        }
        assertEquals(1, copies);
    }

    @Test
    public void eachVisitAddsOneToTheVisitCount() {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        BookmarkManager manager = BookmarkManager.getInstance();
        long mark = manager.insertBookmark(BookmarkManager.ROOT_ID, "Visited", "http://example.com/visited");
        manager.recordVisitNow(mark);
        manager.recordVisitNow(mark);
        int visits = -1;
        Cursor cursor = manager.queryMostVisited(0);
        while (cursor.moveToNext()) {
            if (cursor.getLong(cursor.getColumnIndex("_id")) == mark) visits = cursor.getInt(cursor.getColumnIndex("visits"));
        }
        cursor.close();
        assertEquals(2, visits);
    }

    @Test
    public void aServerListThatFailsToParseIsMergedOnTheNextSync() {
        AppContext.sContext = RuntimeEnvironment.getApplication();
        BookmarkSync sync = new BookmarkSync();
        sync.syncBookmarks("{}", 5); // a newer version without its bookmark array
        sync.syncBookmarks("{\"bookmark\":[{\"type\":1,\"title\":\"Synced\",\"url\":\"http://example.net/\",\"deleted\":false}]}", 5);
        assertTrue(LeBookmarkManager.containBookmarkWithUrl(BookmarkManager.ROOT_ID, "http://example.net/"));
    }
}
