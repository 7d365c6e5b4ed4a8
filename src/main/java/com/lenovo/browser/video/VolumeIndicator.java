/*
 * A round 80 dp overlay that shows the music volume as a ring filled clockwise from the top, with
 * a speaker bitmap in the centre. progress holds volume divided by max volume; it is read from
 * LeVideoManager at construction and updated through setProgress, which triggers a redraw. show
 * fades the view in only while the host plays and can schedule an automatic hide. hide fades out
 * on request and asks the host to show its play button when playback is stopped.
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

public class VolumeIndicator extends View {
    
    private static final int width = 80;
    private static final int height = width;
    
    private static final int ringRadius = 40;
    
    /**
     * Radius of the track and progress ring, 5 dp inside the 40 dp background circle, so the ring
     * is drawn within the dark disc.
     */
    private static final int radiusOffset = ringRadius - 5;
    
    private static final int strokeDp = 1;
    
    private static final int backgroundColor = 0x99000000;
    private static final int progressColor = 0xffffffff;
    private static final int trackColor = 0xff636363;
    
    private static final int fadeDuration = 500;
    /**
     * Although named showDelay, this is the delay after which show(true) hides the indicator
     * again: 300 ms after the last call.
     */
    private static final int showDelay = 300;
    
    private static final int hideMessageWhat = 1005;
    
    private int widthPx;
    private int heightPx;
    
    private int radiusPx;
    private int insetPx;
    
    private int strokePx;
    
    private Paint progressPaint;
    private Paint trackPaint;
    private Paint backgroundPaint;
    
    private Bitmap iconBitmap;
    
    private Handler hideHandler;
    
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    
    private VideoControlView2 host;
    
    /**
     * Fraction of the maximum volume, expected in the range 0 to 1, which drawProgress turns into
     * an angle.
     */
    private double progress;
    
    public VolumeIndicator(Context context, VideoControlView2 host) {
        super(context);
        this.host = host;
        
        initPaints();
        initState();
        initHandler();
    }
    
    private void initPaints() {
        widthPx = ViewUtils.dpToPx(getContext(), width);
        heightPx = ViewUtils.dpToPx(getContext(), height);
        
        radiusPx = ViewUtils.dpToPx(getContext(), ringRadius);
        insetPx = ViewUtils.dpToPx(getContext(), radiusOffset);
        
        strokePx = ViewUtils.dpToPx(getContext(), strokeDp);
        
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokePx);
        progressPaint.setAntiAlias(true);
        
        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokePx);
        trackPaint.setAntiAlias(true);
        
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(fadeDuration);
        
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(fadeDuration);
        
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_volume);
    }
    
    private void initState() {
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(INVISIBLE);
        setWillNotDraw(false);
        // The cast to double avoids integer division. For example, volume 7 of 15 gives about
        // 0.467 instead of 0.
        progress = (double) LeVideoManager.getInstance().getVideoVolume().getVolume() / LeVideoManager.getInstance().getVideoVolume().getMaxVolume();
    }
    
    private void initHandler() {
        hideHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                hide(true);
            }
        };
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthPx, heightPx);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order sets the layering: dark disc, grey full track, white progress arc over it,
        // then the icon on top.
        drawBackground(canvas);
        drawTrack(canvas);
        drawProgress(canvas);
        drawIcon(canvas);
    }
    
    private void drawBackground(Canvas canvas) {
        // A 360-degree arc with the default fill style paints a solid disc. Its box of twice the
        // radius matches the 80 dp view.
        RectF bounds = new RectF(0, 0, radiusPx * 2, radiusPx * 2);
        int startAngle = 270;
        int sweepAngle = 360;
        canvas.drawArc(bounds, startAngle, sweepAngle, false, backgroundPaint);
    }
    
    private void drawTrack(Canvas canvas) {
        // A square of side 2 * insetPx centred in the view, so the ring has a radius of 35 dp
        // around the centre.
        int left = widthPx / 2 - insetPx;
        int top = heightPx / 2 - insetPx;
        int right = widthPx / 2 + insetPx;
        int bottom = heightPx / 2 + insetPx;
        RectF bounds = new RectF(left, top, right, bottom);
        int startAngle = 270;
        int sweepAngle = 360;
        canvas.drawArc(bounds, startAngle, sweepAngle, false, trackPaint);
    }
    
    private void drawProgress(Canvas canvas) {
        int left = widthPx / 2 - insetPx;
        int top = heightPx / 2 - insetPx;
        int right = widthPx / 2 + insetPx;
        int bottom = heightPx / 2 + insetPx;
        RectF bounds = new RectF(left, top, right, bottom);
        int startAngle = 270;
        // Starts at 270 degrees (12 o'clock) and sweeps clockwise. Progress 0.467 gives (int)
        // 168.1 = 168 degrees; progress 0 draws no arc.
        int sweepAngle = (int) (progress * 360);
        canvas.drawArc(bounds, startAngle, sweepAngle, false, progressPaint);
    }
    
    private void drawIcon(Canvas canvas) {
        // Centres the bitmap at its decoded pixel size, without scaling.
        int left = (widthPx - iconBitmap.getWidth()) / 2;
        int top = (heightPx - iconBitmap.getHeight()) / 2;
        canvas.drawBitmap(iconBitmap, left, top, null);
    }
    
    public void show(boolean autoHide) {
        if (getVisibility() == INVISIBLE) {
            // The fade-in plays only during playback; when paused, the indicator appears at once.
            if (host.isPlaying()) {
                startAnimation(fadeInAnimation);
            }
            setVisibility(VISIBLE);
        }
        hideHandler.removeMessages(hideMessageWhat);
        if (autoHide) {
            hideHandler.sendMessageDelayed(hideHandler.obtainMessage(hideMessageWhat), showDelay);
        }
    }
    
    public void hide(boolean animate) {
        if (getVisibility() == VISIBLE) {
            if (animate) {
                startAnimation(fadeOutAnimation);
            }
            // When playback is stopped, hiding the indicator brings back the host's play button,
            // which the indicator would otherwise leave hidden.
            if (!host.isPlaying()) {
                host.showPlayButton();
            }
            setVisibility(INVISIBLE);
        }
        // Clearing the pending message here means a manual hide also cancels any scheduled
        // auto-hide.
        hideHandler.removeMessages(hideMessageWhat);
    }
    
    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }
    
    public double getProgress() {
        return progress;
    }
}
