/*
 * Shows the current time as text in a small fixed-size floating view and redraws it once a minute
 * while it is visible. A handler drives the refresh with three message codes. Code 0 starts the
 * loop, code 1 redraws and reschedules itself after REFRESH_INTERVAL_MS, and code 2 sets a flag
 * that stops rescheduling. show and hide pair visibility changes with the start and stop messages,
 * and onDraw reads the time afresh on each draw. createAnimator pins the view to the top right
 * corner of its FloatContainer.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;

import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;

/**
 * 时钟
 * 
 */
public class ClockView extends FloatingButton {
    private final static int TEXT_SIZE_DP = 16;
    private final static int HEIGHT_DP = 30;
    private final static int WIDTH_DP = 50;
    private final static int CLOCK_WIDTH_DP = 60;
    private final static int CLOCK_HEIGHT_DP = 60;
    private final static int REFRESH_INTERVAL_MS = 60000;
    private Paint textPaint;

    private Handler refreshHandler;

    public static Rect createClockRect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The rectangle spans the last 60dp of screen width and the top 60dp. On a 1080 px screen
        // at density 3 it is (900, 0, 1080, 180).
        int rx = metrics.widthPixels - ViewUtils.dp(context, CLOCK_WIDTH_DP);
        int lx = metrics.widthPixels;
        int y = ViewUtils.dp(context, CLOCK_HEIGHT_DP);
        return new Rect(rx, 0, lx, y);
    }

    public ClockView(Context context) {
        super(context, createClockRect(context));
        initViews();
        updateTextStyle();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        invalidate();
        refreshHandler.sendEmptyMessage(0);
    }

    public void hide() {
        setVisibility(View.GONE);
        refreshHandler.sendEmptyMessage(2);
    }

    private void initViews() {
        textPaint = new Paint();
        // The no-argument Handler binds to the looper of the constructing thread, so the view must
        // be built on a thread that has a looper.
        refreshHandler = new Handler() {
            private boolean hide = false;

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Clearing pending messages of the same code keeps repeated show calls from
                    // starting a second refresh loop.
                    removeMessages(0);
                    hide = false;
                    sendEmptyMessage(1);
                }
                if (msg.what == 1) {
                    removeMessages(1);
                    // After hide, a tick that is already queued still arrives, but it neither
                    // redraws nor reschedules, which ends the loop.
                    if (!hide) {
                        refreshTime();
                        sendMessageDelayed(obtainMessage(1),
                                REFRESH_INTERVAL_MS);
                    }
                }
                if (msg.what == 2) {
                    removeMessages(2);
                    hide = true;
                }
            };
        };
    }

    private void refreshTime() {
        invalidate();
    }

    private void updateTextStyle() {
        textPaint.setColor(LeTheme.getColor("LeClock_TextColor"));
        textPaint.setTextSize(ViewUtils.dp(getContext(), 16));
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        updateTextStyle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(ViewUtils.dp(getContext(), WIDTH_DP),
                ViewUtils.dp(getContext(), HEIGHT_DP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String time = AppUtils.getCurrentTime();
        int x = TextMeasureUtils.getCenteredX(getMeasuredWidth(), textPaint,
                time);
        int y = TextMeasureUtils.getCenteredY(getMeasuredHeight(), textPaint);
        canvas.drawText(time, x, y, textPaint);

    }

    public FloatContainer.ChildCallbackAdapter createAnimator() {
        return new FloatContainer.ChildCallbackAdapter() {
            @Override
            public int getChildLeft(FloatContainer sender) {
                // Right-aligns the clock within the container. The null animation returned below
                // means it appears without one.
                return sender.getMeasuredWidth() - ClockView.this.getMeasuredWidth();
            }

            @Override
            public int getChildTop(FloatContainer sender) {
                return 0;
            }

            @Override
            public Animation getChildAnimation(FloatContainer sender) {
                return null;
            }
        };
    }

}
