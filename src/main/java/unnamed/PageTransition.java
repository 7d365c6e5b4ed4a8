package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.lenovo.browser.core.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * The feature layer: full-screen pages shown over the main view, kept as a stack. Each page has a
 * callback that the layer tells when the page is shown, covered, uncovered and hidden, and that
 * may take the back key for itself. RootView drives the layer: it makes it visible, plays the
 * enter and exit animations and hides it again.
 */
public class PageTransition extends ClickableOverlay {

    /**
     * What RootView does for the layer (trigger gestures, showing and hiding views).
     */
    public interface FeatureManagerCallback {
        void onTriggered(View view, TriggerManager.TriggerHandler handler);

        void onTriggerProgress(float alpha, View v, TriggerManager.TriggerHandler handler);

        void onScrolled(boolean isScroll, View view, TriggerManager.TriggerHandler handler);

        void onTriggerBegin();

        void onTriggerFinish();

        void onShowView(View view, SafeRunnable callback);

        void onHideView(View view, SafeRunnable callback);
    }

    /**
     * The callback of one page. Every hook does nothing by default, so a page overrides only the
     * ones it needs.
     */
    public static class FeatureViewCallback {
        public boolean isEnabled() { return true; }
        public boolean allowLandscape() { return false; }
        public boolean isFullScreen() { return false; }
        public boolean isFullScreenFeature() { return false; }
        public boolean needsFullScreen() { return false; }
        public boolean canTransition() { return true; }
        public boolean isTransitionEnabled() { return true; }
        public boolean isAnimated() { return true; }
        public boolean shouldAnimate() { return true; }
        public boolean isDismissible() { return true; }
        public boolean isKeepBelow() { return false; }
        public boolean isLocked() { return false; }
        public boolean canGoBack() { return false; }
        public boolean canExit() { return true; }
        public boolean isHomeEnabled() { return false; }
        public boolean isManageMode() { return false; }
        public boolean isEditMode() { return false; }
        public boolean consumeBack() { return false; }
        public boolean handlesBack() { return false; }
        public boolean handlesBack(boolean forward) { return handlesBack(); }
        public boolean isBackAllowed(boolean gestureNow) { return true; }
        public boolean isSwipeBlocked(boolean fling) { return false; }
        public boolean shouldIntercept(boolean back) { return false; }
        public boolean shouldInterceptBack(boolean canExit) { return false; }
        public boolean onBeforeExit(boolean closed) { return false; }
        public boolean isPopupShowing() { return false; }
        public void dismissPopup() { }
        public boolean shouldShow(boolean isCustomThemeMode) { return true; }
        public boolean onMenuKey() { return false; }
        public int getAnimationType(boolean isPagePush, int transitionType) { return transitionType; }
        public int getBottomBarOffset(boolean pageAbsoluteOffsetY, int bottomBarOffsetY) { return bottomBarOffsetY; }
        public int getTransitionDuration(boolean forward, int trigger) { return trigger; }
        public int onBackSelected(boolean canExit, int transitionType) { return transitionType; }
        public int adjustHeight(boolean hasMenu, int targetHeight) { return targetHeight; }
        public Animation createEnterAnimation(PageTransition transition) { return null; }
        public Animation createExitAnimation(PageTransition transition) { return null; }
        public Animation getOpenAnimation(PageTransition transition) { return null; }
        public Animation getCloseAnimation(PageTransition transition) { return null; }
        public Animation createAnimation(PageTransition transition) { return null; }

        public Animation getEnterAnimation(PageTransition transition) {
            if (!isAnimated() || !shouldAnimate() || !isTransitionEnabled()) {
                return null;
            }
            Animation anim = createEnterAnimation(transition);
            if (anim == null) {
                anim = getOpenAnimation(transition);
            }
            return anim != null ? anim : createAnimation(transition);
        }

        public Animation getExitAnimation(PageTransition transition) {
            if (!isAnimated() || !shouldAnimate() || !isTransitionEnabled()) {
                return null;
            }
            Animation anim = createExitAnimation(transition);
            return anim != null ? anim : getCloseAnimation(transition);
        }

        /**
         * Called for the back key while this page is on top. True when the page handled it, so
         * the page stays.
         */
        public boolean handleBack() {
            if (canGoBack()) {
                onBack();
                return true;
            }
            if (isManageMode()) {
                onExitManage();
                return true;
            }
            return false;
        }

        public void onClick(View v) { }
        public void onViewClick(View v) { }
        public void onHomeClick(View v) { }
        public void onBackClick(View v) { }
        public void onBack() { goBack(); }
        public void goBack() { }
        public void onExitManage() { }
        public void onCloseAction() { }
        public void onBeforeShow(View view) { }
        public void onShow() { }
        public void onEnter() { }
        public void onShow(View view) { }
        public void onShowStart(View v) { }
        public void onShown() { }
        public void onShowFinished() { }
        public void onEnterFinished() { }
        public void onContentShown(View view) { }
        public void onActivated() { }
        public void onDeactivated() { }
        public void onResume() { }
        public void onPause() { }
        public void onHide(View v) { }
        public void onHidden() { }
        public void onHidden(View currentContent) { }
        public void onExit() { }
        public void onExit(View content) { }
        public void onExitFinished(View v) { }
        public void onFinished(View oldPane) { }
        public void onRemoved(View pageView) { }
        public void onRemoveView() { }
        public void onClose(View self) { }
        public void onDismiss() { }
        public void onFeatureHidden() { }
        public void onReset() { }
        public void onPageReset() { }
        public void onTransitionEnd() { }
        public void onBeforeBack(View child) { }
    }

