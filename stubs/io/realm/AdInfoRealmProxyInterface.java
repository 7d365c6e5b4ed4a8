// Stand-in for the Realm database's field accessors of AdInfo: the model reads and writes its stored fields through these.
package io.realm;

public interface AdInfoRealmProxyInterface {
    RealmList A();
    void a(RealmList displayReports);
    void b(int targetType);
    void b(RealmList clickReports);
    void c(int adStyle);
    void c(RealmList downloadStartReports);
    void c(boolean clickEnabled);
    void d(RealmList downloadEndReports);
    void d(boolean impEnabled);
    void e(RealmList installReports);
    void e(boolean rehandle);
    void h(String landingUrl);
    void i(String traceSkeletonUrl);
    boolean p();
    boolean q();
    int r();
    String s();
    boolean t();
    String u();
    int v();
    RealmList w();
    RealmList x();
    RealmList y();
    RealmList z();
}
