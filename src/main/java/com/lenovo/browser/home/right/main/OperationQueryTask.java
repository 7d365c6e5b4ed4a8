/*
 * Fetches home-page operation entries when the stored version for "home_operation" has changed,
 * and applies them to MainPageDatabase. requestOperations sends the last applied (old) version.
 * onReceiveSuccess parses the "result" array into HomeCardConfig objects, applies them, and posts
 * a refresh to the UI thread. It then advances the old version only when the response version
 * equals the recorded new version. Failures are only logged, so the versions stay unchanged and a
 * later refreshIfNeeded asks again.
 */
package com.lenovo.browser.home.right.main;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseHttpRequest;
import unnamed.ServerResponseParser;
import unnamed.UrlUtils;
import unnamed.VersionDatabase;

public class OperationQueryTask extends BaseHttpRequest implements BaseHttpRequest.RequestListener {
	// KeyName
	private static final String KEY_COMMAND = "command";
	private static final String KEY_UNIQUE_MARK = "unique_mark";
	private static final String KEY_TYPE = "type";
	private static final String KEY_OLD_TITLE = "old_title";
	private static final String KEY_OLD_URL = "old_url";
	private static final String KEY_TITLE = "title";
	private static final String KEY_URL = "url";
	private static final String KEY_SRC = "src";
	private static final String KEY_POSITION = "position";
	private static final String KEY_COLOR = "color";
	private static final String KEY_GIV_MIN = "giv_min";
	private static final String KEY_GIV_MAX = "giv_max";
	private static final String KEY_PROPERTY = "property";
	private static final String KEY_ICON_ID = "icon_id";

	public static final String OPERATION_TYPE = "home_operation";

	public OperationQueryTask(String url) {
		super(url);
		setListener(this);
	}

	/**
	 * No request is sent while the stored old and new versions match.
	 */
	public void refreshIfNeeded() {
		if (VersionDatabase.getInstance().hasVersionChanged(OPERATION_TYPE)) {
			requestOperations();
		}
	}

	public void requestOperations() {
		// Produces a parameter fragment such as "&version=3" when the stored old version is 3.
		StringBuffer data = new StringBuffer();
		data.append("&version=")
				.append(VersionDatabase.getInstance().getOldVersion(OPERATION_TYPE));
		super.sendRequest(data.toString(), true, null);
	}

	@Override
	public void onRequestFail() {
		// 请求失败后操作
		Logger.log("jdoe", "运营 onRequestFail");
	}

	@Override
	public void onReceiveHeadSuccess() {
		// 响应头成功回调
	}

	@Override
	public void onReceiveSuccess(byte[] data) {
		try {
			Logger.log("jdoe", "运营 onReceiveSuccess");
			JSONObject jsonObject = ServerResponseParser.parseResponse(new String(data), this.getClass().getName());
			if (jsonObject != null && jsonObject.has("result")) {
				String result = jsonObject.getString("result");
				// An empty result returns before the version update, so the same request is
				// repeated on the next check.
				if (StringUtils2.isEmpty(result)) {
					return;
				}
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null) {
					List<HomeCardConfig> updatedOperations = parseOperations(jsonArray);

					// An empty array skips the apply and refresh steps but still reaches the
					// version update.
					if (updatedOperations != null && updatedOperations.size() > 0) {
						MainPageDatabase.getInstance().applyOperations(updatedOperations);

						SafeRunnable refreshTask = new SafeRunnable() {
							@Override
							public void runSafely() {
								LeMainPageManager.getInstance().refreshDataSync();
							}
						};
						LeControlCenter.getInstance().postToUiThread(refreshTask);
					}

					// update old version
					String oldVersion = VersionDatabase.getInstance().getNewVersion(OPERATION_TYPE);
					String newVersion = jsonObject.getString("version");
					if (oldVersion.equals(newVersion)) {
						VersionDatabase.getInstance().updateOldVersion(OPERATION_TYPE, newVersion);
					}
				}
			}
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	/**
	 * command and unique_mark are required, and getInt throws without them; every other field is
	 * optional. Server keys do not match the setter names: old_title sets the title, title the
	 * icon URL, src the footer, giv_min the tag and giv_max the label. The row count is 1 unless
	 * type is present. property both shows the card and sets its counter.
	 */
	private HomeCardConfig parseOperation(JSONObject jsonObject) throws JSONException {
		HomeCardConfig homeCardConfig = new HomeCardConfig();
		homeCardConfig.setLayoutType(jsonObject.getInt(KEY_COMMAND));
		homeCardConfig.setColumnCount(jsonObject.getInt(KEY_UNIQUE_MARK));
		homeCardConfig.setRowCount(1);
		if (jsonObject.has(KEY_TYPE)) {
			homeCardConfig.setRowCount(jsonObject.getInt(KEY_TYPE));
		}
		if (jsonObject.has(KEY_OLD_TITLE)) {
			homeCardConfig.setTitle(jsonObject.getString(KEY_OLD_TITLE));
		}
		if (jsonObject.has(KEY_OLD_URL)) {
			homeCardConfig.setSubtitle(UrlUtils.normalizeUrl(jsonObject.getString(KEY_OLD_URL)));
		}
		if (jsonObject.has(KEY_TITLE)) {
			homeCardConfig.setIconUrl(jsonObject.getString(KEY_TITLE));
		}
		if (jsonObject.has(KEY_URL)) {
			homeCardConfig.setLinkUrl(UrlUtils.normalizeUrl(jsonObject.getString(KEY_URL)));
		}
		if (jsonObject.has(KEY_SRC)) {
			homeCardConfig.setFooter(jsonObject.getString(KEY_SRC));
		}
		if (jsonObject.has(KEY_POSITION)) {
			homeCardConfig.setSortOrder(jsonObject.getInt(KEY_POSITION));
		}
		if (jsonObject.has(KEY_COLOR)) {
			homeCardConfig.setPadding(MainPageColors.colorToIndex(jsonObject.getInt(KEY_COLOR)));
		}
		if (jsonObject.has(KEY_COLOR)) {
			homeCardConfig.setPadding(MainPageColors.colorToIndex(jsonObject.getInt(KEY_COLOR)));
		}
		if (jsonObject.has(KEY_GIV_MIN)) {
			homeCardConfig.setTag(jsonObject.getString(KEY_GIV_MIN));
		}
		if (jsonObject.has(KEY_GIV_MAX)) {
			homeCardConfig.setLabel(jsonObject.getString(KEY_GIV_MAX));
		}
		if (jsonObject.has(KEY_PROPERTY)) {
			homeCardConfig.show();
			homeCardConfig.setCounter(jsonObject.getInt(KEY_PROPERTY));
		}
		if (jsonObject.has(KEY_ICON_ID)) {
			homeCardConfig.setTimestamp(jsonObject.getLong(KEY_ICON_ID));
		}
		return homeCardConfig;
	}

	/**
	 * One bad element throws for the whole array, so nothing from that response is applied.
	 */
	private List<HomeCardConfig> parseOperations(JSONArray jsonArray) throws JSONException {
		List<HomeCardConfig> operations = new ArrayList<>();
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			operations.add(parseOperation(jsonArray.getJSONObject(i)));
		}
		return operations;
	}
}
