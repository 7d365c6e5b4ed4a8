// Stand-in for the Realm database's field accessors of TitleFlags: the model reads and writes its stored fields through these.
package io.realm;

public interface TitleFlagsRealmProxyInterface {
    void realmSet$count(int count);
    void realmSet$title(String title);
    void realmSet$sticky(boolean sticky);
    void realmSet$hidden(boolean hidden);
    String realmGet$title();
    void realmSet$read(boolean read);
    int realmGet$count();
    boolean realmGet$sticky();
    boolean realmGet$hidden();
    boolean realmGet$read();
}
