/*
 * Stands in, as a transparent overlay, for one WebView media player, which is picked out by the
 * routing id and player id pair. It holds a single MeVideoControlView. Playback commands and state
 * queries go to the WebView's mediaPlayer* methods with that id pair. Player events such as open,
 * prepared, complete and error go to the control view. Its size comes only from mLocation, which
 * initLocation, relocate and shift maintain, so the rect must be set before measuring or the view
 * measures 0x0. Starting playback, opening and entering fullscreen first tell the MeVideoManager
 * singleton, so other players can react through onOtherPlayerPlay.
 */
package com.lenovo.webkit.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.utils.MeUI;
import com.melsaro.webkit.WebView;

import org.chromium.media.MediaPlayerProxy;

public class MeVideoPlayerView extends ViewGroup {
	private final String TAG = MeVideoPlayerView.class.getSimpleName();
	/**
	 * Largest difference allowed in each of left, top, width and height, in mLocation's units, for
	 * relocate to ease toward the target instead of jumping.
	 */
	private static final float SMOOTH_RELOCATE_THRESHOLD = 60;
	private ViewGroup mContainer;
	private WebView mWebView;
	private int mRoutingId;
	private int mPlayerId;
	private RectF mLocation;
	private boolean mIsInPopupMode;
	private MeVideoControlView mControlView;

    private boolean mIsInFloatViewMode = false;
    public void setIsInPopupMode(boolean isPopup) {
        mIsInPopupMode = isPopup;
    }
    public boolean isInPopupMode() {
        return mIsInPopupMode;
    }
    
	/**
	 * Takes its context from the container. It does not add itself to the container here, though
	 * dismiss removes it from there.
	 */
	public MeVideoPlayerView(ViewGroup container, WebView webView, int routingId, int playerId) {
		super(container.getContext());
		mContainer = container;
		mWebView = webView;
		mRoutingId = routingId;
		mPlayerId = playerId;
		mLocation = new RectF();
        mIsInPopupMode = false;
        mIsInFloatViewMode = false;
		initViews();
	}
	
	private void initViews() {
		setBackgroundColor(Color.TRANSPARENT);
		setVisibility(View.VISIBLE);
		
		mControlView = new MeVideoControlView(getContext(), this);
		addView(mControlView);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) mLocation.width();
		int height = (int) mLocation.height();
		setMeasuredDimension(width, height);
		MeUI.measureExactly(mControlView, width, height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The control view sits at the origin and, being measured to the full size, covers the
		// whole view.
		MeUI.layoutAtPos(mControlView, 0, 0);
	}
	
	public boolean isTouchMoveConsumed() {
		return mControlView.isTouchMoveConsumed();
	}
	
	public ViewGroup getContainer() {
		return mContainer;
	}
	
	public WebView getWebView() {
		return mWebView;
	}
	
	public int getRoutingId() {
		return mRoutingId;
	}
	
	public int getPlayerId() {
		return mPlayerId;
	}
	
	/**
	 * Returns the live rect itself, so a caller that changes it changes what the next measure
	 * uses.
	 */
	public RectF getLocation() {
		return mLocation;
	}
	
	public void initLocation(float x, float y, float width, float height) {
		mLocation.set(x, y, x + width, y + height);
	}

	// Smoothly moves towards the new location when it is close to the current one,
	// otherwise jumps to it directly.
	public void relocate(float left, float top, float width, float height) {
		// All four differences must be under 60 for easing. Each call then moves 20% of the
		// remaining gap. With left at 100 and a target of 140, left becomes 100*0.8 + 140*0.2 =
		// 108, and repeated calls keep closing in. Right and bottom ease toward left+width and
		// top+height, so size eases too. Any difference of 60 or more snaps straight to the
		// target.
		if (Math.abs(left - mLocation.left) < SMOOTH_RELOCATE_THRESHOLD
				&& Math.abs(top - mLocation.top) < SMOOTH_RELOCATE_THRESHOLD
				&& Math.abs(width - mLocation.width()) < SMOOTH_RELOCATE_THRESHOLD
				&& Math.abs(height - mLocation.height()) < SMOOTH_RELOCATE_THRESHOLD) {
			final float qvel = 0.8f;
			float qv = 1 - qvel;
			mLocation.set(mLocation.left * qvel + left * qv, mLocation.top
					* qvel + top * qv, mLocation.right * qvel + (left + width)
					* qv, mLocation.bottom * qvel + (top + height) * qv);
		} else {
			mLocation.set(left, top, left + width, top + height);
		}
	}
    
    public void shift(float dx, float dy) {
        // Moves against the given deltas: shift(10, 0) lowers left and right by 10.
        mLocation.offset(-dx, -dy);
    }
	
	public void dismiss() {
		mControlView.hide();
		mContainer.removeView(this);
	}
	
	public void onOpen() {
		// The opening UI shows only while the player is not yet prepared. The manager hears about
		// it either way.
		MeVideoManager.getInstance().notifyOnOtherPlayerPlay(this);
		if (!isPrepared()) {
			mControlView.onOpen();
		}
	}
	
	public void onPrepared() {
		mControlView.onPrepared();
	}
	
	public void onComplete() {
		mControlView.onComplete();
	}
	
