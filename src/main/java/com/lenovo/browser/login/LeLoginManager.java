/*
 * Singleton that starts the WeChat, QQ, Weibo, LenovoIDApi and phone-number logins. Each path
 * except WeChat fills a UserInfo2 with a type code, a login name and a region, then calls the
 * static login. That call forwards to the LeLoginBridger installed when the instance is created.
 * The activity must feed its results back through handleLoginData for QQ and authorizeCallBack for
 * Weibo so the SDK callbacks fire. onRelease clears both the instance and the bridger, and after
 * that login does nothing until getInstance builds them again.
 */
package com.lenovo.browser.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LeLoginManager extends LeBasicManager {

    // WeiXin
    private IWXAPI mWXApi;
    /**
     * Type codes written into UserInfo2.setType by the matching login path below.
     */
    private static final String WECHAT = "1";
    private static final String WEIBO = "2";
    private static final String QQ = "3";
    private static final String LENOVOID = "4";
    private static final String PHONE_NUM = "0";
    /**
     * State and scope values sent with every WeChat SendAuth request.
     */
    private static final String WEIXIN_STATE = "login_state";
    private static final String WEIXIN_SCOPE = "snsapi_userinfo";


    // QQ
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private Tencent mTencent;

    // WeiBo客户端
    private SsoHandler mSsoHandler;

    private AuthInfo mAuthInfo;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LeLoginManager sInstance;
    private Oauth2AccessToken mAccessToken;

    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String WEB_SCOPE = "all";
    public static final String WEB_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REALM_STRING = "realm.example";


    /**
     * Static so the static login method can reach it. Each new instance sets it in getInstance,
     * and onRelease clears it.
     */
    private static LeLoginBridger mListener;

    public LoginPage mLoginView;


    // QQ SDK回调函数
    IUiListener loginListener = new QqAuthCallback() {

        @Override
        protected void parseUserInfo(JSONObject jObj, UserInfo2 info) {
            initOpenidAndToken(jObj, info);
            getQQUserInfo(jObj, info);
        }
    };

    /**
     * An existing instance is returned at once when reuse() accepts it. Otherwise one is created
     * under the class lock, but only if the field is null, so a non-null instance that reuse()
     * rejects is still returned unchanged.
     */
    public static LeLoginManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }

        if (sInstance == null) {
            synchronized (LeLoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LeLoginManager();
                    sInstance.setListener(new LeLoginBridger());
                }
            }
        }
        return sInstance;
    }

    /**
     * 
     * 获取LoginPage
     */
    public LoginPage getLoginView(){
	    // The page is built only once. Later calls reset its input instead of rebuilding it, and
	    // the theme is reapplied either way.
	    if (mLoginView == null) {
	        mLoginView = new LoginPage(sContext);
	    } else {
	        mLoginView.resetInput();
	    }
	    mLoginView.onThemeChanged();
	    return mLoginView;
    }

    /**
     * 登录完成返回主界面
     */
    public void backLoginView(){
	    if(mLoginView != null){
	        mLoginView.hideFullScreen();
	    }
    }

    public void setListener(LeLoginBridger l) {
        mListener = l;
    }


    /**
     * Runs on every WeChat login, so the API object is recreated and registered again each time.
     */
    private void registerToWeChat() {
        mWXApi = WXAPIFactory.createWXAPI(sActivity, "YOUR_WECHAT_APP_ID", false);
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void loginWithWeChat() {
        registerToWeChat();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = WEIXIN_SCOPE;
        req.state = WEIXIN_STATE;
        mWXApi.sendReq(req);
    }

    public void loginWithQQ() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQ_APP_ID, sActivity);
        }
        // With a valid session this call logs out instead of logging in, so a second call turns
        // the QQ session off.
        if (!mTencent.isSessionValid()) {
            mTencent.login(sActivity, "all", loginListener);
        } else {
            mTencent.logout(sActivity);
        }
    }

    /**
     * 获取QQ基本信息
     */
    public void getQQUserInfo(JSONObject response, final UserInfo2 info) {
        // Does nothing unless the session is valid, which initOpenidAndToken sets up just before
        // this runs. The avatar URL goes into uid only when figureurl is present. A missing
        // figureurl_qq_2 or nickname throws, the exception is caught, and login is skipped.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError arg0) {

                }

                @Override
                public void onComplete(final Object response) {
                    JSONObject json = (JSONObject) response;
                    Log.i("CM", "json = " + json.toString());
                    try {
                        if (json.has("figureurl")) {
                            String image = json.getString("figureurl_qq_2");
                            info.setUid(image);
                        }
						String name = json.getString("nickname");
                        info.setNickName(name);

                        login(info, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {

                }
            };
            UserInfo qqinfo = new UserInfo(sActivity, mTencent.getQQToken());
            qqinfo.getUserInfo(listener);
        }
    }

    public void handleLoginData(int requestCode, int resultCode, Intent data) {
        // Must be called from the activity's result handling so the QQ SDK delivers the
        // authorization result to loginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    public void initOpenidAndToken(JSONObject qqLoginJSONObject, UserInfo2 info) {
        // Token and expiry are applied to the SDK only when all three values are non-empty, and
        // the openid goes into the region field. A missing key throws and is caught, leaving info
        // without a type.
        try {
            String token = qqLoginJSONObject.getString("access_token");
            String expires = qqLoginJSONObject.getString("expires_in");
            String openId = qqLoginJSONObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                info.setRegion(openId);
                info.setType(QQ);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logoutQQ() {
        if (mTencent != null) {
            mTencent.logout(sActivity);
        }
    }


    public void loginWithWeibo() {
        if (mAuthInfo == null) {
            mAuthInfo = new AuthInfo(sActivity, WEB_APP_KEY, REDIRECT_URL, WEB_SCOPE);
        }
        if (mSsoHandler == null) {
            mSsoHandler = new SsoHandler(sActivity, mAuthInfo);
        }
        mSsoHandler.authorize(new WeiboAuthCallback());
    }

    public void authorizeCallBack(int requstCode, int resultCode, Intent data) {
        // Does nothing if loginWithWeibo never ran, because mSsoHandler is created there.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requstCode, resultCode, data);
        }
    }

    public void weiboLogout() {
        if (mAccessToken != null && mAccessToken.isSessionValid()) {

        }
    }


    /**
     * Login with LenovoId
     * @param isShowDialog whether show login process dialog or not
     */
    public void loginWithLenovoId(boolean isShowDialog) {
        loginByLenovoId(isShowDialog);
    }

    /**
     * 通过 联想账号 获取token 并登录，token 作为登录名，REALM_STRING 作为 region。
     * @param isShowDialog whether show login process dialog or not
     */
    public void loginByLenovoId(final boolean isShowDialog) {
        // The accounts permission is requested first. On grant the token fetch runs, and its
        // result string becomes the login name with REALM_STRING as the region. A failed fetch
        // only logs, and a denial only shows a toast.
        OnAuthenListener listener = new OnAuthenListener() {

            @Override
            public void onFinished(boolean flag, final String allLoginInfo) {
                if (flag) {
                    Log.d("CM", "get LenovoId token success");
                    final UserInfo2 info = new UserInfo2();
                    info.setType(LENOVOID);
                    info.setLoginName(allLoginInfo);
                    info.setRegion(REALM_STRING);
                    login(info, isShowDialog);
                } else {
                    Log.d("CM", "get LenovoId token errMsg = " + allLoginInfo);
                }
            }
        };
        // 13: 通讯录（账号）权限
        LePermissionManager.getInstance().processPermission(LePermissionManager.PERMISSION_ACCOUNTS, new LePermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                LenovoIDApi.getStData(LeMainActivity.instance, REALM_STRING, listener);
            }

            @Override
            public void onDenied() {
                onGetAccountsPermissionDenied();
            }
        });
    }

    /**
     * 调用联想的登录界面
     */
    public void showAccountPage(Context context) {
        // Asks for the same accounts permission before the account page opens; a denial shows the
        // shared toast instead.
        LePermissionManager.getInstance().processPermission(LePermissionManager.PERMISSION_ACCOUNTS, new LePermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                LenovoIDApi.showAccountPage(LeMainActivity.instance, REALM_STRING);
            }

            @Override
            public void onDenied() {
                onGetAccountsPermissionDenied();
            }
        });
    }

    private void onGetAccountsPermissionDenied() {
        StringUtils2.showToast(AppContext.sContext, "使用通讯录的权限未授权，将无法进行账号登录和同步");
    }


    public boolean checkLenovoLogin() {
        // Returns false when the accounts permission is missing, without asking for it. Otherwise
        // it returns true only when LenovoIDApi reports ONLINE.
        if (!LePermissionManager.getInstance().checkSelfPermission(LePermissionManager.PERMISSION_ACCOUNTS)) {
            return false;
        }
        return LenovoIDApi.getStatus(LeMainActivity.instance) == LOGIN_STATUS.ONLINE;
    }

    public void loginOutLenovoId() {
        // The finish listener is registered before the account page opens, so a logout done on
        // that page updates the user center.
        LenovoIDApi.setLogoutFinishListener(new OnLogoutFinishListener() {

            @Override
            public void onLogoutFinish() {
                Log.d("CM", "user click login out!!");
                LeUserCenterManager.getInstance().updateWhenLoginOut();
            }
        });
        showAccountPage(sActivity);
    }


    public void getAuthCode(String phoneNum) {
        // Forwards only when a bridger is set; otherwise the request is dropped.
        if(mListener != null){
            mListener.getAuthCode(phoneNum);
        }
    }


    /**
     * 通过用户输入的手机号和 验证码进行登录
     * @param loginName 手机号码
     * @param code 验证码
     */
    public void loginWithPhoneNum(String loginName, String code) {
        // The verification code is carried in the region field, and the waiting dialog is always
        // requested.
        UserInfo2 info = new UserInfo2();
        info.setType(PHONE_NUM);
        info.setLoginName(loginName);
        info.setRegion(code);
        login(info, true);
    }


    /**
     * Login with {@link UserInfo2}
     * @param info  {@link UserInfo2}
     * @param isShowDialog whether show login process dialog or not
     */
    public static void login(UserInfo2 info, boolean isShowDialog) {
        // Does nothing before getInstance has run or after onRelease has cleared the statics.
        if (sInstance != null && mListener != null) {
            mListener.login(info, isShowDialog);
        }
    }


    /**
     * Base QQ listener. Null or empty JSON responses and SDK errors all show the same toast. A
     * valid response gets a new UserInfo2 passed to parseUserInfo, which is empty here and is
     * overridden by loginListener.
     */
    class QqAuthCallback implements IUiListener {

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Toast.makeText(AppContext.sApplication, "授权失败", Toast.LENGTH_LONG).show();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Toast.makeText(AppContext.sApplication, "授权失败", Toast.LENGTH_LONG).show();
                return;
            }
            UserInfo2 info = new UserInfo2();
            parseUserInfo(jsonResponse, info);
        }



        @Override
        public void onError(UiError error) {
            Toast.makeText(AppContext.sApplication, "授权失败", Toast.LENGTH_LONG).show();
        }

        protected void parseUserInfo(JSONObject json, UserInfo2 info) {

        }
    }

    class WeiboAuthCallback implements WeiboAuthListener {

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Bundle values) {
            // The Weibo token goes into the login name and the uid into the region. An invalid
            // session only logs the returned code.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                UserInfo2 info = new UserInfo2();
                String token = mAccessToken.getToken();
                String name = mAccessToken.getUid();
                info.setType(WEIBO);
                info.setLoginName(token);
                info.setRegion(name);
                login(info, true);
            } else {
                String code = values.getString("code");
                Log.i("CM", "授权失败 code = " + code);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(AppContext.sActivity, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected boolean onRelease() {
        Logger.log("CM:LoginManager recycle");
        mListener = null;
        sInstance = null;
        return true;
    }

}
