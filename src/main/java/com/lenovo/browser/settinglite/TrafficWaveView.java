/*
 * Draws a circular gauge in which two scrolling quadratic waves fill a disc up to a height set
 * from traffic data, with the whole drawing turned by a filtered gravity tilt plus the display
 * rotation. onMeasure builds the wave points and paths. Each onDraw paints the back wave, the
 * floating drawables and the front wave, then posts a message that advances the wave offsets and
 * invalidates, so drawing and the handler keep each other running. A touch-up position feeds
 * onClick, which undoes the rotation, picks a size level from the click count and animates a
 * drawable down to the front wave, where it stays as a bubble. Sensor registration follows window
 * attach and detach.
 */
package com.lenovo.browser.settinglite;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.List;

public class TrafficWaveView extends View implements SensorEventListener, View.OnClickListener {

    /**
     * Pixels added per frame to the front wave's offset and to its path shift; the back wave uses
     * a different speed so the two layers slide at different rates.
     */
    public static final float FRONT_WAVE_SPEED = 13;
    public static final float BACK_WAVE_SPEED = 11;
    /**
     * Degrees added to the tilt angle when rotating the canvas; set from the display rotation by
     * updateRotation.
     */
    private int screenRotation = 0;

    private Path frontPath;
    private Path backPath;
    /**
     * Wave control points spaced a quarter wave apart: even indices sit on baseY and odd ones are
     * crest or trough controls, and buildWavePath turns each following pair into one quadratic
     * segment.
     */
    private List<WavePoint> frontPoints;
    private List<WavePoint> backPoints;
    private float startX;
    /**
     * How far each wave has moved since its path was last rebuilt; reset to 0 once it reaches
     * waveLength.
     */
    private float frontOffset;
    private float backOffset;
    
    private Paint fillPaint;// fill color
    private Paint wavePaint;
    private Paint textPaint;
    private PorterDuffXfermode srcInMode;

    private int viewHeight = 400;
    private int viewWidth = 400;
    private float columnWidth = 100;
    private float topY;
    private float bottomY;
    /**
     * Y of the resting water line, derived from trafficData in onMeasure; a larger traffic value
     * gives a smaller Y, so the line sits higher.
     */
    private float baseY;
    private float waveLength = 20;

    private float trafficData;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Latest gravity reading (x, y, z), smoothed by filterSensorValues into filteredX, filteredY
     * and filteredZ.
     */
    private float[] sensorValues = new float[3];

    /**
     * A wave control point or, for bubbles, a click position plus the level that picks its
     * drawable size from levelSizes.
     */
    class WavePoint {
        private float x;
        private float y;
        private int level;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
        public void setLevel(int level){
            this.level = level;
        }
        public int getLevel(){
            return level;
        }
        public WavePoint(float x, float y) {
            super();
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Points per wave period counting both ends, so neighbouring points are waveLength / 4 apart.
     */
    private static final int ITEM_COUNT = 5;

    /**
     * Runs once per posted frame: advances both offsets and, when an offset reaches a full
     * wavelength, rebuilds that path from its initial x positions, which undoes the accumulated
     * path shift and repeats the pattern one period back. Example: waveLength 320 with front speed
     * 13 resets the front wave on the 25th frame, at offset 325.
     */
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            frontOffset += FRONT_WAVE_SPEED;
            backOffset += BACK_WAVE_SPEED;
            if (frontOffset >= waveLength) {
                frontOffset = 0;
                advanceWave(frontPath, frontPoints);
            }
            if (backOffset >= waveLength) {
                backOffset = 0;
                advanceWave(backPath, backPoints);
            }
            // Triggers onDraw, which posts the next message, keeping the frame loop going.
            invalidate();
        };
    };

    public TrafficWaveView(Context context) {
        super(context);
        setWillNotDraw(false);
        init();
    }

    private Drawable duckDrawable;

    /**
     * levelCount and levelMultiplier are set by their field initializers before this body runs, so
     * the level tables can be sized here.
     */
    private void init() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        levelPeriods = new int[levelCount];
        levelSizes = new int[levelCount];
        // Level i needs levelMultiplier^i clicks and is drawn 10 dp larger than level i-1: with
        // the defaults, periods run 1, 8, 64, … up to 8^9 and sizes run from 20 dp to 110 dp.
        levelPeriods[0] = 1;
        levelSizes[0] = (int) (20 * dm.density);
        for (int i = 1; i < levelCount; i++) {
            levelPeriods[i] = levelPeriods[i - 1] * levelMultiplier;
            levelSizes[i] = levelSizes[i - 1] + (int) (10 * dm.density);
        }

