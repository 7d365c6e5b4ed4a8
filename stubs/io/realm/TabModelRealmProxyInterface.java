// Stand-in for the Realm database's field accessors of TabModel: the model reads and writes its stored fields through these.
package io.realm;

public interface TabModelRealmProxyInterface {
    void a(RealmList selectedTabs);
    void b(RealmList unselectedTabs);
    RealmList f();
    RealmList g();
}
