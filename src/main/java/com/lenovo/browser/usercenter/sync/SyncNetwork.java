/*
 * Performs the HTTP side of both sync flows and reports results only through the SyncListener
 * given at construction. Each download is a GET whose reply must carry code "0". Its result
 * string, plus a version for bookmarks, goes to an onFetch callback, and the listener then calls
 * the matching upload method. Uploads POST a JSON body from buildBookMarkBody or buildMainPageBody
 * and also need code "0". Request URLs come from ApiConfig, falling back to the constants when
 * that value is null or empty. Network errors, decoding or JSON errors and non-zero codes all end
 * in the flow's failed callback.
 */
package com.lenovo.browser.usercenter.sync;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.core.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;
import unnamed.NetTask;

public class SyncNetwork {
	private static final String SYNC_URL = "http://api.browser.example/usercenter/sync";
	private static final String BOOKMARK_URL = "http://api.browser.example/usercenter/bookmark";

	private static final String KEY_CODE = "code";
	private static final String KEY_RESULT = "result";
	private static final String KEY_VERSION = "version";

	private static final String SUCCESS_CODE = "0";

	/**
	 * The HTTP request callbacks skip reporting when this is null.
	 */
	private SyncListener listener;

	public SyncNetwork(SyncListener listener) {
		this.listener = listener;
	}

	public void uploadBookMarkData(final String token, final JSONArray array,
			final long version,
			final boolean needTip) {
		
		// ApiConfig's bookmark URL overrides BOOKMARK_URL unless it is null or empty.
		String bookmarkURL = ApiConfig.getInstance().getBookmarkSyncUrl();
		Log.d("CM", "startUploadBookMarkTask url = " + bookmarkURL);
		String url = TextUtils.isEmpty(bookmarkURL) ? BOOKMARK_URL
				: bookmarkURL;

		BaseHttpRequest httpRequest = new BaseHttpRequest(url) {
			@Override
			protected void configure(NetTask task) {
				super.configure(task);
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				task.setHeaders(headers);
				String body = buildBookMarkBody(token, array, version);
				// getBytes() encodes the body with the platform default charset.
				task.setBody(body.getBytes());

				task.setStatus(body.getBytes().length);
				task.setMethod(NetTask.METHOD_POST);
			}
		};

		httpRequest.setListener(new BaseHttpRequest.RequestListener() {

			@Override
			public void onRequestFail() {
				if (listener != null) {
					listener.onSyncBookMarkFailed(needTip);
				}
			}

			@Override
			public void onReceiveSuccess(byte[] data) {
				// Exceptions from decoding, parsing or the listener's success callback all land
				// here and are reported as a bookmark failure. So a success handler that throws
				// also produces a failure callback.
				try {
					String JSONString = new String(data, "utf-8");
					Logger.log("CM upload bookmark string " + JSONString);
					handleBookMarkUploadResponse(JSONString, needTip);
				} catch (Exception e) {
					Logger.log(e);
					if (listener != null) {
						listener.onSyncBookMarkFailed(needTip);
					}
				}
			}

			@Override
			public void onReceiveHeadSuccess() {
			}
		});

		httpRequest.execute(null, false, null);
	}

	public void uploadMainPageData(final String token, final JSONArray array,
			final boolean needTip) {

		String actionUrl = ApiConfig.getInstance().getSyncUrl();
		String url = TextUtils.isEmpty(actionUrl) ? SYNC_URL : actionUrl;

		BaseHttpRequest httpRequest = new BaseHttpRequest(url) {
			@Override
			protected void configure(NetTask task) {
				super.configure(task);
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");

				// The token is sent in this header as well as in the body's token field; the
				// bookmark upload sends only the body field.
				headers.put("AuthToken", token);

				task.setHeaders(headers);
				String body = buildMainPageBody(token, array);
				task.setBody(body.getBytes());

				task.setStatus(body.getBytes().length);
				task.setMethod(NetTask.METHOD_POST);
				// Only the main-page requests set a retry count; the bookmark requests do not call
				// setRetries.
				task.setRetries(60 * 100);
			}
		};

		httpRequest.setListener(new BaseHttpRequest.RequestListener() {

			@Override
			public void onRequestFail() {
				if (listener != null) {
					listener.onSyncMainPageFailed(needTip);
				}
			}

			@Override
			public void onReceiveSuccess(byte[] data) {
				try {
					String JSONString = new String(data, "utf-8");
					Log.i("CM", "upload MainPage string = "
							+ JSONString);
					handleMainPageUploadResponse(JSONString, needTip);
				} catch (Exception e) {
					Logger.log(e);
					if (listener != null) {
						listener.onSyncMainPageFailed(needTip);
					}
				}
			}

			@Override
			public void onReceiveHeadSuccess() {
			}
		});

		httpRequest.execute(null, false, null);
	}

