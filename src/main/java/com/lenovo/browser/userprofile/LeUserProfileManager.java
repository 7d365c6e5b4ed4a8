package com.lenovo.browser.userprofile;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.realm.userprofile.UserProfileConfig;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;
import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;
import unnamed.NetTask;
import unnamed.UserProfile;

/**
 * Keeps the profile records that pages report (UserProfileJsRegistrar) in the user-profile realm
 * and sends them to the index service; records are dropped once the service has taken them.
 */
public class LeUserProfileManager extends LeBasicManager {
    private static LeUserProfileManager sInstance;

    public static synchronized LeUserProfileManager getInstance() {
        if (sInstance == null) {
            sInstance = new LeUserProfileManager();
        }
        return sInstance;
    }

    private Realm openRealm() {
        return Realm.getInstance(UserProfileConfig.getConfiguration());
    }

    public void saveProfile(final String data) {
        Realm realm = openRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    r.copyToRealmOrUpdate(new UserProfile(UUID.randomUUID().toString(), data, System.currentTimeMillis()));
                }
            });
        } finally {
            realm.close();
        }
    }

    private List<UserProfile> getProfiles() {
        Realm realm = openRealm();
        try {
            return new ArrayList<UserProfile>(realm.copyFromRealm(realm.where(UserProfile.class).findAll()));
        } finally {
            realm.close();
        }
    }

    /**
     * Sends the stored records, if any; on success they are deleted.
     */
    public void checkUserProfile() {
        final List<UserProfile> profiles = getProfiles();
        if (profiles.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        for (UserProfile profile : profiles) {
            array.put(profile.getData());
        }
        final byte[] body = array.toString().getBytes();
        BaseHttpRequest request = new BaseHttpRequest(ApiConfig.getInstance().getIndexUserProfileUrl()) {
            @Override
            protected void configureTask(NetTask task) {
                task.setMethod(NetTask.METHOD_POST);
                task.addHeader("Content-Type", "application/json");
                task.setBody(body);
            }
        };
        request.setListener(new BaseHttpRequest.RequestListener() {
            @Override
            public void onRequestFail() {
                Logger.d("user profile upload failed");
            }

            @Override
            public void onReceiveSuccess(byte[] data) {
                deleteProfiles(profiles);
            }

            @Override
            public void onReceiveHeadSuccess() {
            }
        });
        request.send(null, false, null);
    }

    private void deleteProfiles(final List<UserProfile> sent) {
        Realm realm = openRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    for (UserProfile profile : sent) {
                        UserProfile stored = r.where(UserProfile.class).equalTo("id", profile.getId()).findFirst();
                        if (stored != null) {
                            stored.deleteFromRealm();
                        }
                    }
                }
            });
        } finally {
            realm.close();
        }
    }

    @Override
    protected boolean onRelease() {
        sInstance = null;
        return true;
    }
}
