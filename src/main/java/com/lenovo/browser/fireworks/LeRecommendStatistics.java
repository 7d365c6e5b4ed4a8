/*
 * Keeps recommendation counters in a single row of the "RecommendStatistics" table and reports
 * icon, detail and like clicks to LeStatisticsManager. Each counter has a running total and a
 * parallel "_add" field. Every synchronized add method raises both by the same amount after
 * fetching the row through getItem, then writes the row back with update. getItem creates the row
 * on first use, so callers never face an empty table.
 */
package com.lenovo.browser.fireworks;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.sqlite.ColumnTable;
import com.lenovo.browser.core.sqlite.LeSqliteEntityNew;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableLifecycleCallback;
import com.lenovo.browser.statistics.LeStatisticsManager;

import java.util.Date;
import java.util.List;

public class LeRecommendStatistics extends LeSqliteEntityNew {
    static class TableColumns {
        static final String TABLE_NAME = "RecommendStatistics";
    }

    /**
     * Totals grow for the life of the row. The "_add" fields below receive the same increments and
     * are changed nowhere else in this class.
     */
    public int total_recommend = 0;
    public int count_delete = 0;
    public int count_like = 0;
    public int count_detail = 0;
    public long count_days = 0;
    public long last_day = 0;
    public long duration = 0;

    public int total_recommend_add = 0;
    public int count_detail_add = 0;
    public int count_like_add = 0;
    public int count_delete_add = 0;
    public long count_days_add = 0;
    public long duration_add = 0;

    /**
     * The lifecycle callbacks are empty, so no migration runs on create, upgrade or downgrade.
     */
    public static SqliteTable bindTable() {
        return new ColumnTable(LeRecommendStatistics.class,
                TableColumns.TABLE_NAME, new TableLifecycleCallback() {

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion,
                    SqliteTable upgradeModel) {
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
            }
        });
    }


    public static void insertNewRecommendStatisticsData(
            final LeRecommendStatistics data) {
        LeSqliteEntityNew.insertFetch(data);
    }

    public static List<LeRecommendStatistics> queryForAll() {
        return LeSqliteEntityNew.query(LeRecommendStatistics.class, null);
    }

    /**
     * Returns the first row of an unfiltered query. When there is none, it inserts a default
     * instance with every counter at zero and calls itself again, so the recursion ends as soon as
     * the query returns the inserted row.
     */
    public static LeRecommendStatistics getItem() {
        List<LeRecommendStatistics> items = queryForAll();
        if (items != null  && items.size() > 0){
            return items.get(0);
        }else{
            insertNewRecommendStatisticsData(new LeRecommendStatistics());
            return getItem();
        }
    }

    /**
     * Synchronized on the class, so two callers cannot both read the same row and each write back
     * only their own increment. A negative argument lowers both fields.
     */
    public static synchronized void addTotal(int delTotal) {
        LeRecommendStatistics item = getItem();
        item.total_recommend += delTotal;
        item.total_recommend_add += delTotal;
        LeRecommendStatistics.update(item);
    }

    public static synchronized void addDetail(int delta) {
        LeRecommendStatistics item = getItem();
        item.count_detail += delta;
        item.count_detail_add += delta;
        LeRecommendStatistics.update(item);
    }

    public static synchronized void addLike(int delta) {
        LeRecommendStatistics item = getItem();
        item.count_like += delta;
        item.count_like_add += delta;
        LeRecommendStatistics.update(item);
    }

    public static synchronized void addDelete(int delta) {
        LeRecommendStatistics item = getItem();
        item.count_delete += delta;
        item.count_delete_add += delta;
        LeRecommendStatistics.update(item);
    }

    public static synchronized void addDuration(long dur) {
        LeRecommendStatistics item = getItem();
        item.duration += dur;
        item.duration_add += dur;
        LeRecommendStatistics.update(item);
    }

    /**
     * Counts at most one day per local calendar date. The stored timestamp is split into year,
     * month and day with Date's local-time getters. Only a differing date bumps both day counters
     * and moves last_day to now. While last_day is still 0, the epoch in 1970, the first call
     * always counts.
     */
    public static synchronized void addDays() {
        LeRecommendStatistics item = getItem();
        Date lastTime = new Date(item.last_day);
        Date now = new Date();
        if (!(lastTime.getYear() == now.getYear()
                && lastTime.getMonth() == now.getMonth() && lastTime.getDate() == now
                .getDate())) {
            item.count_days += 1;
            item.count_days_add += 1;
            item.last_day = now.getTime();
            LeRecommendStatistics.update(item);
        }
    }

    /**
     * All three senders use category "firework_manager" with a null label and value 0; they differ
     * only in the action name.
     */
    public static void sendAvatarClickIcon() {
        LeStatisticsManager.trackEvent("firework_manager", "firework_icon",
                null, 0);
    }

    public static void sendAvatarClickDetails() {
        LeStatisticsManager.trackEvent("firework_manager",
                "firework_details", null, 0);
    }

    public static void sendAvatarClickLike() {
        LeStatisticsManager
                .trackEvent("firework_manager", "firework_like", null, 0);
    }
}
