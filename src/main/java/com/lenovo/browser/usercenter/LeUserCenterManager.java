package com.lenovo.browser.usercenter;

import com.lenovo.browser.LePaths;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.login.LoginPage;
import com.lenovo.browser.login.UserInfo2;
import com.lenovo.browser.usercenter.sync.LeUserSyncBridger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;
import unnamed.NetTask;

/**
 * Holds the signed-in user: the login token (kept in preferences, so the next start can fetch the
 * profile again), the profile, and the account screens. It starts bookmark and home-page sync
 * through LeUserSyncBridger and sends profile edits to the user service.
 */
public class LeUserCenterManager extends LeBasicManager {
    private static final String PREFS_NAME = "user_center";
    private static final String KEY_TOKEN = "token";

    private static volatile LeUserCenterManager sInstance;

    private UserInfo2 mUserInfo;
    private String mToken;
    private LeUserSyncBridger mSyncBridger;
    private AccountManageView mAccountManageView;

    public static LeUserCenterManager getInstance() {
        if (sInstance == null) {
            synchronized (LeUserCenterManager.class) {
                if (sInstance == null) {
                    sInstance = new LeUserCenterManager();
                }
            }
        }
        return sInstance;
    }

    private LeUserCenterManager() {
        mToken = getPrefs().getString(KEY_TOKEN, null);
    }

    private SharedPreferences getPrefs() {
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLogined() {
        return !TextUtils.isEmpty(mToken);
    }

    public String getUserInfoToken() {
        return mToken;
    }

    /**
     * A null or empty token signs the user out locally.
     */
    public void setUserInfoToken(String token) {
        mToken = TextUtils.isEmpty(token) ? null : token;
        if (mToken == null) {
            mUserInfo = null;
        }
        getPrefs().edit().putString(KEY_TOKEN, mToken).apply();
    }

    public UserInfo2 getUserInfo() {
        return mUserInfo;
    }

    /**
     * Takes the user object that the login and profile requests return. A token in it replaces
     * the stored one; fields that it lacks keep their defaults.
     */
    public void setUserInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        UserInfo2 info = new UserInfo2();
        info.setToken(json.optString("token", mToken != null ? mToken : ""));
        info.setUid(json.optString("uid"));
        info.setType(json.optString("type"));
        info.setNickName(json.optString("nick_name", json.optString("nickname")));
        info.setAvatar(json.optString("avatar", json.optString("logo")));
        info.setCredits(json.optInt("credits"));
        info.setGender(json.optString("gender", UserInfo2.UNSET));
        info.setJob(json.optString("job", UserInfo2.UNSET));
        info.setEducation(json.optString("education", UserInfo2.UNSET));
        info.setBirthday(json.optString("birthday", UserInfo2.UNSET));
        info.setHobby(json.optString("hobby", UserInfo2.UNSET));
        mUserInfo = info;
        if (!TextUtils.isEmpty(info.getToken())) {
            setUserInfoToken(info.getToken());
        }
        refreshViews();
    }

    public void addUserInfoCredits(int credits) {
        if (mUserInfo != null) {
            mUserInfo.setCredits(mUserInfo.getCredits() + credits);
        }
    }

    /**
     * Fetches the profile for the stored token; without a token nothing is requested.
     */
    public void loadUserInfo() {
        if (isLogined()) {
            new FetchUserInfoTask().setOption(null, false, null);
        }
    }

    public void showUserCenterView() {
        if (isLogined() && mUserInfo != null) {
            showAccoutManageView();
        } else {
            showLoginPage();
        }
    }

    public void showAccoutManageView() {
        if (!isLogined() || mUserInfo == null) {
            showLoginPage();
            return;
        }
        mAccountManageView = new AccountManageView(sContext, mUserInfo);
        LeControlCenter.getInstance().showFullScreen(mAccountManageView, mAccountManageView.createBackPolicy());
    }

