/*
 * Limits the user-profile Realm's schema to UserProfile and StringValue.
 */
package com.lenovo.browser.realm.userprofile;

import io.realm.annotations.RealmModule;

import unnamed.StringValue;
import unnamed.UserProfile;

@RealmModule(classes = {
        UserProfile.class,
        StringValue.class})
public class LeUserProfileModule {
}
