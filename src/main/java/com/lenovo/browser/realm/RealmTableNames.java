/*
 * Constants used as the Realm database file names, one for each config class.
 */
package com.lenovo.browser.realm;

public class RealmTableNames {

    // file name
    public static final String NEWS_LIST = "news_list";
    public static final String NEWS_TAB = "news_tab";
    public static final String NEWS_MESSAGE = "news_message";
    public static final String USER_PROFILE = "user_profile";

}
