// Stand-in for the Realm database's field accessors of AdImage: the model reads and writes its stored fields through these.
package io.realm;

public interface AdImageRealmProxyInterface {
    void realmSet$width(int width);
    void realmSet$src(String src);
    void realmSet$height(int height);
    int realmGet$width();
    int realmGet$height();
    String realmGet$src();
}
