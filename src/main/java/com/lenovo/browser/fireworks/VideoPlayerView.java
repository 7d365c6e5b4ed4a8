/*
 * Card video player that layers a video surface, a cover image, a centered play button, a loading
 * spinner, error text and a bottom control bar, plus a title bar that is shown only in full
 * screen. A small state value decides what taps do. In READY, a tap on the play button starts
 * preparation through the controller. In PLAYING and CONTROLS_SHOWN, a tap on the view toggles the
 * control bar, and a delayed handler message hides the bar again after 3 seconds. setController
 * rebuilds the children and registers the controller on the new surface. The inner ControlBar
 * reads position and duration from the same controller each time it draws and forwards pause,
 * resume, seek and full-screen requests to it.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.utils.LeSpeedMonitor;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import unnamed.BaseCardLayout;
import unnamed.BaseFrameView;
import unnamed.DensityUtils;
import unnamed.FeatureTitleBar;
import unnamed.IconButton;
import unnamed.SeekBarView;
import unnamed.TextButton;

class VideoPlayerView extends BaseCardLayout implements View.OnClickListener {
    private static final int BUTTON_SIZE_DP = 50;
    private static final int CARD_HEIGHT_DP = 204;
    private static final int BOTTOM_MARGIN_DP = 50;
    private static final int HIDE_CONTROLS_MESSAGE = 1000;

    /**
     * READY shows the cover and play button, CONTROLS_SHOWN shows the control bar, and PLAYING
     * shows only the surface; NONE holds until refreshViews or showError first sets a state.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_CONTROLS_SHOWN = 2;
    private static final int STATE_PLAYING = 3;

    private int buttonSize;
    private int bottomMargin;
    private int cardHeight;
    private int padding;
    private Paint paint;

    private int state = STATE_NONE;
    private SurfaceView surfaceView;
    private FireworksVideoPlayer controller;
    private ImageView coverImage;
    private IconButton playButton;
    private IconButton loadingView;
    private TextButton errorView;
    private ControlBar controlBar;
    private Handler handler;

    private FeatureTitleBar titleBar;
    /**
     * Boxed flag set by setFullScreen; it switches measuring and layout and decides whether
     * titleBar is shown or hidden.
     */
    private Boolean fullScreen = false;

    private FireworksCard model;
    public VideoPlayerView(Context context) {
        super(context);
        setWillNotDraw(false);
        initValues();
        initViews();
    }

    public void initValues() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(ThemeTextSizes.getInfoTextSize());
        paint.setColor(LeTheme.getColor("common_theme"));

        padding = DensityUtils.dip2px(getContext(), 14);

        buttonSize = DensityUtils.dip2px(getContext(), BUTTON_SIZE_DP);
        bottomMargin = DensityUtils.dip2px(getContext(), BOTTOM_MARGIN_DP);

        cardHeight = DensityUtils.dip2px(getContext(), CARD_HEIGHT_DP);

        // Handles the delayed HIDE_CONTROLS_MESSAGE: the controls vanish and state returns to
        // PLAYING, so the next tap on the view shows them again.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                state = STATE_PLAYING;
                controlBar.setVisibility(View.INVISIBLE);
                if (fullScreen) {
                    titleBar.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    public void initViews() {
        // The view listens to its own taps as well as to the centered play button, and onClick
        // tells the two apart by comparing the source view.
        this.setOnClickListener(this);

        playButton = new IconButton(getContext());
        playButton.setIcon(R.drawable.play_video);
        playButton.setOnClickListener(this);
        
        surfaceView = new SurfaceView(getContext());
        
        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);

        controlBar = new ControlBar(getContext());

        loadingView = new IconButton(getContext());
        loadingView.setIcon(R.drawable.video_card_loading);
        loadingView.setVisibility(View.INVISIBLE);

        // Add order sets drawing order: the surface is lowest, the cover hides it, and the
        // buttons, bar, spinner and error text draw on top.
        addView(surfaceView);
        addView(coverImage);
        addView(playButton);
        addView(controlBar);
        addView(loadingView);
        
        errorView = new TextButton(getContext(), "");
        errorView.setTextSize(ThemeTextSizes.getMessageTextSize());
        errorView.setTextColor(LeThemeOldApi.getTextColor());
        errorView.setVisibility(View.INVISIBLE);
        addView(errorView);

        // The title bar is built here but is attached only by setFullScreen(true).
        titleBar = new FeatureTitleBar(getContext(), "", 0);
        titleBar.setTitleColor(0xffffffff);
        titleBar.setBackgroundColor(0xcc191919);

        // The back action restores the control bar's full-screen icon before leaving full screen,
        // the same steps the control bar's own button takes.
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                controlBar.fullscreenButton.setIcon(R.drawable.video_fullscreen);
                controller.exitFullScreen();
            }
        });
    }

    /**
     * Rebuilds the child list around a brand-new SurfaceView, so the surface used before is no
     * longer attached.
     */
    public void refreshViews() {
        state = STATE_NONE;

        removeAllViews();
        this.surfaceView = new SurfaceView(getContext());
        if (model != null) {
            Bitmap bitmap = model.getBitmap(0);
            // Recycled bitmaps are skipped because a canvas cannot draw them.
            if (bitmap != null && !bitmap.isRecycled()) {
                coverImage.setImageBitmap(bitmap);
            }
        }
        addView(surfaceView);
        addView(coverImage);
        addView(playButton);
        addView(controlBar);
        addView(loadingView);
        addView(errorView);

        // Outside full screen the card returns to the cover and play button (READY); in full
        // screen it keeps every overlay hidden (PLAYING).
        if (!fullScreen) {
            showPlaying();
        } else {
            showStopped();
        }
    }
    
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
    public void setController(FireworksVideoPlayer controller) {
        // Views are rebuilt first so the controller, a SurfaceHolder callback, is registered on
        // the new surface; registering earlier would attach it to the surface that refreshViews
        // then drops.
        refreshViews();
        this.surfaceView.getHolder().addCallback(controller);
        this.controller = controller;
    }

    public void release() {
        // Tolerates a missing controller; the spinner's rotation stops and the cover is cleared,
        // while visibility and state stay as they were.
        if (controller != null) {
            controller.stop();
        }
        loadingView.clearAnimation();
        coverImage.setImageBitmap(null);
    }
    
    public void reset() {
        Logger.debug("test mj video reset");
        // Skipped while state is still NONE; otherwise the controller reloads and the card returns
        // to the ready layout.
        if (state != STATE_NONE) {
            controller.reload();
            showPlaying();
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width always comes from the screen, and neither measure spec is read.
        int width = DensityUtils.getScreenWidth(getContext());
        // In full screen, the cover and surface fill the whole screen and the title bar spans its
        // width.
        if (fullScreen) {
            int fullHeight = DensityUtils.getScreenHeight(getContext());
            DensityUtils.measureView(playButton, buttonSize, buttonSize);
            DensityUtils.measureView(loadingView, buttonSize, buttonSize);
            DensityUtils.measureView(controlBar, width, 0);
            DensityUtils.measureView(coverImage, width, fullHeight);
            DensityUtils.measureView(surfaceView, width, fullHeight);
            DensityUtils.measureView(errorView, width / 2, buttonSize);
            titleBar.measure(width, 0);
            setMeasuredDimension(width, fullHeight);
        } else {
            // In card mode the media is inset by padding on each side; e.g. a 1080 px screen at 3x
            // density gives padding 42, media width 1080 - 84 = 996 and height 204 dp = 612 px.
            int height = cardHeight;
            DensityUtils.measureView(playButton, buttonSize, buttonSize);
            DensityUtils.measureView(loadingView, buttonSize, buttonSize);
            DensityUtils.measureView(coverImage, width - padding * 2, height);
            DensityUtils.measureView(surfaceView, width - padding * 2, height);
            // ControlBar ignores the height given here and sets its own fixed height in its
            // onMeasure.
            DensityUtils.measureView(controlBar, width - padding * 2, 0);
            DensityUtils.measureView(errorView, width / 2, buttonSize);
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This local padding shadows the field and is 0 in full screen, so the media starts at the
        // left edge.
        int padding = fullScreen ? 0 : this.padding;
        DensityUtils.layoutView(surfaceView, padding, 0);
        DensityUtils.layoutView(coverImage, padding, 0);
        if (fullScreen) {
            DensityUtils.layoutView(titleBar, padding, 0);
        }

        // The bottom of the control bar lines up with the bottom of the cover image.
        DensityUtils.layoutView(controlBar, padding, 0 + coverImage.getMeasuredHeight()
                - controlBar.getMeasuredHeight());
        // The play button is centered in the whole view; with the symmetric inset this is also the
        // center of the media.
        int x = (getMeasuredWidth() - playButton.getMeasuredWidth()) / 2;
        int y = 0 + (surfaceView.getMeasuredHeight() - playButton.getMeasuredHeight()) / 2;
        DensityUtils.layoutView(playButton, x, y);
        // The spinner is centered in the height above the control bar, e.g. (612 - 162 - 150) / 2
        // = 150 for a 612 px surface, a 162 px bar and a 150 px button.
        y = (surfaceView.getMeasuredHeight() - controlBar.getMeasuredHeight() - playButton.getMeasuredHeight()) / 2;
        DensityUtils.layoutView(loadingView, x, y);

        x = (getMeasuredWidth() - errorView.getMeasuredWidth()) / 2;
        // The error text goes one spinner height plus item spacing below the spinner's top,
        // reusing the spinner's y.
        y += loadingView.getMeasuredHeight() + ThemeTextSizes.getItemSpacing();
        DensityUtils.layoutView(errorView, x, y);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the speed text lands on top of them.
        super.dispatchDraw(canvas);

        // The speed text is drawn only while the spinner is visible, and only when the view is
        // redrawn.
        if (loadingView.getVisibility() == VISIBLE) {
            String speedInfo = formatSpeed((long) LeSpeedMonitor.getCurrentSpeed());
            canvas.drawText(speedInfo, TextMeasureUtils.getCenteredX(getMeasuredWidth(), paint, speedInfo),
                    getMeasuredHeight() - ThemeTextSizes.getItemSpacing() - bottomMargin, paint);
        }
    }

    /**
     * Ready layout: the cover and play button show, the bar hides, and any pending auto-hide is
     * cancelled so it cannot later switch state to PLAYING.
     */
    private void showPlaying() {
        handler.removeMessages(HIDE_CONTROLS_MESSAGE);
        state = STATE_READY;
        playButton.setVisibility(VISIBLE);
        controlBar.setVisibility(View.INVISIBLE);
        coverImage.setVisibility(VISIBLE);
        errorView.setVisibility(INVISIBLE);
        hideLoading();
    }

    /**
     * Controls layout: the cover and play button are also hidden, and the 3 s timer starts that
     * moves state back to PLAYING.
     */
    private void showControls() {
        state = STATE_CONTROLS_SHOWN;
        controlBar.setVisibility(View.VISIBLE);
        if (fullScreen) {
            titleBar.setVisibility(VISIBLE);
        }
        playButton.setVisibility(INVISIBLE);
        coverImage.setVisibility(INVISIBLE);
        errorView.setVisibility(INVISIBLE);
        scheduleHide();
    }

    /**
     * Sets state to PLAYING and hides every overlay so only the video surface shows, cancelling
     * the hide timer so the overlays stay hidden.
     */
    private void showStopped() {
        handler.removeMessages(HIDE_CONTROLS_MESSAGE);
        state = STATE_PLAYING;
        playButton.setVisibility(INVISIBLE);
        coverImage.setVisibility(INVISIBLE);
        controlBar.setVisibility(INVISIBLE);
        if (fullScreen) {
            titleBar.setVisibility(View.INVISIBLE);
        }
        errorView.setVisibility(INVISIBLE);
        hideLoading();
    }
    
    public void hideLoading() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.INVISIBLE);
    }
    /**
     * Restarts the countdown: any earlier message is removed, so each call pushes the hide to 3000
     * ms after now.
     */
    public void scheduleHide() {
        handler.removeMessages(HIDE_CONTROLS_MESSAGE);
        handler.sendMessageDelayed(handler.obtainMessage(HIDE_CONTROLS_MESSAGE), 3000);
    }

    public void showLoading() {
        // Cancels the auto-hide so controls shown together with the spinner stay up while loading.
        handler.removeMessages(HIDE_CONTROLS_MESSAGE);
        loadingView.setVisibility(View.VISIBLE);
        // Rotates from -90 to 990 degrees, which is three full turns per 5 seconds, forever.
        RotateAnimation animation = new RotateAnimation(-90, 990, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(5000);
        animation.setRepeatCount(Animation.INFINITE);
        loadingView.startAnimation(animation);
    }

    /**
     * Only stores the card; the cover is loaded later by refreshViews or setCoverBitmap.
     */
    public void setModel(FireworksCard model) {
        this.model = model;
    }

    public FireworksCard getModel() {
        return model;
    }

    /**
     * Entering full screen reads model.getTitle(), so a model must be set first; the title bar is
     * added last and therefore draws above the other children.
     */
    public void setFullScreen(Boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (this.fullScreen) {
            titleBar.setTitle(model.getTitle());
            titleBar.setVisibility(VISIBLE);
            addView(titleBar);
        } else {
            removeView(titleBar);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when there is no model and while the spinner shows, so a second tap
        // cannot call prepare again during loading.
        if ((model != null) && (loadingView.getVisibility() != View.VISIBLE)) {
            // Starting playback hides the overlays, shows the control bar with pause visible,
            // starts the spinner and asks the controller to prepare.
            if (state == STATE_READY && v.equals(playButton)) {
                showStopped();

                controlBar.playButton.setVisibility(INVISIBLE);
                controlBar.pauseButton.setVisibility(VISIBLE);
                controlBar.setVisibility(VISIBLE);
                // Requests a redraw so dispatchDraw begins drawing the speed text.
                invalidate();
                showLoading();
                controller.prepare();
            } else if (v.equals(this)) {
                // Taps on the view toggle the control bar; in READY or NONE they do nothing.
                if (state == STATE_PLAYING) {
                    showControls();
                } else if (state == STATE_CONTROLS_SHOWN) {
                    showStopped();
                }
            }
        }
    }
    
    /**
     * Bar with a seek bar along its top edge, play and pause sharing one spot on the left with
     * only one visible, the full-screen button on the right, and elapsed/total time next to the
     * left button. Its own padding (22 dp) is used as the button size, while positions use the
     * outer view's padding.
     */
    class ControlBar extends BaseFrameView implements View.OnClickListener, SeekBarView.OnSeekBarChangeListener{
        private static final String EMPTY_TIME = "00:00";
        private static final int TEXT_PADDING_DP = 22;
        private static final int BAR_HEIGHT_DP = 54;

        public IconButton fullscreenButton;
        private IconButton pauseButton;
        private IconButton playButton;
        private Paint timePaint;
        private Paint backgroundPaint;
        private SeekBarView progressBar;
        private int padding;

        public ControlBar(Context context) {
            super(context);
            setWillNotDraw(false);

            pauseButton = new IconButton(getContext());
            pauseButton.setIcon(R.drawable.video_controlbar_pause);
            pauseButton.setOnClickListener(this);
            addView(pauseButton);

            playButton = new IconButton(getContext());
            playButton.setIcon(R.drawable.video_controlbar_play);
            playButton.setOnClickListener(this);
            playButton.setVisibility(INVISIBLE);
            addView(playButton);

            progressBar = new SeekBarView(getContext());
            progressBar.setOnSeekBarChangeListener(this);
            addView(progressBar);

            fullscreenButton = new IconButton(getContext());
            fullscreenButton.setIcon(R.drawable.video_fullscreen);
            fullscreenButton.setOnClickListener(this);
            addView(fullscreenButton);
            

            timePaint = new Paint();
            timePaint.setTextSize(30);
            timePaint.setColor(0xcc9da2a5);
            timePaint.setAntiAlias(true);

            backgroundPaint = new Paint();
            backgroundPaint.setColor(0xcc191919);

            padding = DensityUtils.dip2px(getContext(), TEXT_PADDING_DP);
        }
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = DensityUtils.dip2px(getContext(), BAR_HEIGHT_DP);

            // Buttons are squares with padding as their side; the bar height is fixed at
            // BAR_HEIGHT_DP whatever the spec says.
            DensityUtils.measureView(fullscreenButton, padding, padding);
            DensityUtils.measureView(progressBar, width, BAR_HEIGHT_DP);
            DensityUtils.measureView(playButton, padding, padding);
            DensityUtils.measureView(pauseButton, padding, padding);

            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            DensityUtils.layoutView(progressBar, 0, 0);
            // The full-screen button sits at the right edge, inset by half the outer padding.
            int x = getMeasuredWidth() - (VideoPlayerView.this.padding / 2) - fullscreenButton.getMeasuredWidth();
            // The vertical center is shifted down by a third of the seek bar height, which keeps
            // the buttons below the bar at the top.
            int y = (getMeasuredHeight() - fullscreenButton.getMeasuredHeight()) / 2 + progressBar.getMeasuredHeight() / 3;
            DensityUtils.layoutView(fullscreenButton, x, y);

            DensityUtils.layoutView(playButton, VideoPlayerView.this.padding, y);
            DensityUtils.layoutView(pauseButton, VideoPlayerView.this.padding, y);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The dark band starts halfway down the seek bar, so the bar straddles the band's top
            // edge.
            canvas.drawRect(0, progressBar.getMeasuredHeight() / 2, getMeasuredWidth(),
                    getMeasuredHeight(), backgroundPaint);

            // The time text starts one outer padding after the left button.
            int startX = VideoPlayerView.this.padding + playButton.getMeasuredWidth() + VideoPlayerView.this.padding;
            int y = TextMeasureUtils.getCenteredY(getMeasuredHeight(), timePaint) + progressBar.getMeasuredHeight() / 3;
            // Position and duration are read from the controller on every draw, so drawing needs a
            // controller; updateProgress invalidates the bar to refresh them.
            String position = formatTime(controller.getPosition()) + "/";
            canvas.drawText(position, startX, y, timePaint);
            // The duration follows right after the measured width of the position text, e.g.
            // 01:05/ then 03:20.
            int durationX = (int) (startX + timePaint.measureText(position));
            canvas.drawText(formatTime(controller.getDuration()), durationX, y, timePaint);
        }

        public void updateProgress(int progress) {
            progressBar.setProgress(progress);
            invalidate();
        }

        public void updateSecondaryProgress(int secondaryProgress) {
            progressBar.setSecondaryProgress(secondaryProgress);
            invalidate();
        }

        public String formatTime(int time) {
            // -1 means there is no value and shows 00:00; any other value is treated as
            // milliseconds in minutes and seconds, e.g. 65000 gives 01:05.
            if (time != -1) {
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                // The value is a duration in milliseconds, not a local wall-clock time.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.format(time);
            } else {
                return EMPTY_TIME;
            }
        }

        @Override
        public void onClick(View v) {
            if (v.equals(fullscreenButton)) {
                // The choice follows the outer fullScreen flag, and the icon is swapped before the
                // controller is asked to switch.
                if (!fullScreen) {
                    fullscreenButton.setIcon(R.drawable.video_fullscreen_exit);
                    controller.enterFullScreen();
                } else {
                    fullscreenButton.setIcon(R.drawable.video_fullscreen);
                    controller.exitFullScreen();
                }
            } else if (v.equals(pauseButton)) {
                // Pause and play do nothing until the controller reports that it is prepared.
                if (controller.isPrepared()) {
                    pauseButton.setVisibility(INVISIBLE);
                    playButton.setVisibility(VISIBLE);
                    pauseVideo();
                }
            } else if (v.equals(playButton)) {
                if (controller.isPrepared()) {
                    // showStopped hides the overlays and cancels the hide timer before playback
                    // resumes.
                    showStopped();
                    controller.onResume();
                    pauseButton.setVisibility(VISIBLE);
                    playButton.setVisibility(INVISIBLE);
                }
            }

        }

        @Override
        public void onProgressChanged(SeekBarView progressView, int progress, boolean fromUser) {   }

        @Override
        public void onStartTrackingTouch(SeekBarView progressView) {
            // Stops the controller's progress updates so they don't move the thumb under the
            // finger.
            controller.stopProgressUpdates();
        }

        @Override
        public void onStopTrackingTouch(SeekBarView progressView) {         
            // Seeks using the bar's progress as a percentage, then resumes the updates.
            controller.seekToPercent(progressView.getProgress());
            controller.startProgressUpdates();
        }
    }

    public void pauseVideo() {
        controller.onPause();
        // The cover stays hidden, so pausing leaves the video surface in view instead of the
        // cover.
        coverImage.setVisibility(INVISIBLE);
    }
    
    private String formatSpeed(long speed) {
        // Values below 1024 print as KB/s and larger ones as MB/s with two decimals, e.g. 512
        // gives 512KB/s and 2048 gives 2.00MB/s.
        if (speed < 1024) {
            return speed + "KB/s";
        } else {
            return String.format("%.2fMB/s", speed / 1024.0);
        }
    }

    protected void setCoverBitmap(Bitmap bitmap) {
        if (model != null) {
            bitmap = model.getBitmap(0);
            if (bitmap != null && !bitmap.isRecycled()) {
                coverImage.setImageBitmap(bitmap);
            }
        }
    }

    public void setProgress(int progress) {
        // Forwarded to the control bar, which also redraws its time text.
        controlBar.updateProgress(progress);
    }

    public void setSecondaryProgress(int secondaryProgress) {
        controlBar.updateSecondaryProgress(secondaryProgress);
    }
    
    public void showError() {
        // Returns to the ready layout so the play button can be tapped again, then shows a fixed
        // failure message on top of it.
        showPlaying();
        errorView.setText("视频加载失败请重试");
        errorView.setVisibility(VISIBLE);
    }
}
