// Stand-in for the Realm database's field accessors of AdInfo (short name l): the model reads and writes its stored fields through these.
package io.realm;

public interface l {
    ak A();
    void a(ak displayReports);
    void b(int targetType);
    void b(ak clickReports);
    void c(int adStyle);
    void c(ak downloadStartReports);
    void c(boolean clickEnabled);
    void d(ak downloadEndReports);
    void d(boolean impEnabled);
    void e(ak installReports);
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
    ak w();
    ak x();
    ak y();
    ak z();
}
