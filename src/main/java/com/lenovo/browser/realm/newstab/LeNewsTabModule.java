/*
 * Limits the news-tab Realm's schema to TabModel and TitleFlags.
 */
package com.lenovo.browser.realm.newstab;

import io.realm.annotations.RealmModule;

import unnamed.TabModel;
import unnamed.TitleFlags;

@RealmModule(classes = {
        TabModel.class,
        TitleFlags.class})
public class LeNewsTabModule {
}
