/*
 * A thin page-loading bar. It draws a scrolling gradient ribbon whose length follows a smoothed
 * "fake" progress rather than the raw value. TitleProgressBar sizes and places one ProgressRibbon
 * child, mXWidth wider than itself and shifted left by mXWidth, so the gradient can slide sideways
 * with no gap. State changes go through a main-looper Handler. startMoving posts MSG_START,
 * stopMoving posts a delayed MSG_STOP, and MSG_AUTO_INCREASE shifts the gradient every 40 ms.
 * Separately, each onDraw advances the fake progress by elapsed time and schedules the next frame
 * 10 ms later.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.BaseCardLayout;
import unnamed.ClickableOverlay;
import unnamed.NetworkUtils;
import unnamed.ViewUtils;

/**
 * 进度条用一个独立VIEW来显示
 */
public class TitleProgressBar extends BaseCardLayout {


    private static final boolean DEBUG_ON = true;
    private static final boolean DEBUG_OFF = false;
    // 一个定时循环的时间
    private static final int LOOP_DELAY = 10;

    private static final int MIN_LOOP = 2;

    // 亮带的宽度
    private static final int RIBBON_WIDTH = 200;

    private static final int RIBBON_HEIGHT = 5;

    /**
     * These percentages are turned into rates and thresholds by toRate and toFakeProgress. For
     * example, MAX_PERCENT 80 becomes a slow rate of 8.0 fake units per ms.
     */
    public static final int MAX_PERCENT = 80;
    // 中等百分比
    public static final int MID_PERCENT = 50;
    // 底百分比
    public static final int LOW_PERCENT = 30;
    // 最低百分比
    public static final int MIN_PERCENT = 30;

    public static final int MIN_SPEED = 35;

    public static final int PROGRESS_STEP = 100;

    /**
     * Fake progress runs from 0 to 10000, so one unit is a hundredth of a percent of the bar.
     */
    public static final int PROGRESS_FULL = 100 * PROGRESS_STEP;

    public static final int RIBBON_STEP = 100;

    public static final int ALPHA_LIMIT = 170;

    public static final int MAX_WIDTH = 400;

    /**
     * 10000 / 100 - 3 = 97. As maxFake 9700, it is the point where time-based growth stops.
     */
    public static final int INITIAL_PERCENT = PROGRESS_FULL / PROGRESS_STEP
            - 3;

    /**
     * Amount added to the fake progress on each forward updateProgress while stopping: 800 units,
     * or 8% of the bar.
     */
    public static final int MAX_TIME = 800;
    /**
     * Marks that no timed growth cycle is running. needsIncrease and updateFake both test for it.
     */
    public static final long NO_TIME = -1l;

    /**
     * Pixels the gradient shifts per MSG_AUTO_INCREASE tick, set from 5 dip in initSize.
     */
    private int mXSpeed;

    /**
     * Width in pixels (200 dip) of one gradient period, and how far the ribbon extends left of the
     * bar.
     */
    private int mXWidth;

    public class ProgressRibbon extends ClickableOverlay {


        protected static final int MSG_AUTO_INCREASE = 0;
        protected static final int MSG_START = 1;
        protected static final int MSG_STOP = 2;
        protected static final int MAX_ALPHA = 255;
        protected static final int MIN_ALPHA = 0;
        protected static final int STOP_DELAY = 500;
        protected static final int ALPHA_STEP = 25;
        protected static final int AUTO_DELAY = 40;
        protected static final int FAKE_STEP = 100;
        /**
         * true from MSG_START until MSG_STOP or a progress decrease. While it is true, startMoving
         * ignores calls and MSG_AUTO_INCREASE keeps rescheduling itself.
         */
        private boolean loading;
        /**
         * Set by stopMoving and cleared only by reset in MSG_START. While set, each draw fades
         * alpha and each growth step is a fixed jump.
         */
        private boolean stopping;
        private int alpha = MAX_ALPHA;
        private Paint paint;
        private int fakeProgress;
        private int realProgress = 0;
        /**
         * Time of the last growth step, or NO_TIME before MSG_START. Elapsed time since it drives
         * the rate-based increments.
         */
        private long lastTime;
        private float slowRate;
        private float fastRate;
        private int maxFake;
        private int minProgress;
        private int startX = 0;
        private Rect rect;

