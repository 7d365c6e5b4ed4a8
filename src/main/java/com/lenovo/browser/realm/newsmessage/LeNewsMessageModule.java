/*
 * Limits the news-message Realm's schema to the Message2 class.
 */
package com.lenovo.browser.realm.newsmessage;

import io.realm.annotations.RealmModule;

import unnamed.Message2;

@RealmModule(classes = {Message2.class})
public class LeNewsMessageModule {

}
