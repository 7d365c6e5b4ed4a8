/*
 * Migration for the news-tab database; migrate does nothing while the schema stays at version 0.
 */
package com.lenovo.browser.realm.newstab;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class NewsTabMigration implements RealmMigration {

    public final static int SCHEMA_VERSION = 0;

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
