/*
 * Hosts and coordinates the full-screen video controls: a loading view, a centre overlay, a
 * lock-mode menu, a top bar and the bottom playback bar, stacked over the player. Player state is
 * read directly from the VideoPlayerView. The child views call back here for taps, play and pause,
 * seeks and lock changes, and this class then updates the children and commands the player. Lock
 * state lives in a static field, so every instance shares it. While the controls are shown, this
 * view also listens to the shared clock and resyncs the play and pause buttons every second.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;

import unnamed.ViewUtils;

public class VideoControlView extends ViewGroup implements VideoClock.TickListener {

	private VideoPlayerView player;
	private LoadingView loadingView; // 区分：播放，暂定，弹出加载图标
	private LockControlView menuView; // 解锁屏幕状态
	private VideoControlView2 centerOverlay; // 播放页面中间浮动区域
	private PlaybackBar playbackBar; // 底部进度条
	private VideoControlBar lockBar; // 锁屏方式/
	/**
	 * True from an accepted seek start until onPlaybackResumed or onSeekCompleted; while true,
	 * PlaybackBar stops its clock updates and toggleControls does nothing.
	 */
	private boolean seeking;
	/**
	 * Set when a seek completes and cleared by refreshControls; while set, onPlaybackStarted
	 * leaves the centre play button alone.
	 */
	private boolean seekPending;

	/**
	 * Because the flag is static, initViews hides both bars of a new instance created while
	 * locked.
	 */
	private static boolean locked; // 认为设置锁死屏幕

	public VideoControlView(Context context, VideoPlayerView player) {
		super(context);

		this.player = player;

		initViews();

	}

	private void initViews() {

		// style
		setVisibility(View.VISIBLE);

		// loading view
		loadingView = new LoadingView(getContext(), this);
		addView(loadingView);

		// center overlay
		centerOverlay = new VideoControlView2(getContext(), this);
		addView(centerOverlay);

		// menu view
		menuView = new LockControlView(getContext(), this);
		addView(menuView);

		// lock button bar
		lockBar = new VideoControlBar(getContext(), this);
		if (isLocked())
			lockBar.setVisibility(View.INVISIBLE);
		addView(lockBar);

		// seek bar
		playbackBar = new PlaybackBar(getContext(), this);
		if (isLocked())
			playbackBar.setVisibility(View.INVISIBLE);
		addView(playbackBar);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// specified dimensions
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);

		// measure to specified dimensions
		setMeasuredDimension(specWidth, specHeight);

		// measure center overlay
		ViewUtils.measureView(centerOverlay, specWidth, specHeight);

		// measure menu view
		ViewUtils.measureView(menuView, specWidth, specHeight);

		// measure loading view
		ViewUtils.measureView(loadingView, 0, 0);

		// measure lock button bar
		ViewUtils.measureView(lockBar, specWidth, 0);

		// measure seek bar
		ViewUtils.measureView(playbackBar, specWidth, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// measured dimensions
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// center overlay
		ViewUtils.layoutView(centerOverlay, 0, 0);

		// menu view
		ViewUtils.layoutView(menuView, 0, 0);

		// layout loading view
		int loadingLeft = (width - loadingView.getMeasuredWidth()) / 2;
		// Centres with the loading image size rather than the view's measured height, so the
		// image, not the whole loading view, sits in the vertical middle.
		int loadingTop = (height - loadingView.getLoadingImageSize()) / 2;
		ViewUtils.layoutView(loadingView, loadingLeft, loadingTop);

		// top
		ViewUtils.layoutView(lockBar, 0, 0);

		// bottom
		int playbackTop = height - playbackBar.getMeasuredHeight();
		ViewUtils.layoutView(playbackBar, 0, playbackTop);
	}

	/**
	 * When playing, this calls onPlaybackStarted, which pauses the player; otherwise it calls
	 * onPlaybackPaused, which starts it.
	 */
	public void toggleControls() {

		// toggle playback when unlocked, prepared and idle
		if (!isLocked() && isPrepared() && !isBuffering() && !isSeeking()) {
			if (isPlaying()) {
				onPlaybackStarted();
			} else {
				onPlaybackPaused();
			}
		}
	}

	/**
	 * In locked mode only the lock menu toggles; otherwise the playback bar's visibility decides
	 * whether the whole control set is shown or hidden.
	 */
	public void onTap() {

		// handle tap in locked mode
		if (locked) {
			if (menuView.isShown()) {
				menuView.hideControls();
			} else {
				menuView.updateVisibility(true, true);
			}

		}
		// handle tap in unlocked mode
		else {
			if (playbackBar.getVisibility() == View.INVISIBLE) {
				showControls(true);
			} else {
				hideControls();
			}
		}
	}

	public void showControls(boolean animate) {

		// locked
		menuView.updateVisibility(animate, true);

		// unlocked
		lockBar.show(animate);
		playbackBar.show(animate);
		// Joining the clock makes onTick resync the buttons every second while the controls are
		// shown; hideControls leaves it again.
		LeVideoManager.getInstance().getVideoClock().addListener(this);
	}

	public void hideControls() {

		// hide menu
		menuView.hideControls();

		// hide navigation
		lockBar.hide();
		playbackBar.hide();
		LeVideoManager.getInstance().getVideoClock().removeListener(this);

	}

	/**
	 * Rebuilds the control state from the player. It clears seekPending and picks the play or
	 * pause buttons. If playback is requested before the player is prepared, it schedules the
	 * loading view. It then shows either the lock menu or all controls, without auto-hide.
	 */
	public void refreshControls() {

		// reset seek pending
		seekPending = false;

		// update for play/pause
		if (isPlaying()) {
			if (!player.isPrepared()) {
				loadingView.scheduleShow();
			}
			playbackBar.hidePlayButton();
			playbackBar.showPauseButton();
			centerOverlay.hidePlayButton();
		} else {
			playbackBar.showPlayButton();
			playbackBar.hidePauseButton();
			centerOverlay.showPlayButton();
		}

		// update for lock/unlock
		// update visibility
		if (isLocked()) {
			menuView.updateVisibility(false, true);
		} else {
			showControls(false);
		}

	}

	/**
	 * Cancels loading, seeds the bar's time texts from the player, and shows the controls with
	 * auto-hide, or just the menu when locked.
	 */
	public void onVideoReady() {

		// update for video ready
		loadingView.cancelShow();
		if (!isPlaying()) {
			playbackBar.showPlayButton();
			playbackBar.hidePauseButton();
			centerOverlay.showPlayButton();
		}
		playbackBar.setPosition(player.getPosition());
		playbackBar.setDuration(player.getDuration());

		// update visibility
		if (isLocked()) {
			menuView.updateVisibility(true, true);
		} else {
			showControls(true);
		}
	}

	public void setBuffered(int position) {
		playbackBar.setBuffered(position);
	}

	/**
	 * Both branches reset the bar to position 0 with the play button showing; only unlocked mode
	 * also shows the centre play button and all controls. The exitFullscreen call at the end only
	 * shows a toast when locked, so a locked player stays full screen.
	 */
	public void onPlaybackCompleted() {
		// reset for end of playback

		if (locked) {
			loadingView.cancelShow();
			playbackBar.showPlayButton();
			playbackBar.hidePauseButton();
			playbackBar.setPosition(0);
			menuView.updateVisibility(true, true);
		} else {
			loadingView.cancelShow();
			playbackBar.showPlayButton();
			playbackBar.hidePauseButton();
			playbackBar.setPosition(0);
			centerOverlay.showPlayButton();
			showControls(false);
		}
		exitFullscreen();
	}

	public void onPlaybackResumed() {
		// reset seeking state

		seeking = false;
		loadingView.cancelShow();
	}

	/**
	 * Marks seekPending so the next onPlaybackStarted does not bring back the centre play button,
	 * and passes the position to loadingView.showError.
	 */
	public void onSeekCompleted(int position) {
		// reset for end of seek

		seeking = false;
		seekPending = true;

		loadingView.showError(position);

		showControls(false);
	}

	/**
	 * Shows the pause button and starts the player. This runs from the bar's play button and from
	 * toggleControls, and auto-hide is rearmed only if the controls were already visible.
	 */
	public void onPlaybackPaused() {

		playbackBar.hidePlayButton();
		playbackBar.showPauseButton();
		centerOverlay.hidePlayButton();

		if (!locked) {
			if (playbackBar.getVisibility() == View.VISIBLE) {
				showControls(true);
			}
		} else {
			if (menuView.getVisibility() == View.VISIBLE) {
				menuView.updateVisibility(true, true);
			}
		}

		player.start();
	}

	/**
	 * Shows the play button and pauses the player, keeping any visible controls up without
	 * auto-hide.
	 */
	public void onPlaybackStarted() {

		playbackBar.showPlayButton();
		playbackBar.hidePauseButton();

		if (!seekPending) {
			centerOverlay.showPlayButton();
		}

		if (!locked) {
			if (playbackBar.getVisibility() == VISIBLE) {
				showControls(false);
			}
		} else {
			if (menuView.getVisibility() == VISIBLE) {
				menuView.updateVisibility(false, true);
			}
		}

		player.pause();

	}

	/**
	 * Shows the loading text only while playing, then seeks the player; onSeekEnd relies on this
	 * to carry out the seek.
	 */
	public void onBuffering(int position) {

		if (isPlaying()) {
			loadingView.setLoadingText(getResources().getString(
					R.string.video_loading));
			loadingView.scheduleShow();
		} else {
			loadingView.cancelShow();
		}

		player.seekTo(position);

	}

	public int getPosition() {
		return player.getPosition();
	}

	public int getDuration() {
		return player.getDuration();
	}

	public String getVideoName() {
		return player.getVideoName();
	}

	public String getUrl() {
		return player.getUrl();
	}

	/**
	 * When locked, only a toast appears and full screen stays. Otherwise loading and controls are
	 * hidden, which also removes this view from the clock, before the manager leaves full screen.
	 */
	public void exitFullscreen() {

		if (locked) {
			LeControlCenter.getInstance().toast(R.string.video_screen_locked);
		} else {
			// exit fullscreen
			loadingView.cancelShow();
			hideControls();
			LeVideoManager.getInstance().exitFullscreenVideoPlayer();
		}
	}

	public void hideLoading() {
		loadingView.cancelShow();
	}

	/**
	 * Ignored when locked or live. Otherwise it sets seeking, which freezes the bar's clock
	 * updates so the drag target shown in the bar and the centre overlay is not overwritten.
	 */
	public void onSeekStart(int targetPosition) {
		if (!locked) {
			if (!isLive()) {
				if (playbackBar.getVisibility() == View.VISIBLE) {
					showControls(false);
				}
				// capture seek target position
				seeking = true;
				centerOverlay.setSeekTargetPosition(targetPosition);
				centerOverlay.onPlaybackStarted();
				playbackBar.setPosition(targetPosition);
			}
		}
	}

	/**
	 * Takes effect only after an accepted onSeekStart, since seeking must already be true.
	 */
	public void onSeekUpdate(int targetPosition) {
		if (!locked) {
			if (seeking) {
				centerOverlay.setSeekTargetPosition(targetPosition);
				playbackBar.setPosition(targetPosition);
			}
		}
	}

	/**
	 * seeking stays true here; onPlaybackResumed or onSeekCompleted clears it later.
	 */
	public void onSeekEnd(int targetPosition) {
		if (!locked) {
			if (seeking) {
				if (playbackBar.getVisibility() == View.VISIBLE) {
					showControls(true);
				}
				// capture seek target position
				centerOverlay.setSeekTargetPosition(targetPosition);
				centerOverlay.onPlaybackChecked();
				playbackBar.setPosition(targetPosition);
				// seek to target position
				onBuffering(targetPosition);
			}
		}
	}

	/**
	 * Hides both bars and the centre play button, leaving only the lock menu reachable by tap.
	 */
	public void lockScreen() {

		locked = true;

		lockBar.hide();
		playbackBar.hide();
		menuView.updateVisibility(true, false);
		centerOverlay.hidePlayButton();
		LeControlCenter.getInstance().toast(R.string.video_screen_locked);
	}

	public void unlockScreen() {

		locked = false;

		lockBar.show(true);
		playbackBar.show(true);
		menuView.updateVisibility(true, true);
		if (isPlaying()) {
			centerOverlay.hidePlayButton();
		} else {
			centerOverlay.showPlayButton();
		}
		LeControlCenter.getInstance().toast(R.string.video_screen_unlocked);
	}

	/**
	 * Any duration of 0 or below, for example 0 or -1, counts as live; the bar then shows dashes
	 * and seek starts are ignored.
	 */
	public boolean isLive() {
		return getDuration() <= 0;
	}

	public boolean isPrepared() {
		return player.isPrepared();
	}

	public boolean isSeeking() {
		return seeking;
	}

	/**
	 * PlaybackBar.onTick skips updates while this returns true, and toggleControls does nothing.
	 */
	public boolean isBuffering() {
		return player.isComplete();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Runs each second while the controls are shown; the centre play button only comes back when
	 * unlocked, keeping the locked screen clear.
	 */
	@Override
	public void onTick() {

		// update play/pause buttons using player state
		if (isPlaying()) {
			playbackBar.showPauseButton();
			playbackBar.hidePlayButton();
			centerOverlay.hidePlayButton();
		} else {
			playbackBar.showPlayButton();
			playbackBar.hidePauseButton();
			if (!locked) {
				centerOverlay.showPlayButton();
			}
		}
	}

	public boolean isSeekPending() {
		return seekPending;
	}
}
