/*
 * Lazily builds and caches one RealmConfiguration for the news-list database at schema version 3,
 * wiring in its module and the migration that walks older files up to that version.
 */
package com.lenovo.browser.realm.newslist;

import com.lenovo.browser.realm.RealmTableNames;

import io.realm.RealmConfiguration;

public class NewsListConfig {

    private static final String REALM_NAME = RealmTableNames.NEWS_LIST;
    /**
     * Must equal the version the migration's last step ends at; raising it needs a new step in
     * NewsListMigration.
     */
    private static final int SCHEMA_VERSION = 3;
    private static RealmConfiguration sConfiguration;

    public static RealmConfiguration getConfiguration() {
        // Built on the first call; every later call returns the same object.
        if (null == sConfiguration) {
            sConfiguration = new RealmConfiguration.Builder()
                    .name(REALM_NAME)
                    .schemaVersion(SCHEMA_VERSION)
                    .modules(new LeNewsListModule())
                    .migration(new NewsListMigration())
                    .build();
        }
        return sConfiguration;
    }

}
