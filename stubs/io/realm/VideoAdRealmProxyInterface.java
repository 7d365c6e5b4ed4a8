// Stand-in for the Realm database's field accessors of VideoAd: the model reads and writes its stored fields through these.
package io.realm;

public interface VideoAdRealmProxyInterface {
    void realmSet$videoUrl(String videoUrl);
    void realmSet$duration(int duration);
    void realmSet$coverUrl(String coverUrl);
    void realmSet$likeCount(int likeCount);
    void realmSet$impUrl(String impUrl);
    void realmSet$commentCount(int commentCount);
    void realmSet$clickUrl(String clickUrl);
    void realmSet$visible(boolean visible);
    void realmSet$displayed(boolean displayed);
    void realmSet$clicked(boolean clicked);
    String realmGet$videoUrl();
    String realmGet$coverUrl();
    int realmGet$duration();
    int realmGet$likeCount();
    int realmGet$commentCount();
    boolean realmGet$visible();
    String realmGet$impUrl();
    String realmGet$clickUrl();
    boolean realmGet$displayed();
    boolean realmGet$clicked();
}
