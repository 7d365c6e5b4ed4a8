/*
 * Lazily builds and caches the configuration for the user-profile database at schema version 0,
 * with its module and a migration that has no steps yet.
 */
package com.lenovo.browser.realm.userprofile;

import com.lenovo.browser.realm.RealmTableNames;

import io.realm.RealmConfiguration;

public class UserProfileConfig {

    private static final String REALM_NAME = RealmTableNames.USER_PROFILE;
    /**
     * Raising this needs a matching step in UserProfileMigration.
     */
    private static final int SCHEMA_VERSION = 0;
    private static RealmConfiguration sConfiguration;

    public static RealmConfiguration getConfiguration() {
        if (null == sConfiguration) {
            sConfiguration = new RealmConfiguration.Builder()
                    .name(REALM_NAME)
                    .schemaVersion(SCHEMA_VERSION)
                    .modules(new LeUserProfileModule())
                    .migration(new UserProfileMigration())
                    .build();
        }
        return sConfiguration;
    }

}