        frontPoints = new ArrayList<WavePoint>();
        backPoints = new ArrayList<WavePoint>();
        bubbles = new ArrayList<WavePoint>();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(Color.WHITE);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(30);

        frontPath = new Path();
        backPath = new Path();

        // SRC_IN keeps the wave colour only where the white disc was already drawn in the same
        // layer, clipping each wave to the circle.
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        Resources res = getContext().getResources();
        duckDrawable = res.getDrawable(R.drawable.duck);
        setOnClickListener(this);
    }

    /**
     * Uses the spec sizes as the exact size and rebuilds all wave geometry from them, so changes
     * to size or trafficData only appear after a new measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Water-line range: traffic at the clamp floor puts the line at viewHeight - topY, and six
        // decades more puts it at viewHeight - bottomY. Example: viewHeight 700 gives topY 100 and
        // bottomY 525.
        topY = viewHeight / 7;
        bottomY = viewHeight * 3 / 4;
        baseY = viewHeight - this.computeBaseY(trafficData);
        columnWidth = viewWidth / 15f;
        waveLength = viewWidth * 0.8f;
        // Paths start one wavelength left of the view, so the rightward shift of up to one
        // wavelength before a rebuild still covers the left edge.
        startX = -waveLength;
        
        // Enough points to span from -waveLength past the right edge: viewWidth 400 gives
        // waveLength 320, round(1.75) = 2, so 2 * 4 + 5 = 13 points at x = -320, -240, …, 640.
        int pointCount = (int) Math.round(viewWidth / waveLength + 0.5) * 4 + 5;

        frontPoints.clear();
        backPoints.clear();

        float x;
        float y1;
        float y2;
        int index;
        for (int i = 0; i < pointCount; i++) {
            // Front and back waves use opposite signs at odd indices, so one wave's crest lies
            // over the other's trough; columnWidth (viewWidth / 15) sets how far those control
            // points sit from baseY.
            x = i * waveLength / (float) (ITEM_COUNT - 1) - waveLength;
            index = i % 4;
            y1 = y2 = 0;
            switch (index) {
            case 0:
            case 2:
                y1 = baseY;
                y2 = baseY;
                break;
            case 1:
                y1 = baseY + columnWidth;
                y2 = baseY - columnWidth;
                break;
            case 3:
                y1 = baseY - columnWidth;
                y2 = baseY + columnWidth;
                break;
            }
            this.frontPoints.add(new WavePoint(x, y1));
            this.backPoints.add(new WavePoint(x, y2));
        }

        buildWavePath(frontPath, frontPoints, startX);
        buildWavePath(backPath, backPoints, startX);
        
        // Both curves come from the front points: points 0–2 and 2–4 are the two halves of one
        // front-wave period, used to look up wave heights at any x.
        frontCurve = new WaveCurve(frontPoints.get(0), frontPoints.get(1), frontPoints.get(2));
        backCurve = new WaveCurve(frontPoints.get(2), frontPoints.get(3), frontPoints.get(4));
        
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private WaveCurve frontCurve;
    private WaveCurve backCurve;
    
    @Override
    protected void onDraw(Canvas canvas) {

        // Pivots on the disc centre used in drawWaveLayer, so the water tilts inside the circle;
        // everything drawn after this is rotated.
        canvas.rotate(tiltAngle + screenRotation, viewWidth / 2, viewWidth / 2);
        int color = LeThemeOldApi.getTrafficWaveBack();
        // The order is back wave, bubbles, falling drawable, then front wave, so the front layer
        // painted last covers the lower part of each bubble.
        drawWaveLayer(canvas, color, backPoints, backPath, BACK_WAVE_SPEED);

        if (bubblesVisible) {
            drawBubbles(canvas, bubbles);
        }

        if (ballAnimating) {
            // While dropping, the drawable is levelSizes[pendingLevel] square, centred on touchX
            // with its bottom edge at the animated ballY.
            duckDrawable.setBounds(touchX - levelSizes[pendingLevel] / 2, (int) ballY - levelSizes[pendingLevel],
                    touchX + levelSizes[pendingLevel] / 2, (int) ballY);
            duckDrawable.draw(canvas);
        }

        color = LeThemeOldApi.getTrafficWaveFront();
        drawWaveLayer(canvas, color, frontPoints, frontPath, FRONT_WAVE_SPEED);

        // Schedules the next frame about 20 ms later; the handler advances the waves and
        // invalidates.
        animationHandler.sendMessageDelayed(animationHandler.obtainMessage(), 20);
    }

    /**
     * Maps the display rotation to canvas degrees, with ROTATION_90 giving -90 and ROTATION_270
     * giving 90; called on attach and on configuration changes.
     */
    public void updateRotation() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
        case Surface.ROTATION_0:
            screenRotation = 0;
            break;
        case Surface.ROTATION_90:
            screenRotation = -90;
            break;
        case Surface.ROTATION_180:
            screenRotation = 180;
            break;
        case Surface.ROTATION_270:
            screenRotation = 90;
            break;
        }
    }

    /**
     * Wraps x into the first period (points 0 to 4, exactly one waveLength wide), then evaluates
     * whichever half-period curve covers it. The result is the front wave's Y at an x already
     * shifted by frontOffset.
     */
    private float getWaveHeight(float x) {
        while (x < frontPoints.get(0).x) {
            x += waveLength;
        }
        while (x > frontPoints.get(4).x) {
            x -= waveLength;
        }
        if (x < frontPoints.get(2).x) {
            return frontCurve.evaluateY(x);
        } else {
            return backCurve.evaluateY(x);
        }
    }

    /**
     * Maps traffic on a log scale: values below 1000 clamp to 1000 (level 0), and each factor of
     * ten adds a sixth of the topY–bottomY range. Example: 1,000,000 gives level 3, so with topY
     * 100 and bottomY 525 it returns 312.5, and baseY becomes 387.5 for viewHeight 700.
     */
    private float computeBaseY(float trafficData) {
        if (trafficData < 1000) {
            trafficData = 1000;
        }
        float level = (float) Math.log10(trafficData / 1000f);
        return topY + (bottomY - topY) * level / 6f;
    }

    private void drawBubbles(Canvas canvas, List<WavePoint> bubbles) {
        Drawable d;
        int count = bubbles.size();
        for (int i = 0; i < count; i++) {
            WavePoint p = bubbles.get(i);
            // Subtracting frontOffset follows the front path's shift, so each bubble rides the
            // current wave surface at its fixed x.
            float y = this.getWaveHeight(p.getX() - frontOffset);
            int level = p.getLevel();
            // A tenth of the size sinks below the surface: a 40 px bubble spans y - 36 to y + 4.
            int half = levelSizes[level] / 10;
            d = this.duckDrawable;
            d.setBounds((int) p.getX() - levelSizes[level] / 2, (int) y - levelSizes[level]
                    + half, (int) p.getX() + levelSizes[level] / 2, (int) y + half);
            d.draw(canvas);
        }
    }

    private int touchX;
    private int touchY;
    private float ballY;
    private int pendingLevel;

    /**
     * Only stored here; baseY is recomputed from it at the next onMeasure.
     */
    public void setTrafficData(float trafficData) {
        this.trafficData = trafficData;
    }

    /**
     * Draws into an offscreen layer: first a white disc inset from the half width, then the path
     * in the given colour through SRC_IN, so only the part inside the disc survives when the layer
     * is restored. Each call also shifts the path right by speed, which is what makes the wave
     * move on screen.
     */
    private void drawWaveLayer(Canvas canvas, int color, List<WavePoint> points, Path path, float speed) {
        int marker = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        fillPaint.setColor(Color.WHITE);
        canvas.drawCircle(viewWidth / 2, viewWidth / 2, viewWidth / 2 - ThemeTextSizes.getPixelSize(0), fillPaint);
        fillPaint.setXfermode(srcInMode);
        fillPaint.setColor(color);
        path.offset(speed, 0);
        canvas.drawPath(path, fillPaint);
        // Cleared so the next call draws its disc normally rather than masked.
        fillPaint.setXfermode(null);
        canvas.restoreToCount(marker);
    }

    /**
     * Same lookup as getWaveHeight, but the period is taken from the given points' span. It
     * returns 0 when there are fewer than five points, and it only wraps x values past the fifth
     * point.
     */
    private float interpolateWave(List<WavePoint> points,WaveCurve frontCurve, WaveCurve backCurve, float x) {
        float result = 0;
        if (points.size() < 5) {
            return result;
        }
        
        float waveLength = points.get(4).x - points.get(0).x;
        while (x > points.get(4).x) {
            x -= waveLength;
        }
        if (x < points.get(2).x) {
            result = frontCurve.evaluateY(x);
        } else {
            result = backCurve.evaluateY(x);
        }
        
        return result;
    }

    /**
     * One quadratic Bézier segment whose control point lies halfway along x between start and end,
     * which lets x map linearly to the curve parameter.
     */
    class WaveCurve {
        private float startX;
        private float startY;
        private float ctrlX;
        private float ctrlY;
        private float endX;
        private float endY;

        public WaveCurve(WavePoint p1, WavePoint p2, WavePoint p3) {
            this(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y );
        }
        
        public WaveCurve(float startX, float startY, float ctrlX, float ctrlY, float endX, float endY) {
            super();
            this.startX = startX;
            this.ctrlX = ctrlX;
            this.endX = endX;
            this.startY = startY;
            this.ctrlY = ctrlY;
            this.endY = endY;
        }

        /**
         * With the control point halfway, t = (x - startX) / (2 * (ctrlX - startX)) = (x - startX)
         * / (endX - startX). Y is then the expanded Bézier (1-t)²·startY + 2t(1-t)·ctrlY +
         * t²·endY. Example: x at ctrlX gives t 0.5 and y = 0.25·startY + 0.5·ctrlY + 0.25·endY.
         */
        public float evaluateY(float x) {
            float t = -(startX - x) / (2 * ctrlX - 2 * startX);
            return (startY - 2 * ctrlY + endY) * t * t + t * (2 * ctrlY - 2 * startY) + startY;
            
        }
    }

    /**
     * Puts every point back at its initial x (y keeps the crest pattern) and rebuilds the path,
     * undoing the per-frame shifts.
     */
    private void advanceWave(Path path, List<WavePoint> points) {
        for (int i = 0; i < points.size(); i++) {
            WavePoint p = points.get(i);
            p.setX(i * waveLength / (float) (ITEM_COUNT - 1) - waveLength);
        }

        this.buildWavePath(path, points, startX);
    }

    /**
     * Starts at point 0 and adds one quadratic per following pair, with odd points as controls; 13
     * points give six segments ending at point 12. The shape is then closed through x = last point
     * + 5 at y 0 and at viewHeight, and back to startX along the bottom.
     */
    private void buildWavePath(Path path, List<WavePoint> points, float startX) {
        path.reset();
        path.moveTo(points.get(0).getX(), points.get(0).getY());
        int endIndex = points.size() - 2;
        for (int i = 0; i < endIndex; i += 2) {
            path.quadTo(points.get(i + 1).getX(), points.get(i + 1).getY(), points.get(i + 2).getX(),
                    points.get(i + 2).getY());
        }
        path.lineTo(points.get(endIndex + 1).getX() + 5, 0);
        path.lineTo(points.get(endIndex + 1).getX() + 5, viewHeight);
        path.lineTo(startX, this.viewHeight);
        path.close();
    }

    /**
     * Registers for TYPE_GRAVITY readings at game rate; onSensorChanged feeds them to the filter.
     */
    public void registerSensor() {
        this.sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        if (sensorManager == null) {
            Log.e("test", "test mj device not support SensorManager");
        }
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        
    }

    public void unregisterSensor() {
        sensorManager.unregisterListener(this, accelerometer);
    }

    /**
     * Skips events without a sensor, keeps gravity values and refilters on every accepted event.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            sensorValues = event.values;
        }
        this.filterSensorValues();
    }

    private float filteredX = 0;
    private float filteredY = 0;
    private float filteredZ = 0;
    private float tiltAngle = 0;
    
    /**
     * Exponential low-pass with 5% weight on each new sample, then tilt = 90° - atan2(y, x) in
     * degrees. Example: smoothed gravity along +y gives atan2 of 90°, so tilt is 0; gravity along
     * +x gives a tilt of 90°.
     */
    private void filterSensorValues() {
        final double factor = 0.05;
        float oldX = filteredX;
        filteredX = (float) (oldX * (1 - factor) + sensorValues[0] * factor);
        oldX = filteredY;
        filteredY = (float) (oldX * (1 - factor) + sensorValues[1] * factor);
        oldX = filteredZ;
        filteredZ = (float) (oldX * (1 - factor) + sensorValues[2] * factor);
        
        double slope = Math.atan2(filteredY, filteredX);
        tiltAngle = (float) Math.toDegrees(Math.PI / 2 - slope);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Records the lift position before super.onTouchEvent, whose click handling leads to onClick,
     * so onClick sees this touch; touches during a drop are passed on without being recorded.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ballAnimating) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (ballAnimating) {
            return;
        }

        // map the touch point back into the unrotated wave coordinates
        float x1 = touchX;
        // Y is flipped to a bottom-up axis so that rotating by the drawing angle (tilt plus screen
        // rotation) around the disc centre, which lies viewWidth / 2 from the top (hence y0), maps
        // the touch back into wave coordinates.
        float y1 = viewHeight - touchY;
        float x0 = viewWidth / 2;
        float y0 = viewHeight - viewWidth / 2;
        float angle = tiltAngle + screenRotation;
        touchX = (int) ((x1 - x0) * Math.cos(Math.toRadians(angle)) - (y1 - y0) * Math.sin(Math.toRadians(angle)));
        touchY = (int) ((x1 - x0) * Math.sin(Math.toRadians(angle)) + (y1 - y0) * Math.cos(Math.toRadians(angle)));
        touchX += x0;
        touchY += y0;
        // Back to top-down Y, which dropBall uses as the animation start.
        touchY = viewHeight - touchY;

        // The bubble's Y is the front wave height under the touch, taken at x - frontOffset to
        // match the path's current shift; it becomes the drop target.
        WavePoint p = new WavePoint(touchX, this.interpolateWave(frontPoints, frontCurve, backCurve, touchX - frontOffset));

        if (!bubblesVisible) {
            bubblesVisible = true;
        }
        clickCount++;
        // the highest level whose period divides the click count wins and clears the smaller bubbles
        int level = levelPeriods.length - 1;
        boolean found = false;
        // Level 0 always matches. Example: clicks 1–7 drop level 0, click 8 drops level 1 and
        // removes all level-0 bubbles, and click 64 drops level 2 and removes levels 0 and 1.
        while (level >= 0 && !found) {
            if (level == 0) {
                dropBall(p, level);
                found = true;
            } else {
                if (clickCount % levelPeriods[level] == 0) {
                    removeBubblesBelow(level - 1);
                    dropBall(p, level);
                    found = true;
                }
            }
            level--;
        }

    }

    private List<WavePoint> bubbles;

    /**
     * Removes bubbles whose level is at most the given level; walks backwards so each removal does
     * not shift indices still to be visited.
     */
    public void removeBubblesBelow(int level) {
        for (int i = bubbles.size() - 1; i >= 0; i--) {
            if (bubbles.get(i).getLevel() <= level) {
                bubbles.remove(i);
            }
        }
    }

    /**
     * Sets the level on the point and keeps it; drawBubbles recomputes its Y from the wave each
     * frame.
     */
    public void addBubble(WavePoint b, int level) {
        b.setLevel(level);
        bubbles.add(b);
    }

    private boolean bubblesVisible = false;
    private boolean ballAnimating = false;
    /**
     * Clicks needed per level and drawable size in pixels per level, both indexed by level and
     * filled in init.
     */
    private int[] levelPeriods;
    private int[] levelSizes;
    private int levelCount = 10;
    private int levelMultiplier = 8;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        updateRotation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.updateRotation();
        this.registerSensor();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.unregisterSensor();
    }

    /**
     * Animates ballY from the touch Y to the wave height at 1 ms per pixel of distance, so a 300
     * px drop lasts 300 ms. When the animation ends, the point becomes a bubble at pendingLevel.
     */
    public void dropBall(final WavePoint b, final int level) {
        pendingLevel = level;
        ValueAnimator va = ValueAnimator.ofFloat(touchY, b.getY());
        va.setDuration((int) Math.abs(b.getY() - touchY));
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                ballY = value;
            }
        });
        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Blocks further clicks and touch recording, and makes onDraw draw the falling
                // drawable.
                ballAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops drawing the falling drawable and turns the point into a bubble that stays
                // until a higher level clears it.
                ballAnimating = false;
                addBubble(b, pendingLevel);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        va.start();
    }

    /**
     * Counts every accepted click; whether it divides evenly by levelPeriods decides the level.
     */
    private int clickCount = 0;
}
