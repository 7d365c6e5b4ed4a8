/*
 * Shows a fullscreen video in a plain VideoFrameView above the browser, locking landscape and
 * keeping the screen on while it is up. It closes in two ways. Releasing the back key also tells
 * the caller through the hook. exitFullscreenVideoPlayer is the other route, and activity pause
 * calls it too. Both undo the same view, orientation and screen-on steps.
 */
package com.lenovo.browser.video;

import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.webkit.LeIHook;

import unnamed.KeyListenerView;

public class LeVideoManagerLegacy extends LeBasicManager {
	private static volatile LeVideoManagerLegacy sInstance;
	
	public static LeVideoManagerLegacy getInstance() {
		if (sInstance != null && sInstance.reuse()) {
			return sInstance;
		}
		if (sInstance == null) {
			synchronized (LeVideoManagerLegacy.class) {
				if (sInstance == null) {
					sInstance = new LeVideoManagerLegacy();
				}
			}
		}
		return sInstance;
	}
	
	@Override
	public boolean onRelease() {
		sInstance = null;
		return true;
	}
	
	protected LeVideoManagerLegacy() {
	};

	/**
	 * show fullscreen video player.
	 * The hook is notified when the player is closed with the back key.
	 */
	public boolean showFullscreenVideoPlayer(View video, final LeIHook<Object> hook) {
		VideoFrameView videoView = new VideoFrameView(video);
	    VideoUtils.lockLandscape(sActivity);
	    VideoUtils.keepScreenOn(sActivity);

	    LeControlCenter.getInstance().showSuperiorView(videoView, new KeyListenerView.KeyListener() {
	    	@Override
	    	public boolean onKey(KeyEvent event) {
	    		int keyCode = event.getKeyCode();
	    		boolean isKeyConsumed = false;
	    		// On key down only the volume keys stay unconsumed, so they can be handled
	    		// elsewhere; every other key down is swallowed.
	    		if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    			switch (keyCode) {
	    			case KeyEvent.KEYCODE_VOLUME_UP:
	    				break;
	    			case KeyEvent.KEYCODE_VOLUME_DOWN:
	    				break;
	    			default:
	    				isKeyConsumed = true;
	    				break;
	    			}
	    		} else if (event.getAction() == KeyEvent.ACTION_UP) {
	    			// On key up only back is consumed. The hook gets done(null) before the view is
	    			// removed and orientation restored.
	    			if (keyCode == KeyEvent.KEYCODE_BACK) {
	    				hook.done(null);
	    				LeControlCenter.getInstance().exitSuperiorView();
	    				VideoUtils.restoreOrientation(sActivity);
	    				VideoUtils.clearKeepScreenOn(sActivity);
	    				isKeyConsumed = true;
	    			}
	    		}
	    		return isKeyConsumed;
	    	}

			@Override
			public void onDismiss() {
			}
	    });
	    // Unlike LeVideoManager, this always returns true, whatever type the view has.
	    return true;
	}
	
	public void exitFullscreenVideoPlayer() {
		LeControlCenter.getInstance().exitSuperiorView();
		VideoUtils.restoreOrientation(sActivity);
		VideoUtils.clearKeepScreenOn(sActivity);
	}
	
	public void onActivityPause() {
		exitFullscreenVideoPlayer();
	}
	
}