    /**
     * A callback with a plain onBackPressed, called when the page takes the back key: while it
     * says it handles back, or while it is in edit mode and consumes back.
     */
    public static class BackPressCallback extends FeatureViewCallback {
        public void onBackPressed() { }

        @Override
        public void onBack() {
            super.onBack();
            onBackPressed();
        }

        @Override
        public boolean handleBack() {
            if (handlesBack() || (isEditMode() && consumeBack())) {
                onBackPressed();
                return true;
            }
            return super.handleBack();
        }
    }

    /**
     * A callback whose onBackPressed tells whether it took the back key.
     */
    public static class Callback extends FeatureViewCallback {
        public boolean onBackPressed() { return false; }

        @Override
        public boolean handleBack() {
            return onBackPressed() || super.handleBack();
        }
    }

    public static class DefaultCallback extends BackPressCallback { }

    public static class DefaultFeatureViewCallback extends BackPressCallback { }

    public static class FeatureViewAdapter extends BackPressCallback { }

    public static class FeatureViewCallbackAdapter extends FeatureViewCallback { }

    public static class SimpleFeatureViewCallback extends FeatureViewCallback { }

    public static class Listener extends FeatureViewCallback { }

    public static class TransitionCallback extends FeatureViewCallback { }

    public static class TransitionAdapter extends FeatureViewCallback { }

    public static class PageTransitionListener extends FeatureViewCallback { }

    public static class AnimationCallback extends FeatureViewCallback { }

    public static class SimpleAnimationCallback extends AnimationCallback { }

    public static class Animator extends FeatureViewCallback { }

    /** For a back policy canGoBack() means the back key may leave the page. */
    public static class BackPolicy extends FeatureViewCallback {
        @Override
        public boolean handleBack() { return !canGoBack(); }
    }

    public static class DefaultBackPolicy extends BackPolicy { }

    public static class BackCallback extends FeatureViewCallback implements View.OnClickListener {
        @Override
        public void onClick(View v) { }
    }

    /**
     * A page that holds a web view (a full-screen web page).
     */
    public static class FeatureItem extends BackPressCallback {
        private final View view;
        private final View webView;

        public FeatureItem(View view, View webView) {
            this.view = view;
            this.webView = webView;
        }

        public View getView() {
            return view;
        }

        public View getWebView() {
            return webView;
        }
    }

    /**
     * One page of the stack.
     */
    public static class Page {
        public final View view;
        public final FeatureViewCallback callback;
        public final Object data;

        Page(View view, FeatureViewCallback callback, Object data) {
            this.view = view;
            this.callback = callback;
            this.data = data;
        }

        public void refresh() {
            view.requestLayout();
            view.invalidate();
        }
    }

    /**
     * Plays the layer's animations and reports their ends.
     */
    public class TransitionPlayer {
        private int running;

        public boolean isTriggerAnimation(FeatureViewCallback callback) {
            return false;
        }

        public void updateTriggerProgress(TriggerManager.TriggerHandler handler, float alpha) {
            if (handler != null) {
                handler.setBelowAlpha(alpha);
            }
        }

        public void playTriggerShow(View view, TriggerManager.TriggerHandler handler, SafeRunnable done) {
            view.setVisibility(VISIBLE);
            done.run();
        }

        public void playTriggerHide(View view, TriggerManager.TriggerHandler handler, SafeRunnable done) {
            done.run();
        }

        public void playAnimation(View view, Animation anim, final SafeRunnable done) {
            running++;
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    running--;
                    if (done != null) {
                        done.run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(anim);
        }

        public void onTransitionFinished(boolean triggered, boolean shown) {
            FeatureViewCallback cb = getTopViewCallback();
            if (shown && cb != null) {
                cb.onShowFinished();
                cb.onEnterFinished();
            }
        }

        boolean isRunning() {
            return running > 0;
        }
    }

    public final TransitionPlayer animator = new TransitionPlayer();
    private final FeatureManagerCallback manager;
    private final List<Page> pages = new ArrayList<Page>();
    private boolean backConsumed;
    private int state;

    public PageTransition(Context context, FeatureManagerCallback manager) {
        super(context);
        this.manager = manager;
        // Touches on the layer never reach the views below it.
        setClickable(true);
    }

    public FeatureManagerCallback getManager() {
        return manager;
    }

    public void prepareShow() {
        pages.clear();
        removeAllViews();
        backConsumed = false;
    }

    public void showView(View view, FeatureViewCallback callback, boolean animated, int fromType, Object data) {
        push(view, callback, data);
    }

