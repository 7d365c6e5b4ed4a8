// Stand-in for the greenDAO base DAO: insert, update, delete and load over one SQLite table.
package com.evtatra.greendao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtatra.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDao<T, K> {
    protected final SQLiteDatabase db;

    protected AbstractDao(SQLiteDatabase db) {
        this.db = db;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public abstract String getTablename();

    public abstract T readEntity(Cursor cursor);

    protected abstract void bindValues(ContentValues values, T entity);

    protected abstract K getKey(T entity);

    protected abstract void updateKeyAfterInsert(T entity, long rowId);

    public QueryBuilder<T> queryBuilder() {
        return new QueryBuilder<T>(this);
    }

    public long insert(T entity) {
        ContentValues values = new ContentValues();
        bindValues(values, entity);
        long rowId = db.insert(getTablename(), null, values);
        updateKeyAfterInsert(entity, rowId);
        return rowId;
    }

    public void update(T entity) {
        ContentValues values = new ContentValues();
        bindValues(values, entity);
        db.update(getTablename(), values, "_id=?", new String[]{String.valueOf(getKey(entity))});
    }

    public void updateInTx(Iterable<T> entities) {
        db.beginTransaction();
        try {
            for (T entity : entities) {
                update(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delete(T entity) {
        db.delete(getTablename(), "_id=?", new String[]{String.valueOf(getKey(entity))});
    }

    public List<T> loadAll() {
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.query(getTablename(), null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                result.add(readEntity(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