	/**
	 * Produces {"token":…, "bookmark":[…], "version":n}. If a put throws, the error is logged and
	 * an empty string is returned, which is then sent as an empty body.
	 */
	public String buildBookMarkBody(String token, JSONArray array, long version) {
		JSONObject jsonObject = new JSONObject();
		String bookmarkBody = "";
		try {
			jsonObject.put("token", token);
			jsonObject.put("bookmark", array);
			jsonObject.put("version", version);
			bookmarkBody = jsonObject.toString();
		} catch (Exception e) {
			Logger.warn(e.toString());
		}

		return bookmarkBody;
	}

	/**
	 * Same shape as the bookmark body, but the array goes under "mainpage" and there is no
	 * version.
	 */
	public String buildMainPageBody(String token, JSONArray array) {
		JSONObject jsonObject = new JSONObject();
		String bookmarkBody = "";
		try {
			jsonObject.put("token", token);
			jsonObject.put("mainpage", array);
			bookmarkBody = jsonObject.toString();
		} catch (Exception e) {
			Logger.warn(e.toString());
		}
		return bookmarkBody;
	}

	public void downloadMainPageData(final String token, final boolean needTip) {

		String actionUrl = ApiConfig.getInstance().getSyncUrl();
		Log.i("CM", "url = " + actionUrl);
		String url = TextUtils.isEmpty(actionUrl) ? SYNC_URL : actionUrl;

		BaseHttpRequest getRequest = new BaseHttpRequest(url) {
			@Override
			protected void configure(NetTask task) {
				super.configure(task);
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				task.setHeaders(headers);
				task.setMethod(NetTask.METHOD_GET);
				task.setRetries(60 * 100);
			}
		};

		getRequest.setListener(new BaseHttpRequest.RequestListener() {

			@Override
			public void onRequestFail() {
				Log.i("CM", "中屏同步失败 ");

				if (listener != null) {
					listener.onSyncMainPageFailed(needTip);
				}
			}

			@Override
			public void onReceiveSuccess(byte[] data) {
				try {
					String JSONString = new String(data, "utf-8");
					Log.i("CM", "download mainpages string "
							+ JSONString);

					handleMainPageDownloadResponse(JSONString, token, needTip);

				} catch (Exception e) {
					Logger.log(e);
					if (listener != null) {
						listener.onSyncMainPageFailed(needTip);
					}
				}
			}

			@Override
			public void onReceiveHeadSuccess() {
			}
		});

		// Token and version go in the query string passed to execute; with a null or empty token
		// only the version is sent.
		String param = TextUtils.isEmpty(token) ? ("?version=8.2.0.10")
				: ("?token=" + token + "&version=8.2.0.10");
		getRequest.execute(param, false, null);
	}