	public void onBufferingUpdate(int percent) {
		mControlView.onBufferingUpdate(percent);
	}
	
	public void onSeekComplete() {
		mControlView.onSeekComplete();
	}
	
	public void onError(int whatError) {
		// Errors that arrive before the player is prepared are dropped.
		if (isPrepared()) {
			mControlView.onError(whatError);
		}
	}
	
	public void onExitFullscreen(boolean userFinishedPlay) {
        mControlView.onExitFullscreen(userFinishedPlay);
	}
	
	public void onOtherPlayerPlay() {
		mControlView.onOtherPlayerPlay();
	}
	
	public void play() {
		MeVideoManager.getInstance().notifyOnOtherPlayerPlay(this);
		mWebView.mediaPlayerStart(mRoutingId, mPlayerId);
	}
	
	public void pause() {
		mWebView.mediaPlayerPause(mRoutingId, mPlayerId);
	}
	
	public void seekTo(int msec) {
		// The seek is sent only when an active network exists and is available and connected.
		// getActiveNetworkInfo can return null, so that is checked first. Otherwise the request is
		// only logged and lost.
		ConnectivityManager cm = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if ((info != null) && info.isAvailable() && info.isConnected()) {
			mWebView.mediaPlayerSeekTo(mRoutingId, mPlayerId, msec);
		} else {
			Log.d("MeVideoPlayerView/mercury", "cannot seek while network is offline!");
		}
	}
	
    public void enterFullscreen() {
        MeVideoManager.getInstance().notifyOnOtherPlayerPlay(this);
        mWebView.mediaPlayerEnterFullscreen(mRoutingId, mPlayerId);
    }
	
	public void downloadVideo() {
		mWebView.mediaPlayerDownloadVideo(mRoutingId, mPlayerId);
	}
	
    // Forward the touch event to the WebView, relative to the container.
    @SuppressLint("NewApi")
    public void forwardTouchEvent(MotionEvent event) {
        // getX and getY need API 11. On older devices the event is not forwarded at all. The event
        // is changed in place: its raw screen coordinates minus the container's position within
        // its own parent become the location the WebView receives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            event.setLocation(event.getRawX() - mContainer.getX(), event.getRawY() - mContainer.getY());
            mWebView.dispatchTouchEvent(event);
        }
    }
	
	public int getPosition() {
		return mWebView.mediaPlayerGetPosition(mRoutingId, mPlayerId);
	}
	
	public int getDuration() {
		return mWebView.mediaPlayerGetDuration(mRoutingId, mPlayerId);
	}

    public String getUrl() {
        return mWebView.mediaPlayerGetUrl(mRoutingId, mPlayerId);
    }
	
	public boolean isPrepared() {
		return mWebView.mediaPlayerIsPrepared(mRoutingId, mPlayerId);
	}
	
	public boolean isPlaying() {
		return mWebView.mediaPlayerIsPlaying(mRoutingId, mPlayerId);
	}
	
	public boolean isComplete() {
		return mWebView.mediaPlayerIsComplete(mRoutingId, mPlayerId);
	}
	
	public void requestScaleOrMoveBy(float factor, float dx, float dy) {
		mWebView.mediaPlayerRequestScaleOrMoveBy(mRoutingId, mPlayerId, factor, dx, dy);
	}
	
	public void resetVideoPositionStatusToNormal() {
		// Asks for no scale and no movement. It differs from setTextToNormalVideoPosition only in
		// the factor passed, 0 here and -1 there.
		requestScaleOrMoveBy(0.0f, 0.0f, 0.0f);
	}
	
	public void setTextToNormalVideoPosition() {
		requestScaleOrMoveBy(-1.0f, 0.0f, 0.0f);
	}
    
    public void setIsInFloatViewMode(boolean isInFloatViewMode) {
        // The write holds the class-wide lock shared by every instance. isInFloatViewMode reads
        // the field without taking it.
        synchronized (MeVideoPlayerView.class) {
            mIsInFloatViewMode = isInFloatViewMode;
        }
    }
    
    public boolean isInFloatViewMode() {
        return mIsInFloatViewMode;
    }
    
    public void createFloatVideoView() {
        Log.e("MeVideoPlayerView", " createFloatVideoView isInFloatViewMode=" + MeVideoManager.getInstance().isInFloatViewMode());
        // Logs at error level on every call. It creates a float view only when the manager is not
        // already in float mode and no other player is playing. Otherwise the call does nothing.
        if (!MeVideoManager.getInstance().isInFloatViewMode()) {
            // do not start the float video while another video is playing
            if (!MeVideoManager.getInstance().otherVideoIsPlaying(mPlayerId)) {
                MeVideoManager.getInstance().createFloatVideoView(mPlayerId, this);
            }
        }
    }
    
    public void closeFloatVideoView() {
        MeVideoManager.getInstance().closeFloatVideoView(mPlayerId);
    }
    
    public MediaPlayerProxy getMediaPlayerProxy() {
        return mWebView.getMediaPlayerProxy(mRoutingId, mPlayerId);
    }
    
    public void setControlViewVisibility(int visibility) {
        mControlView.setVisibility(visibility);
    }
    
    public void pauseByControlView() {
        // Pauses through the control view instead of calling pause() on this view directly.
        mControlView.pause();
    }
}
