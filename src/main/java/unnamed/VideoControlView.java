/*
 * Overlay for a video surface that stacks a loading spinner, a cover image, a layer of controls
 * (title bar, middle controls, seek bar), a thin progress line and an error view. It routes their
 * callbacks to a VideoModel controller and a VideoControlListener. Controls auto-hide: a delayed
 * message on a private HandlerThread posts a fade-out back to the UI thread, and taps, seeks, play
 * and lock events restart or cancel that timer. Many contract methods re-post themselves to the UI
 * thread when called from another thread. The fullscreen and lock flags change bar sizes and which
 * views the fades move.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;

public class VideoControlView extends RelativeLayout implements ThemeListener, VideoContract.VideoControlView {
    private static final String TAG = "VideoControlView";
    private static final int MSG_HIDE_CONTROLS = 1;
    /**
     * Delay before an auto-hide starts; a tap waits this plus ANIM_DURATION_MS (3300ms), so the
     * countdown begins once the fade-in has ended.
     */
    private static final int HIDE_DELAY_MS = 3000;
    /**
     * Length of every fade, and the delay before the layer's final visibility is set.
     */
    private static final int ANIM_DURATION_MS = 300;

    private VideoContract.VideoModel controller;

    private RelativeLayout controlsLayer;
    private VideoTitleBar topBar;
    private VideoMiddleView middleView;
    private VideoProgressView seekBar;
    private ImageView coverView;
    private LoadingView2 loadingView;
    private ProgressBarView progressLine;
    private ErrorView errorView;

    /**
     * Bound to the looper of a background thread; it is replaced by a new handler whenever the
     * view is attached again after a detach.
     */
    private Handler hideHandler;
    /**
     * Set on detach, once the thread's looper has been quit, and cleared on reattach;
     * hidePendingOnDetach remembers whether a hide was still queued at that moment.
     */
    private boolean hideThreadQuit;
    private boolean hidePendingOnDetach;
    /**
     * Guards the fades so only one runs at a time; it is set when a fade starts and cleared by the
     * runnable posted ANIM_DURATION_MS later.
     */
    private volatile boolean animating;

    private VideoControlListener listener;
    private boolean fullscreen;
    /**
     * Set by the middle view's lock button; while true the top and seek bars stay hidden and the
     * fades leave them out.
     */
    private boolean controlsLocked;
    /**
     * Seek bar height outside fullscreen (40dp); fullscreenBarHeight (36dp) replaces it in
     * fullscreen, and dividerHeight (1dp) sizes the thin progress line.
     */
    private int barHeight;
    private int fullscreenBarHeight;
    private int dividerHeight;

    public VideoControlView(Context context) {
        super(context);
        // Dimensions come first because the layout params in createViews use them, and views must
        // exist before bindListeners attaches to them.
        readDimens();
        createViews();
        createHideHandler();
        bindListeners();
        applyTheme();
    }

    private void readDimens() {
        barHeight = ViewUtils.dp(getContext(), 40);
        fullscreenBarHeight = ViewUtils.dp(getContext(), 36);
        dividerHeight = ViewUtils.dp(getContext(), 1);
    }

    private void createViews() {
        // Loading spinner (bottom layer)
        loadingView = new LoadingView2(getContext());
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(INVISIBLE);
        addView(loadingView);

        // Cover image
        coverView = new ImageView(getContext());
        coverView.setVisibility(INVISIBLE);
        coverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(coverView);

        // Controls container
        controlsLayer = new RelativeLayout(getContext());
        controlsLayer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(INVISIBLE);
        addView(controlsLayer);

        // Middle controls over the cover mask
        middleView = new VideoMiddleView(getContext());
        middleView.setBackgroundResource(R.drawable.news_list_video_cover_mask);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        controlsLayer.addView(middleView, lp1);

        // Top title bar
        topBar = new VideoTitleBar(getContext());
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        controlsLayer.addView(topBar, lp2);

        // Seek bar at bottom
        seekBar = new VideoProgressView(getContext());
        // Height starts at barHeight; enterFullscreen and exitFullscreen change it through these
        // same layout params.
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        controlsLayer.addView(seekBar, lp3);

        // Thin progress line shown while the controls are hidden
        progressLine = new ProgressBarView(getContext());
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Added to this view rather than to controlsLayer, so the line stays visible when the
        // layer is hidden; both it and the seek bar align to the bottom.
        addView(progressLine, lp4);

        // Error overlay (top layer)
        errorView = new ErrorView(getContext());
        errorView.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp5.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(errorView, lp5);
    }

    private void createHideHandler() {
        // Each call starts a new thread; it runs from the constructor and again from
        // onAttachedToWindow after a detach has quit the previous looper.
        HandlerThread thread = new HandlerThread("video_hide");
        thread.start();
        hideHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_HIDE_CONTROLS:
                        // The message arrives on the background thread, so the fade is posted back
                        // to the view's UI thread, where animations and visibility changes must
                        // run.
                        VideoControlView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                fadeOutControls();
                            }
                        });
                        break;
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only after a detach: a new thread and handler replace the quit ones, and a hide that was
        // queued then is scheduled again with the full HIDE_DELAY_MS rather than the time that was
        // left.
        if (hideThreadQuit) {
            hideThreadQuit = false;
            createHideHandler();
            if (hidePendingOnDetach)
                scheduleHide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Read before quitting, because quitting the looper discards the queued message.
        hidePendingOnDetach = hideHandler.hasMessages(MSG_HIDE_CONTROLS);
        hideHandler.getLooper().quit();
        hideThreadQuit = true;
    }

    private void bindListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the overlay fades the controls in and schedules the hide 3300ms later.
                fadeInControls();
                scheduleHideAfter(HIDE_DELAY_MS + ANIM_DURATION_MS);
            }
        });

        topBar.setListener(new VideoTitleBar.TitleBarListener() {
            @Override
            public void onBackClick() {
                if (listener != null)
                    listener.onBackClicked();
            }

            @Override
            public void onShareClick() {
                if (listener != null)
                    listener.onBackClicked();
            }
        });

        middleView.setListener(new VideoMiddleView.MiddleListener() {
            @Override
            public void onPlay() {
                if (controller != null)
                    controller.play();
                // Restarts the full countdown, so the controls stay for 3 seconds after play is
                // pressed.
                resetHideTimer();
            }

            @Override
            public void onPause() {
                if (controller != null)
                    controller.pause();
            }

            @Override
            public int getCurrentPosition() {
                return controller != null ? controller.getCurrentPosition() : 0;
            }

            @Override
            public int getDuration() {
                return controller != null ? controller.getDuration() : 0;
            }

            @Override
            public void onSeek(int position) {
                // The seek bar shows the new position at once, before the controller seeks;
                // playback then resumes even if it was paused.
                seekBar.setPosition(position);
                if (controller != null) {
                    controller.seekTo(position);
                    controller.play();
                }
                resetHideTimer();
            }

            @Override
            public void onSeekDrag(boolean shown) {
                // A true value hides at once: a delay of 0 replaces any pending hide. False leaves
                // the timer as it is.
                if (shown)
                    scheduleHideAfter(0);
            }

            @Override
            public void onLock() {
                // The bars are hidden outright, and because the fades check controlsLocked they
                // are not animated back in while the lock holds.
                controlsLocked = true;
                topBar.setVisibility(INVISIBLE);
                seekBar.setVisibility(INVISIBLE);
                resetHideTimer();
            }

            @Override
            public void onUnlock() {
                controlsLocked = false;
                topBar.setVisibility(VISIBLE);
                seekBar.setVisibility(VISIBLE);
                resetHideTimer();
            }

            @Override
            public void onVolumeChanged(double ratio) {
                if (controller != null)
                    controller.setVolume(ratio);
            }

            @Override
            public void onBrightnessChanged(double ratio) {
                if (controller != null)
                    controller.setBrightness(ratio);
            }

            @Override
            public double getVolume() {
                return controller != null ? controller.getVolume() : 0;
            }

            @Override
            public double getBrightness() {
                return controller != null ? controller.getBrightness() : 0;
            }

            @Override
            public void onTouchEnd() {
                // Only cancels the countdown, so the controls stay up until another event
                // schedules a hide.
                cancelHide();
            }

            @Override
            public void onSeekFinish() {
                resetHideTimer();
            }
        });

        seekBar.setListener(new VideoProgressView.ProgressListener() {
            @Override
            public void onSeek(int position) {
                if (controller != null) {
                    // Seeking from the seek bar also resumes playback, as the middle view's seek
                    // does.
                    controller.seekTo(position);
                    controller.play();
                }
                resetHideTimer();
            }

            @Override
            public void onFullscreenClick() {
                // The button shows only outside full screen, where the presenter's onFullscreenClicked
                // enters it (its onMenuClicked leaves full screen).
                if (listener != null)
                    listener.onFullscreenClicked();
                resetHideTimer();
            }

            @Override
            public void onSeekStart() {
                // The countdown is suspended while the user drags and restarted by onSeekEnd when
                // the drag ends.
                cancelHide();
            }

            @Override
            public void onSeekEnd() {
                resetHideTimer();
            }
        });

        errorView.setListener(new ErrorView.ErrorListener() {
            @Override
            public void onRetry() {
                if (controller != null)
                    controller.retry();
            }
        });
    }

    private void scheduleHide() {
        scheduleHideAfter(HIDE_DELAY_MS);
    }

    private void scheduleHideAfter(int delay) {
        // Removing the old message first keeps at most one hide queued, so the latest call decides
        // when it fires.
        hideHandler.removeMessages(MSG_HIDE_CONTROLS);
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, delay);
    }

    private void resetHideTimer() {
        // Restarts the full HIDE_DELAY_MS countdown from now.
        cancelHide();
        scheduleHide();
    }

    private void fadeOutControls() {
        // Controls of a paused video are never auto-hidden, and a call during a running fade is
        // dropped instead of queued.
        if (!middleView.isPlaying())
            return;
        if (animating)
            return;
        animating = true;

        if (!controlsLocked) {
            // The top bar slides up by its own measured height while fading.
            int h = topBar.getMeasuredHeight();
            AlphaAnimation anim1 = new AlphaAnimation(1f, 0f);
            TranslateAnimation anim2 = new TranslateAnimation(0, 0, 0, -h);
            AnimationSet animSet = new AnimationSet(true);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.setDuration(ANIM_DURATION_MS);
            animSet.addAnimation(anim1);
            animSet.addAnimation(anim2);
            topBar.startAnimation(animSet);
        }

        AlphaAnimation anim3 = new AlphaAnimation(1f, 0f);
        AnimationSet animSet2 = new AnimationSet(true);
        animSet2.setInterpolator(new LinearInterpolator());
        animSet2.setDuration(ANIM_DURATION_MS);
        animSet2.addAnimation(anim3);
        middleView.startAnimation(animSet2);

        if (!controlsLocked) {
            // The seek bar slides down by the full fullscreen bar height (36dp) in fullscreen, but
            // only by half the normal bar (40dp / 2 = 20dp) otherwise.
            int h = fullscreen ? fullscreenBarHeight : barHeight / 2;
            AlphaAnimation anim4 = new AlphaAnimation(1f, 0f);
            TranslateAnimation anim5 = new TranslateAnimation(0, 0, 0, h);
            AnimationSet animSet3 = new AnimationSet(true);
            animSet3.setInterpolator(new LinearInterpolator());
            animSet3.setDuration(ANIM_DURATION_MS);
            animSet3.addAnimation(anim4);
            animSet3.addAnimation(anim5);
            seekBar.startAnimation(animSet3);
        }

        // The animations only change how the views are drawn, so the layer is hidden for real once
        // the fade has run, and the thin line takes its place.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                controlsLayer.setVisibility(INVISIBLE);
                progressLine.setVisibility(VISIBLE);
                animating = false;
            }
        }, ANIM_DURATION_MS);
    }

    private void fadeInControls() {
        // Unlike fadeOutControls this does not check playback; a tap during a fade-out is dropped
        // here, though the tap still schedules its hide.
        if (animating)
            return;
        animating = true;

        if (!controlsLocked) {
            int h = topBar.getMeasuredHeight();
            AlphaAnimation anim1 = new AlphaAnimation(0f, 1f);
            // Mirrors the fade-out: the top bar slides down from -h to its place while its alpha
            // goes from 0 to 1.
            TranslateAnimation anim2 = new TranslateAnimation(0, 0, -h, 0);
            AnimationSet animSet = new AnimationSet(true);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.setDuration(ANIM_DURATION_MS);
            animSet.addAnimation(anim1);
            animSet.addAnimation(anim2);
            topBar.startAnimation(animSet);
        }

        AlphaAnimation anim3 = new AlphaAnimation(0f, 1f);
        AnimationSet animSet2 = new AnimationSet(true);
        animSet2.setInterpolator(new LinearInterpolator());
        animSet2.setDuration(ANIM_DURATION_MS);
        animSet2.addAnimation(anim3);
        middleView.startAnimation(animSet2);

        if (!controlsLocked) {
            int h = fullscreen ? fullscreenBarHeight : barHeight / 2;
            AlphaAnimation anim4 = new AlphaAnimation(0f, 1f);
            TranslateAnimation anim5 = new TranslateAnimation(0, 0, h, 0);
            AnimationSet animSet3 = new AnimationSet(true);
            animSet3.setInterpolator(new LinearInterpolator());
            animSet3.setDuration(ANIM_DURATION_MS);
            animSet3.addAnimation(anim4);
            animSet3.addAnimation(anim5);
            seekBar.startAnimation(animSet3);
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The controls layer and the thin line swap visibility again once the fade
                // duration has passed.
                controlsLayer.setVisibility(VISIBLE);
                progressLine.setVisibility(INVISIBLE);
                animating = false;
            }
        }, ANIM_DURATION_MS);
    }

    private void applyTheme() {
    }

    public void setListener(VideoControlListener List) {
        listener = List;
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void setVideoController(VideoContract.VideoModel videoController) {
        this.controller = videoController;
    }

    @Override
    public void cancelHide() {
        // Drops only the queued hide; controls that are already hidden stay hidden.
        if (hideHandler != null)
            hideHandler.removeMessages(MSG_HIDE_CONTROLS);
    }

    @Override
    public void resetState() {
        // Off the main thread the call re-posts itself through LeControlCenter and returns at
        // once, so the body always runs on the main thread, later than the caller. The methods
        // below follow the same pattern.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    resetState();
                }
            });
            return;
        }
        // Returns the overlay to its default state: controls shown, spinner, cover, thin line and
        // error hidden, and the seek bar cleared.
        cancelHide();
        loadingView.setVisibility(INVISIBLE);
        coverView.setVisibility(INVISIBLE);
        controlsLayer.setVisibility(VISIBLE);
        progressLine.setVisibility(INVISIBLE);
        errorView.setVisibility(INVISIBLE);
        seekBar.reset();
    }

    @Override
    public void showLoading() {
        Log.i(TAG, "showLoadingView");
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    showLoading();
                }
            });
            return;
        }
        loadingView.setVisibility(VISIBLE);
        loadingView.startSpin();
        // The speed monitor runs only while the spinner shows; hideLoading stops it again.
        if (controller != null)
            controller.startSpeedMonitor();
    }

    @Override
    public void hideLoading() {
        Log.i(TAG, "hideLoadingView");
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    hideLoading();
                }
            });
            return;
        }
        loadingView.setVisibility(INVISIBLE);
        loadingView.stopSpin();
        if (controller != null)
            controller.stopSpeedMonitor();
    }

    @Override
    public void setControlsVisible(final boolean pause) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    setControlsVisible(pause);
                }
            });
            return;
        }
        controlsLayer.setVisibility(VISIBLE);
        if (pause) {
            middleView.showPauseButton();
            resetHideTimer();
        } else {
            middleView.showPlayButton();
            cancelHide();
        }
    }

    @Override
    public void hideControlLayer() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    hideControlLayer();
                }
            });
            return;
        }
        controlsLayer.setVisibility(INVISIBLE);
    }

    @Override
    public void setCoverImage(final Bitmap cover) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    setCoverImage(cover);
                }
            });
            return;
        }
        coverView.setImageBitmap(cover);
        coverView.setVisibility(VISIBLE);
    }

    @Override
    public void hideCoverImage() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    hideCoverImage();
                }
            });
            return;
        }
        coverView.setVisibility(INVISIBLE);
    }

    @Override
    public boolean isCoverVisible() {
        return coverView.getVisibility() == VISIBLE;
    }

    @Override
    public boolean isPlaying() {
        return middleView.isPlaying();
    }

    @Override
    public boolean isShowing() {
        // Reports only the controls layer; the thin line and the overlays do not count.
        return controlsLayer.getVisibility() == VISIBLE;
    }

    @Override
    public void updateUi() {
        // Position and length are read from the player again.
        if (controller != null) {
            // Duration is set first so the thin line's maximum is in place before the position
            // arrives; both calls move to the UI thread on their own.
            setDuration(controller.getDuration());
            setProgress(controller.getCurrentPosition());
        }
    }

    @Override
    public void showPlayingState() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    showPlayingState();
                }
            });
            return;
        }
        // The middle controls give way to the spinner; showPausedState, which onBufferingEnd
        // calls, refreshes them and hides the spinner again.
        middleView.hideControls();
        showLoading();
    }

    @Override
    public void showPausedState() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    showPausedState();
                }
            });
            return;
        }
        middleView.refreshPlayState();
        hideLoading();
    }

    @Override
    public void showPlayButton() {
        errorView.setVisibility(VISIBLE);
    }

    @Override
    public void setTitle(final String title) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    setTitle(title);
                }
            });
            return;
        }
        topBar.setTitle(title);
    }

    @Override
    public void setProgress(final int value) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    setProgress(value);
                }
            });
            return;
        }
        // The seek bar and the thin line show the same position, and the line's maximum comes from
        // setDuration, so both values share the duration's units.
        if (seekBar != null)
            seekBar.setPosition(value);
        if (progressLine != null)
            progressLine.setProgressValue(value);
    }

    @Override
    public void setBufferProgress(final int value) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    setBufferProgress(value);
                }
            });
            return;
        }
        if (seekBar != null)
            seekBar.setBuffered(value);
    }

    @Override
    public void setDuration(final int value) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    setDuration(value);
                }
            });
            return;
        }
        if (seekBar != null)
            seekBar.setDuration(value);
        if (progressLine != null)
            progressLine.setMaxValue(value);
    }

    @Override
    public void setLoadingProgress(final int value) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    setLoadingProgress(value);
                }
            });
            return;
        }
        if (loadingView != null)
            loadingView.showSpeed(value);
    }

    @Override
    public void enterFullscreen() {
        // Repeated calls do nothing. The seek bar shrinks from 40dp to 36dp through its layout
        // params, and later fade-outs then slide it by the full 36dp.
        if (fullscreen)
            return;
        fullscreen = true;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        lp.height = fullscreenBarHeight;
        seekBar.setLayoutParams(lp);
        topBar.expand();
        middleView.showLockButton();
        seekBar.enterFullscreen();
        loadingView.showLabel();
        errorView.enlargeText();
    }

    @Override
    public void exitFullscreen() {
        // Repeated calls do nothing; every change made by enterFullscreen is undone, and the seek
        // bar goes back to barHeight.
        if (!fullscreen)
            return;
        fullscreen = false;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        lp.height = barHeight;
        seekBar.setLayoutParams(lp);
        topBar.collapse();
        middleView.hideLockButton();
        seekBar.exitFullscreen();
        loadingView.hideLabel();
        errorView.restoreText();
    }

    @Override
    public void toggleFullscreen() {
        if (fullscreen) {
            exitFullscreen();
        } else {
            enterFullscreen();
        }
    }

    @Override
    public void showError() {
        showPlayButton();
    }

    @Override
    public void clearError() {
        errorView.setVisibility(INVISIBLE);
    }

    @Override
    public void updatePosition(int position) {
        setProgress(position);
    }

    @Override
    public void setPlaying(boolean playing) {
        setControlsVisible(playing);
    }

    @Override
    public void onBufferingEnd() {
        showPausedState();
    }

    @Override
    public void onRenderingStart() {
        hideCoverImage();
    }

    @Override
    public void setBufferPercent(int percent) {
        setBufferProgress(percent);
    }

    @Override
    public void showSpeed(int bytesPerSecond) {
        setLoadingProgress(bytesPerSecond);
    }

    @Override
    public void reset() {
        resetState();
    }

    @Override
    public void onStartLoading() {
        showPlayingState();
    }

    @Override
    public void showFrame(Bitmap bitmap) {
        setCoverImage(bitmap);
    }

    /**
     * Callbacks to the host: the title bar's back button calls onBackClicked, and the seek bar's
     * fullscreen button calls onFullscreenClicked.
     */
    public interface VideoControlListener {
        void onMenuClicked();

        void onBackClicked();

        void onFullscreenClicked();
    }

}
