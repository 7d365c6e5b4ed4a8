/*
 * Draws a small circular overlay that shows a brightness level: a translucent dark disc, a grey
 * ring, a white arc for the level and an icon in the middle. The constructor sets up sizes, paints
 * and fade animations, reads the starting level from the video manager's brightness object, and
 * creates a main-thread handler. Callers then drive it with setProgress, which stores a 0–1 value
 * and redraws. show makes the view visible and can schedule a hide 300 ms later, so repeated show
 * calls during a gesture keep pushing that hide back; hide cancels any pending one.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lenovo.browser.R;

import unnamed.ViewUtils;

/**
 * Circular brightness indicator.
 */

public class BrightnessIndicator extends View {

	private final static int DEFAULT_WIDTH = 80;
	private final static int DEFAULT_HEIGHT = 80;
	/**
	 * Radius of the track and progress circle: at 35 dp around the 40 dp centre of an 80 dp view,
	 * the ring rect spans 5 dp to 75 dp on each axis.
	 */
	private final static int RING_INSET_DP = 35;
	/**
	 * Used only for the background disc, whose 80 dp diameter matches the view, so the disc fills
	 * the whole square.
	 */
	private final static int RING_RADIUS_DP = 40;
	private final static int STROKE_WIDTH_DP = 1;

	private final static int BACKGROUND_COLOR = 0x99000000;
	private final static int PROGRESS_COLOR = 0xffffffff;
	private final static int TRACK_COLOR = 0xff636363;

	private VideoControlView2 controller;
	private int width;
	private int height;
	private int strokeWidth;
	private int ringInset;
	private int ringRadius;

	/**
	 * Brightness as a fraction, which drawProgress turns into a sweep of progress * 360 degrees.
	 */
	private double progress;

	private Paint backgroundPaint;
	private Paint progressPaint;
	private Paint trackPaint;

	private Bitmap icon;

	// autohide layout
	private static final int FADE_DURATION = 500;

	private static final int HIDE_DELAY = 300;
	private Handler handler;
	/**
	 * What the auto-hide message is identified by, so removeMessages can cancel a pending hide
	 * without touching other messages.
	 */
	private static final int HIDE_MESSAGE = 1005;

	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;

	public BrightnessIndicator(Context context, VideoControlView2 controller) {
		super(context);

		this.controller = controller;

		initPaints();
		initState();
		initHandler();

	}

	private void initPaints() {

		// sizes

		width = ViewUtils.dpToPx(getContext(), DEFAULT_WIDTH);
		height = ViewUtils.dpToPx(getContext(), DEFAULT_HEIGHT);
		ringRadius = ViewUtils.dpToPx(getContext(), RING_RADIUS_DP);
		ringInset = ViewUtils.dpToPx(getContext(), RING_INSET_DP);
		strokeWidth = ViewUtils.dpToPx(getContext(), STROKE_WIDTH_DP);

		// background paint

		backgroundPaint = new Paint();
		backgroundPaint.setColor(BACKGROUND_COLOR);
		backgroundPaint.setAntiAlias(true);

		// progress paint

		progressPaint = new Paint();
		progressPaint.setColor(PROGRESS_COLOR);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setAntiAlias(true);

		// track paint

		trackPaint = new Paint();
		trackPaint.setColor(TRACK_COLOR);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setAntiAlias(true);

		// autohide layout

		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(FADE_DURATION);
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(FADE_DURATION);

		icon = BitmapFactory
				.decodeResource(getResources(), R.drawable.video_brightness);
	}

	private void initState() {
		// style
		setBackgroundColor(Color.TRANSPARENT);
		// Starts hidden, so the first show call takes its INVISIBLE branch and becomes visible.
		setVisibility(View.INVISIBLE);
		// Makes sure onDraw runs for this custom drawing.
		setWillNotDraw(false);

		// set default progress
		progress = LeVideoManager.getInstance().getVideoBrightness()
				.getBrightness();
	}

	private void initHandler() {
		// Bound to the main looper so the delayed hide changes the view on the UI thread; any
		// message it receives hides with a fade.
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				hide(true);
			}
		};
	}

	/**
	 * Ignores the parent's constraints and always reports the fixed 80 dp square, which the
	 * drawing coordinates below depend on.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// use default size
		setMeasuredDimension(width, height);
	}

	/**
	 * Order matters: each call paints over the earlier ones, so the icon sits on the arcs and the
	 * arcs on the disc.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// draw background
		drawBackground(canvas);

		// draw track
		drawTrack(canvas);

		// draw progress
		drawProgress(canvas);

		// draw icon
		drawIcon(canvas);

	}

	private void drawBackground(Canvas canvas) {
		// A 360 degree sweep with the paint's default fill style paints a full disc, anchored at
		// the view's top-left corner.
		canvas.drawArc(new RectF(0, 0, ringRadius * 2, ringRadius * 2),
				270, 360, false, backgroundPaint);
	}

	private void drawTrack(Canvas canvas) {
		canvas.drawArc(new RectF(width / 2 - ringInset, height / 2
				- ringInset, width / 2 + ringInset, height / 2 + ringInset),
				270, 360, false, trackPaint);
	}

	private void drawProgress(Canvas canvas) {
		// Starts at 270 degrees (12 o'clock) and sweeps clockwise; for example progress 0.25 gives
		// (int) 90 degrees, ending at 3 o'clock. The cast drops fractions of a degree.
		canvas.drawArc(new RectF(width / 2 - ringInset, height / 2
				- ringInset, width / 2 + ringInset, height / 2 + ringInset),
				270, (int) (progress * 360), false,
				progressPaint);
	}

	private void drawIcon(Canvas canvas) {
		// Centres the bitmap; for example a 40 px icon in a 160 px view is drawn at (160 - 40) / 2
		// = 60 on each axis.
		canvas.drawBitmap(icon, (width - icon.getWidth()) / 2,
				(height - icon.getHeight()) / 2, null);
	}

	public void show(boolean animate) {
		if (getVisibility() == View.INVISIBLE) {

			// The fade-in runs only when the controller reports playback; otherwise the indicator
			// just appears.
			if (controller.isPlaying())
				startAnimation(fadeInAnimation);

			setVisibility(View.VISIBLE);
		}

		// remove autohide
		handler.removeMessages(HIDE_MESSAGE);

		// setup autohide
		if (animate) {
			// With HIDE_DELAY at 300 ms, show(true) hides the indicator shortly after the last
			// call, while show(false) leaves it up until hide is called.
			handler.sendMessageDelayed(handler.obtainMessage(HIDE_MESSAGE),
					HIDE_DELAY);
		}
	}

	public void hide(boolean animate) {
		if (getVisibility() == View.VISIBLE) {

			// Without animate the view disappears at once.
			if (animate)
				startAnimation(fadeOutAnimation);

			setVisibility(View.INVISIBLE);
		}

		// remove autohide
		handler.removeMessages(HIDE_MESSAGE);
	}

	public void setProgress(double progress) {
		this.progress = progress;
		invalidate();
	}

	public double getProgress() {
		return progress;
	}
}
