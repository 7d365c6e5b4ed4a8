/*
 * Requests the signed-in user's profile and stores it in LeUserCenterManager. The URL is the
 * configured user-info URL with the current token appended, read when the task is built. The
 * response is accepted only when it parses as JSON with err_no 0 and a "user" object, which is
 * then passed to setUserInfo.
 */
package com.lenovo.browser.usercenter;

import android.text.TextUtils;
import android.util.Log;


import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.CachedHttpTask;
import unnamed.NetTask;

public class FetchUserInfoTask extends CachedHttpTask{
    private static final String userInfoUrl = ApiConfig.getInstance().getUserInfoUrl();
    public FetchUserInfoTask() {
        super(ApiConfig.getInstance().getUserInfoUrl() + LeUserCenterManager.getInstance().getUserInfoToken(), null, null);
    }

    @Override
    protected boolean shouldSkipResponse(NetTask netTask) {
    	// Forces the request to GET before returning true.
    	netTask.setMethod(NetTask.METHOD_GET);
        return true;
    }

    @Override
    protected boolean verifyContent(NetTask task, String string, boolean async, boolean force) {
    	Log.d("CM", "LeGetUserInfoTask data="+string);
        boolean result = false;
        JSONObject object;
    	if (!TextUtils.isEmpty(string)) {
	        try {
	            object = new JSONObject(string);
	            // org.json's getJSONObject throws when "user" is missing, so that case ends in the
	            // catch and returns false. A non-zero err_no, empty text or unparsable text also
	            // return false.
	            if (object.getInt("err_no") == 0) {
	            	JSONObject userJson = object.getJSONObject("user");
	            	if (userJson != null) {
	            		LeUserCenterManager.getInstance().setUserInfo(userJson);
	            		result = true;
	            	}
	            } 
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
    	}
        return result;
    }
    
}
