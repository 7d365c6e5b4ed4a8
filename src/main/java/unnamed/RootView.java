/*
 * Hosts the browser window's layers as stacked children, added bottom to top as background, main,
 * control overlay, float, feature, popup, dialog, system popup and a bottom assist bar, so by
 * default later layers draw over earlier ones. Keyboard height changes arrive in onKeyboardChanged
 * and become offsets for the assist bar, the dialog container and whichever of the feature or main
 * layer is visible. Dialogs are shown one at a time in a masked, fading container. Feature screens
 * are pushed and popped through the inner FeatureCallback, which drives PageTransition and uses a
 * TriggerHandler to show or hide the main, float and control layers beneath them, while every
 * touch passes through a DragHandler before the children see it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.ScreenshotUtils;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.browser.window.SwipeContentView;

@SuppressLint("NewApi")
public class RootView extends BaseView {

    public static final int MAX_ALPHA = 100;

    /**
     * Mask drawn behind dialogs shown with withMask: a dark gray with alpha 0x66, that is 102 of
     * 255 or about 40 percent opacity.
     */
    private static final int SCRIM_COLOR = 0x66191919;

    private ClickableOverlay dialogContainer;
    private MainOverlayLayout controlView;
    private PopupOverlay popupView;
    private ClickableOverlay backgroundView;
    private PageTransition featureView;
    private FloatContainer floatView;
    private MainView mainView;
    private SysPopupLayout sysPopupLayout;
    private AssistContainer assistContainer;

    /**
     * Root position from ViewUtils.getViewLocation, cached and refreshed in onLayout after the
     * first layout or a height change.
     */
    private Point location;

    /**
     * Built over the main, float and control layers with mainView as target; it is the default
     * whenever a feature callback receives a null handler, and it toggles those lower layers while
     * features show and hide.
     */
    private TriggerManager.TriggerHandler triggerHandler;

    /**
     * Height from the previous onMeasure; sizeChanged is true when the newest measure produced a
     * different height.
     */
    private int lastHeight;
    private boolean sizeChanged;
    private FeatureCallback featureCallback;
    /**
     * Sees touches before the children in dispatchTouchEvent, onInterceptTouchEvent and
     * onTouchEvent.
     */
    private DragHandler gestureProcessor;

    private static final String LOG_TAG = "RootKeyborad";

    public RootView(Context context) {
        super(context, StatusBarUtil.isKitKatOrLater());
        Logger.debug("cw rootview create");
        setWillNotDraw(false);

        // Each drag delta is handed to popupView.dismissIfMoved; popupView is read when the
        // callback runs, so assigning it further down in the constructor is enough as long as no
        // drag is reported during construction.
        gestureProcessor = new DragHandler(new DragHandler.DragListener() {
            @Override
            public void onDragStart(Point location) {

            }

            @Override
            public void onDrag(float deltaX, float deltaY) {
                popupView.dismissIfMoved(deltaX, deltaY);
            }
        });

        backgroundView = new ClickableOverlay(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            @Override
            public void addView(View child, int index, ViewGroup.LayoutParams params) {
                super.addView(child, index, params);
            }
        };
        // INVISIBLE keeps the background layer in layout while it draws nothing until it is shown
        // through getBackgroundView.
        backgroundView.setVisibility(View.INVISIBLE);
        this.addView(backgroundView);


        mainView = createMainView(context);
        this.addView(mainView);

        // Runs once mainView is a child and before any of the upper layers exist.
        LeControlCenter.getInstance().init(this);

        controlView = new MainOverlayLayout(context);
        this.addView(controlView);

        floatView = new FloatContainer(context);
        this.addView(floatView);

        featureCallback = new FeatureCallback();

        featureView = new PageTransition(context, featureCallback);
        // The feature layer starts GONE; isFeatureShowing, the keyboard handling and the
        // FeatureCallback paths all test this visibility.
        featureView.setVisibility(View.GONE);
        this.addView(featureView);

        popupView = createPopupView(context);
        this.addView(popupView);

        dialogContainer = new ClickableOverlay(context);
        // A clickable view consumes the touches it receives, so taps on the dialog mask do not
        // fall through to the layers below; it stays GONE until showDialogView.
        dialogContainer.setClickable(true);
        dialogContainer.setVisibility(GONE);
        this.addView(dialogContainer);

        sysPopupLayout = new SysPopupLayout(context);
        this.addView(sysPopupLayout);

        assistContainer = new AssistContainer(context);
        // The assist bar spans the width, wraps its height and sits at the bottom, hidden until
        // the keyboard opens.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        assistContainer.setVisibility(GONE);
        this.addView(assistContainer, lp);
        // The explore container becomes the first child of the assist bar; hideAssist only removes
        // children beyond the first, so this base view is never popped.
        addAssistView(new MainView.ExploreContainer(context));

        triggerHandler = new TriggerManager.TriggerHandler(mainView, floatView, controlView).withTarget(mainView);

        // Applies the current theme to every layer once all of them are in place.
        onThemeChanged();

        setContentDescription("rootview");

    }


    @Override
    protected void onKeyboardChanged(int keyboardHeight) {
        int rootViewTop = getRootParentTop();
        // A positive height means the keyboard is open; 0 or less means it closed.
        boolean isShow = keyboardHeight > 0;
		
        if (assistContainer != null) {
            // The bar is offered only when the keyboard is open and assistContainer.shouldShow
            // agrees; otherwise hideAssist undoes the last addition.
            if (isShow && assistContainer.shouldShow()) {
                offsetForKeyboard(assistContainer, keyboardHeight);
                showAssist();
            } else {
                hideAssist();
            }
            // A visible assist bar adds its last measured height so the layers above the keyboard
            // clear both: an 800 px keyboard and a 120 px bar give an offset of 920.
            if (assistContainer.getVisibility() == VISIBLE) {
                keyboardHeight += assistContainer.getMeasuredHeight();
            }
        }

        if (dialogContainer != null
                && dialogContainer.getVisibility() == VISIBLE) {
            offsetForKeyboard(dialogContainer, keyboardHeight);

        }

        // Feature and main offsets change only when the root sits at top 0 or at getNormalTop, or
        // when the keyboard closes; in other positions they are left as they were.
        if ((rootViewTop == 0) || (rootViewTop == getNormalTop()) || (!isShow)) {

            // A visible feature layer takes precedence over the main layer and gets its final
            // offset from adjustKeyboardOffset.
            if (featureView != null && featureView.getVisibility() == VISIBLE) {
                keyboardHeight = featureView.adjustKeyboardOffset(isShow, keyboardHeight);
                offsetForKeyboard(featureView, keyboardHeight);
            } else if (mainView != null && mainView.getVisibility() == VISIBLE) {

                if (isShow) {
                    LeExploreManager currentE = LeControlCenter.getInstance().getCurrentExploreWrapper();
                    if(currentE != null){
                    	// Only the part of the keyboard covering the content counts
                    	ExploreWindow exploreWindow = currentE.getExploreWindow();
	                    SwipeContentView windowContentView = exploreWindow.getContentView();
	                    // Space between the content's bottom and the window's bottom is already
	                    // uncovered: a 1800 px window with content ending at 1600 px and a 900 px
	                    // keyboard gives 900 - 200 = 700; a negative gap sets the offset to 0.
	                    int blankHeight = exploreWindow.getMeasuredHeight() - windowContentView.getBottom();
	                    keyboardHeight = blankHeight < 0 ? 0 : keyboardHeight - blankHeight;
                    }
                    else{
                    	// Without a current explore wrapper the main layer is not shifted.
                    	keyboardHeight = 0;
                    }
                } else {
                    // Closing the keyboard returns the main layer to offset 0.
                    keyboardHeight = 0;
                }

                offsetForKeyboard(mainView, keyboardHeight);
            }
        }
    }

    /**
     * Reports whether v is the uppermost visible layer among dialog, feature and main, in that
     * priority: while the dialog container is visible only it counts, otherwise a visible feature
     * layer beats main. Null and any other view give false.
     */
    private boolean isTopView(View v){

        if(v==null){
            return false;
        }else if(v == dialogContainer){
            if(dialogContainer.getVisibility()==View.VISIBLE){

                return true;
            }else{

                return false;
            }
        }else if(v == featureView){
            if(dialogContainer.getVisibility()==View.VISIBLE){
                return false;
            }else  if(featureView.getVisibility()==View.VISIBLE){

                return true;
            }else{

                return false;
            }
        }else if(v == mainView){
            if(dialogContainer.getVisibility()==View.VISIBLE){
                return false;
            }else if(featureView.getVisibility()==View.VISIBLE){

                return false;
            }else if(mainView.getVisibility()==View.VISIBLE){

                return true;
            }else{

                return false;
            }
        }else{
            return false;
        }

    }

    /** Applies the current theme to the layers under the root. */
    public void onThemeChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            LeThemeManager.changeTheme(getChildAt(i));
        }
    }

    private MainView createMainView(Context context){
        return new MainView(context);

    }

    private PopupOverlay createPopupView(Context context){
        // The popup overlay's insets use the title bar height and the toolbar height as the last
        // two values and leave the first two at 0.
        int titleH = TitleBarView.getTitleBarHeight(context);
        int bottomH = ToolbarView.getThemeHeight(context);
        PopupOverlay.EdgeInsets edgeInsets = new PopupOverlay.EdgeInsets(0, 0, titleH, bottomH);

        return new PopupOverlay(context, edgeInsets);
    }

    /**
     * Releases the main, float and control layers, detaches every child and clears mainView; the
     * other layer fields keep their references, and dumpDebugInfo afterwards reports MainView
     * null.
     */
    public void release() {
        mainView.release();
        floatView.release();
        controlView.release();
        removeAllViews();
        mainView = null;
    }

    private void addAssistView(View assist) {
		// Relies on assistContainer having been added with FrameLayout.LayoutParams, as the
		// constructor does, before the first call.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) assistContainer.getLayoutParams();
		lp.gravity = Gravity.BOTTOM;
        // The container acts as a stack: a new view is appended and the previous top is set GONE
        // so only the newest shows, e.g. [explore] becomes [explore (GONE), X]; a view already in
        // the container is left as it is.
        if (assistContainer.indexOfChild(assist) == -1) {
            FrameLayout.LayoutParams assitLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            assistContainer.addView(assist, assitLp);
            int lastIndex = assistContainer.getChildCount() - 2;
            View lastView;
            if (lastIndex >= 0 && (lastView = assistContainer.getChildAt(lastIndex)) != null) {
                lastView.setVisibility(GONE);
            }

            Logger.debug(LOG_TAG, "Add buttom assist: " + assist);
        }
        Logger.debug(LOG_TAG, "Prepare buttom assist: " + assist);

    }

    private void showAssist() {
        // While a feature is showing, the assist content is the top feature's data if that is a
        // View, and nothing is shown otherwise; without a feature the bar shows its current top
        // child only when no dialog is up and isMercury holds.
        if (isFeatureShowing()) {
            Object obj = featureView.getTopViewData();
            if (obj instanceof View){
                addAssistView((View) obj);
                assistContainer.setVisibility(VISIBLE);
                assistContainer.onShown();
            }
        } else if(!isDialogShowing() && LeExploreManager.isMercury()){
        	assistContainer.setVisibility(VISIBLE);
        	assistContainer.onShown();
        }
    }

    private void hideAssist() {
        // Undoes addAssistView: pops the newest child unless only the base remains, makes the new
        // top visible again and hides the bar, e.g. [explore (GONE), X] returns to [explore]. An
        // already GONE bar is left untouched.
        if (assistContainer.getVisibility() != GONE) {
            if (assistContainer.getChildCount() > 1){
                assistContainer.removeViewAt(assistContainer.getChildCount() - 1);
            }
            int lastIndex = assistContainer.getChildCount() - 1;
            View lastView;
            if (lastIndex >= 0 && (lastView = assistContainer.getChildAt(lastIndex)) != null) {
                lastView.setVisibility(VISIBLE);
            }
            assistContainer.setVisibility(View.GONE);
            assistContainer.onHidden();
            Logger.debug(LOG_TAG, "Hide assist");
        }
    }

    public void addFloatChild(View v,
                              FloatContainer.ChildCallbackAdapter callback) {

		// The float layer is made visible on demand; removeFloatChild does not hide it again.
		if (floatView.getVisibility() != VISIBLE) {
			floatView.setVisibility(VISIBLE);
		}

        floatView.addChild(v, callback);
    }

    public void removeFloatChild(View v) {
        floatView.removeChild(v);
    }
    
    public boolean isFeatureChild(View v) {
        // Only direct children of a visible feature layer count.
        return featureView.getVisibility() == VISIBLE && featureView.indexOfChild(v) != -1;
    }
    
    public SafeRunnable requestFeature(PageTransition.FeatureItem item, boolean animated) {
        return featureCallback.requestFeatureInternal(item, animated);
	}

    public void showFeature(View view, PageTransition.FeatureViewCallback callback, boolean anim, int from, Object data) {
    	featureCallback.showFeatureInternal(view, callback, anim, from, data);
	}

    public boolean hideFeatureAt(int index) {
		return featureCallback.dismissFeatureAt(index);
	}

    public boolean dismissFeature(boolean instant) {
        // The instant flag is passed as dismissFeatureOrNot's animated argument with forceHide
        // false, so this may pop only the top feature view.
        return featureCallback.dismissFeatureOrNot(instant, false);
	}

    public boolean dismissFeatureAnimated() {
        return featureCallback.dismissFeatureInternal(true);
    }

    public boolean dismissFeatureInstant() {
    	return featureCallback.dismissFeatureInternal(false);
    }

    public boolean isFeatureShowing() {
    	return featureView != null && featureView.getVisibility() == View.VISIBLE;
	}

    public MainOverlayLayout getControlView() {
        return controlView;
    }

    public PopupOverlay getPopupView(){
        return popupView;
    }

    public SysPopupLayout getSysPopupLayout() {
        return sysPopupLayout;
    }
    
    public AssistContainer getAssistContainer(){
    	return assistContainer;
    }

    public void showDialog(View dialogView) {
        showDialogView(dialogView, true);
    }

    public void onReady() {
    }


    public void showDialogView(View dialogView, boolean withMask) {
        // Any earlier dialog is removed first, so at most one dialog is shown at a time.
        if (dialogContainer != null) {
            dialogContainer.removeAllViews();
            dialogContainer.setVisibility(VISIBLE);
        }

        if (withMask) {
            dialogContainer.setBackgroundColor(SCRIM_COLOR);
        } else {
            dialogContainer.setBackgroundColor(0x00000000);
        }

        AlphaAnimation alphaIn;
        // The mask fades in over 200 ms after a 50 ms delay on an accelerating curve, using
        // FadeAnimation from KitKat on and a plain AlphaAnimation before.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            alphaIn = new RootView.FadeAnimation(0, 1);
        }else{
            alphaIn = new AlphaAnimation(0,1);
        }

        alphaIn.setDuration(200);
        alphaIn.setInterpolator(new AccelerateInterpolator());
        alphaIn.setStartOffset(50);

        dialogContainer.startAnimation(alphaIn);

        // The dialog keeps its own size and is centred over the mask.
        FrameLayout.LayoutParams ips = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ips.gravity = Gravity.CENTER;

        dialogContainer.addView(dialogView, ips);

        Animation enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_enter);
        dialogView.startAnimation(enterAnim);
    }

    public boolean hideDialog(){
        // Removes the dialog without animation only if one is attached and the container is
        // visible; false tells the caller nothing was hidden.
        if (dialogContainer.getChildAt(0) != null && isDialogShowing()) {
            dialogContainer.removeAllViews();
            dialogContainer.setVisibility(GONE);
            return true;
        }else{
            return false;
        }
    }

    public boolean hideDialogAnimated(){
        View dialog = dialogContainer.getChildAt(0);


        // The container stays visible with its dialog until the 100 ms fade ends, so
        // isDialogShowing stays true meanwhile and a second call restarts the fade; true is
        // returned as soon as the fade starts.
        if (dialog != null && isDialogShowing()) {

            AlphaAnimation alphaOut;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            	alphaOut = new RootView.FadeAnimation(1,0);
            }else{
                alphaOut = new AlphaAnimation(1,0);
            }
            alphaOut.setDuration(100);
            alphaOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialogContainer.removeAllViews();
                    dialogContainer.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            dialogContainer.startAnimation(alphaOut);


            Animation exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_exit);
            dialog.startAnimation(exitAnim);
            return true;
        }else{
            return false;
        }
    }

	/**
	 * AlphaAnimation used for dialog fades on KitKat and later, keeping its own copies of the
	 * start and end alpha.
	 */
	private class FadeAnimation extends AlphaAnimation {

        private float fromAlpha;
        private float toAlpha;

        public FadeAnimation(float fromAlpha, float toAlpha) {
            super(fromAlpha, toAlpha);
            this.fromAlpha = fromAlpha;
            this.toAlpha = toAlpha;
        }

        @Override
        @SuppressLint("NewApi")
        public boolean getTransformation(long currentTime, Transformation outTransformation) {
            if (hasStarted()) {
                float normalizedTime = Math.max(0.0f, Math.min(1.0f,
                        (float) (((float) (currentTime - (getStartTime() + getStartOffset())) /
                                (float) (getDuration() + getStartOffset())) + 0.12)));
                float factor = getInterpolator().getInterpolation(normalizedTime);
                float alpha = fromAlpha + (toAlpha - fromAlpha) * factor;
            }

            return super.getTransformation(currentTime, outTransformation);
        }

    }

    public boolean isDialogShowing() {
        return dialogContainer != null && dialogContainer.getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Activity.isDestroyed exists only from API 17, so the version check guards the call; a
        // destroyed or finishing activity, or none at all, only gets the root's own size set and
        // its children are not measured.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || LeMainActivity.instance == null || !LeMainActivity.instance.isDestroyed()) {
            if (LeMainActivity.instance != null && !LeMainActivity.instance.isFinishing()) {
                sizeChanged = true;
                // Each child is measured against the root's own specs minus its margins.
                for (int i = 0; i < getChildCount(); i++) {
                    View v = getChildAt(i);
                    measureChildWithMargins(v, widthMeasureSpec, 0, heightMeasureSpec, 0);
                }
                int currentHeight = MeasureSpec.getSize(heightMeasureSpec);
                // Only height is compared: going from 1920 to 1200 px sets sizeChanged and makes
                // onLayout refresh location, while a width-only change leaves it false.
                if (lastHeight == currentHeight) {
                    sizeChanged = false;
                }
                lastHeight = currentHeight;
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), currentHeight);
            } else {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            }
        } else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A true result from the DragHandler swallows the event before any child sees it.
        if (gestureProcessor.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A recognised long press is intercepted from the children.
        if (gestureProcessor.handleLongPress(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Double taps are checked only for events no child consumed.
        if (gestureProcessor.handleDoubleTap(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Location is taken after the first layout and after each measure that changed the height.
        if (location == null || sizeChanged) {
            location = ViewUtils.getViewLocation(this);
        }
    }

    public MainView getMainView() {
        return mainView;
    }

    public PageTransition getFeatureView() {
        return featureView;
    }

    public ClickableOverlay getBackgroundView(){
        return backgroundView;
    }

    public Point getLocation() {
        return location;
    }

    public DragHandler getGuestureProcessor() {
        return gestureProcessor;
    }

    public FloatContainer getFloatView() {
        return floatView;
    }

    public String dumpDebugInfo() {
        StringBuilder builder = new StringBuilder();
        // The text starts with the content description and the context's hash code, and it is also
        // logged under the REENTRY tag.
        builder.append(getContentDescription()).append("-").append(getContext().hashCode()).append("\n");
        if (mainView == null) {
            builder.append("MainView null");
        } else {
            builder.append(mainView.getDebugInfo());
        }
        String info = builder.toString();
        Logger.debug("REENTRY", info);
        return info;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controlView != null) {
            // Configuration changes re-run the control overlay's layout.
            controlView.refreshLayout();
        }
    }

    /**
     * Receives PageTransition's trigger and scroll events and carries out feature show, update,
     * pop and dismiss: lower layers are made visible while a feature enters, leaves or is
     * triggered, and are hidden once a feature covers them unless its callback keeps them.
     */
    private class FeatureCallback implements PageTransition.FeatureManagerCallback {

        @Override
        public void onTriggered(View view, TriggerManager.TriggerHandler handler) {
            // When a trigger starts, the lower layers are made visible and
            // ScreenshotUtils.showScreenshot is posted to the UI thread for the view with true.
            onTriggerBegin();
            if (handler == null) {
                handler = triggerHandler;
            }
            handler.setBelowVisibility(View.VISIBLE, "onTriggered");
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    ScreenshotUtils.showScreenshot(view, true, null);
                }
            });
        }

        @Override
        public void onTriggerProgress(float alpha, View v, TriggerManager.TriggerHandler handler) {
            TriggerManager.TriggerHandler target = handler == null ? triggerHandler : handler;
            featureView.animator.updateTriggerProgress(target, alpha);
        }

        @Override
        public void onScrolled(boolean isScroll, View view, TriggerManager.TriggerHandler handler) {
            onTriggerFinish();
            // When isScroll is true the feature is dismissed through dismissFeatureOrNot with
            // forceHide and no animation; otherwise the lower layers are hidden again. Either way
            // showScreenshot is then posted with false.
            if (isScroll) {
                dismissFeatureOrNot(false, true);
            } else {
                if (handler == null) {
                    handler = triggerHandler;
                }
                handler.setBelowVisibility(View.GONE, "onScrolled");
            }

            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    ScreenshotUtils.showScreenshot(view, false, null);
                }
            });

        }

        @Override
        public void onTriggerBegin() {
        }

        @Override
        public void onTriggerFinish() {
        }

        public SafeRunnable requestFeatureInternal(PageTransition.FeatureItem item, boolean anim) {
            return featureView.requestFeature(item, anim);
        }


        public void showFeatureInternal(final View view, final PageTransition.FeatureViewCallback callback, boolean animated, int fromType, Object data) {
            // A hidden feature layer goes through the full show path and broadcasts event 501 with
            // the current time; an already visible one only updates its content through
            // updateView, with no animation handled here.
            if (featureView.getVisibility() != View.VISIBLE) {
                LeEventCenter.getInstance().broadcastEvent(501, System.currentTimeMillis());
                featureView.prepareShow();
                featureView.showView(view, callback, animated, fromType, data);

                // Without a callback the lower layers are hidden once the show finishes.
                final boolean keepBelow = (callback == null) ? false : callback.isKeepBelow();
                SafeRunnable showFinished = new SafeRunnable() {

                    @Override
                    public void runSafely() {
                        // onShown is posted, so it runs on a later pass of the message loop, after
                        // finishShow.
                        finishShow(keepBelow, true,
                                featureView.animator.isTriggerAnimation(callback));
                        RootView.this.post(new SafeRunnable() {

                            @Override
                            public void runSafely() {
                                if (callback != null) {
                                    callback.onShown();
                                }
                            }
                        });
                    }
                };
                // For trigger animations the layer is not made visible here.
                if(!featureView.animator.isTriggerAnimation(callback)){
                    featureView.setVisibility(VISIBLE);
                }
                if(callback!=null){
                    if (featureView.animator.isTriggerAnimation(callback)) {
                        featureView.animator.playTriggerShow(featureView, triggerHandler, showFinished);
                    }else if (callback.getEnterAnimation(featureView) != null) {
                        animateOut(featureView, callback.getEnterAnimation(featureView), showFinished);
                    } else {
                        // Without an enter animation finishShow runs at once with animated false,
                        // and callback.onShown is not called from this path.
                        finishShow(keepBelow, false, false);
                    }
                }else{
                    finishShow(keepBelow, false, false);
                }
            } else {
                featureView.updateView(view, callback, animated, data);
            }
        }

        private void animateIn(View view, Animation anim, SafeRunnable callback) {
            featureView.animator.playAnimation(view, anim, callback);
        }

        private void animateOut(View view, Animation anim, SafeRunnable callback) {
            featureView.animator.playAnimation(view, anim, callback);
        }

        private void hideBelow(boolean keepBelow, boolean animated) {
            // Lower layers are hidden only when the feature layer has a current target view and
            // the callback did not ask to keep them; animated is used only in the log label.
            View bottomView = featureView.getCurrentTargetView();
            if (bottomView != null && !keepBelow) {
                triggerHandler.setBelowVisibility(View.GONE, "hideBelow anim("+animated+")");

            }
        }

        private void finishShow(boolean keepBelow, boolean animated, boolean callTriggered) {
            hideBelow(keepBelow, animated);

            // true marks the finished transition as a show; finishDismiss passes false.
            featureView.animator.onTransitionFinished(callTriggered, true);
        }

        public boolean dismissFeatureInternal(boolean animated) {
            boolean handled = false;

            // A visible feature layer reports the dismissal as handled even when a running
            // animation means nothing is done.
            if (featureView.getVisibility() == View.VISIBLE) {

                if (featureView.isAnimating()) {
                    handled = true;
                } else {
                    LeEventCenter.getInstance().broadcastEvent(500, System.currentTimeMillis());
                    // The lower layers are made visible before the exit animation starts, so they
                    // show through while the feature leaves; event 500 is broadcast with the
                    // current time.
                    triggerHandler.setBelowVisibility(View.VISIBLE, "exitFeature");
                    final PageTransition.FeatureViewCallback callback = featureView.getTopViewCallback();
                    SafeRunnable hideFinished = new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            finishDismiss(featureView.animator.isTriggerAnimation(callback));
                        }
                    };

                    // Without a callback or with animated false, hideFinished runs synchronously
                    // and the layer is removed at once.
                    if (callback != null && animated) {
                        if (featureView.animator.isTriggerAnimation(callback)) {
                            featureView.animator.playTriggerHide(featureView, triggerHandler, hideFinished);
                        } else if (callback.getExitAnimation(featureView) != null) {
                            animateIn(featureView, callback.getExitAnimation(featureView), hideFinished);
                        } else {
                            hideFinished.runSafely();
                        }
                    } else {
                        hideFinished.runSafely();
                    }
                    handled = true;
                }
            }
            return handled;
        }

        public boolean dismissFeatureOrNot(boolean animated, boolean forceHide) {
            // Returns true whenever the feature layer is visible, even when an animation or a
            // pending transition makes this a no-op; shouldDismissAll chooses between dismissing
            // the whole layer and popping just its top view.
            boolean handled = true;
            if (featureView.getVisibility() != View.VISIBLE) {
                handled = false;
            } else {
                if (featureView.isAnimating()) {
                    // nothing to do.
                } else if (featureView.isTransitionPending()) {

                } else if (featureView.shouldDismissAll(forceHide)) {
                    dismissFeatureInternal(animated);
                } else {
                    featureView.popView(animated);
                }

            }
            return handled;
        }

        public boolean dismissFeatureAt(int index) {
            boolean handled = true;
            if (featureView.getVisibility() != View.VISIBLE) {
                handled = false;
            } else {
                if (featureView.isAnimating()) {
                    //nothing to do.
                } else if (featureView.isTransitionPending()) {

                } else {
                    // Same gating as dismissFeatureOrNot, then popTo jumps to the given index.
                    featureView.popTo(index);
                }

            }
            return handled;
        }

        private void finishDismiss(boolean callTriggered) {
            // Views are removed and lower layers shown before onHidden runs, so the layer is
            // already empty and GONE when it is notified.
            removeFeatureView();

            featureView.onHidden();

            featureView.animator.onTransitionFinished(callTriggered, false);
        }

        private boolean removeFeatureView() {
            boolean handled = false;
            // Only a visible layer is cleared, so a second call finds it GONE and returns false.
            if (featureView.getVisibility() == VISIBLE) {
                featureView.removeAllViews();
                featureView.setVisibility(View.GONE);
                triggerHandler.setBelowVisibility(View.VISIBLE, "hideFeature");
                handled = true;
            }

            return handled;
        }

        @Override
        public void onShowView(final View view, SafeRunnable callback) {

        }

        @Override
        public void onHideView(final View view, SafeRunnable callback) {

        }

    }
}