        /**
         * Bound to the main looper, so state changes run on the UI thread whichever thread calls
         * startMoving or stopMoving.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_AUTO_INCREASE:
                        // For example, at density 2, mXSpeed is 10 and mXWidth is 400. startX then
                        // steps 0, 10, ..., 390, 0, one step per 40 ms, so one full cycle takes
                        // 1.6 s.
                        startX = (startX + mXSpeed) % (mXWidth);
                        log("MSG_AUTO_INCREASE mStartX: " + startX + ", mSpeed: "
                                + mXSpeed + ", mRibbon: " + mXWidth);
                        invalidate();
                        if (loading) {
                            handler.sendEmptyMessageDelayed(MSG_AUTO_INCREASE,
                                    AUTO_DELAY);
                        }
                        break;
                    case MSG_START:
                        log("MSG_START in, isLoading: " + loading);
                        if (!loading) {// 防止多次调用，重置数据
                            loading = true;

                            log("MSG_START");

                            reset();
                            lastTime = System.currentTimeMillis();
                            setVisibility(VISIBLE);
                            handler.sendEmptyMessage(MSG_AUTO_INCREASE);
                        }
                        break;
                    case MSG_STOP:
                        log("MSG_STOP");
                        // Resets realProgress to 0 and clears loading, so a later startMoving is
                        // accepted again.
                        updateProgress(0);
                        loading = false;
                        setVisibility(GONE);
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };

        public ProgressRibbon(Context context) {
            super(context);
            setWillNotDraw(false);
            initPaint();
            onThemeChanged();
        }

        /**
         * With these constants: maxFake is 9700, minProgress is 3500, slowRate is 8.0 and fastRate
         * is 10.0 units per ms.
         */
        private void initPaint() {
            paint = new Paint();
            rect = new Rect();
            maxFake = toFakeProgress(INITIAL_PERCENT);
            minProgress = toFakeProgress(MIN_SPEED);
            slowRate = toRate(MAX_PERCENT);
            fastRate = toRate(RIBBON_STEP);
            lastTime = NO_TIME;
        }


        @Override
        public void onThemeChanged() {
            int startC = LeThemeOldApi.getTitlebarProgressColor();
            int endC = LeThemeOldApi.getTitlebarProgressSecondColor();
            // The gradient covers half of mXWidth and mirrors, so its colors repeat every mXWidth
            // pixels. That matches the modulo in MSG_AUTO_INCREASE, so the scroll wraps without a
            // visible jump. mXWidth must already be set when this runs.
            Shader shader = new LinearGradient(0, 0, mXWidth / 2.0f, 0, startC, endC, Shader.TileMode.MIRROR);
            paint.setShader(shader);
        }

        public void resetRates() {
            minProgress = toFakeProgress(MIN_SPEED);
            slowRate = toRate(MAX_PERCENT);
            fastRate = toRate(RIBBON_STEP);
        }

        /**
         * Slower set used by finishLoading and when offline: minProgress 3000, slowRate 3.0 and
         * fastRate 5.0.
         */
        public void slowRates() {
            minProgress = toFakeProgress(LOW_PERCENT);
            slowRate = toRate(LOW_PERCENT);
            fastRate = toRate(MID_PERCENT);
        }

        public void updateProgress(int progress) {
            // A value lower than the last one, such as a new page starting at 0, clears loading so
            // the next startMoving is not ignored.
            if (realProgress > progress) {
                loading = false;
            }
            realProgress = progress;
            // Only moves forward, and only while the ribbon is not GONE. For example, with fake at
            // 4000, a progress of 30 (3000) is ignored. While stopping, each forward update adds
            // 800 units instead of jumping to the reported value.
            if (getVisibility() != GONE
                    && toFakeProgress(progress) > fakeProgress) {
                setVisibility(VISIBLE);
                if (stopping) {
                    fakeProgress += MAX_TIME;
                } else {
                    fakeProgress = toFakeProgress(progress);
                }
                log("updateProgress mFakeProgress: " + fakeProgress);
                invalidate();
            }
        }


