/*
 * Builds an ad record from a JSON object and keeps it as a Realm object with five report-URL lists
 * of StringValue entries. The JSON constructor first creates empty lists and fills them from the
 * array keys. It then appends the single click, landing, imp and monitoring URLs, so in the lists
 * it builds, array entries come before these extras. The list getters copy values into new
 * ArrayLists through collectUrls, while the add and remove methods change the stored lists in
 * place. closeUrl, adId and logExtra are marked @Ignore and are read and written directly, not
 * through the realm accessors.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.AdInfoRealmProxyInterface;
import io.realm.annotations.Ignore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad data built from a JSON object. The realmGet$ and realmSet$ methods below read and write the
 * fields.
 */
public class AdInfo extends RealmObject implements AdInfoRealmProxyInterface {

    // 曝光上报
    private static final String DISPLAY_REPORT_KEY = "display_report";
    // 点击上报，点击url和落地页url也放到这里上报
    private static final String CLICK_REPORT_KEY = "click_report";
    // 下载开始的上报
    private static final String DOWNLOAD_START_URL_KEY = "download_start_url";
    // 下载完成的上报
    private static final String DOWNLOAD_END_URL_KEY = "download_end_url";
    // 安装完成上报
    private static final String INSTALL_URL_KEY = "install_url";

    //曝光
    private static final String IMP_KEY = "imp";
    //点击
    private static final String CLICK_KEY = "click";
    // 广告关闭按钮 url
    private static final String CLOSE_KEY = "close";
    // 广告要跳转的地址
    private static final String LANDING_KEY = "landing";


    /**
     * Only sets adStyle to AD_STYLE_0. The five report lists stay null until their realmSet$
     * methods set them, and the URL getters need them set first.
     */
    public AdInfo() {
        realmSet$adStyle(0);
    }

