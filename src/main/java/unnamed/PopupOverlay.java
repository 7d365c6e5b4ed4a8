/*
 * Hosts popups in a full-size overlay and can animate an icon flying from a popup's anchor to the
 * toolbar's multi-window button. A single PopupContainer holds at most one content view at a time.
 * That view is placed either exactly at an anchor or by an edge-avoiding rule around the last
 * touch-down point, which dispatchTouchEvent records. attachContent stores the anchor in
 * anchorPoint, and flyToToolbar later reads it as the start of the flight, so a popup must be
 * shown through showAt or showWithListener first. An optional PopupListener can veto dismissal on
 * drag and is told once when the popup closes.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.DeviceInfo;

public class PopupOverlay extends BaseCardLayout {

    /**
     * Drag tolerance in dp; the constructor converts it to pixels in slopPx for the current
     * density.
     */
    private static final int SLOP_DP = 8;
    private PopupContainer container;
    protected int slopPx;
    /**
     * Set by attachContent on every anchored show and read by flyToToolbar as the flight's start
     * point.
     */
    private Point anchorPoint;
    /**
     * Cached across calls and replaced only while the button's scaleX is 1.
     */
    private Point toolbarPoint; //location of the multi-window button relative to the root
    /**
     * Position of the latest ACTION_DOWN in overlay coordinates; null until the first touch, when
     * the screen centre is used instead.
     */
    private Point lastTouch;

    /**
     * The insets go to the container, which keeps the edge-avoiding placement inside the top and
     * bottom insets.
     */
    public PopupOverlay(Context context, EdgeInsets insets) {
        super(context);
        container = new PopupContainer(getContext(), insets);
        addView(container);
        slopPx = ViewUtils.dpToPx(getContext(), SLOP_DP);
    }

    /**
     * Returns the content view only while the container is visible; otherwise null.
     */
    public View getShowingPopup() {
        return container.isShowing() ? container.getContent() : null;
    }

    /**
     * Example: slopPx 16 with dX 10 and dY -20 passes the test because |dY| exceeds 16, so the
     * popup closes unless the listener's interceptDismiss returns true. Both offsets within 16
     * never dismiss.
     */
    public void dismissIfMoved(float dX, float dY) {
        if ((Math.abs(dX) > slopPx || Math.abs(dY) > slopPx) && //if the distance moved is more than a certain amount of tolerance
                (container.listener == null || !container.listener.interceptDismiss(this))) {
            dismiss();
        }
    }
    
    /**
     * Caller supplies the layout params; the container rewrites the anchor's fields in place to
     * make them relative to the content.
     */
    public void showView(View view, FrameLayout.LayoutParams lp, Point anchor, PopupListener listener) {
        container.showView(view, lp, anchor, listener);
    }

    /**
     * With no anchor, the popup is placed to avoid the edges around the last touch, or the screen
     * centre if none yet; otherwise its top-left sits exactly at the anchor. The container's
     * current listener is left as it is.
     */
    public void showAt(DragController cb, Point anchor) {
        if (anchor == null) {
            if (lastTouch == null) {
                lastTouch = new Point();
                lastTouch.set(DeviceInfo.getScreenWidth() / 2, DeviceInfo.getScreenHeight() / 2);
            }
            container.showAvoidingEdges(cb, lastTouch);
        } else {
            container.showAtPoint(cb, anchor);
        }
    }

    /**
     * Returns false in tablet landscape, below API 11, or when the toolbar or its multi-window
     * button is absent; otherwise it adds a FlyView and returns true. onFlyingStart runs when the
     * button pulse starts, not when the icon starts moving.
     */
    public boolean flyToToolbar(final Runnable onFlyingStart) {
        if (DeviceInfo.isTablet()) {
            if (DeviceInfo.isLandscape()) {
                return false;
            }
        }
        if (Build.VERSION.SDK_INT >= 11) {
            FlyView fly;
            // Starts from the anchor recorded by the last attachContent call.
            PointF start = new PointF(anchorPoint.x, anchorPoint.y);
            ToolbarView toolbar = LeControlCenter.getInstance().getToolbarView();
            if (toolbar != null) {
                MainToolbar.MultiWindowButton buttonIcon = toolbar.getMultiButton();
                if (buttonIcon != null) {
                    PointF end = computeButtonPoint(buttonIcon);
                    fly = new FlyView(getContext(), start, end, buttonIcon);
                    fly.start(new FlyListener() {
                        @Override
                        public void onFlyStart() {
                            if (onFlyingStart != null) {
                                onFlyingStart.run();
                            }
                        }
                        @Override
                        public void onFlyEnd() {
                            // Runs after the whole animator set ends, so each flight removes its
                            // own view and finished FlyViews don't pile up in the overlay.
                            removeView(fly);
                        }
                    });
                    // Added as a child so onMeasure and onLayout give it the overlay's full size
                    // at origin 0,0, matching the root-relative coordinates of start and end.
                    addView(fly);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The result is the button's location relative to the root plus an icon point inside it. x
     * adds getIconOffsetX, and y adds the gap that centres an icon of iconHeight in the button's
     * measured height. Example: location (300,1000), icon offset 20, height 48, iconHeight 24
     * gives (320,1012). That is before any toolbar-height shift.
     */
    @TargetApi(11)
    private PointF computeButtonPoint(MainToolbar.MultiWindowButton multiWindowButton) {
        Point tempPoint = LeControlCenter.getInstance().getLocRelativeToRoot(multiWindowButton);
        if (toolbarPoint != tempPoint) {
            // only take the location while the button is not scaled
            if (multiWindowButton.getScaleX() == 1) {
                toolbarPoint = tempPoint;
            }

        }
        int x = multiWindowButton.getIconOffsetX();
        int y = (multiWindowButton.getMeasuredHeight() - multiWindowButton.iconHeight) / 2;
        boolean hasTitlebar = LeControlCenter.getInstance().getTitlebarView().isShowing();
        // When the titlebar is showing and the toolbar sits on top, the target moves down by the
        // toolbar's height.
        if (hasTitlebar && AppUtils.isToolbarOnTop()) {
            y += LeControlCenter.getInstance().getToolbarHeight();
        }
        return new PointF(x + toolbarPoint.x, y + toolbarPoint.y);
    }

    /**
     * Same placement as showAt, but the listener is installed first, so it may veto dismissIfMoved
     * and will receive onDismiss.
     */
    public void showWithListener(DragController cb, Point anchor, PopupListener listener) {
        container.listener = listener;
        if (anchor == null) {
            if (lastTouch == null) {
                lastTouch = new Point();
                lastTouch.set(DeviceInfo.getScreenWidth() / 2, DeviceInfo.getScreenHeight() / 2);
            }
            container.showAvoidingEdges(cb, lastTouch);
        } else {
            container.showAtPoint(cb, anchor);
        }
    }

    /**
     * Returns false if nothing is showing. Otherwise it closes the popup, after the listener's
     * onDismiss, and returns true.
     */
    public boolean dismiss() {
        if (container == null || !container.isShowing()) {
            return false;
        }
        container.dismiss();
        return true;
    }

    /**
     * The overlay takes the full size it is offered and passes the same specs to the container and
     * each FlyView. Other children are not measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        container.measure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FlyView) {
                child.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * The container and every FlyView are placed at origin 0,0, so content margins and anchors are
     * all in overlay coordinates.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ViewUtils.layoutView(container, 0, 0);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FlyView) {
                ViewUtils.layoutView(child, 0, 0);
            }
        }
    }

    /**
     * The touch is recorded before dispatch, so a later showAt without an anchor opens at this
     * point even when a child consumes the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = new Point((int) ev.getX(), (int) ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pixel distances the popup keeps from each side; showAvoidingEdges reads only top and bottom.
     */
    public static class EdgeInsets {
        public EdgeInsets(int left, int right, int top, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
        int left, right, top, bottom;
    }

    /**
     * interceptDismiss returning true keeps the popup open on dismissIfMoved. onDismiss is called
     * from the container's dismiss, after which the listener is cleared.
     */
    public static interface PopupListener {
        public boolean interceptDismiss(PopupOverlay overlay);
        public void onDismiss();
    }

    /**
     * Holds at most one content view, because replaceContent removes any old one before adding.
     * Its visibility is the showing state. Being clickable, it consumes touches that the content
     * does not handle and dismisses on their ACTION_DOWN.
     */
    class PopupContainer extends FrameLayout implements PopupContentView.DismissCallback {

        private static final int NO_MARGIN = 0;
        private static final int EDGE_DP = 50;
        /**
         * Length in ms of the fade and scale entrance in showView.
         */
        public static final int ANIM_DURATION = 200;

        protected PopupListener listener;

        private EdgeInsets insets;

        /**
         * Starts INVISIBLE, so isShowing is false until replaceContent makes it visible.
         */
        public PopupContainer(Context context, EdgeInsets insets) {
            super(context);
            this.insets = insets;

            setClickable(true);
            setVisibility(INVISIBLE);
        }

        public boolean isShowing() {
            return getVisibility() == VISIBLE;
        }

        public View getContent() {
            return (getChildCount() == 0) ? null : getChildAt(0);
        }

        /**
         * Replaces the content and plays a 200 ms entrance: alpha from 0.1 to 1, with scale from 0
         * pivoting on the anchor. lp must be non-null here because its margins are read, and the
         * anchor's fields are overwritten.
         */
        public void showView(View view, FrameLayout.LayoutParams lp, Point anchor, PopupListener listener) {
            this.listener = listener;

            replaceContent(view, lp, anchor);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).clearAnimation();
            }

            AnimationSet anim = new AnimationSet(true);
            anim.addAnimation(new AlphaAnimation(0.1f, 1.0f));

            //make the anchor point relative to the new container point
            anchor.x = anchor.x - lp.leftMargin;
            anchor.y = anchor.y - lp.topMargin;

            // The pivot is in the view's own coordinates. Example: anchor (300,500) with margins
            // (250,400) gives pivot (50,100), so the content grows out of the touched point.
            anim.addAnimation(new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, anchor.x, anchor.y));

            // set duration and start
            anim.setDuration(ANIM_DURATION);
            view.clearAnimation();
            view.startAnimation(anim);
        }

        /**
         * show a popup at the point without any alg
         */
        public void showAtPoint(PopupContentView cb, Point anchor){
            // The content's top-left corner goes exactly at the anchor, with no adjustment for its
            // size or the container edges.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.NO_GRAVITY;
            lp.leftMargin = anchor.x;
            lp.topMargin = anchor.y;
            attachContent(cb, lp, anchor);
        }

        /**
         * show a popup at the point with an avoid edges alg
         */
        public void showAvoidingEdges(PopupContentView cb, Point anchor){
            // Vertically, the content goes below the anchor if it fits above the bottom inset,
            // otherwise above it if it fits below the top inset. Failing both, it is pinned to the
            // inset on the side with more room. Horizontally, it ends at the anchor when there is
            // room to the left.
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Sizes come from the content itself because it is not yet attached or measured.
            final int cw = cb.getContentWidth(), ch = cb.getContentHeight();

            // Always 0 px, whatever the density.
            final int noMargin = (int) (NO_MARGIN * metrics.density);
            final int edge = (int) (EDGE_DP * metrics.density);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.NO_GRAVITY;


            // we decide to show below
            if (getMeasuredHeight() - anchor.y - insets.bottom > ch) {
                lp.topMargin = anchor.y;
            } else if (anchor.y - insets.top > ch) { // enough room above
                lp.topMargin = anchor.y - ch; // so show above
            } else if (anchor.y - insets.top >= getMeasuredHeight() - anchor.y - insets.bottom) {
                lp.topMargin = insets.top;
            } else {
                // The content's bottom sits on the bottom inset, overflowing the top if it is
                // taller than the container.
                lp.topMargin = getMeasuredHeight() - ch - insets.bottom;
            }

            // Preset so the test on the second branch below can read it as the anchor x.
            lp.leftMargin = anchor.x;

            // Before the first measure the width is 0, so the display width stands in.
            int width = getMeasuredWidth();
            if(width == 0){
                width = metrics.widthPixels;
            }
            // Example: anchor x 700, content width 400 gives left 300; anchor x 200 with width
            // 1080 fails this test, then 200 + 400 < 1080 keeps the left edge at 200.
            if(anchor.x > cw) {
                lp.leftMargin = anchor.x - cw;
            } else if (lp.leftMargin + cw < width) {
                lp.leftMargin = anchor.x;
            } else if (width - anchor.x > anchor.x){
                // Content wider than either side: align its right edge with the container when
                // more space lies right of the anchor, else start at 0.
                lp.leftMargin = width - cw;
            } else {
                lp.leftMargin = noMargin;
            }

            attachContent(cb, lp, anchor);
        }

        /**
         * attach the content to the current layout
         */
        private void attachContent(PopupContentView cb, FrameLayout.LayoutParams lp, Point anchor){
            // Binding first lets the content close itself through requestDismiss; the anchor is
            // then kept for flyToToolbar.
            bindOwner(cb);
            replaceContent((View) cb, lp, anchor);
            anchorPoint = anchor;
        }

        private void bindOwner(PopupContentView cb) {
            // The content calls back through this to close the popup.
            cb.dismissCallback = this;
        }
        
        /**
         * Releases and removes any old content, enables the drawing cache for popup content views,
         * and adds the new view with lp or default params. Making the container visible is what
         * turns isShowing true.
         */
        private void replaceContent(View view, FrameLayout.LayoutParams lp, Point anchor) {
            if (getChildCount() != 0) { //if there is a content
                releaseChildren();
                removeAllViews(); //remove them
            }
            if (view instanceof PopupContentView) { //save the drawing cache for
                view.setDrawingCacheEnabled(true); //drawing it in an animation
            }
            if (lp != null) {
                addView(view, lp);
            } else {
                addView(view);
            }
            setVisibility(VISIBLE);
        }

        /**
         * The listener is told while the content is still attached and is then cleared, so a later
         * showAt without a listener does not call it again.
         */
        public void dismiss() {
            if(listener != null){
                listener.onDismiss();
                listener = null;
            }
            releaseChildren();
            removeAllViews();
            setVisibility(INVISIBLE);
            requestLayout();
        }

        /**
         * Clears every child's animation; only DragController children also get release and lose
         * their drawing cache.
         */
        protected void releaseChildren() {
            for (int c = 0; c < getChildCount(); c++) {
                getChildAt(c).clearAnimation();
                if (getChildAt(c) instanceof DragController) {
                    ((DragController) getChildAt(c)).release();
                    getChildAt(c).destroyDrawingCache();
                }
            }
        }

        /**
         * Any ACTION_DOWN reaching the container closes the popup. Because it is clickable, super
         * consumes the event, so the touch does not pass on to views beneath.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismiss();
            }
            return super.onTouchEvent(event);
        }

        /**
         * Content-initiated close takes the same path as a touch outside.
         */
        @Override
        public void requestDismiss() {
            dismiss();
        }

    }

    /**
     * A full-size layer with one icon whose animator set is built in the constructor and run by
     * start. When the target is lower on screen, the icon fades in and arcs towards it, fading out
     * late in the move, and then the button pulses. Otherwise the icon stays hidden and only the
     * pulse plays. Timing: move 60 ms delay plus 580 ms, then a 1600 ms pulse.
     */
    class FlyView extends ViewGroup {

        private static final int DEFAULT_FLAG = 1;
        public static final int FADE_IN_DURATION = 135;
        public static final int FADE_OUT_DURATION = 135;
        public static final int FADE_OUT_DELAY = 480;
        public static final int FLY_DURATION = 580;
        public static final int PULSE_DURATION = 1600;
        public static final int FLY_DELAY = 60;
        /**
         * Height in dp that the arc's apex rises above the start point.
         */
        public static final int ARC_OFFSET_DP = 40;
        /**
         * Fraction of the move at which the icon reaches the apex.
         */
        public static final float ARC_SPLIT = 0.3f;
        public static final int ICON_SIZE_DP = 18;

        private PointF startPoint;
        private PointF endPoint;
        private PointF controlPoint;
        private AnimatorSet animatorSet;
        private ImageView icon;
        private FlyListener listener;
        private int iconSizePx;

        /**
         * Both points are taken as icon centres; computePoints converts them to top-left corners
         * for an icon of ICON_SIZE_DP.
         */
        public FlyView(Context context, PointF anchor, PointF toolbarLoc, View button) {
            super(context);
            computePoints(anchor, toolbarLoc);
            icon = new ImageView(context);
            icon.setImageResource(R.drawable.open_in_background_anim);
            addView(icon);
            buildAnimations(button);
        }

        private void computePoints(PointF anchor, PointF toolbarLoc) {
            iconSizePx = ViewUtils.dpToPx(getContext(), ICON_SIZE_DP);

            // Example: icon 18 dp at density 2 is 36 px, so a centre of (300,500) becomes top-left
            // (282,482).
            float targetX = toolbarLoc.x - iconSizePx / 2f;
            float targetY = toolbarLoc.y - iconSizePx / 2f;

            float startX = anchor.x - iconSizePx / 2f;
            float startY = anchor.y - iconSizePx / 2f;

            startPoint = new PointF(startX, startY);
            endPoint = new PointF(targetX, targetY);

            // The apex lies one third of the way across and ARC_OFFSET_DP above the start.
            // Example: start (282,482), end (600,1200), density 2 gives control (388,402).
            controlPoint = new PointF(startPoint.x + ((endPoint.x - startPoint.x) * 1 / 3),
                    startPoint.y - ViewUtils.dpToPx(getContext(), ARC_OFFSET_DP));
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void buildAnimations(final View button) { //sequence:
            //1. show icon
            //2. hide icon
            //3. pulse button
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(icon, "alpha", 0.0f, 1.0f);
            fadeIn.setDuration(FADE_IN_DURATION);

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(icon, "alpha", 1.0f, 0.0f);
            fadeOut.setStartDelay(FADE_OUT_DELAY);
            fadeOut.setDuration(FADE_OUT_DURATION);

            // Values 0 to 1 are turned into a scale by the update listener below rather than by a
            // property setter.
            ObjectAnimator pulse = ObjectAnimator.ofFloat(button, "", 0, 1);
            pulse.setInterpolator(new AccelerateInterpolator());
            pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float val = (Float)valueAnimator.getAnimatedValue();
                    // Gives three sine cycles over the run, damped by dividing by tan(val+0.1),
                    // which grows with val. Scale is 1 at both ends since sin(0) and sin(6π) are
                    // 0. Example: val 1/12 gives sin = 1, tan(0.183) ≈ 0.185, scale ≈ 1 +
                    // 0.03/0.185 ≈ 1.16.
                    double tema = 6f * val * Math.PI; //scales the function to the right frequency
                    float bottom = val + .1f;
                    float scale = (float)(Math.sin(tema)/Math.tan(bottom)*.03f + 1);
                    button.setScaleX(scale);
                    button.setScaleY(scale);
                }
            });

            pulse.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Fires when the pulse begins: after the move in the full sequence, or at once
                    // when only the pulse plays.
                    if (listener != null) {
                        listener.onFlyStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            
            pulse.setDuration(PULSE_DURATION);

            ValueAnimator moveAnimator = createMoveAnimator();

            animatorSet = new AnimatorSet();

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Fires after every animator in the set has ended, which is when the overlay
                    // removes this view.
                    if (listener != null) {
                        listener.onFlyEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            
            // Screen y grows downward, so this branch runs only when the button is below the start
            // point. Fade-in, move and fade-out start together using their own delays, and the
            // pulse follows the move.
            if(endPoint.y > startPoint.y) {
                animatorSet.play(fadeIn).with(moveAnimator); //sequence
                animatorSet.play(moveAnimator).with(fadeOut);
                animatorSet.play(moveAnimator).before(pulse);
            } else {
                icon.setVisibility(INVISIBLE);
                animatorSet.play(pulse);
            }
        }


        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private ValueAnimator createMoveAnimator() {
            ValueAnimator moveAnimator = new ValueAnimator();
            moveAnimator.setDuration(FLY_DURATION);
            moveAnimator.setStartDelay(FLY_DELAY);
            moveAnimator.setObjectValues(startPoint, endPoint); 
            moveAnimator.setInterpolator(new AccelerateInterpolator());
            moveAnimator.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    return interpolate(fraction, (PointF)startValue, (PointF)endValue);
                }

                public PointF interpolate(float fraction, PointF start, PointF end) {
                    PointF pos = new PointF();
                    // x is linear in the fraction; the fraction itself speeds up because of the
                    // AccelerateInterpolator.
                    pos.x = start.x + (endPoint.x - start.x) * fraction; //x is always proportional to time
                    // Two parabolas share their vertex at (ARC_SPLIT, control y). Example: start y
                    // 482, control 402, end 1200 gives 482 at fraction 0, 402 at 0.3 and 1200 at
                    // 1, with no jump at 0.3.
                    if(fraction < ARC_SPLIT) { //fit the flying path with 2 functions
                        //these are 2 functions (a hump and a fall)
                        pos.y = (float)((start.y - controlPoint.y)/Math.pow(ARC_SPLIT, 2)*Math.pow((fraction - ARC_SPLIT),2) + controlPoint.y);
                    } else {
                        pos.y = (float)((endPoint.y - controlPoint.y)/Math.pow(1f - ARC_SPLIT, 2)*Math.pow((fraction - ARC_SPLIT),2) + controlPoint.y);
                    }
                    return pos;
                }
            });
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    PointF point = (PointF)valueAnimator.getAnimatedValue();
                    // The icon is positioned in this view's coordinates, which match the overlay's
                    // because the view sits at 0,0.
                    icon.setX(point.x);
                    icon.setY(point.y);
                }
            });
            return moveAnimator;
        }

        /**
         * The listener is stored before the set starts so the first start callback can reach it.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void start(FlyListener listener) {
            this.listener = listener;
            animatorSet.start();
        }

        /**
         * Takes the full offered size; the icon is forced to an iconSizePx square.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            ViewUtils.measureExactly(icon, iconSizePx, iconSizePx);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Laid out at the start point; the move animator then positions it through setX and
            // setY.
            ViewUtils.layoutView(icon, Math.round(startPoint.x), Math.round(startPoint.y));
        }
    }

    interface FlyListener {
        void onFlyStart();
        void onFlyEnd();
    }
}
