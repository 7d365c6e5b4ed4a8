/*
 * Keeps a per-item praised flag in the "fireworks_praise" table, keyed by mId, apart from the
 * counter kept in LeFireworksModel. isPraised reads the flag synchronously. insertOrUpdatePraise
 * looks the row up asynchronously and then inserts or rewrites it, so a write becomes visible to
 * isPraised only after its callback has run.
 */
package com.lenovo.browser.fireworks;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.sqlite.LeSqliteEntityNew;
import com.lenovo.browser.core.sqlite.Column;
import com.lenovo.browser.core.sqlite.ColumnTable;
import com.lenovo.browser.core.sqlite.DbColumn;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableLifecycleCallback;
import com.lenovo.browser.core.utils.StringUtils2;

import java.util.List;

public class LeFireworksPraiseModel extends LeSqliteEntityNew {
    @DbColumn(index = TableColumns.ID_COLUMN_INDEX)
    public int mId;
    public boolean mIsPraised;

    static class TableColumns {
        static final String TABLE_NAME = "fireworks_praise";
        static final int ID_COLUMN_INDEX = 1;
    }

    /**
     * The lifecycle callbacks are empty, so the table is created and versioned with no extra SQL.
     */
    public static SqliteTable bindTable() {
        return new ColumnTable(LeFireworksPraiseModel.class, TableColumns.TABLE_NAME, new TableLifecycleCallback() {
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

    /**
     * With no stored row, the item counts as not praised. With several rows, only the first is
     * read.
     */
    public static boolean isPraised(int id) {
        List<LeFireworksPraiseModel> models =  queryById(id);
        if (!StringUtils2.isEmpty(models)){
            return models.get(0).mIsPraised;
        }
        return false;
    }

    public static void insertOrUpdatePraise(final int id,final boolean isPraised){
        queryByIdAsyc(id, new SqliteEntity.QueryCallback() {
            @Override
            public void onResult(List list) {
                // A row is inserted only when the lookup returns nothing. Otherwise the first
                // matching row's flag is overwritten, and any other rows with the same id are left
                // unchanged.
                LeFireworksPraiseModel model = new LeFireworksPraiseModel();
                if (StringUtils2.isEmpty(list)){
                    model.mId = id;
                    model.mIsPraised = isPraised;
                    SqliteEntity.insertFetch(model);
                }else{
                    model = (LeFireworksPraiseModel) list.get(0);
                    model.mIsPraised = isPraised;
                    SqliteEntity.update(model);
                }
            }
        });
    }

    private static List<LeFireworksPraiseModel> queryById(int id){
        return LeSqliteEntityNew.query(LeFireworksPraiseModel.class,
                equalSelection(getIdColumn(), Integer.valueOf(id)));
    }

    /**
     * Passes no column and -1, matching LeFireworksModel.queryByIdAsyc.
     */
    public static void queryByIdAsyc(int id, SqliteEntity.QueryCallback callback) {
        LeSqliteEntityNew.queryAsync(LeFireworksPraiseModel.class,
                equalSelection(getIdColumn(),id ), null, false, -1, callback);
    }

    private static Column getIdColumn() {
        return getColumn(LeFireworksPraiseModel.class, TableColumns.ID_COLUMN_INDEX);
    }

}