    // 从json生成一个Ad对象
    public AdInfo(JSONObject jsonObj) throws JSONException {
        // Sets a plain style and five empty lists before parsing, because every add below goes
        // through realmGet$ and would hit a null list otherwise.
        realmSet$adStyle(0);
        realmSet$displayReports(new RealmList<>());
        realmSet$clickReports(new RealmList<>());
        realmSet$downloadStartReports(new RealmList<>());
        realmSet$downloadEndReports(new RealmList<>());
        realmSet$installReports(new RealmList<>());

        if (jsonObj.has(TARGET_TYPE_KEY)) {
            // getInt throws JSONException when the value cannot be read as a number, and the
            // constructor passes that exception on to its caller.
            realmSet$targetType(jsonObj.getInt(TARGET_TYPE_KEY));
        }

        // 解析曝光上报urls
        if (jsonObj.has(DISPLAY_REPORT_KEY)) {
            JSONArray displayReportUrlsArray = jsonObj.getJSONArray(DISPLAY_REPORT_KEY);
            // Array entries are added in order, empty strings included; only the single-URL keys
            // further down skip empty values.
            for (int i = 0; i < displayReportUrlsArray.length(); i++) {
                String reportUrl = displayReportUrlsArray.getString(i);
                realmGet$displayReports().add(new StringValue(reportUrl));
            }
        }

        // 解析点击上报urls
        if (jsonObj.has(CLICK_REPORT_KEY)) {
            // click_report entries come first in clickReports, and the click and landing URLs
            // below are appended after them.
            JSONArray clickReportUrlsArray = jsonObj.getJSONArray(CLICK_REPORT_KEY);
            for (int i = 0; i < clickReportUrlsArray.length(); i++) {
                String reportUrl = clickReportUrlsArray.getString(i);
                realmGet$clickReports().add(new StringValue(reportUrl));
            }
        }

        // 解析下载开始url
        if (jsonObj.has(DOWNLOAD_START_URL_KEY)) {
            // The download start, download end and install arrays fill only their own lists, and
            // none of these lists gets single-URL extras.
            JSONArray downloadUrlsArray = jsonObj.getJSONArray(DOWNLOAD_START_URL_KEY);
            for (int i = 0; i < downloadUrlsArray.length(); i++) {
                String reportUrl = downloadUrlsArray.getString(i);
                realmGet$downloadStartReports().add(new StringValue(reportUrl));
            }
        }

        // 解析下载结束url
        if (jsonObj.has(DOWNLOAD_END_URL_KEY)) {
            JSONArray downloadUrlsArray = jsonObj.getJSONArray(DOWNLOAD_END_URL_KEY);
            for (int i = 0; i < downloadUrlsArray.length(); i++) {
                String reportUrl = downloadUrlsArray.getString(i);
                realmGet$downloadEndReports().add(new StringValue(reportUrl));
            }
        }

        // 解析安装结束url
        if (jsonObj.has(INSTALL_URL_KEY)) {
            JSONArray installUrlsArray = jsonObj.getJSONArray(INSTALL_URL_KEY);
            for (int i = 0; i < installUrlsArray.length(); i++) {
                String reportUrl = installUrlsArray.getString(i);
                realmGet$installReports().add(new StringValue(reportUrl));
            }
        }

        // 解析点击url 和 落地页url,两个放到一起
        if (jsonObj.has(CLICK_KEY)) {
            // The click and landing URLs both go into clickReports, click first. The landing value
            // never reaches landingUrl, which only setLandingUrl and realmSet$landingUrl set.
            String clickUrl = jsonObj.getString(CLICK_KEY);
            if (!clickUrl.isEmpty())
                realmGet$clickReports().add(new StringValue(clickUrl));
        }
        if (jsonObj.has(LANDING_KEY)) {
            String clickUrl = jsonObj.getString(LANDING_KEY);
            if (!clickUrl.isEmpty())
                realmGet$clickReports().add(new StringValue(clickUrl));
        }

        // 解析曝光url
        if (jsonObj.has(IMP_KEY)) {
            String impUrl = jsonObj.getString(IMP_KEY);
            if (!impUrl.isEmpty())
                realmGet$displayReports().add(new StringValue(impUrl));
        }
        if (jsonObj.has(MONITORING_URL_KEY)) {
            // imp, then monitoring_url, are appended to displayReports after the display_report
            // array entries, and empty values are skipped.
            String monitoringUrl = jsonObj.optString(MONITORING_URL_KEY);
            if (!monitoringUrl.isEmpty())
                realmGet$displayReports().add(new StringValue(monitoringUrl));
        }

        // 解析关闭按钮url
        if (jsonObj.has(CLOSE_KEY)) {
            String closeUrl = jsonObj.getString(CLOSE_KEY);
            // An empty close value leaves closeUrl null rather than empty, so getCloseUrl returns
            // null both when the key is missing and when its value is empty.
            if (!closeUrl.isEmpty())
                this.closeUrl = closeUrl;
        }

        if (jsonObj.has(AD_ID_KEY)) {
            // adId and logExtra stay null when their keys are absent, so callers reading them must
            // handle null.
            adId = jsonObj.getString(AD_ID_KEY);
        }

        if (jsonObj.has(LOG_EXTRA_KEY)) {
            logExtra = jsonObj.getString(LOG_EXTRA_KEY);
        }

        // Both flags start false on every parsed ad; only setClickEnabled and setImpEnabled turn
        // them on.
        realmSet$clickEnabled(false);
        realmSet$impEnabled(false);

        if (jsonObj.has(REHANDLE_KEY)) {
            // Only the number 1 gives true; 0, 2 or any other value gives false, and an absent key
            // leaves the field's default of false.
            int rehandle = jsonObj.getInt(REHANDLE_KEY);
            realmSet$rehandle(rehandle == 1);
        }

        if (jsonObj.has(TRACE_SKELETON_URL_KEY)) {
            // Stored as given, with no empty check, unlike the close URL.
            realmSet$traceSkeletonUrl(jsonObj.getString(TRACE_SKELETON_URL_KEY));
        }
    }

    public String getCloseUrl() {
        return closeUrl;
    }

    public boolean isClickEnabled() {
        return realmGet$clickEnabled();
    }

    public boolean isImpEnabled() {
        return realmGet$impEnabled();
    }

