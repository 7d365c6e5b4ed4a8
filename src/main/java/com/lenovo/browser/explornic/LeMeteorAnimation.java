/*
 * Draws a meteor: a row of radial-gradient dots that fly in a straight line from a start point to
 * an end point, fade out, and then take the view off its parent. The caller sets the points with
 * setPoints (and optionally the speed, start offset and listener) before calling start(). start()
 * adds the view to the parent, sizes it to a padded box around the two points with computeBounds,
 * and moves the points into view coordinates. It then gives each of 18 balls its own AnimatorSet:
 * a linear move driven through BallXYHolder and PointEvaluator, followed by a 50 ms fade. Every
 * animator update invalidates the view so onDraw repaints all balls, and shared start and end
 * counters make the listener fire once at the first start and once after the last end.
 */
package com.lenovo.browser.explornic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;

import unnamed.ViewUtils;

/**
 * Acts as the drawing surface for every ball and as the update listener for all of their
 * animators.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LeMeteorAnimation extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Used as the right and bottom limits in computeBounds; they stay 0 when the constructor gets
     * a null parent.
     */
    private int screenWidth, screenHeight;
    private ViewGroup parent; // the view is added to and removed from this parent
    /**
     * Count AnimatorSet start and end callbacks across the balls of one run, and go back to 0 once
     * all ballCount sets have ended.
     */
    private int startedCount, endedCount;
    private static final int basePadding = 10;
    /**
     * Margin kept around both points; it is also the size of the largest ball, so a ball centred
     * on a point stays inside the view.
     */
    private int padding;
    private final ArrayList<MeteorBall> balls = new ArrayList<>();
    private long duration;
    private long startOffset;
    /**
     * Pixels per millisecond, because duration is distance divided by speed: 500 px at speed 2
     * gives 250 ms. A speed of 0 makes that long division throw ArithmeticException.
     */
    private long speed = 2;
    private static final long frameDuration = 18;
    private int ballCount = 18;
    /**
     * -1 marks an unset coordinate; after computeBounds these hold coordinates relative to the
     * view's own top-left corner.
     */
    private int startX = -1, startY = -1, endX = -1, endY = -1;
    private MeteorListener listener;
    /**
     * Bounds of the view in the parent's coordinates, written by computeBounds and forced onto the
     * view by layout().
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * Ball size for the current loop iteration, passed to animateBall as r.
     */
    private int offset;

    public LeMeteorAnimation(Context context, ViewGroup parent) {
        super(context);
        this.parent = parent;
        if (this.parent != null) {
            DisplayMetrics metrics = parent.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        padding = ViewUtils.dpToPx(getContext(), basePadding);
    }

    private void addToParent(ViewGroup parent) {
        if (parent != null) {
            parent.addView(this);
        }
    }

    private void removeFromParent(ViewGroup parent) {
        if (parent != null) {
            parent.removeView(this);
        }
    }


    public void setPoints(Point start, Point end) {
        startX = start.x;
        startY = start.y;
        endX = end.x;
        endY = end.y;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setStartOffset(long offset) {
        this.startOffset = offset;
    }

    public void start() {
        // Any unset (-1) or negative coordinate aborts the run without adding the view.
        if (startX >= 0 && startY >= 0 && endX >= 0 && endY >= 0) {
            addToParent(parent);
            computeBounds();
            // The distance is truncated to an int and then divided as a long, so the duration is
            // in whole milliseconds.
            int length = (int) Math.sqrt((startX - endX) * (startX - endX) + (startY - endY)
                    * (startY - endY));
            duration = length / speed;
            for (int i = 0; i < ballCount; i++) {
                // Size shrinks with the distance from the middle index 9: i = 0 subtracts the
                // converted 9, i = 9 subtracts the converted 0 (the largest ball), and i = 17
                // subtracts the converted 8.
                if (i < ballCount / 2) {
                    offset = padding - ViewUtils.dpToPx(getContext(), ballCount / 2 - i);
                } else {
                    offset = padding - ViewUtils.dpToPx(getContext(), i - ballCount / 2);
                }
                // Each ball starts 18 ms after the previous one. The start offset delays the
                // first ball and every ball after it.
                animateBall(startX, startY, endX, endY, offset, startOffset + i * frameDuration,
                        duration);
            }
        } else {
            Logger.log("meteor:Please properly set startpoit and endpoint to meteor animation");
        }
    }

    /**
     * Builds one ball and plays its flight and fade as one AnimatorSet; r is both the diameter of
     * the oval and the amount by which the ball is shifted to centre it.
     */
    private void animateBall(int x1, int y1, int x2, int y2, int r, long offsetDuration,
                             long duration) {

        MeteorBall ball = createBall(x1, y1, r);
        BallXYHolder holder = new BallXYHolder(ball);
        // Subtracting r / 2 puts the ball's centre, rather than its top-left corner, on the end
        // point, which matches how createBall positions it at the start.
        FloatPoint end = new FloatPoint(x2 - r / 2, y2 - r / 2);
        // With only an end value given, ObjectAnimator reads the start from getXY() and writes
        // each frame through setXY(); the property name "xY" resolves to those two methods.
        ValueAnimator animflying = ObjectAnimator.ofObject(holder, "xY", new PointEvaluator(), end);
        animflying.setDuration(duration);
        animflying.setStartDelay(offsetDuration);
        animflying.setInterpolator(new LinearInterpolator());
        ValueAnimator animalpha = ObjectAnimator.ofFloat(holder, "alpha", 1, 0);
        animalpha.setDuration(50);
        AnimatorSet set = new AnimatorSet();
        // The fade waits for the flight to finish, so each ball vanishes at the end point over 50
        // ms.
        set.play(animflying).before(animalpha);
        animflying.addUpdateListener(this);
        animalpha.addUpdateListener(this);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // increase ended count
                endedCount++;
                // Only the last of the ballCount sets to end removes the view and reports onEnd;
                // resetting the counters lets a later run count from zero.
                if (ballCount - endedCount == 0) {
                    removeFromParent(parent);
                    if (listener != null) {
                        listener.onEnd();
                    }
                    startedCount = endedCount = 0;
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationStart(Animator arg0) {
                // increase started count
                if (listener != null && startedCount == 0) {
                    listener.onStart();
                }
                startedCount++;
            }

        });
        set.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        invalidate();
    }

    public void setMeteorListener(MeteorListener l) {
        this.listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save/restore keeps each ball's translation from adding onto the next; the drawable
        // paints relative to the translated origin, so the ball's stored x and y are its top-left
        // corner.
        for (int i = 0; i < balls.size(); i++) {
            MeteorBall b = balls.get(i);
            canvas.save();
            canvas.translate(b.getX(), b.getY());
            ShapeDrawable drawable = b.getDrawable();
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * This method ignores its parameters and uses the left, top, right and
     * bottom fields instead
     */
    @Override
    public void layout(int left, int top, int right, int bottom) {
        // Because the parent's arguments are ignored, the box has to be set before the parent's
        // next layout pass; start() computes it in the same call that adds the view.
        super.layout(this.left, this.top, this.right, this.bottom);
    }

    /**
     * Example with padding 30, start (100, 400) and end (300, 50): left 70, right 330, top 20,
     * bottom 430, and the local points become start (30, 380) and end (230, 30).
     */
    private void computeBounds() {
        if (startX > endX) {
            left = endX - padding;
            right = startX + padding;
        } else {
            left = startX - padding;
            right = endX + padding;
        }
        if (startY > endY) {
            top = endY - padding;
            bottom = startY + padding;
        } else {
            top = startY - padding;
            bottom = endY + padding;
        }

        // Calculate the new translation
        startX = startX - left;
        startY = startY - top;
        endX = endX - left;
        endY = endY - top;

        // Now boundary process to confine the view in screen
        left = Math.max(left, 0);
        top = Math.max(top, 0);
        right = Math.min(right, screenWidth);
        bottom = Math.min(bottom, screenHeight);

        // When the box touches the left or top edge, right and bottom are pushed to at least 2 *
        // padding, so a box at 0 still has room for a ball.
        if (left == 0 || top == 0) { // enlarge right and bottom to ensure not
            // too small width and height
            right = Math.max(right, 2 * padding);
            bottom = Math.max(bottom, 2 * padding);
        }

        // When the box reaches the right or bottom screen edge, left and top are pulled back so
        // width and height are at least 2 * padding.
        if (bottom == screenHeight || right == screenWidth) { // enlarge left
            // and top to
            // ensure not too
            // small width
            // and height
            left = Math.min(left, right - 2 * padding);
            top = Math.min(top, bottom - 2 * padding);
        }

        // Now recalculate start and end points, since left and top may be
        // modified
        startX = Math.max(startX, padding);
        endX = Math.max(endX, padding);
        startY = Math.max(startY, padding);
        endY = Math.max(endY, padding);

        int width = right - left;
        int height = bottom - top;
        startX = Math.min(startX, width - padding);
        endX = Math.min(endX, width - padding);
        startY = Math.min(startY, height - padding);
        endY = Math.min(endY, height - padding);

    }

    /**
     * Create a ball of the specified size centered at the specified position
     */
    private MeteorBall createBall(int x, int y, int r) {
        OvalShape shape = new OvalShape();
        shape.resize(r, r);
        final ShapeDrawable drawable = new ShapeDrawable(shape);
        MeteorBall b = new MeteorBall(drawable);
        b.setX(x - r / 2);
        b.setY(y - r / 2);
        Paint p = drawable.getPaint();
        // r / 2 is already integer division; w is raised to 1 because RadialGradient rejects a
        // radius of 0, which happens for r of 0 or 1.
        int w = Math.round(r / 2);
        if (w <= 0)
            w = 1;
        // Centre (w, w) with radius w matches the middle of the r-by-r oval: r = 30 gives centre
        // (15, 15) and radius 15, fading from the theme color at the centre to transparent at the
        // rim.
        p.setShader(new RadialGradient(w, w, w, LeTheme.getColor(
                "MeteorAnimation_ShapeHolder_GradientColor"), 0,
                Shader.TileMode.CLAMP));
        // The dark theme draws the balls at half opacity and the light theme at full opacity.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            p.setAlpha(128);
        } else {
            p.setAlpha(255);
        }
        b.setPaint(p);
        balls.add(b);
        return b;
    }

    /**
     * Exposes setXY, getXY and setAlpha so the ObjectAnimators in animateBall can reach a ball by
     * property name.
     */
    public class BallXYHolder {

        private MeteorBall ball;

        public BallXYHolder(MeteorBall b) {
            ball = b;
        }

        public void setXY(FloatPoint p) {
            ball.setX(p.getX());
            ball.setY(p.getY());
        }

        /**
         * Returns a new point on every call, so the animator's start value is not tied to later
         * moves of the ball.
         */
        public FloatPoint getXY() {
            return new FloatPoint(ball.getX(), ball.getY());
        }

        public void setAlpha(float a) {
            ball.setAlpha2(a);
        }
    }

    public class FloatPoint {
        private float x, y;

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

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
    }

    /**
     * Moves a ball along the straight line between two FloatPoints for the flight animator.
     */
    public class PointEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            FloatPoint start = (FloatPoint) startValue;
            FloatPoint end = (FloatPoint) endValue;
            return interpolate(fraction, start, end);
        }

        /**
         * Interpolate between start point and end point.
         *
         * @param fraction the ratio between end point and start point
         * @param s        start point
         * @param e        end point
         * @return intepolated point
         */
        public FloatPoint interpolate(float fraction, FloatPoint s, FloatPoint e) {
            // Example: fraction 0.5 between (0, 0) and (100, 40) gives (50, 20); a new point is
            // made for every frame.
            return new FloatPoint(s.getX() + (e.getX() - s.getX()) * fraction, s.getY()
                    + (e.getY() - s.getY()) * fraction);
        }

    }

    /**
     * Holds one ball's top-left position and its drawable; onDraw reads only the position and the
     * drawable.
     */
    public class MeteorBall {

        private RadialGradient gradient;
        private float x = 0, y = 0;
        private int color;
        private ShapeDrawable drawable;
        private float alpha = 1;
        private Paint paint;

        public MeteorBall(ShapeDrawable drawable) {
            this.drawable = drawable;
        }

        public void setPaint(Paint paint) {
            this.paint = paint;
        }

        public Paint getPaint() {
            return paint;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getX() {
            return x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getY() {
            return y;
        }

        /**
         * Maps 0 to 1 onto 0 to 255 with rounding: 1 gives 255, 0.5 gives 128, and 0 gives 0.
         */
        public void setAlpha2(float alpha) {
            this.alpha = alpha;
            drawable.setAlpha((int) (alpha * 255 + 0.5f));
        }

        public void setDrawable(ShapeDrawable drawable) {
            this.drawable = drawable;
        }

        public ShapeDrawable getDrawable() {
            return drawable;
        }

        /**
         * Get ball color
         */
        public int getColor() {
            return color;
        }

        public void setColor2(int color) {
            drawable.getPaint().setColor(color);
            this.color = color;
        }

        public void setGradient(RadialGradient gradient) {
            this.gradient = gradient;
        }

        public RadialGradient getGradient() {
            return gradient;
        }

        public float getWidth2() {
            return drawable.getShape().getWidth();
        }

        /**
         * Keeps the current height and changes only the width; setHeight does the reverse.
         */
        public void setWidth(float width) {
            Shape s = drawable.getShape();
            s.resize(width, s.getHeight());
        }

        public float getHeight2() {
            return drawable.getShape().getHeight();
        }

        public void setHeight(float height) {
            Shape s = drawable.getShape();
            s.resize(s.getWidth(), height);
        }
    }

    /**
     * Each callback is called at most once per run, from the AnimatorSet listeners in animateBall.
     */
    public interface MeteorListener {
        public void onStart();

        public void onEnd();
    }
}