    /**
     * A view already in the stack is brought back by popping the pages above it; any other view
     * is pushed on top.
     */
    public void updateView(View view, FeatureViewCallback callback, boolean animated, Object data) {
        int index = indexOfPage(view);
        if (index >= 0) {
            popTo(index);
            return;
        }
        Page top = topPage();
        if (top != null) {
            top.view.setVisibility(INVISIBLE);
            if (top.callback != null) {
                top.callback.onPause();
                top.callback.onDeactivated();
            }
        }
        push(view, callback, data);
        if (callback != null) {
            callback.onShown();
            callback.onShowFinished();
            callback.onEnterFinished();
        }
    }

    private void push(View view, FeatureViewCallback callback, Object data) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVisibility(VISIBLE);
        pages.add(new Page(view, callback, data));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onBeforeShow(view);
            callback.onShowStart(view);
            callback.onShow();
            callback.onEnter();
            callback.onShow(view);
            callback.onContentShown(view);
            callback.onActivated();
            callback.onResume();
        }
    }

    /**
     * Back on the layer: true when the whole layer should go, false when one page is popped (or
     * the top page took the back key itself, and then popView does nothing).
     */
    public boolean shouldDismissAll(boolean forceHide) {
        if (forceHide) {
            return true;
        }
        Page top = topPage();
        if (top != null && top.callback != null && top.callback.handleBack()) {
            backConsumed = true;
            return false;
        }
        return pages.size() <= 1;
    }

    public void popView(boolean animated) {
        if (backConsumed) {
            backConsumed = false;
            return;
        }
        if (pages.size() <= 1) {
            return;
        }
        Page top = pages.remove(pages.size() - 1);
        removeView(top.view);
        notifyHidden(top);
        Page next = topPage();
        next.view.setVisibility(VISIBLE);
        if (next.callback != null) {
            next.callback.onResume();
            next.callback.onActivated();
            next.callback.onShown();
        }
    }

    /**
     * Pops the pages above index, so the page at index is on top.
     */
    public void popTo(int index) {
        while (pages.size() > Math.max(index + 1, 1)) {
            popView(false);
        }
    }

    /**
     * The layer has been hidden and emptied: each page's callback hears of it, the top first.
     */
    public void onHidden() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            notifyHidden(pages.get(i));
        }
        pages.clear();
        backConsumed = false;
    }

    private void notifyHidden(Page page) {
        FeatureViewCallback cb = page.callback;
        if (cb == null) {
            return;
        }
        View v = page.view;
        cb.onBeforeBack(v);
        cb.onHide(v);
        cb.onExit();
        cb.onExit(v);
        cb.onPause();
        cb.onDeactivated();
        cb.onDismiss();
        cb.onClose(v);
        cb.onRemoved(v);
        cb.onRemoveView();
        cb.onHidden();
        cb.onHidden(v);
        cb.onFeatureHidden();
        cb.onFinished(v);
        cb.onExitFinished(v);
        cb.onReset();
        cb.onPageReset();
        cb.onTransitionEnd();
        cb.onCloseAction();
    }

    /**
     * Shows the item's view as a page and returns the action that closes it again.
     */
    public SafeRunnable requestFeature(final FeatureItem item, boolean animated) {
        if (getVisibility() != VISIBLE) {
            prepareShow();
            setVisibility(VISIBLE);
            showView(item.getView(), item, animated, 0, null);
            item.onShown();
        } else {
            updateView(item.getView(), item, animated, null);
        }
        return new SafeRunnable() {
            @Override
            public void runSafely() {
                int index = indexOfPage(item.getView());
                if (index < 0) {
                    return;
                }
                if (index == 0) {
                    removeAllViews();
                    setVisibility(GONE);
                    onHidden();
                } else {
                    popTo(index - 1);
                }
            }
        };
    }

    public boolean isAnimating() {
        return animator.isRunning();
    }

    public boolean isTransitionPending() {
        return false;
    }

    private int indexOfPage(View view) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).view == view) {
                return i;
            }
        }
        return -1;
    }

    private Page topPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public Page getTopView() {
        return topPage();
    }

    public FeatureViewCallback getTopViewCallback() {
        Page top = topPage();
        return top == null ? null : top.callback;
    }

    public Object getTopViewData() {
        Page top = topPage();
        return top == null ? null : top.data;
    }

    public View getCurrentTargetView() {
        Page top = topPage();
        return top == null ? null : top.view;
    }

    /**
     * A mark the pages set on the layer (-1 clears it).
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public int getPageCount() {
        return pages.size();
    }

    public void refresh() {
        Page top = topPage();
        if (top != null) {
            top.refresh();
        }
    }

    public boolean onMenuKey() {
        FeatureViewCallback cb = getTopViewCallback();
        return cb != null && cb.onMenuKey();
    }

    /**
     * The keyboard height the top page wants the layer to move up by.
     */
    public int adjustKeyboardOffset(boolean isShow, int keyboardHeight) {
        FeatureViewCallback cb = getTopViewCallback();
        return cb == null ? keyboardHeight : cb.adjustHeight(isShow, keyboardHeight);
    }
}
