// Stand-in for the Realm database's field accessors of TitleFlags: the model reads and writes its stored fields through these.
package io.realm;

public interface TitleFlagsRealmProxyInterface {
    void b(int count);
    void b(String title);
    void d(boolean sticky);
    void e(boolean hidden);
    String f();
    void f(boolean read);
    int g();
    boolean h();
    boolean i();
    boolean j();
}
