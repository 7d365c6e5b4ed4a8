// Stand-in for the Realm database's field accessors of IdPool: the model reads and writes its stored fields through these.
package io.realm;

public interface IdPoolRealmProxyInterface {
    void a(RealmList ids);
    void a(String category);
    String e();
    RealmList f();
}
