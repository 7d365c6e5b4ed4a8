// Stand-in for the Realm database's field accessors of NewsItem: the model reads and writes its stored fields through these.
package io.realm;

import unnamed.AdInfo;
import unnamed.TextInfo;
import unnamed.VideoAd;

public interface NewsItemRealmProxyInterface {
    long realmGet$createdAt();
    String realmGet$type();
    String realmGet$mCategory();
    String realmGet$title();
    String realmGet$url();
    String realmGet$source();
    boolean realmGet$read();
    RealmList realmGet$images();
    boolean realmGet$largeImage();
    void realmSet$images(RealmList images);
    void realmSet$adInfo(AdInfo adInfo);
    void realmSet$newsInfo(TextInfo newsInfo);
    void realmSet$videoInfo(VideoAd videoInfo);
    void realmSet$createdAt(long createdAt);
    void realmSet$mListOrder(Integer rank);
    void realmSet$read(boolean read);
    void realmSet$largeImage(boolean largeImage);
    void realmSet$mId(String id);
    void realmSet$type(String type);
    void realmSet$mCategory(String category);
    void realmSet$title(String title);
    void realmSet$url(String url);
    void realmSet$source(String source);
    TextInfo realmGet$newsInfo();
    AdInfo realmGet$adInfo();
    VideoAd realmGet$videoInfo();
    Integer realmGet$mListOrder();
    String realmGet$mId();
}
