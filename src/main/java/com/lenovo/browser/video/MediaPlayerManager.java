/*
 * Keeps one process-wide binding to a media player service and a floating video view service, and
 * hands each service's AIDL interface to the code that uses it. The private constructor, run once
 * from getInstance, binds both. The interfaces arrive later through the ServiceConnection
 * callbacks and are null until then or after a disconnect. resumeServices rebinds any service
 * whose interface is null, republishes the interfaces it holds and starts both services;
 * releaseServices unbinds both.
 */
package com.lenovo.browser.video;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lenovo.browser.core.AppContext;
import com.lenovo.webkit.video.MeVideoManager;
import com.lenovo.webkit.video.service.FloatVideoViewService;
import com.lenovo.webkit.video.service.IFloatVideoViewInterface;

import org.chromium.media.MediaPlayerProxy;
import org.chromium.media.service.IMediaPlayerAidlInterface;
import org.chromium.media.service.MediaPlayerService;

public class MediaPlayerManager extends AppContext {
	
	private final String tag = "LeMediaPlayerManager";
	/**
	 * Created lazily under the class lock, so concurrent first calls still build one manager and
	 * bind only once.
	 */
	private static MediaPlayerManager instance = null;
	private IFloatVideoViewInterface floatVideoView;
	/**
	 * Set by the connection callback and cleared on disconnect; resumeServices treats null as a
	 * reason to rebind.
	 */
	private IMediaPlayerAidlInterface mediaPlayer;
	/**
	 * Set to null after unbinding, so a second unbind call skips the connection instead of
	 * unbinding it twice.
	 */
	private ServiceConnection floatVideoConnection;
	private ServiceConnection mediaPlayerConnection;
	
	private MediaPlayerManager() {
		initMediaPlayer();
		initFloatVideo();
	}
	
	public static MediaPlayerManager getInstance() {
		synchronized (MediaPlayerManager.class) {
			if (instance == null) {
				instance = new MediaPlayerManager();
			}
			return instance;
		}
	}

	private void initMediaPlayer() {
		createMediaPlayerConnection();
		bindMediaPlayerService();
	}

	private void initFloatVideo() {
		createFloatVideoConnection();
		bindFloatVideoService();
	}
	
	private void createMediaPlayerConnection() {
		Log.e(tag, "registerMediaPlayerService in......");
		mediaPlayerConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName className,
					IBinder service) {
				Log.e(tag, "onServiceConnected MediaPlayerService service=" + service);
				// asInterface wraps the binder so calls go through AIDL; the interface is
				// published to MediaPlayerProxy at once so playback code can use it.
				mediaPlayer = IMediaPlayerAidlInterface.Stub.asInterface(service);
				MediaPlayerProxy.setIMediaPlayerAidlInterface(mediaPlayer);
			}
			public void onServiceDisconnected(ComponentName className) {
				Log.e(tag, "onServiceDisconnected iMediaPlayer = null...");
				mediaPlayer = null;
			}
		};
	}
	
	private void createFloatVideoConnection() {
		floatVideoConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName className,
					IBinder service) {
				Log.e(tag, "onServiceConnected FloatVideoViewService service=" + service);
				floatVideoView = IFloatVideoViewInterface.Stub.asInterface(service);
				MeVideoManager.getInstance().setIFloatVideoViewInterface(floatVideoView);
			}
			public void onServiceDisconnected(ComponentName className) {
				Log.e(tag, "onServiceDisconnected iFloatVideoView = null...");
				floatVideoView = null;
			}
		};
	}

	private void bindMediaPlayerService() {
		Intent intent = new Intent(sContext, MediaPlayerService.class);
		Log.e(tag, "bindMediaPlayerService 000 intent=" + intent);
		// Binding goes through the activity with BIND_AUTO_CREATE, so the service is created if
		// needed; the interface only arrives later in the callback.
		sActivity.bindService(intent, mediaPlayerConnection ,
				Context.BIND_AUTO_CREATE);
	}

	private void bindFloatVideoService() {
		Intent intent = new Intent(sContext, FloatVideoViewService.class);
		Log.e(tag, "bindFloatVideoViewService intent=" + intent );
		sActivity.bindService(intent, floatVideoConnection,
				Context.BIND_AUTO_CREATE);
	}

	private void unbindMediaPlayerService() {
		if (mediaPlayerConnection != null && sActivity != null) {
			sActivity.unbindService(mediaPlayerConnection);
			mediaPlayerConnection = null;
		}
	}

	private void unbindFloatVideoService() {
		if (floatVideoConnection != null && sActivity != null) {
			sActivity.unbindService(floatVideoConnection);
			floatVideoConnection = null;
		}
	}

	public void resumeServices() {
		// The old connection is unbound before a fresh one is created and bound.
		if (floatVideoView == null) {
			unbindFloatVideoService();
			initFloatVideo();
		}
		if (mediaPlayer == null) {
			unbindMediaPlayerService();
			initMediaPlayer();
		}
		// Republishing runs even when nothing was rebound, so consumers receive the current
		// interfaces again.
		if (floatVideoView != null) {
			MeVideoManager.getInstance().setIFloatVideoViewInterface(floatVideoView);
		}
		if (mediaPlayer != null) {
			MediaPlayerProxy.setIMediaPlayerAidlInterface(mediaPlayer);
		}
		
		Log.e(tag, "resumeMediaService in...iFloatVideoView=" + floatVideoView +" iMediaPlayer="+mediaPlayer);
		// Starting the services as well as binding them keeps them running apart from the
		// bindings.
		sContext.startService(new Intent(sContext, MediaPlayerService.class));
		sContext.startService(new Intent(sContext, FloatVideoViewService.class));
	}
	
	public void releaseServices() {
		unbindMediaPlayerService();
		unbindFloatVideoService();
	}
}
