/*
 * Lays out and draws the bottom playback strip over a translucent background. The strip holds play
 * and pause buttons stacked at one spot, the current time text, a seek bar and the duration text.
 * It listens to the shared video clock only while shown. Each one-second tick pulls position and
 * duration from the controller, updates the texts and seek bar, and requests a layout, because the
 * text widths decide the seek bar's size. Seek calls go to the controller unless the screen is
 * locked, and button clicks go to the controller's playback methods. show can schedule a five
 * second auto-hide, which fires only while the video plays.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.TextMeasureUtils;

import unnamed.ViewUtils;

public class PlaybackBar extends ViewGroup implements VideoClock.TickListener {

	private static final int BAR_HEIGHT = 44;
	private static final int BUTTON_SIZE = 32;
	private static final int PADDING = 16;
	private static final int SPACING = 8;
	private static final int TEXT_SIZE = 10;
	private static final int TIME_MARGIN = 16;
	private static final int SEEK_MARGIN = 8;
	private static final int SEEK_END_MARGIN = 8;

	private static final int TEXT_COLOR = 0xffd1d1d1;
	private static final int BACKGROUND_COLOR = 0x99000000;

	private Button playButton;
	private Button pauseButton;
	private VideoProgressBar seekBar;
	private VideoControlView controller;
	private Animation hideAnimation;
	private Paint textPaint;
	private String currentTimeText;
	private String durationText;

	/**
	 * Both constants show the same dashes: EMPTY_TIME seeds the texts before the first update, and
	 * PLACEHOLDER_TIME replaces times when the video is not prepared or is live.
	 */
	private static final String EMPTY_TIME = "--:--";
	private static final String PLACEHOLDER_TIME = "--:--";

	private int barHeight;
	private int buttonSize;
	private int padding;
	private int spacing;
	private int durationMargin;
	private int seekMarginLeft;
	private int seekMarginRight;

	// autohide layout
	private static final int ANIMATION_DURATION = 500;

	private static final int HIDE_DELAY = 5000;
	private Handler handler;
	private static final int HIDE_MESSAGE = 1003;

	public PlaybackBar(Context context, VideoControlView controller) {
		super(context);
		this.controller = controller;

		initSizes();
		initViews();
		initListeners();
		initHandler();
	}

	/**
	 * Sizes and the text paint are computed once here; the hide animation slides the bar down by
	 * its own height, out past its bottom edge.
	 */
	private void initSizes() {

		// sizes
		barHeight = ViewUtils.dpToPx(getContext(), BAR_HEIGHT);
		buttonSize = ViewUtils.dpToPx(getContext(), BUTTON_SIZE);
		padding = ViewUtils.dpToPx(getContext(), PADDING);
		spacing = ViewUtils.dpToPx(getContext(), SPACING);
		durationMargin = ViewUtils.dpToPx(getContext(), TIME_MARGIN);
		seekMarginLeft = ViewUtils.dpToPx(getContext(), SEEK_MARGIN);
		seekMarginRight = ViewUtils.dpToPx(getContext(), SEEK_END_MARGIN);

		// paints
		textPaint = new Paint();
		textPaint.setTextSize(ViewUtils.dpToPx(getContext(), TEXT_SIZE));
		textPaint.setColor(TEXT_COLOR);
		textPaint.setAntiAlias(true);

		// autohide layout

		hideAnimation = new TranslateAnimation(0, 0, 0, barHeight);
		hideAnimation.setDuration(ANIMATION_DURATION);
	}

	private void initViews() {

		// style

		setBackgroundColor(BACKGROUND_COLOR);
		// Starts visible, so the first show call skips its INVISIBLE branch and the immediate tick
		// there.
		setVisibility(View.VISIBLE);
		setWillNotDraw(false);

		// play button

		playButton = new Button(getContext());
		playButton.setBackgroundResource(R.drawable.video_play);
		playButton.setVisibility(View.VISIBLE);
		addView(playButton);

		// pause button

		pauseButton = new Button(getContext());
		pauseButton.setBackgroundResource(R.drawable.video_pause);
		// Pause starts hidden and sits under the play button; the controller swaps which of the
		// two is visible as playback changes.
		pauseButton.setVisibility(View.INVISIBLE);
		addView(pauseButton);

		// seek bar

		seekBar = new VideoProgressBar(getContext(), this);
		addView(seekBar);

		// text

		currentTimeText = EMPTY_TIME;
		durationText = EMPTY_TIME;
	}

	private void initListeners() {

		// play button

		playButton.setOnClickListener(new OnClickListener() {
			// The play button calls onPlaybackPaused, which in VideoControlView shows the pause
			// button and starts the player.
			public void onClick(View v) {
				controller.onPlaybackPaused();
			}
		});

		// pause button

		pauseButton.setOnClickListener(new OnClickListener() {
			// The pause button calls onPlaybackStarted, which in VideoControlView shows the play
			// button and pauses the player.
			public void onClick(View v) {
				controller.onPlaybackStarted();
			}
		});

	}

	private void initHandler() {
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// The auto-hide is ignored while paused, so a paused bar stays on screen until
				// hidden another way.
				if (controller.isPlaying()) {
					hide();
				}
			}
		};
	}

	/**
	 * The bar takes the full width offered and a fixed height, and the seek bar gets what is left
	 * after padding, button, spacing, both time texts and margins. For example, at density 1 with
	 * an 800 px width and each text 30 px wide, the seek bar gets 800 - 16 - 32 - 8 - 30 - 8 - 16
	 * - 30 - 8 = 652 px.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// use all available width
		int barWidth = MeasureSpec.getSize(widthMeasureSpec);

		// set measured dimensions
		setMeasuredDimension(barWidth, barHeight);

		// play button
		ViewUtils.measureView(playButton, buttonSize, buttonSize);

		// pause button
		ViewUtils.measureView(pauseButton, buttonSize, buttonSize);

		// seek bar
		int seekWidth = barWidth - padding - buttonSize - spacing
				- (int) textPaint.measureText(currentTimeText) - seekMarginLeft
				- durationMargin - (int) textPaint.measureText(durationText)
				- seekMarginRight;

		ViewUtils.measureView(seekBar, seekWidth, 0);
	}

	/**
	 * Both buttons share one position, since only one is visible at a time. The seek bar starts
	 * after the current time text and its margin: continuing the example, 16 + 32 + 8 + 30 + 8 =
	 * 94 px. It then ends at 746 px, 8 px before the duration text at 800 - 16 - 30 = 754 px.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// bar height
		int barHeight = getMeasuredHeight();

		// layout play button
		int playLeft = padding;
		int playTop = (barHeight - playButton.getMeasuredHeight()) / 2;
		ViewUtils.layoutView(playButton, playLeft, playTop);

		// layout pause button
		int pauseLeft = padding;
		int pauseTop = (barHeight - pauseButton.getMeasuredHeight()) / 2;
		ViewUtils.layoutView(pauseButton, pauseLeft, pauseTop);

		// layout seek bar
		int seekLeft = padding + buttonSize + spacing
				+ (int) textPaint.measureText(currentTimeText) + seekMarginLeft;
		int seekTop = (barHeight - seekBar.getMeasuredHeight()) / 2;
		ViewUtils.layoutView(seekBar, seekLeft, seekTop);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The current time is drawn in the gap between the button and the seek bar. The duration
		// is right-aligned, durationMargin from the edge, and both texts share the same vertical
		// centring.
		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();

		// draw current time
		int currentTimeX = padding + buttonSize + spacing;
		int currentTimeY = TextMeasureUtils.getCenteredY(height, textPaint);
		canvas.drawText(currentTimeText, currentTimeX, currentTimeY, textPaint);

		// draw duration
		int durationX = (int) (width - durationMargin - textPaint
				.measureText(durationText));
		int durationY = TextMeasureUtils.getCenteredY(height, textPaint);
		canvas.drawText(durationText, durationX, durationY, textPaint);
	}

	/**
	 * Times are formatted only once the player is prepared and the duration is positive; otherwise
	 * the dashes stay.
	 */
	public void setPosition(int position) {
		currentTimeText = controller.isPrepared() && !controller.isLive() ? VideoUtils
				.formatTime(position) : PLACEHOLDER_TIME;
		seekBar.setPosition(position);
		// requestLayout rather than just a redraw, because a change in text width moves the seek
		// bar's left edge and changes its width.
		requestLayout();
	}

	public void setBuffered(int buffered) {
		seekBar.setBuffered(buffered);
		requestLayout();
	}

	public void setDuration(int duration) {
		durationText = controller.isPrepared() && !controller.isLive() ? VideoUtils
				.formatTime(duration) : PLACEHOLDER_TIME;
		seekBar.setDuration(duration);
		requestLayout();
	}

	/**
	 * Adding to the clock on every call is harmless, since VideoClock ignores a listener it
	 * already holds. The animate flag only decides whether the five second auto-hide is scheduled.
	 * Any earlier pending hide is cancelled first, so each call restarts the countdown.
	 */
	public void show(boolean animate) {

		// show
		if (getVisibility() == View.INVISIBLE) {
			setVisibility(View.VISIBLE);
			// Refreshes the texts at once instead of leaving stale values until the next clock
			// tick, up to a second later.
			onTick();
		}

		// toggle clock
		LeVideoManager.getInstance().getVideoClock().addListener(this);

		// remove autohide
		handler.removeMessages(HIDE_MESSAGE);

		// setup autohide
		if (animate) {
			handler.sendMessageDelayed(handler.obtainMessage(HIDE_MESSAGE),
					HIDE_DELAY);
		}
	}

	/**
	 * Plays the slide-down animation whenever the bar goes from visible to hidden, and leaves the
	 * clock so a hidden bar stops updating; calling it while hidden only repeats the cancel and
	 * removal.
	 */
	public void hide() {

		// hide
		if (getVisibility() == View.VISIBLE) {
			startAnimation(hideAnimation);
			setVisibility(View.INVISIBLE);
		}

		// remove autohide
		handler.removeMessages(HIDE_MESSAGE);

		// toggle clock
		LeVideoManager.getInstance().getVideoClock().removeListener(this);
	}

	public void showPlayButton() {
		playButton.setVisibility(View.VISIBLE);
	}

	public void hidePlayButton() {
		playButton.setVisibility(View.INVISIBLE);
	}

	public void showPauseButton() {
		pauseButton.setVisibility(View.VISIBLE);
	}

	public void hidePauseButton() {
		pauseButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Seek calls here and in the next two methods are dropped while the screen is locked, so
	 * dragging the seek bar then reaches nothing on the controller.
	 */
	public void startSeek(int targetPosition) {
		if (!controller.isLocked()) {
			controller.onSeekStart(targetPosition);
		}
	}

	public void updateSeek(int targetPosition) {
		if (!controller.isLocked()) {
			controller.onSeekUpdate(targetPosition);
		}
	}

	public void endSeek(int targetPosition) {
		if (!controller.isLocked()) {
			controller.onSeekEnd(targetPosition);
		}
	}

	public boolean isLive() {
		return controller.isLive();
	}

	@Override
	public void onTick() {
		// Skips updates while seeking, so the drag target shown in the bar is not overwritten by
		// the player's position, and while the controller reports buffering.
		if (!controller.isSeeking() && !controller.isBuffering()) {
			setPosition(controller.getPosition());
			setDuration(controller.getDuration());
		}
	}

}
