/*
 * Keeps a greenDAO table of Wi-Fi access points and serves a single shared instance over it. Scan
 * results come in through saveScanResult or saveScanResults, which upsert one row per SSID with
 * its RSSI and a derived 0–1 strength. markAbsent flags rows missing from the latest scan by
 * setting RSSI to Integer.MAX_VALUE, and most queries drop those rows. Password lookups run as a
 * cycle: queryMissingPasswords or queryStalePoints pick secured rows without passwords, and
 * applyPasswords then stores what was found or stamps the row's datetime so it is not picked again
 * within an hour. Ranked queries order rows by pwdLevel and then by RSSI.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import com.evtatra.wifi.bean.WifiApBean;
import com.evtatra.wifi.dao.DaoMaster;
import com.evtatra.wifi.dao.DaoSession;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.dao.WifiPointDao;
import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.utils.WifiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WifiPointStore {
    private static final String TAG = "WifiDBService";

    /**
     * Bounds of the RSSI-to-strength mapping in strengthFromRssi: -55 dBm and stronger maps to 1,
     * and -100 dBm or weaker maps to 0.
     */
    private static final int STRONG_RSSI = -55, MIN_RSSI = -100;
    /**
     * Strength floor used by the ranked queries. Under the mapping it sits between -87 dBm (13/45
     * gives 0.29, rejected) and -86 dBm (14/45 gives 0.31, accepted).
     */
    public static final double MIN_STRENGTH = 0.3;

    private static WifiPointStore instance;
    /**
     * These are static but reassigned by every constructor call, so they hold the session of the
     * most recently built store.
     */
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    /**
     * Value written to both password columns of a row that has no password. Every query compares
     * against it to tell saved rows from unsaved ones.
     */
    public static String emptyPassword = "";
    public static int defaultPwdLevel = 3;
    /**
     * One hour in milliseconds. queryStalePoints uses it to decide when a row without a password
     * is due for another lookup.
     */
    private static final int HOUR_MS = 1000 * 60 * 60;

    private WifiPointDao wifiPointDao;

    /**
     * Built once and reused by the ranked queries. It skips rows that markAbsent has flagged as
     * missing from the last scan.
     */
    private WhereCondition rssiNotMaxCondition;

    public WifiPointStore(Context context) {
        rssiNotMaxCondition = WifiPointDao.Properties.Rssi.notEq(Integer.MAX_VALUE);

        // Opens the database file "wifiPassword-db", creating it if needed. It is opened writable
        // because the save and mark methods write through the same session.
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "wifiPassword-db", null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
        wifiPointDao = daoSession.getWifiPointDao();
    }

    /**
     * The class lock makes sure only one store is built. It keeps the application context rather
     * than the caller's context, so the singleton does not hold on to a short-lived component.
     */
    public static WifiPointStore getInstance(Context c) {
        synchronized (WifiPointStore.class) {
            if (instance == null) {
                instance = new WifiPointStore(c.getApplicationContext());
            }
            return instance;
        }
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 查询出列表
     */
    public List<WifiPoint> queryPoints(boolean includeHidden) {
        synchronized (WifiPointStore.class) {
            // Both branches require rows that are present, have strength of at least MIN_STRENGTH
            // and are not forgotten.
            QueryBuilder<WifiPoint> query = wifiPointDao.queryBuilder();

            // With includeHidden, rows for the two named SSIDs pass whatever their security or
            // password state. Every other row must be secured (security not 0) and have a stored
            // password or a network id other than -1. Without includeHidden, only that
            // secured-and-known rule applies.
            if (includeHidden) {
                query.where(rssiNotMaxCondition, WifiPointDao.Properties.Strength.ge(MIN_STRENGTH), WifiPointDao.Properties.Forget.notEq(true),
                        query.or(WifiPointDao.Properties.Ssid.eq("CMCC-WEB"),
                                WifiPointDao.Properties.Ssid.eq("ChinaNet"),
                                query.and(WifiPointDao.Properties.Security.notEq(0),
                                        query.or(WifiPointDao.Properties.PasswordMajor.notEq(emptyPassword),
                                                WifiPointDao.Properties.PasswordMinor.notEq(emptyPassword),
                                                WifiPointDao.Properties.Networkid.notEq(-1)))));
            } else {
                query.where(rssiNotMaxCondition,
                        WifiPointDao.Properties.Security.notEq(0),
                        WifiPointDao.Properties.Strength.ge(MIN_STRENGTH),
                        WifiPointDao.Properties.Forget.notEq(true),
                        query.or(WifiPointDao.Properties.PasswordMajor.notEq(emptyPassword),
                                WifiPointDao.Properties.PasswordMinor.notEq(emptyPassword),
                                WifiPointDao.Properties.Networkid.notEq(-1)));
            }

            // Highest pwdLevel comes first and ties go to the strongest RSSI. The findFirst
            // methods take element 0, so this order decides which network they return.
            query.orderDesc(WifiPointDao.Properties.PwdLevel, WifiPointDao.Properties.Rssi);
            return query.list();
        }
    }

    /**
     * Applies the same filters and order as queryPoints, but also drops every row whose SSID is in
     * the given set.
     */
    public List<WifiPoint> queryPointsExcluding(Set<String> ssids, boolean includeHidden) {
        synchronized (WifiPointStore.class) {
            QueryBuilder<WifiPoint> query = wifiPointDao.queryBuilder();
            if (includeHidden) {
                query.where(rssiNotMaxCondition, WifiPointDao.Properties.Strength.ge(MIN_STRENGTH), WifiPointDao.Properties.Forget.notEq(true),
                        WifiPointDao.Properties.Ssid.notIn(ssids),
                        query.or(WifiPointDao.Properties.Ssid.eq("CMCC-WEB"),
                                WifiPointDao.Properties.Ssid.eq("ChinaNet"),
                                query.and(WifiPointDao.Properties.Security.notEq(0),
                                        query.or(WifiPointDao.Properties.PasswordMajor.notEq(emptyPassword),
                                                WifiPointDao.Properties.PasswordMinor.notEq(emptyPassword),
                                                WifiPointDao.Properties.Networkid.notEq(-1)))));
            } else {
                query.where(rssiNotMaxCondition, WifiPointDao.Properties.Security.notEq(0),
                        WifiPointDao.Properties.Strength.ge(MIN_STRENGTH), WifiPointDao.Properties.Forget.notEq(true),
                        WifiPointDao.Properties.Ssid.notIn(ssids),
                        query.or(WifiPointDao.Properties.PasswordMajor.notEq(emptyPassword),
                                WifiPointDao.Properties.PasswordMinor.notEq(emptyPassword),
                                WifiPointDao.Properties.Networkid.notEq(-1)));
            }

            query.orderDesc(WifiPointDao.Properties.PwdLevel, WifiPointDao.Properties.Rssi);
            return query.list();
        }
    }

    /**
     * Applies the same filters and order as queryPoints, but drops rows with the one given SSID.
     */
    public List<WifiPoint> queryPointsExcludingSsid(String ssid, boolean includeHidden) {
        synchronized (WifiPointStore.class) {
            QueryBuilder<WifiPoint> query = wifiPointDao.queryBuilder();
            if (includeHidden) {
                query.where(rssiNotMaxCondition, WifiPointDao.Properties.Strength.ge(MIN_STRENGTH), WifiPointDao.Properties.Forget.notEq(true),
                        WifiPointDao.Properties.Ssid.notEq(ssid),
                        query.or(WifiPointDao.Properties.Ssid.eq("CMCC-WEB"),
                                WifiPointDao.Properties.Ssid.eq("ChinaNet"),
                                query.and(WifiPointDao.Properties.Security.notEq(0),
                                        query.or(WifiPointDao.Properties.PasswordMajor.notEq(emptyPassword),
                                                WifiPointDao.Properties.PasswordMinor.notEq(emptyPassword),
                                                WifiPointDao.Properties.Networkid.notEq(-1)))));
            } else {
                query.where(rssiNotMaxCondition, WifiPointDao.Properties.Security.notEq(0),
                        WifiPointDao.Properties.Strength.ge(MIN_STRENGTH), WifiPointDao.Properties.Forget.notEq(true),
                        WifiPointDao.Properties.Ssid.notEq(ssid),
                        query.or(WifiPointDao.Properties.PasswordMajor.notEq(emptyPassword),
                                WifiPointDao.Properties.PasswordMinor.notEq(emptyPassword),
                                WifiPointDao.Properties.Networkid.notEq(-1)));
            }

            query.orderDesc(WifiPointDao.Properties.PwdLevel, WifiPointDao.Properties.Rssi);
            return query.list();
        }
    }

    /**
     * Unlike queryPoints, there is no strength floor and no exception for the named SSIDs. Any
     * present, secured, non-forgotten row with a password or network id qualifies.
     */
    public List<WifiPoint> queryUnforgotten() {
        synchronized (WifiPointStore.class) {
            QueryBuilder<WifiPoint> query = wifiPointDao.queryBuilder();
            query.where(rssiNotMaxCondition,
                    WifiPointDao.Properties.Security.notEq(0),
                    WifiPointDao.Properties.Forget.notEq(true),
                    query.or(WifiPointDao.Properties.PasswordMajor.notEq(emptyPassword),
                            WifiPointDao.Properties.PasswordMinor.notEq(emptyPassword),
                            WifiPointDao.Properties.Networkid.notEq(-1)));

            query.orderDesc(WifiPointDao.Properties.PwdLevel, WifiPointDao.Properties.Rssi);
            return query.list();
        }
    }


    /**
     * Returns present rows with security 0, strongest first. Forget and strength are not checked
     * here.
     */
    public List<WifiPoint> queryOpenPoints() {
        synchronized (WifiService.class) {
            QueryBuilder<WifiPoint> query = wifiPointDao.queryBuilder();
            query.where(
                    WifiPointDao.Properties.Rssi.notEq(Integer.MAX_VALUE),
                    WifiPointDao.Properties.Security.eq(0)
            );
            query.orderDesc(WifiPointDao.Properties.Rssi);
            return query.list();
        }
    }

    /**
     * Returns present, secured rows with both passwords empty and network id -1. These are the
     * present, secured rows that the ranked queries' password-or-network-id test rejects. The
     * result has no ordering.
     */
    public List<WifiPoint> queryUnsavedPoints() {
        synchronized (WifiService.class) {
            QueryBuilder<WifiPoint> query = wifiPointDao.queryBuilder();
            query.where(
                    WifiPointDao.Properties.Rssi.notEq(Integer.MAX_VALUE),
                    WifiPointDao.Properties.Security.notEq(0),
                    WifiPointDao.Properties.PasswordMajor.eq(emptyPassword),
                    WifiPointDao.Properties.PasswordMinor.eq(emptyPassword),
                    WifiPointDao.Properties.Networkid.eq(-1)
            );
            return query.list();
        }
    }

    /**
     * Uses the same conditions as queryPoints but counts rows instead of loading them. So
     * hasPoints(x) is true exactly when queryPoints(x) would return a row.
     */
    public boolean hasPoints(boolean includeHidden) {
        synchronized (WifiPointStore.class) {
            QueryBuilder<WifiPoint> query = wifiPointDao.queryBuilder();
            if (includeHidden) {
                query.where(rssiNotMaxCondition, WifiPointDao.Properties.Strength.ge(MIN_STRENGTH), WifiPointDao.Properties.Forget.notEq(true),
                        query.or(WifiPointDao.Properties.Ssid.eq("CMCC-WEB"),
                                WifiPointDao.Properties.Ssid.eq("ChinaNet"),
                                query.and(WifiPointDao.Properties.Security.notEq(0),
                                        query.or(WifiPointDao.Properties.PasswordMajor.notEq(emptyPassword),
                                                WifiPointDao.Properties.PasswordMinor.notEq(emptyPassword),
                                                WifiPointDao.Properties.Networkid.notEq(-1)))));
            } else {
                query.where(rssiNotMaxCondition, WifiPointDao.Properties.Security.notEq(0),
                        WifiPointDao.Properties.Strength.ge(MIN_STRENGTH),
                        WifiPointDao.Properties.Forget.notEq(true),
                        query.or(WifiPointDao.Properties.PasswordMajor.notEq(emptyPassword),
                                WifiPointDao.Properties.PasswordMinor.notEq(emptyPassword),
                                WifiPointDao.Properties.Networkid.notEq(-1)));
            }

            return query.count() > 0;
        }
    }

    /**
     * Counting counterpart of queryPointsExcluding, built with the same conditions.
     */
    public boolean hasPointsExcluding(Set<String> ssids, boolean includeHidden) {
        synchronized (WifiPointStore.class) {
            QueryBuilder<WifiPoint> query = wifiPointDao.queryBuilder();
            if (includeHidden) {
                query.where(rssiNotMaxCondition, WifiPointDao.Properties.Strength.ge(MIN_STRENGTH), WifiPointDao.Properties.Forget.notEq(true),
                        WifiPointDao.Properties.Ssid.notIn(ssids),
                        query.or(WifiPointDao.Properties.Ssid.eq("CMCC-WEB"),
                                WifiPointDao.Properties.Ssid.eq("ChinaNet"),
                                query.and(WifiPointDao.Properties.Security.notEq(0),
                                        query.or(WifiPointDao.Properties.PasswordMajor.notEq(emptyPassword),
                                                WifiPointDao.Properties.PasswordMinor.notEq(emptyPassword),
                                                WifiPointDao.Properties.Networkid.notEq(-1)))));
            } else {
                query.where(rssiNotMaxCondition, WifiPointDao.Properties.Security.notEq(0),
                        WifiPointDao.Properties.Strength.ge(MIN_STRENGTH), WifiPointDao.Properties.Forget.notEq(true),
                        WifiPointDao.Properties.Ssid.notIn(ssids),
                        query.or(WifiPointDao.Properties.PasswordMajor.notEq(emptyPassword),
                                WifiPointDao.Properties.PasswordMinor.notEq(emptyPassword),
                                WifiPointDao.Properties.Networkid.notEq(-1)));
            }

            return query.count() > 0;
        }
    }

    /**
     * Returns the best-ranked row from queryPoints, or null when nothing qualifies.
     */
    public WifiPoint findFirstPoint(boolean includeHidden) {
        List<WifiPoint> points = queryPoints(includeHidden);
        return points != null && points.size() > 0 ? points.get(0) : null;
    }

    /**
     * unique() expects at most one row per SSID. The save methods keep it that way by updating or
     * replacing an existing row instead of inserting a second one.
     */
    public WifiPoint findBySsid(String ssid) {
        synchronized (WifiPointStore.class) {
            return wifiPointDao.queryBuilder()
                    .where(WifiPointDao.Properties.Ssid.eq(ssid))
                    .unique();
        }
    }

    public WifiPoint findFirstExcludingSsid(String toIgnore, boolean includeHidden) {
        List<WifiPoint> points = queryPointsExcludingSsid(toIgnore, includeHidden);
        return points != null && points.size() > 0 ? points.get(0) : null;
    }

    public WifiPoint findFirstExcludingSsids(Set<String> ssids, boolean includeHidden) {
        List<WifiPoint> queryPointsExcluding = queryPointsExcluding(ssids, includeHidden);
        return queryPointsExcluding != null && queryPointsExcluding.size() > 0 ? queryPointsExcluding.get(0) : null;
    }

    /**
     * Sets pwdLevel on the rows of the two named SSIDs, which moves them in the ranked order. Each
     * SSID with no stored row is skipped.
     */
    public void updatePwdLevel(int newPwdLevel) {
        synchronized (WifiPointStore.class) {
            WifiPoint wifiPoint = wifiPointDao.queryBuilder().where(WifiPointDao.Properties.Ssid.eq("ChinaNet")).unique();
            if (wifiPoint != null) {
                wifiPoint.setPwdLevel(newPwdLevel);
                wifiPointDao.update(wifiPoint);
            }
            wifiPoint = wifiPointDao.queryBuilder().where(WifiPointDao.Properties.Ssid.eq("CMCC-WEB")).unique();
            if (wifiPoint != null) {
                wifiPoint.setPwdLevel(newPwdLevel);
                wifiPointDao.update(wifiPoint);
            }
        }
    }

    /**
     * Writes the row as given. Unlike the other writers, it takes no lock.
     */
    public void updatePoint(WifiPoint point) {
        wifiPointDao.update(point);
    }

    /**
     * Upserts one scan result by SSID. An existing row gets only its RSSI and strength refreshed,
     * so its BSSID, network id, passwords and forget flag stay as they are.
     */
    public void saveScanResult(SsidFormatter network) {
        synchronized (WifiPointStore.class) {
            WifiPoint wifiPoint = wifiPointDao.queryBuilder()
                    .where(WifiPointDao.Properties.Ssid.eq(network.ssid))
                    .unique();

            if (wifiPoint != null) {
                wifiPoint.setRssi(network.rssi);
                wifiPoint.setStrength(strengthFromRssi(network.rssi));
                wifiPointDao.update(wifiPoint);
            } else {
                // Like newPoint, this row gets initial values for passwords, pwd level,
                // datetime and forget.
                wifiPoint = new WifiPoint();
                wifiPoint.setSsid(network.ssid);
                wifiPoint.setBssid(network.bssid);
                wifiPoint.setNetworkid(network.networkId);
                wifiPoint.setRssi(network.rssi);
                wifiPoint.setSecurity(network.getSecurity());
                wifiPoint.setPasswordMajor(emptyPassword);
                wifiPoint.setPasswordMinor(emptyPassword);
                wifiPoint.setDatetime(0l);
                wifiPoint.setStrength(strengthFromRssi(network.rssi));
                wifiPoint.setPwdLevel(0);
                wifiPoint.setForget(false);
                wifiPointDao.insert(wifiPoint);
            }
        }
    }

    /**
     * Maps RSSI linearly onto 0–1 between MIN_RSSI and STRONG_RSSI, rounded to two decimals.
     * Integer.MAX_VALUE (the absent marker) and any value at or below -100 give 0.
     */
    private double strengthFromRssi(int rssi) {
        double strength = 0;
        if (rssi != Integer.MAX_VALUE && rssi > MIN_RSSI) {
            if (rssi >= STRONG_RSSI) {
                strength = 1;
            } else {
                // Example: -70 gives 30/45 = 0.666…, which is formatted as "0.67" and parsed back
                // to 0.67. Locale.US keeps the decimal point as '.', which Double.parseDouble
                // needs.
                String result = String.format(Locale.US, "%.2f", (double) (rssi - MIN_RSSI) / (STRONG_RSSI - MIN_RSSI));
                if (!TextUtils.isEmpty(result)) {
                    try {
                        strength = Double.parseDouble(result);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        return strength;
    }


    /**
     * Runs in one transaction. Every stored row whose SSID is missing from the scan gets the
     * absent marker and strength 0. An empty scan list therefore marks every row absent.
     */
    public void markAbsent(final List<ScanResult> foundNetworks) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                synchronized (WifiPointStore.class) {
                    List<WifiPoint> points = wifiPointDao.loadAll();
                    for (WifiPoint point : points) {
                        boolean found = false;
                        for (ScanResult network : foundNetworks) {
                            if (point.getSsid().equals(network.SSID)) {
                                found = true;
                                break;
                            }
                        }

                        // Rows that are already marked are skipped, so repeated scans do not
                        // rewrite them.
                        if (!found && point.getRssi() != Integer.MAX_VALUE) {
                            point.setRssi(Integer.MAX_VALUE);
                            point.setStrength(strengthFromRssi(Integer.MAX_VALUE));
                            wifiPointDao.update(point);
                        }
                    }
                }
            }
        });
    }

    /**
     * A new row starts with empty passwords, pwdLevel 0 and forget false. Its datetime of 0 makes
     * queryStalePoints treat it as due at once.
     */
    private WifiPoint newPoint(SsidFormatter network) {
        WifiPoint point = new WifiPoint();
        point.setSsid(network.ssid);
        point.setBssid(network.bssid);
        point.setNetworkid(network.networkId);
        point.setRssi(network.rssi);
        point.setSecurity(network.getSecurity());
        point.setPasswordMajor(emptyPassword);
        point.setPasswordMinor(emptyPassword);
        point.setDatetime(0l);
        point.setStrength(strengthFromRssi(network.rssi));
        point.setPwdLevel(0);
        point.setForget(false);
        return point;
    }

    /**
     * Upserts a whole scan in one transaction. Each scanned SSID clears the forget flag on its
     * existing row.
     */
    public void saveScanResults(final List<SsidFormatter> foundNetworks) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                synchronized (WifiPointStore.class) {
                    for (SsidFormatter network : foundNetworks) {
                        WifiPoint point = wifiPointDao.queryBuilder()
                                .where(WifiPointDao.Properties.Ssid.eq(network.ssid))
                                .unique();
                        if (point != null) {
                            point.setForget(false);
                            // A non-empty BSSID that differs from the stored one replaces the row
                            // with a fresh one. This discards saved passwords and pwdLevel, so the
                            // new access point is looked up anew. An empty BSSID in the scan never
                            // triggers a replacement.
                            if (!TextUtils.isEmpty(network.bssid) && !network.bssid.equals(point.getBssid())) {
                                wifiPointDao.delete(point);
                                point = newPoint(network);
                                wifiPointDao.insert(point);
                            } else {
                                // Unlike saveScanResult, this path also refreshes the network id.
                                point.setRssi(network.rssi);
                                point.setStrength(strengthFromRssi(network.rssi));
                                point.setNetworkid(network.networkId);
                                wifiPointDao.update(point);
                            }
                        } else {
                            point = newPoint(network);
                            wifiPointDao.insert(point);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns present, secured rows with both passwords empty, whatever their network id, forget
     * flag or strength.
     */
    public List<WifiPoint> queryMissingPasswords() {
        synchronized (WifiPointStore.class) {
            QueryBuilder<WifiPoint> query = wifiPointDao.queryBuilder();
            query.where(
                    WifiPointDao.Properties.PasswordMajor.eq(emptyPassword),
                    WifiPointDao.Properties.PasswordMinor.eq(emptyPassword),
                    WifiPointDao.Properties.Rssi.notEq(Integer.MAX_VALUE),
                    WifiPointDao.Properties.Security.notEq(0)
            );
            return query.list();
        }
    }

    /**
     * Keeps the rows from queryMissingPasswords whose last check is at least one whole hour old.
     */
    public List<WifiPoint> queryStalePoints() {
        List<WifiPoint> points = queryMissingPasswords();
        List<WifiPoint> res = new ArrayList<WifiPoint>();
        long now = System.currentTimeMillis();
        for (WifiPoint pt : points) {
            // Integer division rounds down. A row checked 30 minutes ago gives 1,800,000 /
            // 3,600,000 = 0 and is skipped, while 61 minutes gives 1 and is kept. A datetime of 0
            // always qualifies, and a datetime in the future gives 0 or less and is skipped.
            if ((now - pt.getDatetime()) / HOUR_MS > 0) {
                res.add(pt);
            }
        }
        return res;
    }

    /**
     * 更新 字段
     */
    public void updateDatetime(final List<WifiPoint> points, final long datetime) {
        // The datetime is set on the objects in memory first. updateInTx then writes the whole
        // list in one transaction.
        for (WifiPoint wifiPoint : points) {
            wifiPoint.setDatetime(datetime);
        }
        synchronized (WifiPointStore.this) {
            wifiPointDao.updateInTx(points);
        }
    }

    /**
     * Runs in one transaction. A point matches an entity only when both SSID and BSSID are equal.
     */
    public void applyPasswords(final List<WifiPoint> points, final List<WifiApBean.SuccEntity> succ) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                synchronized (WifiPointStore.class) {
                    for (WifiPoint point : points) {
                        boolean updated = false;
                        for (WifiApBean.SuccEntity entity : succ) {
                            if (point.getSsid().equals(entity.getSsid()) && point.getBssid().equals(entity.getBssid())) {
                                // The password is stored through WifiUtil.encodePassword. If
                                // several entities match the same point, the last one processed
                                // wins.
                                point.setPasswordMajor(WifiUtil.encodePassword(entity.getPwd()));
                                List<String> additpwds = entity.getAdditpwds();
                                // Only the first extra password is kept. When the list is null or
                                // empty, the minor password keeps its previous value.
                                if (additpwds != null && additpwds.size() > 0) {
                                    point.setPasswordMinor(WifiUtil.encodePassword(additpwds.get(0)));
                                }
                                point.setPwdLevel(entity.getPwdLevel());
                                wifiPointDao.update(point);
                                updated = true;
                            }
                        }
                        // A point with no match is stamped with the current time, so
                        // queryStalePoints leaves it alone for the next hour. Matched rows keep
                        // their old datetime.
                        if (!updated) {
                            point.setDatetime(System.currentTimeMillis());
                            wifiPointDao.update(point);
                        }
                    }
                }
            }
        });
    }

}
