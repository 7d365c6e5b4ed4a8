// Stand-in for the wifi SDK's generated greenDAO session.
package com.evtatra.wifi.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig wifiPointDaoConfig;

    private final WifiPointDao wifiPointDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        wifiPointDaoConfig = daoConfigMap.get(WifiPointDao.class).clone();
        wifiPointDaoConfig.initIdentityScope(type);

        wifiPointDao = new WifiPointDao(wifiPointDaoConfig, this);

        registerDao(WifiPoint.class, wifiPointDao);
    }

    public void clear() {
        wifiPointDaoConfig.clearIdentityScope();
    }

    public WifiPointDao getWifiPointDao() {
        return wifiPointDao;
    }
}
