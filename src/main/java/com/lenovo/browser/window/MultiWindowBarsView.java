/*
 * Builds the scrollable list of window bars shown in multi-window mode, one MultiWinItem per
 * window reported by LeWindowManager, stacked top to bottom with a divider under each. Touches on
 * the bars go to BarsLayout, which forwards every event to a BarDragHelper and tells it which bar
 * was pressed or released. A tap switches to the pressed bar's window through MultiWindowView. A
 * horizontal swipe fades the bar and, past a fifth of its width, animates it away and asks it to
 * close; a shorter swipe animates it back. The helper's currentBar and animating flag are the
 * shared state that keeps one bar in play at a time, and bar drags are refused while the container
 * itself is scrolling.
 */
package com.lenovo.browser.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;
import java.util.List;

import unnamed.DragHelper;
import unnamed.MessageContainer;
import unnamed.ThemeListener;
import unnamed.ViewUtils;

public class MultiWindowBarsView extends MessageContainer {
    private static final int ZERO_PADDING = 0;
    private BarsLayout barsLayout;
    private BarDragHelper dragHelper;
    private MultiWindowView multiView;

    /**
     * The tap listener reads the helper's currentBar, so a tap only switches windows when a bar
     * press was recorded and has not been cleared by a finished dismiss or snap-back.
     */
    public MultiWindowBarsView(MultiWindowView multiView, LeWindowManager wm) {
        super(multiView.getContext());

        setTag("multiwin_bars_content");
        this.multiView = multiView;
        createBarsLayout(wm);
        dragHelper = new BarDragHelper(multiView.getContext());
        dragHelper.lockVertical();
        dragHelper.setOnTapListener(new DragHelper.OnTapListener() {

            @Override
            public void onTap(DragHelper dragHelper) {
                if (MultiWindowBarsView.this.dragHelper.currentBar != null) {
                    MultiWindowBarsView.this.multiView.switchToBar(MultiWindowBarsView.this.dragHelper.currentBar);
                }
            }
        });
    }

    public void selectBar(int index) {
        barsLayout.selectBar(index);
    }

    public void scrollToCurrentBar() {
        MultiWinItem bar = barsLayout.getCurrentBar();
        if (bar == null) {
            return;
        }
        // Scrolls so the current window's bar sits at the top edge; with no valid current index
        // nothing moves.
        scrollTo(0, bar.getTop());
    }

    private void createBarsLayout(LeWindowManager wm) {
        barsLayout = new BarsLayout(getContext(), wm);
        barsLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Gravity is set here, but onLayout below places the bars layout directly at (0, 0).
        params.gravity = Gravity.BOTTOM;
        addView(barsLayout, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the shorter screen side, so it stays the same when the device rotates; only on
        // API 24+ with the activity in multi-window mode does the parent's offered width win.
        int width = getMinScreenDimension();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && LeMainActivity.instance != null
                && LeMainActivity.instance.isInMultiWindowMode()) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int measureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        barsLayout.measure(measureSpec, heightMeasureSpec);
        int barsHeight = barsLayout.getMeasuredHeight();
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Height is the bars' total height capped to the space offered: e.g. bars 900 px in 600 px
        // gives 600, and the rest is reached by scrolling; bars 400 px in 600 px gives 400.
        int measuredHeight = (barsHeight >= availableHeight) ? availableHeight : barsHeight;

        setMeasuredDimension(width, measuredHeight);

    }

