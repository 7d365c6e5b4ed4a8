/*
 * Talks to the bookmark server over HTTP in three steps: log in with the account token (sust) to
 * get a note auth token, download the server bookmarks, and upload the merged result. Outcomes are
 * reported through LeUserIdCallback. A parsed login goes to the manager, which starts the
 * download, and a fetched body goes to onFetchServerDataSuccessed, which triggers the upload.
 * Request failures, non-200 codes and bad JSON end in onSyncFailed. Two persisted strings cache
 * the last sust and the raw login response, so an unchanged sust skips the login request; a 401
 * clears the cached response.
 */
package com.lenovo.browser.userid;

import android.text.TextUtils;

import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;
import unnamed.BooleanSetting;
import unnamed.NetTask;

public class LeUserIdNet {

	private static final String KEY_RETURN_CODE = "returnCode";
	private static final String CODE_OK = "200";
	private static final String KEY_LOGIN_STATUS = "loginStatus";
	private static final String LOGIN_STATUS_OK = "1";
	private static final String KEY_ACCOUNT_ID = "lenovoAccountID";
	private static final String KEY_USER_NAME = "userName";
	private static final String KEY_OPEN_AUTH_NAME = "openAuthName";
	private static final String KEY_NOTE_TOKEN = "leNoteToken";
	private static final String KEY_ROOT_CATEGORY_ID = "rootCategoryID";
	private static final String KEY_UID = "uid";

	private static final String KEY_RESPONSE_CODE = "returnCode";
	private static final String KEY_RETURN_MESSAGE = "returnMessage";
	private static final String KEY_CONTENT = "content";
	private static final String KEY_VERSION = "version";
	private static final String KEY_LAST_UPDATE_TIME = "lastUpdateTime";

	private static final String CODE_SUCCESS = "200";
	private static final String CODE_UNAUTHORIZED = "401";

	/**
	 * Bodies are built with String.format; the login body takes the sust and then the realm.
	 */
	private static final String LOGIN_REQUEST_FORMAT = "{lpsust:'%s',realm:'%s',app:'your_app_id'}";
	private static final String UPLOAD_REQUEST_FORMAT = "{channel:1,content:'%s'}";
	private static final String DOWNLOAD_REQUEST_BODY = "{channel:1}";

	/**
	 * Last sust sent for login; login compares against it to decide whether the cached response
	 * can be reused.
	 */
	public static final BooleanSetting LAST_SUST_SETTING =
            new BooleanSetting(DataType.STRING, "self_lenovo_id_last_sust",
                    "");

	/**
	 * Raw JSON of the last successful login response, not just the token; empty means no usable
	 * cache.
	 */
	public static final BooleanSetting LAST_NOTE_TOKEN_SETTING =
            new BooleanSetting(DataType.STRING, "self_lenovo_note_last_token",
                    "");

	private LeUserIdCallback callback;

	public LeUserIdNet(LeUserIdCallback callback) {
		this.callback = callback;
		initialize();
	}

	private void initialize() {

	}

