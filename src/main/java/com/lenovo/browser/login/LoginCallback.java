/*
 * Receives login start, login success with the user's JSON data, and login failure, each flagged
 * as third-party or not.
 */
package com.lenovo.browser.login;

import org.json.JSONObject;

public interface LoginCallback {

    public void onLoginStart(boolean isThirdParty);

    public void onLoginSuccess(JSONObject userInfo, boolean isThirdParty);

    public void onLoginFailed(boolean isThirdParty);
}
