// Stand-in for the Realm database's field accessors of IdPool: the model reads and writes its stored fields through these.
package io.realm;

public interface IdPoolRealmProxyInterface {
    void realmSet$ids(RealmList ids);
    void realmSet$mCategory(String category);
    String realmGet$mCategory();
    RealmList realmGet$ids();
}
