/*
 * Slides a TitleBarView up and down by translation, driven by a TimedValue progress where 1 means
 * no offset and 0 means one bar height up. The inner ToolbarSlideAnimator turns the base
 * animator's animate, drag and end hooks into TimedValue changes, and syncTranslation applies the
 * matching offset, reposting itself while the value keeps updating; onFinished then completes the
 * animator in its current direction. onTouch feeds a VelocityTracker so a fast downward move at
 * progress 0 starts a drag and a long enough release lets it go. Offsets reach the view only when
 * useMercury() is true.
 */
package com.lenovo.browser.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.webkit.basic.ModuleJudger;

import unnamed.BaseSlideAnimator;
import unnamed.TimedValue;

@SuppressLint("NewApi")
public class ToolbarSlideHandler implements TimedValue.FinishListener {
    private Context context;

    private TitleBarView targetView;

    private VelocityTracker velocityTracker;

    public static final int SHORT_SLIDE_MS = 50;
    public static final int LONG_SLIDE_MS = 100;

    /**
     * Raw screen y of the last ACTION_DOWN; -1 until the first touch. onTouch reads it for the
     * bottom-bar check and for the release travel.
     */
    private float touchDownY = -1;

    private float restTranslation = 0;

    /**
     * Last offset recorded by setToolbarOffset or the touch code; restoreSlideIfNeeded acts only
     * when it is not 0.
     */
    private float translationY = 0;

    private ToolbarSlideAnimator slideAnimator;

    private TimedValue slideProcessor;

    /**
     * Full slide distance: at progress 0 the bar sits one bar height above rest.
     */
    private int toolbarHeight;

    private boolean dragging = false;

    /**
     * Set when a fast downward move starts a drag; a release is considered only while it is set,
     * and reset or a finished backward animation clears it.
     */
    private boolean flingActive = false;

    public ToolbarSlideHandler(TitleBarView view) {
        targetView = view;
        context = view.getContext();
        toolbarHeight = ThemeTextSizes.titleBarHeight();
        slideAnimator = new ToolbarSlideAnimator();
        slideProcessor = new TimedValue();
        slideProcessor.setListener(this);
        // Starts with direction 5, the one expandToolbar uses; onFinished treats any direction but
        // 4 as backward.
        slideAnimator.setDirection(5);
    }

    public void resetSlide() {
        collapseToolbar();
    }

    /**
     * Puts the bar back at rest at once (progress 1, offset 0): a running slide stops, and the
     * stored offset and any fling are dropped.
     */
    public void reset() {
        slideAnimator.setDirection(BaseSlideAnimator.DIRECTION_FORWARD);
        slideProcessor.setFinished(true);
        translationY = 0;
        flingActive = false;
        releaseVelocityTracker();
    }

    public void restoreSlideIfNeeded() {
        // Brings the bar back only when an offset is stored and the current window is an explore
        // window.
        if (translationY != 0 && LeControlCenter.getInstance().isCurrentExploreWindow()) {
            expandToolbar();
        }
    }

    private void collapseToolbar() {
        // Forward animation, which the onAnimateForward hook below runs to progress 1 (offset 0)
        // in SHORT_SLIDE_MS; direction 4 makes onFinished call finishForward.
        slideAnimator.setPhase(0);
        slideAnimator.setDirection(4);
        slideAnimator.animateForward();
    }

    private void expandToolbar() {
        // Backward animation, which onAnimateBackward runs to progress 0 (one bar height up) in
        // LONG_SLIDE_MS; direction 5 makes onFinished call finishBackward and clear flingActive.
        slideAnimator.setPhase(0);
        slideAnimator.setDirection(5);
        slideAnimator.animateBackward();
    }

    public void hideToolbar() {
        collapseToolbar();
    }

    public void onSlideStart() {

    }

