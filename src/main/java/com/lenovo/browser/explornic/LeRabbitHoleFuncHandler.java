/*
 * Serves native features to web pages through a JS bridge: createListener registers one handler
 * under fourteen function names and routes each message by its func field to an invoke method.
 * Methods that answer set message.resultCode to success, fail or cancel, may fill
 * message.resultValue, and send the same message back with bridge.sendCallback. Toast, vibrate,
 * beep, notification, screen-on, pause and status-bar calls send no answer at all. Location, scan
 * and HTTP calls reply later from their own callbacks. Two URL lists and a lazily built beep
 * SoundPool are the state kept between calls, and the inherited sContext and sBasicActivity supply
 * the Android context.
 */
package com.lenovo.browser.explornic;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.location.LocationInfo;
import com.lenovo.browser.location.LocationListener;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.utils.NotificationHelper;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseHttpRequest;
import unnamed.DensityUtils;
import unnamed.NetTask;

public class LeRabbitHoleFuncHandler extends LeBasicContainer {
	private static final String TAG = "CW";
	/**
	 * Page URLs that asked to keep the screen on; invokeScreenOn adds a URL only if it is absent,
	 * so the list holds no duplicates.
	 */
	private List<String> mKeepScreenOnUrlList = new ArrayList<String>();
	/**
	 * Page URLs that asked not to be paused; filled by disablePauseWebView without duplicates and
	 * emptied by enablePauseWebView.
	 */
	private List<String> mShouldNotPauseUrlList = new ArrayList<String>();
	/**
	 * Created on the first beep request and reused afterwards; mBeepId is the sample id returned
	 * when the beep sound was loaded into it.
	 */
	private SoundPool mBeepPool;
	private int mBeepId;

	/**
	 * Must run for a web view before its page calls any of these functions; the handler captures
	 * the activity, which only the status-bar call uses.
	 */
	void createListener(final LeBasicActivity activity, final RabbitHoleWebView webView) {
		final WebJsBridge bridge = webView.jsBridge;
		WebJsBridge.MessageHandler handler = new WebJsBridge.MessageHandler() {

			@Override
			public void onMessage(WebJsBridge.JsMessage message) {
				if(message == null)  {
					notifyFail(bridge,webView,message);
				} else if ("scanQRCode".equals(message.func)) {
					invokeScan(bridge,webView,message);
				} else if ("getLocation".equals(message.func)) {
					invokeGetLocation(bridge,webView,message);
				} else if ("_rtoast".equals(message.func)) {
					invokeShowToast(bridge,webView,message);
				} else if ("_rvibra".equals(message.func)) {
					invokeVibrate(bridge,webView,message);
				} else if ("_rbeep".equals(message.func)) {
					invokeBeep(bridge,webView,message);
				} else if ("_rnotification".equals(message.func)) {
					invokeNotification(bridge,webView,message);
				} else if ("_rscreenOn".equals(message.func)) {
					invokeScreenOn(bridge,webView,message);
				} else if ("_rcancelScreenOn".equals(message.func)) {
					invokeCancelScreenOn(bridge,webView,message);
				} else if ("_rdisablePause".equals(message.func)) {
					disablePauseWebView(bridge,webView,message);
				} else if ("_rallowPause".equals(message.func)) {
					enablePauseWebView(bridge,webView,message);
				} else if ("_rsetStatusbarColor".equals(message.func)) {
					invokeSetStatusbarColor(bridge,webView,activity,message);
				} else if ("_rsetTranslucentStatus".equals(message.func)) {
					// Registered below but only logged, so the page never gets a callback for this
					// function.
					Logger.debug("dev:_rsetTranslucentStatus");
				} else if ("_rgetAndroidInfo".equals(message.func)) {
					invokeGetAndroidInfo(bridge,webView,message);
				} else if ("_rjax".equals(message.func)) {
					invokeRjax(bridge,webView,message);
				}
			}
		};
		// The same handler object serves every name, so a name registered here without a matching
		// branch above is accepted and then dropped without reply.
		bridge.addHandler("scanQRCode", handler);
		bridge.addHandler("getLocation", handler);
		bridge.addHandler("_rtoast", handler);
		bridge.addHandler("_rvibra", handler);
		bridge.addHandler("_rbeep", handler);
		bridge.addHandler("_rnotification", handler);
		bridge.addHandler("_rscreenOn", handler);
		bridge.addHandler("_rcancelScreenOn", handler);
		bridge.addHandler("_rdisablePause", handler);
		bridge.addHandler("_rallowPause", handler);
		bridge.addHandler("_rsetStatusbarColor", handler);
		bridge.addHandler("_rsetTranslucentStatus", handler);
		bridge.addHandler("_rgetAndroidInfo", handler);
		bridge.addHandler("_rjax", handler);
	}

