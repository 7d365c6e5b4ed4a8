/*
 * Maps fireworks feed items to the "fireworks" SQLite table through LeSqliteEntityNew. Static
 * helpers each build a raw where string from an int and pass it, with the class, to queryAsync,
 * query or delete. The paging helpers pass 20, the same page size used in qurryByStartPageAsync's
 * where clause, in the argument where the id lookups pass -1. Results arrive as untyped Lists
 * through a QueryCallback. updatePraise chains an asynchronous lookup by id into an update of the
 * praise counter.
 */
package com.lenovo.browser.fireworks;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.sqlite.LeSqliteEntityNew;
import com.lenovo.browser.core.sqlite.Column;
import com.lenovo.browser.core.sqlite.ColumnTable;
import com.lenovo.browser.core.sqlite.DbColumn;
import com.lenovo.browser.core.sqlite.DbIgnore;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableLifecycleCallback;
import com.lenovo.browser.core.sqlite.TransientColumn;
import com.lenovo.browser.core.utils.StringUtils2;

import java.util.List;

public class LeFireworksModel extends LeSqliteEntityNew {

    /**
     * mId and mTime are bound to column indexes 1 and 2. getIdColumn and getTimeColumn look these
     * indexes up to build selections and to pass the time column to queries.
     */
    @DbIgnore
    @DbColumn(index = TableColumns.ID_COLUMN_INDEX)
    public int mId;
    @DbIgnore
    @DbColumn(index = TableColumns.TIME_COLUMN_INDEX)
    public int mTime;
    public String mType;
    public String mCategory;
    public String mTag;
    public String mTitle;
    public String mText;
    public String mImgs;
    @TransientColumn
    public ArticleImages mImgModel;
    public String mDesc;
    public String mSrcName;
    public String mSrcUrl;
    public String mUrl;
    public String mDuration;
    public int mPraise;
    @TransientColumn
    public boolean mIsPraised = false;

    static class TableColumns {
        static final String TABLE_NAME = "fireworks";
        static final int ID_COLUMN_INDEX = 1;
        static final int TIME_COLUMN_INDEX = 2;
    }

    /**
     * Registers the class under the "fireworks" table name. Every lifecycle callback is empty, so
     * creating, upgrading or downgrading the database runs no extra SQL here.
     */
    public static SqliteTable bindTable() {
        return new ColumnTable(LeFireworksModel.class, TableColumns.TABLE_NAME, new TableLifecycleCallback() {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, SqliteTable upgradeSqliteTable) {
            }
        });
    }

    private static Column getIdColumn() {
        return getColumn(LeFireworksModel.class, TableColumns.ID_COLUMN_INDEX);
    }

    private static Column getTimeColumn() {
        return getColumn(LeFireworksModel.class, TableColumns.TIME_COLUMN_INDEX);
    }

    /**
     * Selects ids above startPage times 20. For example, startPage 2 gives "_Id >40" and startPage
     * 0 gives "_Id >0".
     */
    public static void qurryByStartPageAsync(SqliteEntity.QueryCallback callback, int startPage) {
        String qurryWhere = "_Id >" + startPage * 20;
        LeSqliteEntityNew.queryAsync(LeFireworksModel.class, qurryWhere, null, true, 20, callback);
    }

    public static void qurryByEndTimeAsync(SqliteEntity.QueryCallback callback, int endTime) {
        // Subtracting one turns the strict comparison into "at or after endTime" for ints. For
        // example, endTime 100 gives "_mTime >99".
        String qurryWhere = "_mTime >" + (endTime - 1);
        LeSqliteEntityNew.queryAsync(LeFireworksModel.class, qurryWhere, getTimeColumn(), false, 20, callback);
    }

    public static void qurryLatest(SqliteEntity.QueryCallback callback, int currentMaxTime) {
        // Uses the same "_mTime <" filter as fetchNextByEndTimeAsync but passes 1 instead of 20.
        String qurryWhere = "_mTime <" + currentMaxTime;
        LeSqliteEntityNew.queryAsync(LeFireworksModel.class, qurryWhere, getTimeColumn(), false, 1, callback);
    }

    public static void fetchNextByEndTimeAsync(SqliteEntity.QueryCallback callback, int currentMinTime) {
        String qurryWhere = "_mTime <" + currentMinTime;
        LeSqliteEntityNew.queryAsync(LeFireworksModel.class, qurryWhere, getTimeColumn(), false, 20, callback);
    }

    /**
     * Removes every row whose mTime is strictly below deleteTime; a row stamped exactly deleteTime
     * is kept.
     */
    public static void deleteByTime(int deleteTime) {
        String deleteWhere = "_mTime <" + deleteTime;
        LeSqliteEntityNew.delete(LeFireworksModel.class, deleteWhere);
    }

    public static void updatePraise(int id, final boolean isPraised) {
        // The read and the write both happen inside the callback, so the counter changes only
        // after queryAsync reports back. An empty or null result leaves the table untouched and
        // the fresh model unused.
        queryByIdAsyc(id, new SqliteEntity.QueryCallback() {
            @Override
            public void onResult(List list) {
                LeFireworksModel model = new LeFireworksModel();
                if (!StringUtils2.isEmpty(list)) {
                    // Only the first returned row is adjusted, and mPraise moves by exactly one:
                    // up for a praise, down otherwise.
                    model = (LeFireworksModel) list.get(0);
                    if (isPraised){
                        model.mPraise++;
                    }else {
                        model.mPraise--;
                    }
                    SqliteEntity.update(model);
                }
            }
        });

    }

    public static void deleteById(int id) {
        LeSqliteEntityNew.delete(LeFireworksModel.class, LeSqliteEntityNew.equalSelection(LeFireworksModel.getIdColumn(), Integer.valueOf(id)));
    }

    /**
     * Passes no column and -1, unlike the paging queries. queryById below runs the same selection
     * synchronously and returns the list directly.
     */
    public static void queryByIdAsyc(int id, SqliteEntity.QueryCallback callback) {
        LeSqliteEntityNew.queryAsync(LeFireworksModel.class, LeSqliteEntityNew.equalSelection(getIdColumn(), id), null, false, -1, callback);
    }

    public static List queryById(int id) {
        return LeSqliteEntityNew.query(LeFireworksModel.class, LeSqliteEntityNew.equalSelection(LeFireworksModel.getIdColumn(), Integer.valueOf(id)), null, false, -1);
    }

    @Override
    public String toString() {
        // Prints mTime, but not mId, mCategory, mDuration, mPraise or the image model.
        return "mType:" + mType + "; mTitle:" + mTitle + "; mImags: " + mImgs + "; mUrl: " + mUrl + "; mText: " + mText + "; mSrcName: " + mSrcName
                + "; mSrcUrl: " + mSrcUrl + "; mTag: " + mTag + "; mTime: " + mTime + "; mDesc: " + mDesc;
    }
}
