/*
 * Migration for the user-profile database; migrate does nothing while the schema stays at version
 * 0.
 */
package com.lenovo.browser.realm.userprofile;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class UserProfileMigration implements RealmMigration {

    public final static int SCHEMA_VERSION = 0;

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
