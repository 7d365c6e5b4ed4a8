/*
 * Drives the fullscreen video player. It wraps the page's video view in a VideoPlayerView, shows
 * it above the browser through the control center, and routes hardware keys to the volume and
 * player controls. mIsVideoPlayerShowing guards the landscape lock, so repeated shows lock once
 * and exit restores orientation and screen-on once. The clock, traffic monitor, volume and
 * brightness helpers live as long as the singleton and are handed out through getters. Exit,
 * activity pause and release each shut down the background task manager's thread and receivers.
 */
package com.lenovo.browser.video;

import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.video.MeVideoManager;

import org.chromium.content.browser.ContentVideoViewMercury;

import unnamed.KeyListenerView;

public class LeVideoManager extends LeBasicManager {
	private static volatile LeVideoManager sInstance;
	
	private boolean mIsVideoPlayerShowing; 
	private VideoClock mVideoClock = new VideoClock();
	/**
	 * These helpers are built from the sContext and sActivity values current when the singleton is
	 * first created.
	 */
	private TrafficSpeedMonitor mVideoSpeedMonitor = new TrafficSpeedMonitor(sContext);
	private VolumeController mVideoVolume = new VolumeController(sActivity);
	private BrightnessController mVideoBrightness = new BrightnessController(sActivity);
	private VideoPlayerView mVideoPlayerView;
	
	public static LeVideoManager getInstance() {
		if (sInstance != null && sInstance.reuse()) {
			return sInstance;
		}
		if (sInstance == null) {
			synchronized (LeVideoManager.class) {
				if (sInstance == null) {
					sInstance = new LeVideoManager();
				}
			}
		}
		return sInstance;
	}
	
	@Override
	protected boolean onRelease() {
		// The background thread and receivers are stopped before both singletons are dropped.
		LeVideoBackgroundTaskManager.getInstance().shutDownAll();
		LeVideoBackgroundTaskManager.onRelease();
		sInstance = null;
		return true;
	}
	
	private LeVideoManager() {
	}

	/**
	 * show platform video player.
	 * Returns false when the view is not a ContentVideoViewMercury.
	 */
	public boolean showFullscreenVideoPlayer(View video, final LeIHook<Object> hook) {
		
		if (!(video instanceof ContentVideoViewMercury)) {
			return false;
		}
		
		// A new VideoPlayerView is built on every call, replacing the one that exit and pause work
		// on.
		mVideoPlayerView = new VideoPlayerView(sContext, video);
		if (!mIsVideoPlayerShowing) {
			VideoUtils.lockLandscape(sActivity);
			mIsVideoPlayerShowing = true;
		}
		VideoUtils.keepScreenOn(sActivity);
		
	    LeControlCenter.getInstance().showSuperiorView(mVideoPlayerView, new KeyListenerView.KeyListener() {
	    	
	    	@Override
	    	public boolean onKey(KeyEvent event) {
	    		int keyCode = event.getKeyCode();
	    		boolean isKeyConsumed = false;
	    		// Every key down is consumed, so only the volume keys have an effect and no other
	    		// key down reaches the page.
	    		if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    			switch (keyCode) {
	    			case KeyEvent.KEYCODE_VOLUME_UP:
	    				mVideoVolume.volumeUp();
	    				break;
	    			case KeyEvent.KEYCODE_VOLUME_DOWN:
	    				mVideoVolume.volumeDown();
	    				break;
	    			}
	    			isKeyConsumed = true;
	    		} else if (event.getAction() == KeyEvent.ACTION_UP) {
	    			// Back only hides the player controls and does not leave fullscreen.
	    			if (keyCode == KeyEvent.KEYCODE_BACK) {
	    				mVideoPlayerView.hideControls();
	    				isKeyConsumed = true;
	    			}
	    		}
	    		return isKeyConsumed;
	    	}

			@Override
			public void onDismiss() {
			}
	    });
	    // Tells the web engine which player went fullscreen, using the routing and player ids read
	    // from the wrapped view.
	    MeVideoManager.getInstance().onEnterFullscreen(mVideoPlayerView.getRoutingId(), mVideoPlayerView.getPlayerId());
	    return true;
	}
	
	/**
	 * Expects an earlier successful show, since mVideoPlayerView is used here without a null
	 * check. Playback is paused, brightness reset and background tasks stopped before the view is
	 * removed.
	 */
	public void exitFullscreenVideoPlayer() {
		mVideoPlayerView.pause();
		mVideoBrightness.resetBrightness();
		LeVideoBackgroundTaskManager.getInstance().shutDownAll();
		LeControlCenter.getInstance().exitSuperiorView();
		if (mIsVideoPlayerShowing) {
			VideoUtils.restoreOrientation(sActivity);
			VideoUtils.clearKeepScreenOn(sActivity);
			mIsVideoPlayerShowing = false;
		}
		// For a local-file URL the current browser window is closed as well.
		if(VideoUtils.isLocalFile(mVideoPlayerView.getUrl()))LeControlCenter.getInstance().getWindowManager().closeCurrentWindow(null);
		MeVideoManager.getInstance().onExitFullscreen(mVideoPlayerView.getRoutingId(), mVideoPlayerView.getPlayerId(), false);
	}
	
	/**
	 * Shows the player controls when a player exists and stops the background thread and
	 * receivers, but stays in fullscreen.
	 */
	public void onActivityPause() {
		if (mVideoPlayerView != null) {
			mVideoPlayerView.showControls();
		}
		LeVideoBackgroundTaskManager.getInstance().shutDownAll();
	}

	/**
	 * get the video clock.
	 */
	public VideoClock getVideoClock() {
		return mVideoClock;
	}
 
	public TrafficSpeedMonitor getVideoSpeedMonitor() {
		return mVideoSpeedMonitor;
	}
	
	public VolumeController getVideoVolume() {
		return mVideoVolume;
	}
	
	public BrightnessController getVideoBrightness() {
		return mVideoBrightness;
	}
	
	public boolean isVideoPlayerShowing() {
		return mIsVideoPlayerShowing;
	}
}
