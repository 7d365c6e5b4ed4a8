// Stand-in for the Realm database's field accessors of NewsItem: the model reads and writes its stored fields through these.
package io.realm;

import unnamed.AdInfo;
import unnamed.TextInfo;
import unnamed.VideoAd;

public interface NewsItemRealmProxyInterface {
    long A();
    String B();
    String C();
    String D();
    String E();
    String F();
    boolean G();
    RealmList H();
    boolean I();
    void a(RealmList images);
    void a(AdInfo adInfo);
    void a(TextInfo newsInfo);
    void a(VideoAd videoInfo);
    void b(long createdAt);
    void b(Integer rank);
    void c(boolean read);
    void d(boolean largeImage);
    void i(String id);
    void j(String type);
    void k(String category);
    void l(String title);
    void m(String url);
    void n(String source);
    TextInfo v();
    AdInfo w();
    VideoAd x();
    Integer y();
    String z();
}