	public void downloadBookMarkData(final String token, final boolean needTip) {
		Log.d("CM", "download bookmark, has token = " + !TextUtils.isEmpty(token));

		String bookmarkURL = ApiConfig.getInstance().getBookmarkSyncUrl();
		Log.d("CM", "startDownloadBookMarkTask url = " + bookmarkURL);
		String url = TextUtils.isEmpty(bookmarkURL) ? BOOKMARK_URL
				: bookmarkURL;
		// Here the token is appended to the URL itself and execute gets no parameter; it is
		// appended even when null or empty.
		url += "?token=" + token;

		BaseHttpRequest getRequest = new BaseHttpRequest(url) {
			@Override
			protected void configure(NetTask task) {
				super.configure(task);
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				task.setHeaders(headers);
				task.setMethod(NetTask.METHOD_GET);
			}
		};

		getRequest.setListener(new BaseHttpRequest.RequestListener() {

			@Override
			public void onRequestFail() {
				if (listener != null) {
					listener.onSyncBookMarkFailed(needTip);
				}
			}

			@Override
			public void onReceiveSuccess(byte[] data) {
				try {
					String JSONString = new String(data, "utf-8");
					Logger.log("CM download bookmark " + JSONString);
					handleBookMarkDownloadResponse(JSONString, token, needTip);

				} catch (Exception e) {
					Logger.log(e);
					if (listener != null) {
						listener.onSyncBookMarkFailed(needTip);
					}
				}
			}

			@Override
			public void onReceiveHeadSuccess() {
			}
		});

		getRequest.execute(null, false, null);
	}

	private void handleMainPageUploadResponse(String JSONString,
			boolean needTip) {
		// Only JSONException is caught here; other exceptions propagate to the onReceiveSuccess
		// catch, which also reports failure.
		try {
			JSONObject jsonObject = new JSONObject(JSONString);
			// optString turns a numeric code into text, so both "0" and 0 count as success; a
			// missing code becomes an empty string and counts as failure.
			String code = jsonObject.optString(KEY_CODE);
			if (SUCCESS_CODE.equals(code)) {
				listener.onSyncMainPageSuccess(needTip);
			} else {
				listener.onSyncMainPageFailed(needTip);
			}
		} catch (JSONException e) {
			Logger.log(e);
			listener.onSyncMainPageFailed(needTip);
		}
	}

	private void handleBookMarkUploadResponse(String JSONString,
			boolean needTip) {
		try {
			JSONObject jsonObject = new JSONObject(JSONString);
			String code = jsonObject.optString(KEY_CODE);
			if (SUCCESS_CODE.equals(code)) {
				listener.onSyncBookMarkSuccess(needTip);
			} else {
				listener.onSyncBookMarkFailed(needTip);
			}
		} catch (JSONException e) {
			Logger.log(e);
			listener.onSyncBookMarkFailed(needTip);
		}
	}

	private void handleMainPageDownloadResponse(String JSONString,
			String token, boolean needTip) {
		try {
			JSONObject jsonObject = new JSONObject(JSONString);
			String code = jsonObject.optString(KEY_CODE);
			if (SUCCESS_CODE.equals(code)) {
				// The result is passed on as raw text; a missing result becomes an empty string
				// for the listener to handle.
				String result = jsonObject.optString(KEY_RESULT);
				listener.onFetchMainPageDataSuccess(token, result, needTip);
			} else {
				listener.onSyncMainPageFailed(needTip);
			}
		} catch (JSONException e) {
			Logger.log(e);
			listener.onSyncMainPageFailed(needTip);
		}
	}

	private void handleBookMarkDownloadResponse(String JSONString,
			String token, boolean needTip) {
		try {
			JSONObject jsonObject = new JSONObject(JSONString);
			String code = jsonObject.optString(KEY_CODE);
			if (SUCCESS_CODE.equals(code)) {
				String result = jsonObject.optString(KEY_RESULT);
				// The result must itself parse as a JSON object. For example,
				// {"code":0,"result":{"version":5}} yields version 5, a result without a version
				// yields 0, and a missing or non-object result throws JSONException and reports
				// failure.
				long version = new JSONObject(result).optLong(KEY_VERSION);
				listener.onFetchBookMarkDataSuccess(token, result, version,
						needTip);
			} else {
				listener.onSyncBookMarkFailed(needTip);
			}
		} catch (JSONException e) {
			Logger.log(e);
			listener.onSyncBookMarkFailed(needTip);
		}
	}
}
