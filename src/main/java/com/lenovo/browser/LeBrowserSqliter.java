package com.lenovo.browser;

import android.content.Context;

import com.lenovo.browser.appstore.AppInfo;
import com.lenovo.browser.core.sqlite.Database;
import com.lenovo.browser.core.sqlite.TableRegistry;
import com.lenovo.browser.fireworks.LeFireworksModel;
import com.lenovo.browser.fireworks.LeFireworksPraiseModel;
import com.lenovo.browser.fireworks.LeRecommendStatistics;
import com.lenovo.browser.fireworks.LeUserProfileData;
import com.lenovo.browser.fireworks.LeUserScanData;
import com.lenovo.browser.fireworks.LeWordItem;
import com.lenovo.browser.fireworks.LeWordItemStatistics;
import com.lenovo.browser.titlebar.InputUrlRecord;

import unnamed.CoreDatabase;
import unnamed.RssDatabase;
import unnamed.SuggestUrl;

/**
 * Opens the browser's databases at the start: the entity tables (typed addresses, suggestions,
 * light apps, the news stream's tables) in one Database, then the core and feed databases.
 */
public class LeBrowserSqliter {
    private static final String DATABASE_NAME = "lebrowser_entities.db";
    private static final int DATABASE_VERSION = 1;

    private static boolean sInitialized;

    public static synchronized void initDatabase(Context context) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        Database database = new Database(DATABASE_NAME, DATABASE_VERSION);
        database.addTable(InputUrlRecord.buildTable());
        database.addTable(SuggestUrl.buildTable());
        database.addTable(AppInfo.buildTableSchema());
        database.addTable(LeFireworksModel.bindTable());
        database.addTable(LeFireworksPraiseModel.bindTable());
        database.addTable(LeRecommendStatistics.bindTable());
        database.addTable(LeUserProfileData.bindTable());
        database.addTable(LeUserScanData.bindTable());
        database.addTable(LeWordItem.bindTable());
        database.addTable(LeWordItemStatistics.bindTable());
        TableRegistry.getInstance().addDatabase(database);
        TableRegistry.getInstance().openAll(context);
        CoreDatabase.rebuild(context);
        RssDatabase.initialize(context);
    }
}
