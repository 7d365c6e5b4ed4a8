// Stand-in for the Realm database's field accessors of AdImage: the model reads and writes its stored fields through these.
package io.realm;

public interface AdImageRealmProxyInterface {
    void a(int width);
    void a(String src);
    void b(int height);
    int d();
    int e();
    String f();
}