    /**
     * Returns 0 when target_type was absent from the JSON, because the field is never set in that
     * case.
     */
    public int getTargetType() {
        return realmGet$targetType();
    }

    /**
     * The ad's type by its target; 1 is an apk download.
     */
    public int getAdType() {
        return getTargetType();
    }

    public String getLandingUrl() {
        return realmGet$landingUrl();
    }

    public boolean isRehandle() {
        return realmGet$rehandle();
    }

    public String getTraceSkeletonUrl() {
        return realmGet$traceSkeletonUrl();
    }

    public int getAdStyle() {
        return realmGet$adStyle();
    }

    /**
     * Each list getter returns a fresh copy built by collectUrls, so editing the returned list
     * leaves the stored one unchanged.
     */
    public ArrayList<String> getDisplayReportUrls() {
        return collectUrls(realmGet$displayReports());
    }

    public ArrayList<String> getClickReportUrls() {
        return collectUrls(realmGet$clickReports());
    }

    public ArrayList<String> getDownloadStartUrls() {
        return collectUrls(realmGet$downloadStartReports());
    }

    public ArrayList<String> getDownloadEndUrls() {
        return collectUrls(realmGet$downloadEndReports());
    }

    public ArrayList<String> getInstallUrls() {
        return collectUrls(realmGet$installReports());
    }

    public void setClickEnabled(boolean enabled) {
        realmSet$clickEnabled(enabled);
    }

    public void setImpEnabled(boolean impEnabled) {
        realmSet$impEnabled(impEnabled);
    }

    public void setLandingUrl(String landingUrl) {
        realmSet$landingUrl(landingUrl);
    }

    /**
     * Adds without checking for duplicates, so the same URL can appear more than once, and each
     * remove call then takes out one copy.
     */
    public void addDownloadStartUrl(String url) {
        realmGet$downloadStartReports().add(new StringValue(url));
    }

    public void addDownloadEndUrl(String url) {
        realmGet$downloadEndReports().add(new StringValue(url));
    }

    public void addInstallUrl(String url) {
        realmGet$installReports().add(new StringValue(url));
    }