    public void onTouch(MotionEvent event) {
        // Records the down point first, because the bottom-bar check below needs it on the very
        // first event of a gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getRawY();
        }
        // Outside full screen, touches that started over the bottom bar are ignored
        if (!ExploreWindow.fullscreenPref.isEnabled()) {
            int bottomBarHeight = ThemeTextSizes.bottomBarHeight();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Example: on a 1920 px tall display with a 150 px bottom bar, a gesture that went
            // down below y 1770 is dropped on every event, and its moves never reach the velocity
            // tracker.
            if (touchDownY > dm.heightPixels - bottomBarHeight) {
                return;
            }
        }
        trackVelocity(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getRawY();
                if (slideAnimator.getPhase() == 0) {
                    translationY = restTranslation;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Units of 1000 give velocity in pixels per second; positive y velocity means
                // moving down.
                velocityTracker.computeCurrentVelocity(1000);
                // A release needs a fling started in ACTION_MOVE and a downward travel since
                // ACTION_DOWN above twice the bar height. It then fires on an upward speed over
                // 100 px/s or progress below 0.95.
                if ((flingActive) && (event.getRawY() - touchDownY > toolbarHeight * 2)) {
                    // Example: with a 120 px bar the release must be more than 240 px below the
                    // down point; progress under 0.95 or a 150 px/s upward speed then calls
                    // releaseDrag with the current progress.
                    if ((velocityTracker.getYVelocity() < -100) || (slideProcessor.getValue() < 0.95)) {
                        Logger.debug("zed:mProcessor.getCurrProcess():" + slideProcessor.getValue());
                        slideAnimator.releaseDrag(slideProcessor.getValue());
                    }
                }
                // The tracker is recycled on every up or cancel; trackVelocity obtains a new one
                // on the next event.
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.computeCurrentVelocity(1000);
                // A drag starts only from progress exactly 0 and a downward speed above 2000 px/s;
                // it begins at 0 and marks flingActive.
                if (slideProcessor.getValue() == 0) {
                    if (velocityTracker.getYVelocity() > 2000) {
                        slideAnimator.startDrag(0.0F);
                        translationY = restTranslation;
                        flingActive = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setToolbarOffset(float y) {
        // The offset is stored in every case, but the view moves only when useMercury() is true,
        // no menu is showing and the window is not the home window.
        translationY = y;
        if (ModuleJudger.getInstance().useMercury() &&
                !LeControlCenter.getInstance().isMenuShow() &&
                !LeControlCenter.getInstance().isCurrentHomeWindow()) {
            targetView.setTranslationY(y);
            if (LeControlCenter.getInstance().isMenuShow()) {
                LeControlCenter.getInstance().getMenu().requestLayout();
            }
        }
    }

    private void syncTranslation() {
        if (ModuleJudger.getInstance().useMercury()) {
            // Maps progress to translation -toolbarHeight * (1 - progress): with a 120 px bar,
            // 0.25 gives -90 px and 1 gives 0. While update() returns true it reposts itself on
            // the view, stepping once per run on the UI thread.
            float temp = toolbarHeight * (1 - slideProcessor.getValue());
            targetView.setTranslationY(-temp);
            if (slideProcessor.update()) {
                targetView.post(new Runnable() {
                    @Override
                    public void run() {
                        syncTranslation();
                    }
                });
            }
        }
    }

    private void markFlinging() {
        slideAnimator.animateForward();
        flingActive = true;
    }
    
    private void trackVelocity(MotionEvent event) {
        // Created lazily on the first tracked event after a release.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }
    
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Called by TimedValue when it finishes: direction 4 completes forward; any other completes
     * backward and clears flingActive.
     */
    @Override
    public void onFinished() {
        if (slideAnimator.getDirection() == 4) {
            slideAnimator.finishForward();
        } else {
            slideAnimator.finishBackward();
            flingActive = false;
        }
    }

    /**
     * Maps the base animator's hooks onto slideProcessor and re-applies the translation after each
     * change: animations run to 1 or 0, drags set the value directly, ends snap to 1 or 0, and
     * cancels do nothing.
     */
    public class ToolbarSlideAnimator extends BaseSlideAnimator {
        
        @Override
        protected void onAnimateForward(float process) {
            slideProcessor.start(process, 1, SHORT_SLIDE_MS);
            syncTranslation();
        }
        
        @Override
        protected void onAnimateBackward(float process) {
            slideProcessor.start(process, 0, LONG_SLIDE_MS);
            syncTranslation();
        }
        
        @Override
        protected void onDragForward(float process) {
            slideProcessor.setValue(process);
            syncTranslation();
        }
        
        @Override
        protected void onDragBackward(float process) {
            slideProcessor.setValue(process);
            syncTranslation();
        }
        
        @Override
        protected void onForwardEnd() {
            slideProcessor.setValue(1);
            syncTranslation();
        }
        
        @Override
        protected void onBackwardEnd() {
            slideProcessor.setValue(0);
            syncTranslation();
        }
        
        @Override
        protected void onForwardCancel() {
        }
        
        @Override
        protected void onBackwardCancel() {
        }
    }
}