    public void loginOutLenovo() {
        if (LeLoginManager.getInstance().checkLenovoLogin()) {
            LeLoginManager.getInstance().loginOutLenovoId();
        }
        updateWhenLoginOut();
    }

    public void updateWhenLoginOut() {
        setUserInfoToken(null);
        if (mAccountManageView != null) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    if (mAccountManageView != null) {
                        mAccountManageView.backToFullScreen();
                        mAccountManageView = null;
                    }
                }
            }, 0);
        }
    }

    /**
     * The account service broadcasts "online" after a sign-in elsewhere and "offline" after a
     * sign-out.
     */
    public void updateWhenLenovoStatusChanged(String status) {
        if ("offline".equalsIgnoreCase(status)) {
            updateWhenLoginOut();
        } else if ("online".equalsIgnoreCase(status) && !isLogined()) {
            LeLoginManager.getInstance().loginByLenovoId(false);
        }
    }

    private LeUserSyncBridger getSyncBridger() {
        if (mSyncBridger == null) {
            mSyncBridger = new LeUserSyncBridger();
        }
        return mSyncBridger;
    }

    public void startSyncData(boolean needTip) {
        startSyncBookMarksData(needTip);
        startSyncMainPagesData(needTip);
    }

    /**
     * Sync needs a signed-in user; without a token nothing is sent.
     */
    public void startSyncBookMarksData(boolean needTip) {
        if (isLogined()) {
            getSyncBridger().syncBookMarkData(mToken, needTip, true);
        }
    }

    public void startSyncMainPagesData(boolean needTip) {
        if (isLogined()) {
            getSyncBridger().syncMainPageData(mToken, needTip, true);
        }
    }

    /**
     * Sends one profile field; the local profile changes only when the service accepts it.
     */
    public void updateUserInfoTask(final int id, final String key, final String value) {
        if (!isLogined() || key == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("token", mToken);
            json.put(key, value);
            postJson(ApiConfig.getInstance().getUpdateNicknameUrl(), json.toString().getBytes("utf-8"), new SafeRunnable() {
                @Override
                public void runSafely() {
                    if (mUserInfo != null) {
                        mUserInfo.setField(key, value);
                    }
                    refreshViews();
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Uploads the cropped avatar (avatar.png in the storage dir) and then reloads the profile.
     */
    public void onSaveCropAvatar() {
        File file = new File(LePaths.getStorageDir(), "avatar.png");
        if (!isLogined() || !file.exists()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            in.close();
            postJson(ApiConfig.getInstance().getUpdateUserAvatarUrl() + "?token=" + mToken, out.toByteArray(), new SafeRunnable() {
                @Override
                public void runSafely() {
                    loadUserInfo();
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void postJson(String url, final byte[] body, final SafeRunnable onSuccess) {
        BaseHttpRequest request = new BaseHttpRequest(url) {
            @Override
            protected void configureTask(NetTask task) {
                task.setMethod(NetTask.METHOD_POST);
                task.setBody(body);
                task.setContentLength(body.length);
            }
        };
        request.setListener(new BaseHttpRequest.RequestListener() {
            @Override
            public void onRequestFail() {
                Log.i("CM", "user info update failed");
            }

            @Override
            public void onReceiveSuccess(byte[] data) {
                try {
                    if (new JSONObject(new String(data, "utf-8")).optInt("err_no", -1) == 0) {
                        LeControlCenter.getInstance().postToUiThread(onSuccess, 0);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onReceiveHeadSuccess() {
            }
        });
        request.send(null, false, null);
    }

    private void refreshViews() {
        if (mAccountManageView != null && mUserInfo != null) {
            mAccountManageView.setUserInfoModel(mUserInfo);
        }
    }

    @Override
    protected boolean onRelease() {
        sInstance = null;
        return true;
    }

    private void showLoginPage() {
        LoginPage page = LeLoginManager.getInstance().getLoginView();
        LeControlCenter.getInstance().showFullScreen(page, page.createStateListener());
    }
}
