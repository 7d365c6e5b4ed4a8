/*
 * Countdown timer that calls onTick at a fixed interval and onFinish once the total time has
 * elapsed, driven by self-posted Handler messages. start() fixes an end time on the
 * elapsedRealtime clock and posts the first message. Each handled message reschedules the next one
 * and corrects for the time onTick itself takes. cancel() sets a flag and clears the queue, and
 * the shared lock keeps these steps from overlapping with a tick in progress.
 */
package com.evtatra.wifi.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {

    /**
     * 总时间
     */
    private final long millisInFuture;

    /**
     * 间隔时间
     */
    private final long countDownInterval;

    /**
     * Absolute end time in elapsedRealtime milliseconds, so changes to the wall clock do not shift
     * it; it is reset by each start().
     */
    private long stopTimeMillis;

    private static final int MSG_TICK = 1;
    private boolean cancelled = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the timer, so that
     * thread must have one, and the callbacks run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {

                // Catches a message already taken off the queue when cancel() ran.
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);

                    // With a 1000 ms interval and 400 ms left, this reports 400 and the next
                    // message, 400 ms later, reaches onFinish.
                    onTick(millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0)
                        delay += countDownInterval;

                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * @param millisInFuture    总时间 ms
     * @param countDownInterval 间隔时间 ms
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * 启动计时器
     */
    public final synchronized CountdownTimer start() {
        // Clearing the flag lets a cancelled timer be started again.
        cancelled = false;
        // A zero or negative total skips ticking and calls onFinish synchronously on the caller's
        // thread.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));
        }
        return this;
    }

    /**
     * 取消计时器
     */
    public final synchronized void cancel() {
        cancelled = true;
        // removeCallbacksAndMessages(null) also clears the MSG_TICK messages, so the earlier
        // removeMessages call is covered by it.
        mHandler.removeMessages(MSG_TICK);
        // Remove all queued messages also
        mHandler.removeCallbacksAndMessages(null);
    }

}
