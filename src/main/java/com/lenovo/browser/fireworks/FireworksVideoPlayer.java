/*
 * Plays the video of one FireworksCard inside a VideoCardView using an Android MediaPlayer, and
 * drives that card's VideoPlayerView for progress, buffering, loading and error display. The
 * constructor builds the player and two handlers on the constructing thread's looper. prepare
 * starts asynchronous preparation guarded by a 20-second timeout. Playback begins in maybeStart
 * only once the surface is ready and the player is active; onPrepared, surfaceChanged and onResume
 * each run that check. A once-per-second handler loop updates mPosition and the progress bar, and
 * stop saves the reached percentage into the card before releasing the player.
 */
package com.lenovo.browser.fireworks;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.utils.LeSpeedMonitor;

import java.io.IOException;

import unnamed.ClickableOverlay;
import unnamed.KeyListenerView;

public class FireworksVideoPlayer extends AppContext implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
	private static final String TAG = "Test MJ";
	private static final int MSG_PREPARE_TIMEOUT = 1001;
	/**
	 * The card's view, which is also registered with LeFireworksManager as the current play card.
	 */
	private VideoCardView mContainer;

	private VideoPlayerView mContentView;
	private String mUrl;
	/**
	 * Activity orientation saved by enterFullScreen and restored by exitFullScreen.
	 */
	private int mSavedOrientation;

	/**
	 * True while the SurfaceHolder surface exists; this is one of the two conditions maybeStart
	 * needs.
	 */
	private boolean mSurfaceReady;
	/**
	 * mActive is the other start condition. mPaused records that onPause ran, so onPrepared then
	 * leaves mActive false.
	 */
	private boolean mActive;
	private boolean mPaused;
	private boolean mPrepared = false;
	/**
	 * Stays -1 until onPrepared reads the duration; progress display and seeking are skipped while
	 * it is -1.
	 */
	private int mDuration = -1;
	/**
	 * Last known position in milliseconds; -1 marks the video as ended after completion, an error
	 * or stop.
	 */
	private int mPosition;


	private MediaPlayer mPlayer;
	private FireworksCard mCard;
	private Handler mTimeoutHandler;
	private Handler mProgressHandler;
	private static final int MSG_PROGRESS = 2000;

	public boolean isEnded(){
		return mPosition == -1;
	}

	/**
	 * Order matters: reportProgress reads the position from the player, so it must run before
	 * releasePlayer sets mPlayer to null.
	 */
	public void stop() {
		stopMediaPlayer();
		reportProgress();
		releasePlayer();
		mPosition = -1;
	}

	public void onResume() {
		mActive = true;
		mPaused = false;
		maybeStart();
	}

	public void onPause() {
		mActive = false;
		mPaused = true;
		pausePlayback();
	}

	/**
	 * Called from onResume, surfaceChanged and onPrepared, so startPlayback can run more than once
	 * for the same video.
	 */
	private void maybeStart() {
		if (mSurfaceReady && mActive) {
			Logger.debug("test mj doubleStart");
			startPlayback();
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "test mj surfaceCreated");
		mSurfaceReady = true;
		restorePosition();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.debug("test mj surfaceChanged " + width + " " + height);
		bindDisplay(holder);
		maybeStart();
		Log.d(TAG, "test mj surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "test mj surfaceDestroyed");
		mSurfaceReady = false;
	}

	/**
	 * Example: mPosition 30000 ms of a 120000 ms duration gives 30000/120000*100 = 25 percent. The
	 * position is read only while playing, so a paused player keeps showing its last value.
	 */
	public void updateProgress() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPosition = mPlayer.getCurrentPosition();
		}
		if (mDuration != -1) {
			int percent = (int) (mPosition * 1.0f / mDuration * 100);
			mContentView.setProgress(percent);
		}
	}

	/**
	 * Example: 40 percent of 120000 ms seeks to 48000 ms. Does nothing before onPrepared sets
	 * mDuration.
	 */
	public void seekToPercent(int percent) {
		if (mPlayer != null && mDuration != -1) {
			mPosition = (int) (percent * 1.0f / 100 * mDuration);
			mPlayer.seekTo(mPosition);
		}
	}

	public boolean isPrepared() {
		return mPrepared;
	}

	/**
	 * If onPrepared has not arrived within 20000 ms, the timeout message reloads the player and
	 * shows an error. LeSpeedMonitor is started here and stopped in onPrepared or releasePlayer.
	 */
	public void prepare() {
		LeFireworksManager.getInstance().setCurrentPlayCard(mContainer);
		if (mPlayer != null) {
			mTimeoutHandler.sendMessageDelayed(mTimeoutHandler.obtainMessage(MSG_PREPARE_TIMEOUT), 20000);
			LeSpeedMonitor.start();
			mPlayer.prepareAsync();
		}
	}

	public int getPosition() {
		return mPosition;
	}

	public int getDuration() {
		return mDuration;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		stopProgressUpdates();
		mPosition = -1;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		Logger.debug("test mj onPrepared");
		mTimeoutHandler.removeMessages(MSG_PREPARE_TIMEOUT);
		if (!mPrepared) {
			LeSpeedMonitor.stop();
			mPrepared = true;
			mDuration = player.getDuration();
			mContentView.hideLoading();
			mContentView.scheduleHide();
			// Playback starts through maybeStart's surface check, unless the screen is paused.
			if (!mPaused) {
				mActive = true;
			}
			maybeStart();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Logger.debug("test mj onInfo " + what + " " + extra);
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.debug("test mj onError " + what + " " + extra + " " + mp);
		mPosition = -1;
		return true;
	}

	/**
	 * Both handlers are built before initPlayer. A missing or empty URL leaves mPlayer null, and
	 * the null-checked playback methods then do nothing.
	 */
	public FireworksVideoPlayer(FireworksCard card, VideoCardView container) {
		mCard = card;
		mUrl = card.getUrl();
		mContainer = container;
		mContentView = container.getContentView();
		mProgressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				updateProgress();
				// Re-posts itself every second; stopProgressUpdates ends the loop by removing the
				// queued message.
				mProgressHandler.sendMessageDelayed(mProgressHandler.obtainMessage(MSG_PROGRESS), 1000);
			}
		};
		mTimeoutHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// The reload resets the player and sets its data source again before the error
					// view is shown.
					case MSG_PREPARE_TIMEOUT:
						reload();
						mContentView.showError();
						break;
				}
			}
		};
		initPlayer();
	}

	public void bindDisplay(SurfaceHolder holder) {
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	/**
	 * Only a positive position is restored; 0 and the ended marker -1 are skipped.
	 */
	private void restorePosition() {
		if (mPlayer != null) {
			if (mPosition > 0) {
				try {
					mPlayer.seekTo(mPosition);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stores the position on the card as a whole percentage. For example, 45000 ms of 90000 ms
	 * saves 50, which startPlayback later passes to seekToPercent.
	 */
	private void reportProgress() {
		if (mPlayer != null) {
			mPosition = mPlayer.getCurrentPosition();
			int percent = (int) (mPosition * 1.0f / mDuration * 100);
			mCard.setPosition(percent);
		}
	}

	/**
	 * A saved card percentage above zero is turned back into milliseconds through seekToPercent
	 * before the player starts.
	 */
	private void startPlayback() {
		if (mPlayer != null) {
			try {
				Logger.debug("test mj medieplayer start");
				if (mCard.getPosition() > 0){
					seekToPercent(mCard.getPosition());
				}
				mPlayer.start();
				startProgressUpdates();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops the progress loop before pausing, so the bar holds its last value.
	 */
	private void pausePlayback() {
		if (mPlayer != null) {
			stopProgressUpdates();
			try {
				Logger.debug("test mj safePause " + mPlayer.isPlaying());
				mPlayer.pause();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void stopMediaPlayer() {
		if (mPlayer != null) {
			stopProgressUpdates();
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the first tick at once; handleMessage schedules each later tick.
	 */
	public  void startProgressUpdates() {
		mProgressHandler.sendMessage(mProgressHandler.obtainMessage(MSG_PROGRESS));

	}

	public  void stopProgressUpdates() {
		mProgressHandler.removeMessages(MSG_PROGRESS);
	}

	/**
	 * Clears the manager's current card only while it still points at this container, so a newer
	 * card's registration is kept.
	 */
	private void releasePlayer(){
		Logger.debug("test mj player release");
		if (mContainer.equals(LeFireworksManager.getInstance().getCurrentPlayCard())){
			LeFireworksManager.getInstance().setCurrentPlayCard(null);
		}
		LeSpeedMonitor.stop();
		mTimeoutHandler.removeMessages(MSG_PREPARE_TIMEOUT);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Any exception leaves mPlayer unchanged, and the finally block releases the partly set-up
	 * player.
	 */
	private void initPlayer(){
		if (mUrl != null && mUrl.length() > 0) {
			MediaPlayer player = null;
			try {
				player = new MediaPlayer();
				player.setScreenOnWhilePlaying(true);
				player.setOnCompletionListener(this);
				player.setOnErrorListener(this);
				player.setOnInfoListener(this);
				player.setOnPreparedListener(this);
				player.setOnBufferingUpdateListener(this);
				player.setOnSeekCompleteListener(this);
				player.setOnVideoSizeChangedListener(this);
				Uri uri = Uri.parse(mUrl);
				player.setDataSource(sContext, uri);
				player.setLooping(false);
				if (mPlayer != null) {
					Logger.debug("test mj player is not null");
				}
				mPlayer = player;
				// the player now belongs to mPlayer, so the finally block must not release it
				player = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (player != null) {
					player.release();
				}
			}
		}
	}

	/**
	 * Stop, reset and setDataSource bring the player back to the initialized state, from which
	 * prepareAsync can be called again.
	 */
	public  void reload(){
		mTimeoutHandler.removeMessages(MSG_PREPARE_TIMEOUT);
		if (mPlayer != null){
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mPlayer.reset();
			try {
				Uri uri = Uri.parse(mUrl);
				mPlayer.setDataSource(sContext, uri);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public  void onBufferingUpdate(MediaPlayer mp, int percent) {
		mContentView.setSecondaryProgress(percent);
	}

	/**
	 * Pauses first, then moves the content view from the card to LeControlCenter as a superior
	 * view, in sensor landscape with the full-screen and keep-screen-on flags set. exitFullScreen
	 * undoes each of these steps.
	 */
	public void enterFullScreen(){
		mPlayer.pause();
		mContainer.removeView(mContentView);
		mContainer.setFullScreenState(true);
		mContentView.setFullScreen(true);
		mSavedOrientation = sActivity.getRequestedOrientation();
		sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		sActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		LeControlCenter.getInstance().showSuperiorView(mContentView, new KeyListenerView.KeyListener() {
			@Override
			public boolean onKey(KeyEvent event) {
				// Back key events are consumed on both down and up, and only the up action exits
				// full screen, so one press exits once.
				boolean pass = false;
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					int action = event.getAction();
					if (action == KeyEvent.ACTION_UP) {
						exitFullScreen();
					}
					pass = true;
				}

				return pass;
			}

			@Override
			public void onDismiss() {

			}
		});
	}

	public void exitFullScreen(){
		mPlayer.pause();
		// While in full screen, the content view's parent is cast to ClickableOverlay for removal;
		// the view is then added back to the card container.
		ClickableOverlay parent = (ClickableOverlay) mContentView.getParent();
		parent.removeView(mContentView);
		mContentView.setFullScreen(false);
		mContainer.addView(mContentView);
		LeControlCenter.getInstance().exitSuperiorView();
		sActivity.setRequestedOrientation(mSavedOrientation);
		sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

}
