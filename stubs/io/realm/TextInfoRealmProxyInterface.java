// Stand-in for the Realm database's field accessors of TextInfo: the model reads and writes its stored fields through these.
package io.realm;

public interface TextInfoRealmProxyInterface {
    String realmGet$text();
    void realmSet$text(String text);
}
