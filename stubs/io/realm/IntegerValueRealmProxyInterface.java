// Stand-in for the Realm database's field accessors of IntegerValue: the model reads and writes its stored fields through these.
package io.realm;

public interface IntegerValueRealmProxyInterface {
    void realmSet$value(Integer value);
    Integer realmGet$value();
}
