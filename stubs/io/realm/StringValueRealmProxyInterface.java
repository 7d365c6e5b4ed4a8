// Stand-in for the Realm database's field accessors of StringValue: the model reads and writes its stored fields through these.
package io.realm;

public interface StringValueRealmProxyInterface {
    void realmSet$value(String value);
    String realmGet$value();
}
