package com.lenovo.browser.core.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqliteEntityTest {

    public static class Note extends LeSqliteEntityNew {
        @DbColumn(index = 1)
        public int mId;
        @DbColumn(index = 2)
        public long mTime;
        @DbColumn(index = 3)
        public String mText;
        public boolean mDone;
        @TransientColumn
        public String mShown;
    }

    private Database database;

    @Before
    public void open() {
        database = new Database("notes_test.db", 1);
        database.addTable(new ColumnTable(Note.class, "notes", new TableLifecycleCallback() {
        }));
        assertTrue(database.open(RuntimeEnvironment.getApplication()));
    }

    private static Note note(int id, long time, String text) {
        Note note = new Note();
        note.mId = id;
        note.mTime = time;
        note.mText = text;
        note.mShown = "not stored";
        return note;
    }

    @Test
    public void rowsAreWrittenReadOrderedAndUpdated() {
        assertTrue(SqliteEntity.insertFetch(note(7, 300, "it's late")) > 0);
        SqliteEntity.insertFetch(note(8, 100, "early"));
        SqliteEntity.insertFetch(note(9, 200, "noon"));

        Column time = LeSqliteEntityNew.getColumn(Note.class, 2);
        List<Note> newest = SqliteEntity.query(Note.class, "_mTime > 150", time, false, 1);
        assertEquals(1, newest.size());
        assertEquals(7, newest.get(0).mId);
        // A value with a quote is quoted safely, and the transient field is not read back.
        Note found = SqliteEntity.query(Note.class,
                SqliteEntity.equalSelection(LeSqliteEntityNew.getColumn(Note.class, 3), "it's late")).get(0);
        assertEquals(7, found.mId);
        assertEquals(null, found.mShown);

        found.mDone = true;
        assertEquals(1, SqliteEntity.update(found));
        assertTrue(SqliteEntity.query(Note.class, SqliteEntity.equalSelection(
                LeSqliteEntityNew.getColumn(Note.class, 1), 7)).get(0).mDone);

        List<Note> like = SqliteEntity.query(Note.class, SqliteEntity.likeSelection(
                LeSqliteEntityNew.getColumn(Note.class, 3), "oo", true, true), time, true);
        assertEquals(1, like.size());
        assertEquals("noon", like.get(0).mText);

        assertEquals(2, SqliteEntity.delete(Note.class, "_mTime < 250"));
        assertEquals(1, SqliteEntity.query(Note.class, null).size());
    }

    @Test
    public void aRowWrittenOverByItsKeyCanBeUpdatedAfterwards() {
        SqliteEntity.insertFetch(note(7, 100, "draft"));
        Note again = note(7, 200, "final");
        assertTrue(SqliteEntity.insertUnique(again, LeSqliteEntityNew.getColumn(Note.class, 1), "7"));

        again.mDone = true;
        assertEquals(1, SqliteEntity.update(again));
        List<Note> notes = SqliteEntity.query(Note.class, null);
        assertEquals(1, notes.size());
        assertEquals("final", notes.get(0).mText);
        assertTrue(notes.get(0).mDone);
    }
}