	/**
	 * Registers a listener for one answer, then forces a fresh fix. All result values are strings:
	 * latitude, longitude, accuracy, and speed fixed at "0".
	 */
	protected void invokeGetLocation(final WebJsBridge bridge,
									 final LeWebView webView,
									 final WebJsBridge.JsMessage message) {
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationSuccess(boolean reTry, LocationInfo info) {
				// Removing itself before replying keeps later location updates from answering this
				// message a second time.
				LeLocationManager.getInstance().unregisterListener(this);
				if (info == null) {
					notifyFail(bridge, webView, message);
					return;
				}
				try {
					message.resultCode = "success";
					message.resultValue.put("latitude", String.valueOf(info.getLatitude()));
					message.resultValue.put("longitude", String.valueOf(info.getLongitude()));
					message.resultValue.put("speed", String.valueOf(0));
					message.resultValue.put("accuracy", String.valueOf(info.getAccuracy()));
					bridge.sendCallback(webView, message);
				} catch (JSONException ignore) {
					notifyFail(bridge, webView, message);
				}
			}

			@Override
			public void onLocationFail(int code) {
				LeLocationManager.getInstance().unregisterListener(this);
				notifyFail(bridge,webView, message);
			}
		};

		// The listener is registered before forceLocation, so a result that arrives at once still
		// reaches it.
		LeLocationManager.getInstance().registerListener(listener);
		LeLocationManager.getInstance().forceLocation();
	}

	/**
	 * Opens the scanner through the control center. Success needs RESULT_OK, a non-null intent and
	 * a data URI; the URI has its spaces encoded and is returned as resultStr. Every other
	 * outcome, including an exception, is reported as cancel rather than fail.
	 */
	protected void invokeScan(
			final WebJsBridge bridge,
			final LeWebView webView,
			final WebJsBridge.JsMessage message) {
		final LeBasicActivity.ActivityResultCallback callback = new LeBasicActivity.ActivityResultCallback() {

			@Override
			public void onResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK && data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						try {
							String result = UrlUtils.encodeSpaces(uri.toString());
							if (result != null) {
								Logger.info(TAG, "scan result: " + result);
								message.resultCode = "success";
								message.resultValue.put("resultStr", result);
								bridge.sendCallback(webView, message);
								return;
							}
						} catch (Exception ignore) {
						}
					}
				}
				notifyCancel(bridge,webView, message);
			}
		};
		// sBasicActivity is cast to LeBasicActivity, so the container must hold one when a scan is
		// requested.
		LeControlCenter.getInstance().scanForResult(true, (LeBasicActivity) sBasicActivity, callback);
	}

	/**
	 * Performs an HTTP request described by the JSON in message.params: url, method, headers and
	 * body. A missing or empty url answers fail at once, and params that are not valid JSON answer
	 * fail through notifyFail. Otherwise the answer comes from the request listener.
	 */
	protected void invokeRjax(final WebJsBridge bridge,
							   final LeWebView webView,
							   final WebJsBridge.JsMessage message) {
		try {
			JSONObject messageJson = new JSONObject(message.params);
			String url = "";
			if (messageJson.has("url")) {
				url = messageJson.getString("url");
			}
			if (StringUtils2.isEmpty(url)) {
				message.resultCode = "fail";
				bridge.sendCallback(webView, message);
			} else {
				BaseHttpRequest request = new BaseHttpRequest(url) {
					@Override
					protected void onPrepareTask(NetTask task) {
						super.onPrepareTask(task);
						try {
							// The params are parsed again here because the task is prepared later,
							// outside the outer try block.
							JSONObject messageJson = new JSONObject(message.params);
							String method = messageJson.getString("method");
							// Only the exact string GET selects GET; "get", "PUT" or any other
							// value becomes POST. A missing method throws here and skips the
							// headers and body as well.
							if (method.equals("GET")) {
								task.setMethod(NetTask.METHOD_GET);
							} else {
								task.setMethod(NetTask.METHOD_POST);
							}
							addHttpHeads(task, messageJson);
							// A missing body throws here after the method and headers are set; the
							// error is only logged and the request goes on without a body.
							String params = messageJson.getString("body");
							Logger.debug("dev:params:" + params);
							// getBytes encodes with the platform default charset.
							byte[] post = params.getBytes();
							if (post != null) {
								task.setBody(post);
								task.setStatus(post.length);
							}
						} catch (Exception e) {
							Logger.error(e);
						}
					}

					@Override
					public void onResponseCode(NetTask netTask, int responseCode) {
						try {
							// response_code and response_header accumulate on the same
							// resultValue, so the later success or fail callback carries them too.
							message.resultValue.put("response_code", responseCode);
						} catch (JSONException e) {
							Logger.error(e);
						}
						super.onResponseCode(netTask, responseCode);
					}

					@Override
					public void onReceiveHeaders(NetTask netTask) {
						Map<String, List<String>> responseHeadersMap = netTask.getConnection().getHeaderFields();
						if (responseHeadersMap != null) {
							try {
								// Stored as the map's toString form, for example
								// {Content-Type=[text/html]}, not as a nested JSON object.
								message.resultValue.put("response_header", responseHeadersMap.toString());
							} catch (JSONException e) {
								Logger.error(e);
							}

						}
						super.onReceiveHeaders(netTask);
					}
				};
				BaseHttpRequest.RequestListener requestListener = new BaseHttpRequest.RequestListener() {
					@Override
					public void onRequestFail() {
						try {
							message.resultCode = "fail";
							bridge.sendCallback(webView, message);
						} catch (Exception e) {
							Logger.error(e);
						}
					}

					@Override
					public void onReceiveSuccess(byte[] bytes) {
						try {
							message.resultCode = "success";
							// The response bytes are decoded with the platform default charset and
							// returned as response_data.
							String responseData = new String(bytes);
							message.resultValue.put("response_data", responseData);
							bridge.sendCallback(webView, message);
						} catch (Exception e) {
							Logger.error(e);
						}
					}

					@Override
					public void onReceiveHeadSuccess() {

					}
				};
				request.setListener(requestListener);
				request.start(null, false, null);
			}
		} catch (JSONException e) {
			Logger.error(e);
			notifyFail(bridge, webView, message);
		}
	}

	/**
	 * Copies each key of params.headers onto the task as a request header. A missing headers
	 * object, or an error partway through, is swallowed and keeps only the headers added so far.
	 */
	private void addHttpHeads(NetTask task,JSONObject messageJson) {
		try {
			JSONObject headers = messageJson.getJSONObject("headers");
			Iterator<String> itr = headers.keys();
			while(itr.hasNext()) {
				String key = itr.next();
				String value = headers.getString(key);
				Logger.debug("dev:" + key + "|" + value);
				task.addHeader(key,value);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Shows params.content as a toast; if the field is missing, nothing is shown. No callback is
	 * sent either way.
	 */
	protected void invokeShowToast(
			final WebJsBridge bridge,
			final LeWebView webView,
			final WebJsBridge.JsMessage message) {
		try {
			JSONObject messageJson = new JSONObject(message.params);
			String content = messageJson.getString("content");
			StringUtils2.showToast(sContext, content);
		} catch (Exception ignore) {

		}
	}

	/**
	 * Vibrates for params.during milliseconds, so {"during":200} vibrates for 200 ms; bad params
	 * are ignored without a reply.
	 */
	protected void invokeVibrate(
			final WebJsBridge bridge,
			final LeWebView webView,
			final WebJsBridge.JsMessage message) {
		try {
			JSONObject messageJson = new JSONObject(message.params);
			long during = messageJson.getLong("during");
			Vibrator vibrator = (Vibrator) sContext.getSystemService(sContext.VIBRATOR_SERVICE);
			vibrator.vibrate(during);
		} catch (Exception e) {

		}
	}
	/**
	 * The first call creates a one-stream SoundPool on the music stream, loads the beep and plays
	 * when loading completes. Later calls replay at once at full left and right volume, with
	 * priority 10, no loop and normal rate.
	 */
	protected void invokeBeep(
			final WebJsBridge bridge,
			final LeWebView webView,
			final WebJsBridge.JsMessage message) {
		if (mBeepPool != null) {
			mBeepPool.play(mBeepId, 1, 1, 10, 0, 1);
			return;
		}
		SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mBeepPool = soundPool;
		mBeepId = soundPool.load(sContext, R.raw.beep, 1);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				soundPool.play(1, 1, 1, 10, 0, 1);
			}
		});
	}
	private void invokeNotification(
			final WebJsBridge bridge,
			final LeWebView webView,
			final WebJsBridge.JsMessage message) {
		// Notifications are not shown on this device model
		String model = Build.MODEL;
		if (model.contains("Lenovo A368t")) {
			return;
		}
		NotificationManager mgr = (NotificationManager)sContext.getSystemService(sContext.NOTIFICATION_SERVICE);
		try {
			JSONObject messageJson = new JSONObject(message.params);
			String tile = "";
			String msg = "";
			if (messageJson.has("title")) {
				tile = messageJson.getString("title");
			}
			if (messageJson.has("msg")) {
				msg = messageJson.getString("msg");
			}
			// Tag "tag" with the URL's hash as id means a second notification from the same page
			// replaces the first, while other pages add their own. Title and msg default to empty
			// strings.
			mgr.notify("tag", webView.getCurrUrl().hashCode(), NotificationHelper.createNotification(sContext, tile, msg));
		} catch (Exception ignore) {

		}
	}

	/**
	 * Records the current URL once, then sets the keep-screen-on flag through the inherited
	 * context, which must be an Activity.
	 */
	private void invokeScreenOn(
			final WebJsBridge bridge,
			final LeWebView webView,
			final WebJsBridge.JsMessage message) {
		if (!mKeepScreenOnUrlList.contains(webView.getCurrUrl())) {
			mKeepScreenOnUrlList.add(webView.getCurrUrl());
		}
		StringUtils2.keepScreenOn((Activity) sContext);
	}

	/**
	 * Removes the URL if it is present, and clears the flag no matter which other URLs are still
	 * listed.
	 */
	private void invokeCancelScreenOn(
			final WebJsBridge bridge,
			final LeWebView webView,
			final WebJsBridge.JsMessage message) {
		mKeepScreenOnUrlList.remove(webView.getCurrUrl());
		StringUtils2.cancelKeepScreenOn((Activity) sContext);
	}


	/**
	 * Only records the URL; nothing here changes how the web view pauses.
	 */
	private void disablePauseWebView(
			final WebJsBridge bridge,
			final LeWebView webView,
			final WebJsBridge.JsMessage message) {
		if(!mShouldNotPauseUrlList.contains(webView.getCurrUrl())) {
			mShouldNotPauseUrlList.add(webView.getCurrUrl());
		}
	}

	private void enablePauseWebView(
			final WebJsBridge bridge,
			final LeWebView webView,
			final WebJsBridge.JsMessage message) {
		// Removing a URL that was never added does nothing.
		mShouldNotPauseUrlList.remove(webView.getCurrUrl());
	}

	/**
	 * Shared failure reply. The message object is reused, so any resultValue entries already put
	 * travel with it.
	 */
	protected void notifyFail(final WebJsBridge bridge, final LeWebView webView, final WebJsBridge.JsMessage message) {
		message.resultCode = "fail";
		bridge.sendCallback(webView, message);
	}

	protected void notifyCancel(final WebJsBridge bridge, final LeWebView webView, final WebJsBridge.JsMessage message) {
		message.resultCode = "cancel";
		bridge.sendCallback(webView, message);
	}

	/**
	 * Needs KitKat or later and a custom view on the activity. params.color is read as an int
	 * color and applied to both that view's background and the status bar; bad params are ignored,
	 * and no callback is sent.
	 */
	protected void invokeSetStatusbarColor(
			final WebJsBridge bridge,
			final LeWebView webView,
			final LeBasicActivity activity,
			final WebJsBridge.JsMessage message) {
		if(!StatusBarUtil.isKitKatOrLater()) {
			return;
		}
		View curr = activity.getCustomView();
		if(curr != null) {
			try {
				JSONObject messageJson = new JSONObject(message.params);
				int color = messageJson.getInt("color");
				curr.setBackgroundColor(color);
				StatusBarUtil.updateStatusBarColor(activity,color);
			} catch (Exception ignore) {

			}
		}

	}

	/**
	 * Replies with sdk_int, statusbar_height and density; if a put throws, no callback is sent.
	 */
	protected void invokeGetAndroidInfo(
			final WebJsBridge bridge,
			final LeWebView webView,
			final WebJsBridge.JsMessage message) {
		try {
			message.resultCode = "success";
			message.resultValue.put("sdk_int", Build.VERSION.SDK_INT);
			message.resultValue.put("statusbar_height", DensityUtils.getStatusBarHeight(sBasicActivity));
			message.resultValue.put("density", DensityUtils.getDensity(sBasicActivity));
			bridge.sendCallback(webView, message);
		} catch (JSONException ignore) {

		}
	}
}