    /**
     * Stops at the first entry whose value equals url, so with duplicates only one is removed, and
     * a url not in the list changes nothing.
     */
    public void removeDownloadStartUrl(String url) {
        for (Iterator<StringValue> iterator = realmGet$downloadStartReports().iterator();
             iterator.hasNext(); ) {
            StringValue stringValue = iterator.next();
            if (stringValue.getValue().equals(url)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Same first-match removal as removeDownloadStartUrl, applied to the download end list.
     */
    public void removeDownloadEndUrl(String url) {
        for (Iterator<StringValue> iterator = realmGet$downloadEndReports().iterator();
             iterator.hasNext(); ) {
            StringValue stringValue = iterator.next();
            if (stringValue.getValue().equals(url)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Same first-match removal as removeDownloadStartUrl, applied to the install list.
     */
    public void removeInstallUrl(String url) {
        for (Iterator<StringValue> iterator = realmGet$installReports().iterator();
             iterator.hasNext(); ) {
            StringValue stringValue = iterator.next();
            if (stringValue.getValue().equals(url)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Accepts any int; nothing keeps it within the AD_STYLE values.
     */
    public void setAdStyle(int adStyle) {
        realmSet$adStyle(adStyle);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Copies the values in list order, and an empty list gives an empty ArrayList.
     */
    private ArrayList<String> collectUrls(RealmList<StringValue> urls) {
        ArrayList<String> reportUrls = new ArrayList<>();
        for (Iterator<StringValue> iterator = urls.iterator();
             iterator.hasNext(); ) {
            StringValue stringValue = iterator.next();
            reportUrls.add(stringValue.getValue());
        }
        return reportUrls;
    }

    /**
     * 广告id
     */
    public String getAdId() {
        return adId;
    }

    /**
     * 日志附加信息
     */
    public String getLogExtra() {
        return logExtra;
    }

    private static final String MONITORING_URL_KEY = "monitoring_url";
    private static final String AD_ID_KEY = "ad_id";
    private static final String LOG_EXTRA_KEY = "log_extra";

    private static final String REHANDLE_KEY = "rehandle";
    private static final String TARGET_TYPE_KEY = "target_type";

    /**
     * Target type values returned by both getTargetType and getAdType, which give the same number.
     */
    public static final int TARGET_TYPE_1 = 1;
    public static final int TARGET_TYPE_2 = 2;
    /**
     * Style values; both constructors start at AD_STYLE_0, and only setAdStyle changes it
     * afterwards.
     */
    public static final int AD_STYLE_0 = 0;
    public static final int AD_STYLE_1 = 1;
    public static final int AD_STYLE_2 = 2;

    // 以下字段不经过 Realm 存取，直接读写
    @Ignore
    private String closeUrl;
    @Ignore
    private String adId;
    @Ignore
    private String logExtra;
    private boolean clickEnabled;
    private boolean impEnabled;
    private int targetType;
    private String landingUrl;

    private static final String TRACE_SKELETON_URL_KEY = "trace_skeleton_url";

    private boolean rehandle;
    private String traceSkeletonUrl;
    // 广告样式
    private int adStyle;
    private String status;

    /**
     * Each list holds StringValue wrappers rather than plain strings, so collectUrls and the
     * remove methods unwrap them with getValue.
     */
    private RealmList<StringValue> displayReports;     // 曝光上报
    private RealmList<StringValue> clickReports;  // 点击上报
    private RealmList<StringValue> downloadStartReports;  // 开始下载
    private RealmList<StringValue> downloadEndReports;  // 下载完成
    private RealmList<StringValue> installReports;  // 安装完成


    /**
     * Accessor pairs for the realm interface; the public getters and setters above call these
     * instead of touching the fields.
     */
    @Override
    public RealmList realmGet$installReports() {
        return installReports;
    }

    /**
     * The list setters replace the whole list, dropping its earlier entries.
     */
    @Override
    public void realmSet$displayReports(RealmList displayReports) {
        this.displayReports = displayReports;
    }

    @Override
    public void realmSet$targetType(int targetType) {
        this.targetType = targetType;
    }

    @Override
    public void realmSet$clickReports(RealmList clickReports) {
        this.clickReports = clickReports;
    }

    @Override
    public void realmSet$adStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    @Override
    public void realmSet$downloadStartReports(RealmList downloadStartReports) {
        this.downloadStartReports = downloadStartReports;
    }

    @Override
    public void realmSet$clickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    @Override
    public void realmSet$downloadEndReports(RealmList downloadEndReports) {
        this.downloadEndReports = downloadEndReports;
    }

    @Override
    public void realmSet$impEnabled(boolean impEnabled) {
        this.impEnabled = impEnabled;
    }

    @Override
    public void realmSet$installReports(RealmList installReports) {
        this.installReports = installReports;
    }

    @Override
    public void realmSet$rehandle(boolean rehandle) {
        this.rehandle = rehandle;
    }

    @Override
    public void realmSet$landingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    @Override
    public void realmSet$traceSkeletonUrl(String traceSkeletonUrl) {
        this.traceSkeletonUrl = traceSkeletonUrl;
    }

    @Override
    public boolean realmGet$clickEnabled() {
        return clickEnabled;
    }

    @Override
    public boolean realmGet$impEnabled() {
        return impEnabled;
    }

    @Override
    public int realmGet$targetType() {
        return targetType;
    }

    @Override
    public String realmGet$landingUrl() {
        return landingUrl;
    }

    @Override
    public boolean realmGet$rehandle() {
        return rehandle;
    }

    @Override
    public String realmGet$traceSkeletonUrl() {
        return traceSkeletonUrl;
    }

    @Override
    public int realmGet$adStyle() {
        return adStyle;
    }

    @Override
    public RealmList realmGet$displayReports() {
        return displayReports;
    }

    @Override
    public RealmList realmGet$clickReports() {
        return clickReports;
    }

    @Override
    public RealmList realmGet$downloadStartReports() {
        return downloadStartReports;
    }

    @Override
    public RealmList realmGet$downloadEndReports() {
        return downloadEndReports;
    }
}