    private int getMinScreenDimension() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // ZERO_PADDING is 0, so x is always 0 whatever the density.
        int x = (int) (ZERO_PADDING * dm.density);
        int y = 0;
        ViewUtils.layoutAt(barsLayout, x, y);
    }

    @Override
    protected boolean isInScrollRange(int scrollY, int maximumScroll) {
        // Any scroll offset up to and including maximumScroll counts as in range.
        return maximumScroll >= scrollY;
    }

    public boolean isDragEnabled() {
        // Returns the inherited scrolling flag; BarDragHelper.canDrag refuses bar drags while it
        // is true, so list scrolling and bar swiping don't run together.
        return scrolling;
    }

    @SuppressLint("NewApi")
    class BarDragHelper extends DragHelper {
        protected MultiWinItem currentBar;
        private boolean animating;
        private boolean barReleased;
        private boolean enabled = true;
        private static final float SWIPE_FRACTION = 0.2f;

        public BarDragHelper(Context context) {
            super(context);
        }

        public void onBarReleased(View bar) {
            // Marks the gesture as released on a different bar than the one pressed, which turns
            // off tap delivery for this gesture.
            if (currentBar != null && bar != null && !currentBar.equals(bar)) {
                barReleased = true;
            } else {
                barReleased = false;
            }
        }

        public void onBarPressed(View bar) {
            // While an animation is running, presses on other bars are ignored so currentBar is
            // not swapped under the animation.
            if (animating && currentBar != null && (bar != currentBar)) {
                return;
            }
            if (bar == null || !(bar instanceof MultiWinItem)) {
                // A press on anything that is not a MultiWinItem disables taps until the next
                // valid press.
                enabled = false;
                return;
            }
            currentBar = (MultiWinItem) bar;
            barReleased = false;
            enabled = true;

            // Bounds come from the start position recorded so far, then the new start position is
            // recorded for this bar.
            setBounds(computeBarBounds(currentBar));
            recordStartPosition(currentBar);
        }

        @Override
        protected boolean isTapEnabled() {
            // A tap counts only when the press landed on a bar and the release did not land on
            // another bar.
            return !barReleased && enabled;
        }

        @Override
        protected boolean canDrag() {
            return !MultiWindowBarsView.this.isDragEnabled() && !animating;
        }

        @Override
        protected View getTargetView() {
            return currentBar;
        }

        @Override
        protected void onDown(View view) {

        }

        private Rect computeBarBounds(MultiWinItem bar) {
            int width = bar.getMeasuredWidth();
            int x = 0;
            if (startPosition != null) {
                x = startPosition.x;
            }
            // Allows horizontal travel from one bar width left of the start x to two widths right
            // of it: width 300 and start x 0 give Rect(-300, 0, 600, barHeight).
            return new Rect(x - width, 0,
                    x + 2 * width, bar.getMeasuredHeight());
        }

        @Override
        protected void onDragStart() {
            if (currentBar != null) {
                currentBar.setHighlighted();
                currentBar.refreshTitle();
            }
        }

        @Override
        protected void onPositionChanged(int x, int y) {
            if (currentBar == null || getBounds() == null) {
                return;
            }

            // Alpha drops linearly with distance, reaching 0 at three times the swipe threshold:
            // width 500 gives threshold 100, so x = 150 gives 1 - 1.5 / 3 = 0.5.
            float alpha = 1.0f - (float) Math.abs(x) / startDrag() / 3;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                currentBar.setAlpha(alpha);
            }
        }

        @Override
        protected void onPositionRestored(int x, int y) {
            // Past the threshold the bar is animated away and closed; otherwise it is animated
            // back to where it started.
            if (isBeyondThreshold(x)) {
                animateDismiss();
            } else {
                settleBar();
            }
        }

        private void animateDismiss() {
            if (startPosition == null || currentBar == null) {
                return;
            }

            AnimationSet set = new AnimationSet(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                set.addAnimation(new AlphaAnimation(currentBar.getAlpha(), 0));
            }

            final int delta = startDrag();
            // Slides the bar horizontally by its left edge minus the swipe threshold while fading
            // it to 0 over 300 ms.
            TranslateAnimation trans = new TranslateAnimation(0, currentBar.getLeft() - delta, 0, 0);
            set.addAnimation(trans);

            set.setDuration(300);
            set.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    MultiWindowBarsView.this.clearAnimation();
                    // The close and the clearing of currentBar are posted 1 ms later rather than
                    // run inside the animation callback; animating stays true until then, so no
                    // new drag begins before the bar is gone.
                    MultiWindowBarsView.this.postDelayed(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            if (currentBar != null)
                                currentBar.requestClose();

                            clearCurrentBar();
                            animating = false;
                        }
                    }, 1);
                }
            });

            animating = true;
            currentBar.startAnimation(set);
        }

        private void snapBackBar() {
            if (startPosition == null || currentBar == null) {
                return;
            }
            currentBar.resetPressBg();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                currentBar.setAlpha(1f);
            }
            // Puts the bar back at its recorded start position with full alpha, then redraws and
            // relayouts it before dropping it as the current bar.
            ViewUtils.layoutAt(currentBar, startPosition.x, startPosition.y);
            currentBar.postInvalidate();
            currentBar.requestLayout();
            clearCurrentBar();
        }

        private void clearCurrentBar() {
            currentBar = null;
        }

        private void settleBar() {
            animateBarReturn();
        }

        private void animateBarReturn() {
            if (startPosition == null || currentBar == null) {
                return;
            }

            AnimationSet set = new AnimationSet(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                set.addAnimation(new AlphaAnimation(currentBar.getAlpha(), 1));
            }

            // Slides the bar from its current left edge back to the start x over 500 ms while
            // restoring alpha to 1.
            set.addAnimation(new TranslateAnimation(0, startPosition.x - currentBar.getLeft(), 0, 0));

            set.setDuration(500);
            set.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    MultiWindowBarsView.this.clearAnimation();
                    MultiWindowBarsView.this.postDelayed(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            // snapBackBar runs after the animation ends so the bar's real position
                            // matches where the animation left it.
                            snapBackBar();
                            animating = false;
                        }
                    }, 1);
                }
            });

            animating = true;
            currentBar.startAnimation(set);
        }

        private boolean isBeyondThreshold(int delta) {
            if (currentBar == null) {
                // With no bar in play nothing counts as past the threshold, so a release ends in
                // the snap-back path, which then returns early.
                return false;
            }
            int threshold = startDrag();
            return Math.abs(delta) > threshold;
        }

        public int startDrag() {
            if (currentBar == null) {
                // Returns the swipe threshold in pixels, a fifth of the bar width (width 400 gives
                // 80); with no bar it is Integer.MAX_VALUE so no distance can exceed it.
                return Integer.MAX_VALUE;
            }
            return (int) (currentBar.getMeasuredWidth() * SWIPE_FRACTION);
        }
    }

    /**
     * Holds the bars in the same order as the window manager's window list, so a bar's list
     * position doubles as its window index; every add, remove and renumber keeps the child views
     * and the bars list in step.
     */
    public class BarsLayout extends LinearLayout implements ThemeListener {
        private LeWindowManager windowManager;
        private List<MultiWinItem> bars;

        private Drawable dividerDrawable;

        public BarsLayout(Context context, LeWindowManager wm) {
            super(context);
            setTag("multiwin_bars_layout");
            windowManager = wm;

            addBars(wm);
            // Loads the divider drawable up front, since dispatchDraw uses it on every frame.
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            dividerDrawable = LeTheme.getDrawable("divide_line");
        }

        public void selectBar(int index) {
            if (index >= 0 && index < bars.size()) {
                // An index out of range is ignored; a valid one only refreshes that bar's title.
                bars.get(index).refreshTitle();
            }
        }

        public void onBarTouch(View bar, MotionEvent event) {
            dispatchBarTouch(bar, event);
        }

        public void dispatchBarTouch(View bar, MotionEvent event) {
            // Only press and release are forwarded here; moves reach the helper through
            // dispatchTouchEvent.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragHelper.onBarPressed(bar);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragHelper.onBarReleased(bar);
                break;

            }
        }

        public boolean canRemoveBar(MultiWinItem bar) {
            // restrict if the number of bars is down to 1
            return bars.size() > 1;
        }

        public MultiWinItem getCurrentBar() {
            // The window manager's current index is used directly as a position in bars; an index
            // outside the list gives null.
            int index = windowManager.getCurrentIndex();
            if (index < 0 || index >= bars.size()) {
                return null;
            }
            return bars.get(index);
        }

        private void addBars(LeWindowManager wm) {
            List<WindowView> wins = wm.getWindowList();
            if (wins == null) {
                // With no window list the bars list stays unset.
                return;
            }
            // singleWin is true for zero or one window and is handed to each bar; the selected bar
            // is the one whose position equals the current window index.
            boolean singleWin = wins.size() <= 1;
            int selectedIndex = wm.getCurrentIndex();
            bars = new ArrayList<MultiWinItem>();

            for (int i = 0; i < wins.size(); i++) {
                WindowView view = wins.get(i);
                MultiWinItem bar = createBar(i, view, i == selectedIndex, singleWin);
                addBar(bar);
            }
        }

        private MultiWinItem createBar(int i, WindowView win, boolean selected, boolean single) {
            return new MultiWinItem(getContext(), i, win, selected, BarsLayout.this, single);
        }

        private void addBar(MultiWinItem bar) {
            addView(bar);
            bars.add(bar);
        }

        private void removeBar(MultiWinItem bar) {
            removeView(bar);
            // Both the child view and the list entry are removed so later positions and indices
            // stay aligned.
            bars.remove(bar);
        }

        public boolean closeBar(MultiWinItem bar) {
            if (bar == null) {
                return false;
            }
            int index = bar.getIndex();
            // Closing the last bar closes the current window and leaves multi-window mode, and
            // returns false; otherwise the bar's window is removed by index and true is returned.
            if (bars.size() == 1) {
                removeBar(bar);
                requestLayout();
                closeCurrentWindow();
                multiView.restoreControlCenter();
                return false;
            } else {
                removeBar(bar);//delete the closed tab
                // The window is removed at the bar's old index before updateBarStates renumbers
                // the remaining bars to their new positions.
                windowManager.removeWindow(index, -1);
                updateBarStates();
                // The scroll waits 300 ms so it runs after the relayout caused by the removal.
                postDelayed(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        scrollToCurrentBar();
                    }
                }, 300);
            }
            return true;
        }

        private void closeCurrentWindow() {
            LeWindowWrapper wrapper = windowManager.getCurrentWrapper();
            if (wrapper != null) {
                windowManager.closeWindow(wrapper);
            }
        }

        //refresh the rest bar status
        private void updateBarStates() {
            int selectedIndex = windowManager.getCurrentIndex();
            for (int i = 0; i < bars.size(); i++) {
                MultiWinItem bar = bars.get(i);
                if (bar != null) {
                    // Each bar gets its new position, whether it matches the current window index,
                    // and whether it is now the only bar.
                    bar.updateItem(i, i == selectedIndex, bars.size() == 1);
                }
            }
        }

        private int measureBarsHeight(int width) {
            // ZERO_PADDING * 0 is always 0, so bars get exactly the given width.
            int contentWidth = width + ZERO_PADDING * 0;

            int measuredHeight = 0;
            for (int i = 0; i < bars.size(); i++) {
                MultiWinItem bar = bars.get(i);
                // Each bar is measured at the exact width with unbounded height and the heights
                // are summed: three bars of 60 px give 180.
                bar.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
                measuredHeight += bar.getMeasuredHeight();
            }
            return measuredHeight;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The parent's height spec is ignored; the full bar total is reported and the outer
            // view caps it to the space available.
            int width = (int) (MeasureSpec.getSize(widthMeasureSpec) - ZERO_PADDING * 2 * dm.density);
            //every bar's measure
            int measureHeight = measureBarsHeight(width);

            setMeasuredDimension(width, measureHeight);
        }


        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int x = 0;
            int y = 0;
            for (int i = 0; i < bars.size(); i++) {
                MultiWinItem bar = bars.get(i);
                ViewUtils.layoutAt(bar, x, y);
                // Bars are stacked top to bottom at x = 0, each starting at the bottom of the
                // previous one.
                y += bar.getMeasuredHeight();//position
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);

            int size = bars.size();
            for (int i = 0; i < size; i++) {
                MultiWinItem bar = bars.get(i);
                // The divider top is computed as bar height × (i + 1) - 1, which matches the
                // stacked layout only when all bars share one height: three 60 px bars give tops
                // 59, 119 and 178.
                int top = bar.getMeasuredHeight() * (i + 1) - 1;
                if (i == size - 1) {//the last divider is drawn one pixel higher
                    top -= 1;
                }
                dividerDrawable.setBounds(0, top, bar.getMeasuredWidth(), top + dividerDrawable.getIntrinsicHeight());
                dividerDrawable.draw(canvas);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (dragHelper != null) {
                // Every event, including those later handled by child bars, is fed to the drag
                // helper first so it can track the gesture.
                dragHelper.handleTouch(event);
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Once a drag has started, later events are taken from the bars; by Android's touch
            // rules the bar under the finger then receives ACTION_CANCEL.
            if (dragHelper != null && dragHelper.isDragStarted() && event.getAction() != MotionEvent.ACTION_DOWN) {
                return true;
            }
            return super.onInterceptTouchEvent(event);
        }
    }

}
