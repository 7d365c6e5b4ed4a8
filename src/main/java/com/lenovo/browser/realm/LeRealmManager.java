/*
 * Keeps one manager per process that opens Realm instances for a given configuration, such as
 * those built by the per-database config classes; onRelease clears the singleton so the next
 * access builds a new one.
 */
package com.lenovo.browser.realm;

import com.lenovo.browser.LeBasicManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class LeRealmManager extends LeBasicManager {
    private static LeRealmManager sInstance;

    public static LeRealmManager getInstance() {
        // Whatever reuse() returns, a non-null instance is what gets returned; a new one is made
        // only when the field is null, as after onRelease.
        if (null != sInstance && sInstance.reuse()) {
            return sInstance;
        }
        if (null == sInstance) {
            synchronized (LeRealmManager.class) {
                sInstance = new LeRealmManager();
            }
        }

        return sInstance;
    }

    private LeRealmManager() {
    }

    /**
     * A null configuration yields null instead of opening a Realm; a returned Realm is owned by
     * the caller, which should close it.
     */
    public Realm getRealm(RealmConfiguration config) {
        if (null != config) {
            return Realm.getInstance(config);
        }
        return null;
    }

    @Override
    protected boolean onRelease() {
        sInstance = null;
        return super.onRelease();
    }

}
