/*
 * Drives a simulated page-load progress bar. Real progress from the web view sets a floor, and a
 * handler on the creating thread ticks a displayed value upward every 400 ms until the page
 * reports 100. The handler's three message codes act as states: RUNNING starts the tick loop once,
 * IDLE performs one tick and reschedules itself while running, and DONE clears pending messages
 * and resets. Each applied value is offered to the listener first, and it reaches the title bar
 * and toolbar only when the listener accepts it.
 */
package com.lenovo.browser.explornic;

import android.os.Handler;
import android.os.Message;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.webkit.LeWebView;

import unnamed.NetworkUtils;
import unnamed.ToolbarView;

public class ProgressController {

    /**
     * Faked progress stops here, so the bar reaches 100 only when loading really finishes.
     */
    public static final int MAX_PROGRESS = 97;

    /**
     * On fast networks the step is 12 until 25, then 6. On slower networks it is 4 until 30, then
     * 2.
     */
    public static final int FAST_STEP = 12;
    public static final int FAST_THRESHOLD = 25;
    public static final int SLOW_STEP = 6;
    public static final int SLOW_STEP_SMALL = 4;
    public static final int SLOW_THRESHOLD = 30;
    public static final int MIN_STEP = 2;
    protected static final int DELAY_MS = 400;

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_RUNNING = 1;
    protected static final int STATE_DONE = 2;


    /**
     * Self used handler
     */
    private Handler uiHandler;

    /**
     * External callback
     */
    private ProgressListener listener;

    private boolean isRunning;
    /**
     * min progress, page's real progress
     */
    private int minProgress;
    /**
     * drawing's length
     */
    private int currentProgress;
    /**
     * visible progress, drawing's real progress, include faked progress
     */
    private int displayProgress;
    /**
     * When run to threshold, steps will be different. 
     */
    private int stepBeforeThreshold;
    private int stepAfterThreshold;
    private int threshold;

    LeWebView currentView = null;

    public static ProgressController create() {
        return new ProgressController();
    }

    private ProgressController() {
        initHandler();
    }

    private void initHandler() {
        // Built without a looper argument, so it uses the creating thread's looper; create must
        // run on a thread that has one.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case STATE_IDLE:
                    // Each tick advances, draws and reschedules itself. Once isRunning is false,
                    // the loop ends at the next tick.
                    if (isRunning) {
                        advanceProgress();
                        applyProgress(currentProgress);
                        uiHandler.sendEmptyMessageDelayed(STATE_IDLE, DELAY_MS);
                    }
                    break;
                case STATE_RUNNING:
                    // A second RUNNING message during a run does not start a second loop.
                    if (!isRunning) {
                        isRunning = true;
                        uiHandler.sendEmptyMessage(STATE_IDLE);
                    }
                    break;
                case STATE_DONE:
                    uiHandler.removeCallbacksAndMessages(null);
                    resetState();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
                }
            }
        };
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void resetProgress() {
        applyProgress(0);
    }

    public void stopProgress() {
        abortProgress();
    }

    public void updateProgress(LeWebView view, int progress) {
        this.currentView = view;
        setMinProgress(progress);
        displayProgress = currentProgress;
        // Starts a new run only when the value counts as a start value and no run is active.
        // Otherwise it only checks for completion, so values below 100 during a run just raise the
        // floor for the next tick.
        if (!(StringUtils2.isStartProgress(progress) && !isRunning)) {
            if (minProgress >= 100) {
                displayProgress = 100;
                uiHandler.removeCallbacksAndMessages(null);
                // DONE is posted rather than run inline, so resetState happens on a later loop
                // pass, after 100 is drawn.
                uiHandler.sendEmptyMessage(STATE_DONE);
                applyProgress(100);
            }
        } else {
            applyProgress(0);
            // Step sizes are chosen from the network type at the start of each run.
            updateStepValues();
            displayProgress = 0;

            uiHandler.sendEmptyMessage(STATE_RUNNING);
        }
    }

    private void abortProgress() {
        // Pending ticks are removed first, so none draws after the bar returns to 0.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.sendEmptyMessage(STATE_DONE);
        applyProgress(0);
    }

    public void finishProgress() {
        resetState();
    }

    public void applyProgress(int newProgress) {
        // A missing listener, or one that returns false, blocks the update entirely.
        if (listener == null
                || !listener.onUIProcessChanged(currentView, newProgress))
             return;

        TitleBarView titlebar = LeControlCenter.getInstance().getTitlebarView();
        if (titlebar != null) {
            titlebar.setProgress(newProgress);
        }

        ToolbarView toolbar = LeControlCenter.getInstance().getToolbarView();
        if (toolbar != null) {
            toolbar.setProgress(currentView, newProgress);
        }
    }

    public int getProgress() {
        return currentProgress;
    }

    public int getDisplayProgress() {
        return displayProgress;
    }

    public void setMinProgress(int newProgress) {
        minProgress = newProgress;
    }

    private void resetState() {
        // displayProgress is not cleared here; it keeps its last value until the next
        // updateProgress.
        minProgress = 0;
        currentProgress = 0;
        isRunning = false;
        updateStepValues();
    }

    private void updateStepValues() {
        if (NetworkUtils.isWifiNetwork() || NetworkUtils.isFastMobileNetwork()) {
            stepBeforeThreshold = FAST_STEP;
            stepAfterThreshold = SLOW_STEP;
            threshold = FAST_THRESHOLD;
        } else {
            stepBeforeThreshold = SLOW_STEP_SMALL;
            stepAfterThreshold = MIN_STEP;
            threshold = SLOW_THRESHOLD;
        }
    }

    private boolean canAdvance() {
        return currentProgress < MAX_PROGRESS;
    }

    private void advanceProgress() {
        // Trace on a fast network: from 24, step 12 gives 36, and from 36, step 6 gives 42. A
        // floor of 60 then lifts it to 60, and 95 plus 6 is capped at 97.
        if (!canAdvance())
            return;
        currentProgress += currentStep();
        if (currentProgress < minProgress) {
            currentProgress = minProgress;
        }
        if (currentProgress > MAX_PROGRESS) {
            currentProgress = MAX_PROGRESS;
        }
    }

    private int currentStep() {
        // The threshold is compared with the value before stepping, so exactly 25 still takes the
        // larger step.
        return currentProgress > threshold ? stepAfterThreshold
                : stepBeforeThreshold;
    }

    public interface ProgressListener {
        boolean onUIProcessChanged(LeWebView view, int newProgress);
    }
}