	public void login(final String lastSust) {

		// sust未变化时复用上次保存的登录结果
		if (LAST_SUST_SETTING.getString().equals(lastSust)) {
			// Reuse happens only when the sust matches and a cached response exists. The cached
			// JSON is parsed again with isSave false, so it is not rewritten. Example: the same
			// sust plus a stored response means no network call at all.
			String lastToken = LAST_NOTE_TOKEN_SETTING.getString();
			if (!TextUtils.isEmpty(lastToken)) {
				parseLoginResponse(lastToken, false);
				return;
			}
		}

		BaseHttpRequest request = new BaseHttpRequest(
                ApiConfig.getInstance().getBookmarkLoginUrl()) {
			@Override
			protected void prepareRequest(NetTask net) {
				super.prepareRequest(net);
				Map<String, String> urlMap = new HashMap<String, String>();
				urlMap.put("Content-Type", "application/json");
				net.setHeaders(urlMap);
				String body = String.format(LOGIN_REQUEST_FORMAT, lastSust,
						LeUserIdManager.REALM_STRING);
				net.setBody(body.getBytes());
				net.setStatus(body.getBytes().length);
				net.setMethod(NetTask.METHOD_POST);
			}
		};

		// A network failure and an exception while decoding or parsing both end the sync with
		// onSyncFailed.
		request.setRequestListener(new BaseHttpRequest.RequestListener() {
			@Override
			public void onRequestFail() {
				if (callback != null) {
					callback.onSyncFailed();
				}
			}

			@Override
			public void onReceiveSuccess(byte[] body) {
				try {
					String json = new String(body, "utf-8");
					Logger.i("nightowl7 login string received");
					parseLoginResponse(json, true);
				} catch (Exception e) {
					Logger.e(e);
					if (callback != null) {
						callback.onSyncFailed();
					}
				}
			}

			@Override
			public void onReceiveHeadSuccess() {

			}
		});
		// Before sending, the cache is cleared and the new sust stored, so if this request fails,
		// the next call with the same sust finds no cached response and logs in again.
		LAST_NOTE_TOKEN_SETTING.set("");
		LAST_SUST_SETTING.set(lastSust);
		request.execute(null, true, null);
	}

	/**
	 * The merged bookmark JSON becomes the content value of the body and is sent with the user's
	 * note auth token in the AuthToken header; the reply goes to parseUploadResponse.
	 */
	public void uploadBookmarks(final UserAccount user, final String content) {
        BaseHttpRequest request =
                new BaseHttpRequest(ApiConfig.getInstance().getBookmarkPutUrl()) {
            @Override
            protected void prepareRequest(NetTask net) {
                super.prepareRequest(net);
                Map<String, String> urlMap = new HashMap<String, String>();
                urlMap.put("Content-Type", "application/json");
                urlMap.put("AuthToken", user.getAuthToken());
                net.setHeaders(urlMap);
                String body = String.format(UPLOAD_REQUEST_FORMAT, content);
                net.setBody(body.getBytes());
                net.setStatus(body.getBytes().length);
                net.setMethod(NetTask.METHOD_POST);
            }
        };
        request.setRequestListener(new BaseHttpRequest.RequestListener() {
			@Override
			public void onRequestFail() {
				if (callback != null) {
					callback.onSyncFailed();
				}
			}

			@Override
			public void onReceiveSuccess(byte[] body) {
				try {
					String json = new String(body, "utf-8");
					Logger.i("nightowl7 upload string " + json);
					parseUploadResponse(json);
				} catch (Exception e) {
					Logger.e(e);
					if (callback != null) {
						callback.onSyncFailed();
					}
				}
			}

			@Override
			public void onReceiveHeadSuccess() {

			}
		});
		request.execute(null, true, null);
	}

	/**
	 * Fetches server bookmarks with the same AuthToken header and a fixed body holding only the
	 * channel.
	 */
	public void downloadBookmarks(final UserAccount user) {
        BaseHttpRequest req = new BaseHttpRequest(ApiConfig.getInstance()
                .getBookmarkGetUrl()) {
            @Override
            protected void prepareRequest(NetTask net) {
                super.prepareRequest(net);
                Map<String, String> urlMap = new HashMap<String, String>();
                urlMap.put("Content-Type", "application/json");
                urlMap.put("AuthToken", user.getAuthToken());
                net.setHeaders(urlMap);
                net.setBody(DOWNLOAD_REQUEST_BODY.getBytes());
                net.setStatus(DOWNLOAD_REQUEST_BODY.getBytes().length);
                net.setMethod(NetTask.METHOD_POST);
            }
        };
		req.setRequestListener(new BaseHttpRequest.RequestListener() {
			// Kept so the parsed content can be passed on together with the account it belongs to.
			private UserAccount userAccount = user;

			@Override
			public void onRequestFail() {
				if (callback != null) {
					callback.onSyncFailed();
				}
			}

			@Override
			public void onReceiveSuccess(byte[] body) {
				String json;
				try {
					json = new String(body, "utf-8");
					Logger.i("nightowl7 downlad string " + json);
					parseFetchResponse(json, userAccount);
				} catch (Exception e) {
					Logger.e(e);
					if (callback != null) {
						callback.onSyncFailed();
					}
				}
			}

			@Override
			public void onReceiveHeadSuccess() {

			}
		});
		// Unlike login and upload, the account is passed as the third execute argument.
		req.execute(null, true, user);
	}

