// Stand-in for the Realm database's field accessors of TabModel: the model reads and writes its stored fields through these.
package io.realm;

public interface TabModelRealmProxyInterface {
    void realmSet$selectedTabs(RealmList selectedTabs);
    void realmSet$unselectedTabs(RealmList unselectedTabs);
    RealmList realmGet$selectedTabs();
    RealmList realmGet$unselectedTabs();
}
