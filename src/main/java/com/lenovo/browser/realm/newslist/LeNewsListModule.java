/*
 * Declares the set of model classes that the news-list Realm holds; passing this module to the
 * config keeps other classes out of that schema.
 */
package com.lenovo.browser.realm.newslist;

import io.realm.annotations.RealmModule;

import unnamed.AdInfo;
import unnamed.AdImage;
import unnamed.IdPool;
import unnamed.IntegerValue;
import unnamed.NewsItem;
import unnamed.StringValue;
import unnamed.TextInfo;
import unnamed.VideoAd;

@RealmModule(classes = {
        NewsItem.class,
        AdInfo.class,
        TextInfo.class,
        VideoAd.class,
        IdPool.class,
        AdImage.class,
        StringValue.class,
        IntegerValue.class})
public class LeNewsListModule {
}