	/**
	 * Success needs returnCode "200" and loginStatus "1"; any other value or malformed JSON
	 * reports onSyncFailed. Missing fields become empty strings through optString. Only a freshly
	 * received response (isSave true) is cached, and only after onReceiveNoteUserInfo has started
	 * the download.
	 */
	private void parseLoginResponse(String json, boolean isSave) {
		try {
			JSONObject jObject = new JSONObject(json);
			String code = jObject.optString(KEY_RETURN_CODE);
			if (code.equals(CODE_OK)) {
				String ok = jObject.optString(KEY_LOGIN_STATUS);
				if (ok.equals(LOGIN_STATUS_OK)) {
					String userName = jObject.optString(KEY_USER_NAME);
					String lenovoId = jObject.optString(KEY_ACCOUNT_ID);
					String openAuth = jObject.optString(KEY_OPEN_AUTH_NAME);
					String rootId = jObject.optString(KEY_ROOT_CATEGORY_ID);
					String uid = jObject.optString(KEY_UID);
					String authToken = jObject.optString(KEY_NOTE_TOKEN);
					UserAccount user = new UserAccount(userName, lenovoId, openAuth,
							rootId, uid, authToken);
					LeUserIdManager.getInstance().onReceiveNoteUserInfo(user, jObject);
					if (isSave) {
						LAST_NOTE_TOKEN_SETTING.set(json);
					}
				} else {
					callback.onSyncFailed();
				}
			} else {
				callback.onSyncFailed();
			}
		} catch (JSONException e) {
			Logger.e(e);
			callback.onSyncFailed();
		}

	}

	/**
	 * On returnCode "200" the content string and version (0 if absent) go to the bridger for
	 * merging. A 401 also wipes the cached login response, so the next login asks the server
	 * again.
	 */
	private void parseFetchResponse(String json, UserAccount user) {
		try {
			JSONObject jObject = new JSONObject(json);
			String code = jObject.optString(KEY_RESPONSE_CODE);
			if (code.equals(CODE_SUCCESS)) {
				String content = jObject.optString(KEY_CONTENT);
				long version = jObject.optLong(KEY_VERSION);
				callback.onFetchServerDataSuccessed(user, content, version);
			} else {
				if (code.equals(CODE_UNAUTHORIZED)) {
					LAST_NOTE_TOKEN_SETTING.set("");
				}
				callback.onSyncFailed();
			}
		} catch (JSONException e) {
			Logger.e(e);
			callback.onSyncFailed();
		}
	}

	/**
	 * Upload success is the final step and triggers onSyncSuccess; as with download, a 401 clears
	 * the cached login before failure is reported.
	 */
	private void parseUploadResponse(String json) {
		try {
			JSONObject jObject = new JSONObject(json);
			String code = jObject.optString(KEY_RESPONSE_CODE);
			if (code.equals(CODE_SUCCESS)) {
				callback.onSyncSuccess();
			} else {
				if (code.equals(CODE_UNAUTHORIZED)) {
					LAST_NOTE_TOKEN_SETTING.set("");
				}
				callback.onSyncFailed();
			}
		} catch (JSONException e) {
			Logger.e(e);
			callback.onSyncFailed();
		}

	}
}