        public void startMoving() {
            log("startMoving");
            if (!loading) {
                // Clears any pending MSG_STOP and auto-scroll messages, so a stop posted less than
                // 500 ms earlier is cancelled by a restart.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(MSG_START);
            }
        }

        public void stopMoving() {
            log("stopMoving");
            // Removing pending messages ends the auto-scroll at once. MSG_STOP then hides the
            // ribbon after 500 ms, unless the fade in drawRibbon sends it first.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_STOP, STOP_DELAY);
            stopping = true;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            final int parent = MeasureSpec.getSize(widthMeasureSpec);
            // Height is 2 dip plus 1 px, the same height TitleProgressBar gives itself.
            setMeasuredDimension(parent, ViewUtils.dip2px(getContext(), 2) + 1);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            updateFake();
            drawRibbon(canvas);
            canvas.restore();
        }

        /**
         * Keeps redrawing every 10 ms while a cycle is active, even after fake reaches maxFake, so
         * the stop fade in drawRibbon keeps advancing.
         */
        private void updateFake() {
            if (needsIncrease()) {
                increaseFake();
                postInvalidateDelayed(LOOP_DELAY);
            } else if (lastTime != NO_TIME) {
                postInvalidateDelayed(LOOP_DELAY);
            }
        }

        private void drawRibbon(Canvas canvas) {
            // Together with the layout at -mXWidth, this offset lets the gradient slide while
            // calcDrawWidth keeps the right edge fixed.
            canvas.translate(startX - mXWidth, 0);
            int left = calcDrawWidth();
            rect.set(0, 0, left, getMeasuredHeight());
            if (stopping) {
                // Alpha drops by 25 per draw from 255, so it goes below 0 on the 11th draw (255 -
                // 275 = -20). It is then clamped to 0 and MSG_STOP is sent directly.
                alpha -= ALPHA_STEP;
                if (alpha < MIN_ALPHA) {
                    alpha = MIN_ALPHA;
                    handler.sendEmptyMessage(MSG_STOP);
                }
            }

            paint.setAlpha(alpha);
            log("isStoping:" + stopping + ", mAlpha: " + alpha
                    + " ,draw width: " + left + ", measured: " + getMeasuredWidth()
                    + ", mStartX: " + startX + ", mRibbonWidth:" + mXWidth);
            canvas.drawRect(rect, paint);
        }

        /**
         * The right edge in the bar's coordinates works out to barWidth * fake / 10000, whatever
         * startX is. For example, a 1000 px bar with fake 5000 ends at 500 px, while the left edge
         * stays off-screen at startX - 2 * mXWidth.
         */
        private int calcDrawWidth() {
            return mXWidth + (getMeasuredWidth() - mXWidth) * fakeProgress
                    / PROGRESS_STEP / PROGRESS_STEP - (startX - mXWidth);
        }

        /**
         * Only MSG_START calls this, after setting loading. Without network, finishLoading
         * switches to the slower rate set.
         */
        private void reset() {
            stopping = false;
            alpha = MAX_ALPHA;
            fakeProgress = 0;
            realProgress = 0;
            lastTime = NO_TIME;

            boolean isConnected = NetworkUtils.isWifiConnected()
                    || NetworkUtils.isNetworkAvailable();
            if (isConnected) {
                resetRates();
            } else {
                finishLoading();
            }
        }

        /**
         * For example, 35 percent becomes 3500 fake units.
         */
        private int toFakeProgress(int progress) {
            return progress * PROGRESS_STEP;
        }

        /**
         * For example, 80 becomes 8.0 fake units per ms, which is 80% of the bar per second at
         * full rate.
         */
        private float toRate(int percent) {
            return (percent * PROGRESS_STEP) / 1000.0F;
        }

        private boolean needsIncrease() {
            return lastTime != NO_TIME && fakeProgress < maxFake;
        }

