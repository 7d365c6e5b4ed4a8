// Stand-in for the Realm database's field accessors of AdInfo: the model reads and writes its stored fields through these.
package io.realm;

public interface AdInfoRealmProxyInterface {
    RealmList realmGet$installReports();
    void realmSet$displayReports(RealmList displayReports);
    void realmSet$targetType(int targetType);
    void realmSet$clickReports(RealmList clickReports);
    void realmSet$adStyle(int adStyle);
    void realmSet$downloadStartReports(RealmList downloadStartReports);
    void realmSet$clickEnabled(boolean clickEnabled);
    void realmSet$downloadEndReports(RealmList downloadEndReports);
    void realmSet$impEnabled(boolean impEnabled);
    void realmSet$installReports(RealmList installReports);
    void realmSet$rehandle(boolean rehandle);
    void realmSet$landingUrl(String landingUrl);
    void realmSet$traceSkeletonUrl(String traceSkeletonUrl);
    boolean realmGet$clickEnabled();
    boolean realmGet$impEnabled();
    int realmGet$targetType();
    String realmGet$landingUrl();
    boolean realmGet$rehandle();
    String realmGet$traceSkeletonUrl();
    int realmGet$adStyle();
    RealmList realmGet$displayReports();
    RealmList realmGet$clickReports();
    RealmList realmGet$downloadStartReports();
    RealmList realmGet$downloadEndReports();
}
