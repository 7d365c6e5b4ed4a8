// Stand-in for the Realm database's field accessors of IntegerValue: the model reads and writes its stored fields through these.
package io.realm;

public interface IntegerValueRealmProxyInterface {
    void a(Integer value);
    Integer b();
}