        /**
         * limit is the larger of realProgress * 100 and minProgress. Below limit, fake grows at
         * fastRate; for example, 10 units/ms over 16 ms adds 160. Above limit, the slow rate
         * shrinks with the room left; for example, at fake 5000 over 10 ms it adds 8 * 0.5 * 10 =
         * 40. Stopping adds a fixed 400 per draw. The result is capped at 10000, so it can pass
         * maxFake.
         */
        private void increaseFake() {
            long curTime = System.currentTimeMillis();
            int increment;
            int limit = toFakeProgress(realProgress) > minProgress ? toFakeProgress(realProgress)
                    : minProgress;
            if (stopping) {
                increment = FAKE_STEP * 4;// 以一个固定值加速完成提示为完成状态
            } else if (limit > fakeProgress) {
                increment = (int) (this.fastRate * (curTime - lastTime));
            } else {
                increment = (int) (this.slowRate * ((PROGRESS_FULL - fakeProgress * 1.0) / PROGRESS_FULL) * (curTime - lastTime));
            }

            this.fakeProgress += increment;
            log("doIncreaseStageIncreasement incre:" + increment
                    + ", mFake: " + this.fakeProgress);

            this.fakeProgress = Math.min(this.fakeProgress, PROGRESS_FULL);

            // When an increment rounds down to 0, lastTime is left unchanged. Elapsed time then
            // keeps adding up until it yields at least one unit; otherwise slow growth near full
            // could stall.
            if (increment == 0) {
                return;
            }

            this.lastTime = curTime;
        }

    }

    // 日志输出已关闭
    static void log(final String message) {
    }

    private ProgressRibbon mRibbon;

    /**
     * initSize must run before addRibbon, because the ribbon's constructor builds its gradient
     * from mXWidth.
     */
    public TitleProgressBar(Context context) {
        super(context);
        setTag("titlebar_progressbar");
        setWillNotDraw(false);
        initSize();
        addRibbon();
    }

    private void addRibbon() {
        mRibbon = new ProgressRibbon(getContext());
        addView(mRibbon);
    }

    private void initSize() {
        mXWidth = ViewUtils.dip2px(getContext(),
                RIBBON_WIDTH);
        mXSpeed = ViewUtils.dip2px(getContext(),
                RIBBON_HEIGHT);
    }

    public void setProgress(int progress) {
        log("progress:" + progress);
        // startMoving only posts a message, so the start takes effect after this call returns.
        // updateProgress runs at once and changes nothing while the ribbon is still GONE.
        if (StringUtils2.isInProgress(progress)) {
            mRibbon.startMoving();
        } else {
            mRibbon.stopMoving();
        }
        mRibbon.updateProgress(progress);

    }

    /**
     * Switches back to the normal rate set without touching the current progress.
     */
    public void startLoading() {
        if (mRibbon != null) {
            mRibbon.resetRates();
        }
    }

    /**
     * Switches to the slower rate set without touching the current progress.
     */
    public void finishLoading() {
        if (mRibbon != null) {
            mRibbon.slowRates();
        }
    }

    /**
     * Starts the ribbon at a window's fake progress: it scrolls again and shows that value.
     */
    public void startFakeProgress(int progress) {
        if (mRibbon != null) {
            mRibbon.startMoving();
            mRibbon.updateProgress(progress);
        }
    }

    /**
     * Stops the ribbon: its scrolling ends and it fades out.
     */
    public void stopFakeProgress() {
        if (mRibbon != null) {
            mRibbon.stopMoving();
        }
    }

    public void onStartAnim() {
    }

    public void onStepChanged(int step) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ribbonHeight = ViewUtils.dip2px(getContext(),
                2) + 1;
        int parent = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(parent, ribbonHeight);
        // The ribbon is measured mXWidth wider than the bar and placed at -mXWidth in onLayout.
        // The extra part lies left of the bar's bounds, which gives the gradient room to slide
        // right by up to mXWidth.
        ViewUtils.measureExactly(mRibbon, parent + mXWidth, ribbonHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(mRibbon, -mXWidth, 0);
    }


}
