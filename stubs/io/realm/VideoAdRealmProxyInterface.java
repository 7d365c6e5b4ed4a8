// Stand-in for the Realm database's field accessors of VideoAd: the model reads and writes its stored fields through these.
package io.realm;

public interface VideoAdRealmProxyInterface {
    void a(String videoUrl);
    void b(int duration);
    void b(String coverUrl);
    void c(int likeCount);
    void c(String impUrl);
    void d(int commentCount);
    void d(String clickUrl);
    void d(boolean visible);
    void e(boolean displayed);
    void f(boolean clicked);
    String k();
    String l();
    int m();
    int n();
    int o();
    boolean p();
    String q();
    String r();
    boolean s();
    boolean t();
}
