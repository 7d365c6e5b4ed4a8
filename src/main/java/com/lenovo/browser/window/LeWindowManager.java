/*
 * Manages the browser's window list: an ordered list of window wrappers, the index of the current
 * one, one shared home wrapper, and a limit of ten entries. The open methods build a wrapper and
 * hand it to addNewWindow, which either switches to it through switchWindow or adds it in the
 * background. removeWindow works out both the window to show and the current index after removal,
 * runs an optional out-animation, then lets realRemoveWindow switch, drop the entry and release
 * it. changeMode swaps the wrapper in the current slot between home and explore views, storing the
 * old wrapper in the new one's model so changeModeToHome can return to it. The constructor
 * publishes this manager through LeWindowWrapper.sWindowManager, which wrappers use to call back
 * into it.
 */
package com.lenovo.browser.window;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.webkit.basic.ModuleJudger;

import java.util.ArrayList;
import java.util.List;

import unnamed.AssetLoader;
import unnamed.ViewUtils;

public class LeWindowManager extends LeBasicContainer {
    private static final boolean DEBUG = false;
    /**
     * couldAddNewWindow refuses once the list holds this many entries; the first insert in
     * changeMode and the startup explorer do not go through that check.
     */
    private static final int MAX_WIN_NUM = 10;
    /**
     * Created once by createHomeWindow; openNewHomeWindow and changeModeToHome wrap this wrapper's
     * same HomeWindow object in further wrappers, so several list entries can share one home view.
     */
    private LeWindowWrapper.LeHomeWrapper mHomeWindowWrapper;
    /**
     * Indexes mWindowWrapperList. getCurrentWrapper resets it to the last entry whenever it falls
     * out of range.
     */
    private int mCurrentIndex;
    /**
     * Startup explorer kept outside mWindowWrapperList, so it never counts toward MAX_WIN_NUM;
     * destroyStartupExploreWrapper clears it.
     */
    private LeExploreManager mStartupExplore = null;
    private List<LeWindowWrapper> mWindowWrapperList;

    /**
     * The static back-reference is set before any wrapper is built. Because the list is still
     * empty, changeMode only appends the home wrapper, leaving it at index 0 as the current
     * window.
     */
    public LeWindowManager(boolean isCreateByReplaceHome) {
        Logger.log("cw window manager create");
        LeWindowWrapper.sWindowManager = this;
        this.mWindowWrapperList = new ArrayList();
        this.mCurrentIndex = 0;
        createHomeWindow(isCreateByReplaceHome);
        changeMode(this.mHomeWindowWrapper, false);
    }

    /**
     * Releases the current window's shared views before every wrapper is destroyed. Afterwards the
     * list is null; of the list readers, only dettachOthers, getWindowList and hasWrraper check
     * for that.
     */
    public void recycle() {
        LeWindowWrapper currWin = getCurrentWrapper();
        if (currWin != null) {
            currWin.mWindow.releaseSharedViews();
        }
        for (LeWindowWrapper leWindowWrapper : this.mWindowWrapperList) {
            leWindowWrapper.destroy();
        }
        WindowView.resetAnimations();
        this.mWindowWrapperList.clear();
        this.mWindowWrapperList = null;
        this.mHomeWindowWrapper = null;
    }

    /**
     * Calls onShow on every entry whose view is the given one and onHide on all others. A view
     * shared by several entries, such as the home view, gets the call once per entry.
     */
    public void dettachOthers(WindowView win) {
        if (this.mWindowWrapperList != null) {
            for (LeWindowWrapper w : this.mWindowWrapperList) {
                WindowView window = w.getWindow();
                if (window != null) {
                    if (window == win) {
                        window.onShow();
                    } else {
                        window.onHide();
                    }
                }
            }
        }
    }

    public List<ExploreWindow> getExploreWindows() {
        List<ExploreWindow> result = new ArrayList();
        for (LeWindowWrapper w : this.mWindowWrapperList) {
            WindowView window = w.getWindow();
            if (window != null && (window instanceof ExploreWindow)) {
                result.add((ExploreWindow) window);
            }
        }
        return result;
    }

    /**
     * Delegates with no follow-up runnable and with clearHistory true.
     */
    public boolean switchWindow(int index, Animation animation, boolean isMode) {
        return switchWindow(index, animation, isMode, null);
    }

    public boolean switchWindow(int index, Animation animation, boolean isMode, SafeRunnable runAfter) {
        return switchWindow(index, animation, isMode, runAfter, true);
    }

    /**
     * Returns true only when the current index actually changes. An out-of-range index returns
     * false and runAfter never runs. The current index returns false but runs runAfter at once,
     * which realRemoveWindow relies on to release a removed wrapper. The outgoing view is read
     * before setCurrentIndex, because afterwards getCurrentWrapper would return the incoming one.
     */
    public boolean switchWindow(int index, Animation animation, boolean isMode, SafeRunnable runAfter, boolean clearHistory) {
        boolean changed = false;
        if (index >= 0 && index < this.mWindowWrapperList.size()) {
            if (index == this.mCurrentIndex) {
                if (runAfter != null) {
                    runAfter.runSafely();
                }
            } else {
                WindowView currentWindow;
                LeWindowWrapper current = getCurrentWrapper();
                if (current != null) {
                    currentWindow = current.getWindow();
                } else {
                    currentWindow = null;
                }
                setCurrentIndex(index);
                current = (LeWindowWrapper) this.mWindowWrapperList.get(this.mCurrentIndex);
                // resume shows the view and re-registers the wrapper before the control center
                // switches views.
                current.resume();
                LeControlCenter.getInstance().switchWindow(currentWindow, current.getWindow(), false, animation, isMode, runAfter, clearHistory);
                current.onWindowSwitch();
                LeControlCenter.getInstance().getControlView().refreshState();
                StatusBarUtil.refreshStatusBar();
                changed = true;
            }
        }
        return changed;
    }

    private void setCurrentIndex(int index) {
        this.mCurrentIndex = index;
        Logger.log("multi wins curr:" + this.mCurrentIndex);
    }

    public void changeMode(final LeWindowWrapper newWrapper, boolean isMode) {
        LeWindowWrapper currentRelease;

        final LeWindowWrapper oldWrapper;
        if (this.mWindowWrapperList.size() == 0) {
            this.mWindowWrapperList.add(newWrapper);
            oldWrapper = null;
            currentRelease = null;
        } else {
            // The slot being replaced. Its model's wrapper is the window it was switched from, if
            // any.
            oldWrapper = (LeWindowWrapper) this.mWindowWrapperList.get(this.mCurrentIndex);

            // When that stored back-link is not the new wrapper, the back-link is dropped and
            // released below. Example: slot holds explorer E whose model links to home H;
            // fetchExploreWindow then changeMode(E2) from H releases H's link E, while
            // changeMode(H) from E releases nothing.
            if (newWrapper != oldWrapper.getModel().getWrapper()) {
                currentRelease = oldWrapper.getModel().getWrapper();
            } else {
                currentRelease = null;
            }
            // The new wrapper remembers the one it replaces; changeModeToHome reads this link to
            // return to it.
            newWrapper.getModel().setWrapper(oldWrapper);

            this.mWindowWrapperList.set(this.mCurrentIndex, newWrapper);
        }
        final WindowView firstView = oldWrapper != null ? oldWrapper.getWindow() : null;
        final WindowView secondView = newWrapper.getWindow();
        // The home window is shown in portrait orientation
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (secondView instanceof HomeWindow) {
                    sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }, 100);
        LeControlCenter.getInstance().switchWindow(firstView, newWrapper.getWindow(), isMode, null, false, null);
        // onSwitchMode is skipped only for a move from a HomeWindow to an ExploreWindow while the
        // fullscreen preference is enabled.
        if (firstView == null || newWrapper == null || newWrapper.getWindow() == null || !(newWrapper.getWindow() instanceof ExploreWindow) || !(firstView instanceof HomeWindow) || !ExploreWindow.fullscreenPref.isEnabled()) {
            newWrapper.onSwitchMode();
        }
        // releaseWrapper ignores null and home wrappers, so the shared home view survives.
        releaseWrapper(currentRelease);
        // The control view is refreshed only once the root and control views exist, since the
        // constructor calls changeMode before they may be set up.
        if (!(LeControlCenter.getInstance().getRootView() == null || LeControlCenter.getInstance().getControlView() == null)) {
            LeControlCenter.getInstance().getControlView().refreshState();
        }
        StatusBarUtil.refreshStatusBar();
    }

    /**
     * Returns false for null. The base LeWindowWrapper.closeWindow also returns false, so the
     * result depends on the wrapper's subclass.
     */
    public boolean closeWindow(LeWindowWrapper win) {
        if (win != null) {
            return win.closeWindow();
        }
        return false;
    }

    /**
     * With one window, asks that wrapper to close itself and returns null. Otherwise it removes
     * the current entry with no explicit target and returns the wrapper that was removed.
     */
    public LeWindowWrapper closeCurrentWindow(Animation animation, boolean isMode) {
        LeWindowWrapper current = getCurrentWrapper();
        if (getWindowNumber() == 1) {
            if (current != null) {
                closeWindow(current);
                current = null;
            }
        } else {
            removeWindow(this.mCurrentIndex, animation, -1, null, isMode);
        }
        return current;
    }

    public LeWindowWrapper closeCurrentWindow(Animation animation) {
        return closeCurrentWindow(animation, true);
    }

    /**
     * Inserts after the current window, switches to it, then loads the URL into the already
     * visible window.
     */
    public LeExploreManager openNewLocalWindow(String url) {
        if (couldAddNewWindow()) {
            LeExploreManager wrapper = buildExploreWrapper();
            addNewWindow(wrapper, true, true, false);
            wrapper.loadUrl(url);
            return wrapper;
        }
        return null;
    }

    public LeExploreManager openNewExploreWindow() {
        if (couldAddNewWindow()) {
            LeExploreManager newLe = buildExploreWrapper();
            newLe.getModel().setExitOnBack(true);
            addNewWindow(newLe, true, true, false);
            return newLe;
        }
        return null;
    }

    public LeWindowWrapper getWrapper(int index) {
        if (index < 0 || index >= this.mWindowWrapperList.size()) {
            return null;
        }
        return (LeWindowWrapper) this.mWindowWrapperList.get(index);
    }

    /**
     * Returns null when at the limit or when the URL is empty. The new window goes right after the
     * current one or at the end, stays hidden and is not switched to, and addNewWindow plays the
     * parabola animation. Its title shows the URL until the page supplies one.
     */
    public LeExploreManager openBackgroundExploreWindow(String url, boolean afterCurrent) {
        if (!couldAddNewWindow() || TextUtils.isEmpty(url)) {
            return null;
        }
        LeExploreManager leEx = createExploreWrapper(new ExploreWindow(sContext, false, false));
        leEx.getModel().setExitOnBack(true);
        leEx.getModel().setLocked(true);
        leEx.getModel().setTitle(url);
        addNewWindow(leEx, afterCurrent, false, true);
        leEx.loadUrl(url, false);
        leEx.mWindow.onHide();
        return leEx;
    }

    public HomeWindow openNewHomeWindow() {
        return openNewHomeWindow(true);
    }

    /**
     * No new HomeWindow is built; a fresh wrapper is placed around the shared home view.
     */
    public HomeWindow openNewHomeWindow(boolean afterCurrent) {
        if (!couldAddNewWindow()) {
            return null;
        }
        HomeWindow homeWindow = this.mHomeWindowWrapper.getHomeWindow();
        addNewWindow(createHomeWrapper(homeWindow), afterCurrent, true, false);
        return homeWindow;
    }

    /**
     * Always appended at the end without switching or animation. The model is marked not dirty,
     * isHide goes to setExitOnBack, and the URL is loaded only when isExit is false, so otherwise
     * the window holds just the given title.
     */
    public LeExploreManager openUnloadedExploreWindow(String url, String title, boolean isExit, boolean isHide) {
        if (!couldAddNewWindow() || TextUtils.isEmpty(url)) {
            return null;
        }
        LeExploreManager leEx = createExploreWrapper(new ExploreWindow(sContext, false, false));
        leEx.getModel().setExitOnBack(isHide);
        leEx.getModel().setLocked(true);
        leEx.getModel().setTitle(url);
        leEx.getModel().setDirty(false);
        leEx.setUnLoadedTitle(title);
        addNewWindow(leEx, false, false, false);
        if (!isExit) {
            leEx.loadUrl(url, false);
        }
        leEx.mWindow.onHide();
        return leEx;
    }

    private boolean couldAddNewWindow() {
        if (this.mWindowWrapperList.size() >= MAX_WIN_NUM) {
            Toast.makeText(sContext, R.string.multi_win_reach_limit, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns the insert position. With afterCurrent, it is mCurrentIndex + 1. Example: with 3
     * entries and current 1, the new entry goes to 2 and the old entry 2 moves to 3. Otherwise it
     * is the end. Both positions are above the current index, so mCurrentIndex stays valid without
     * adjustment.
     */
    private int addNewWindow(LeWindowWrapper wrapper, boolean afterCurrent, boolean switchTo, boolean parabola) {
        int index = afterCurrent ? this.mCurrentIndex + 1 : this.mWindowWrapperList.size();
        boolean parabolasSuc = false;
        this.mWindowWrapperList.add(index, wrapper);
        if (switchTo) {
            switchWindow(index, null, false);
        } else {
            LeControlCenter.getInstance().getControlView().refreshState();
            if (!ModuleJudger.getInstance().useMercury()) {
                LeControlCenter.getInstance().addToBackground(wrapper.getWindow());
            }
            if (parabola) {
                // When the animation starts, the toolbar count is updated from its callback
                // instead; if it reports false, the direct call below does it.
                parabolasSuc = LeControlCenter.getInstance().showParabolaAnimation(new Runnable() {
                    @Override
                    public void run() {
                        LeControlCenter.getInstance().getToolbarView().hideButton(LeWindowManager.this.getWindowNumber());
                    }
                });
            }
        }
        if (!parabolasSuc) {
            LeControlCenter.getInstance().getToolbarView().hideButton(getWindowNumber());
        }
        return index;
    }

    private LeWindowWrapper.LeHomeWrapper createHomeWrapper(HomeWindow window) {
        return (LeWindowWrapper.LeHomeWrapper) window.createWrapper(null);
    }

    private LeExploreManager createExploreWrapper(ExploreWindow window) {
        return (LeExploreManager) window.createWrapper(getCurrentWrapper());
    }

    /**
     * getIndex yields -1 for a wrapper not in the list. A removed index of -1 makes removeWindow
     * do nothing, and a target of -1 means "choose the default".
     */
    public boolean closeAndSwitch(LeWindowWrapper removedWrapper, LeWindowWrapper switchToWrapper, Animation inAnim) {
        return removeWindow(getIndex(removedWrapper), null, getIndex(switchToWrapper), inAnim);
    }

    public boolean removeWindow(int index, int switchTo) {
        return removeWindow(index, null, switchTo, null);
    }

    public boolean removeWindow(int index, Animation outAnim, int switchTo, Animation inAnim) {
        return removeWindow(index, outAnim, switchTo, inAnim, true);
    }

    /**
     * Returns true as soon as an animated removal is scheduled, although the entry stays in the
     * list until the animation ends. switchTo is an index in the list before removal, while
     * currentDst is the current index after removal.
     */
    @SuppressLint({"NewApi"})
    public boolean removeWindow(int index, Animation outAnim, int switchTo, final Animation inAnim, final boolean isMode) {
        boolean removed = false;
        Logger.log("multi wins: rm " + index + "; sw " + switchTo);
        if (index >= 0 && index < this.mWindowWrapperList.size()) {
            // Work out the window to switch to and the current index once the window is removed
            int currentDst;
            // Explicit target before the removed entry: its position is unchanged.
            if (switchTo != -1 && switchTo != index && index > switchTo) {
                currentDst = switchTo;
            } else if (switchTo != -1 && switchTo != index && index < switchTo) {
                currentDst = switchTo - 1;
                if (currentDst < 0) {
                    currentDst = 0;
                }
            } else if (switchTo == -1 && index > this.mCurrentIndex || switchTo == index && index > this.mCurrentIndex) {
                switchTo = this.mCurrentIndex;
                currentDst = this.mCurrentIndex;
            } else if (switchTo == -1 && index < this.mCurrentIndex || switchTo == index && index < this.mCurrentIndex) {
                switchTo = this.mCurrentIndex;
                currentDst = this.mCurrentIndex - 1;
                if (currentDst < 0) {
                    currentDst = 0;
                }
            } else {
                switchTo = this.mCurrentIndex - 1;
                if (switchTo < 0) {
                    switchTo = this.mCurrentIndex + 1;
                }
                if (switchTo >= this.mWindowWrapperList.size()) {
                    return removed;
                }
                currentDst = this.mCurrentIndex - 1;
                if (currentDst < 0) {
                    currentDst = 0;
                }
            }
            Logger.log("multi wins: dst " + switchTo + "; curr " + currentDst);
            // The animation is used only when the current window is removed and an out-animation
            // is given.
            if (index == this.mCurrentIndex && outAnim != null) {
                final WindowView firstView = getCurrentWindow();
                if (firstView != null) {
                    final WindowView secondView = this.mWindowWrapperList.get(switchTo).getWindow();
                    ImageView tempView = new ImageView(sContext);
                    tempView.setContentDescription("temp imageview");
                    // A bitmap snapshot of the target view is inserted into the main view,
                    // followed by the target view itself, while the outgoing view animates.
                    tempView.setBackgroundDrawable(new BitmapDrawable(LeBitmapUtil.getSnapBitmap(secondView)));
                    LeControlCenter.getInstance().insertToMainView(tempView, false);
                    LeControlCenter.getInstance().insertToMainView(secondView, false);
                    // Final copies captured by the listener, which performs the actual removal
                    // when the animation ends.
                    final int i = switchTo;
                    final int j = currentDst;
                    final int k = index;
                    final Animation animation = inAnim;
                    final ImageView imageView = tempView;
                    outAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation anim) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation anim) {
                        }

                        @Override
                        public void onAnimationEnd(Animation anim) {
                            LeControlCenter.getInstance().removeFromMainView(imageView);
                            LeWindowManager.this.realRemoveWindow(k, i, j, animation, true, isMode);
                        }
                    });
                    firstView.startAnimation(outAnim);
                    return true;
                }
            }
            removed = realRemoveWindow(index, switchTo, currentDst, inAnim, false, isMode);
        }
        return removed;
    }

    /**
     * currentViewIndex points into the list before removal and currentIndex into the list after
     * it. The removed wrapper is read first because the list shifts afterwards.
     */
    private boolean realRemoveWindow(final int index, final int currentViewIndex, final int currentIndex, Animation animation, boolean isDirect, boolean isMode) {
        final LeWindowWrapper removedWrapper = (LeWindowWrapper) this.mWindowWrapperList.get(index);
        // isDirect is passed as switchWindow's isMode and isMode as its clearHistory. The runnable
        // broadcasts event 114 with the removed wrapper and then releases it.
        switchWindow(currentViewIndex, animation, isDirect, new SafeRunnable() {
            @Override
            public void runSafely() {
                LeEventCenter.getInstance().broadcastEvent(114, removedWrapper);
                LeWindowManager.releaseWrapper(removedWrapper);
            }
        }, isMode);
        // Removal happens after the switch. setCurrentIndex then overrides the index switchWindow
        // set. Example: [A,B,C], current 2, remove 2: switch to 1, drop C, and current is 1.
        this.mWindowWrapperList.remove(index);
        setCurrentIndex(currentIndex);
        LeControlCenter.getInstance().getToolbarView().showButton(getWindowNumber());
        LeControlCenter.getInstance().getControlView().refreshState();
        return true;
    }

    private void printWinList(String action) {
    }

    /**
     * Home wrappers are never released because their HomeWindow is shared by other entries; null
     * is ignored.
     */
    public static void releaseWrapper(LeWindowWrapper wrapper) {
        if (wrapper != null && !(wrapper.getWindow() instanceof HomeWindow)) {
            wrapper.release();
        }
    }

    /**
     * Matches by identity and returns -1 when the wrapper is absent.
     */
    public int getIndex(LeWindowWrapper wrapper) {
        for (int i = 0; i < this.mWindowWrapperList.size(); i++) {
            if (wrapper == this.mWindowWrapperList.get(i)) {
                return i;
            }
        }
        return -1;
    }

    public int getCurrentIndex() {
        return this.mCurrentIndex;
    }

    public int getWindowNumber() {
        return this.mWindowWrapperList.size();
    }

    private LeExploreManager changeModeToExplorer(String url) {
        LeExploreManager manager = fetchExploreWindow();
        manager.loadUrl(url);
        return manager;
    }

    /**
     * Replaces the current slot, rather than adding a new entry, with a new explorer; its model
     * keeps the replaced wrapper.
     */
    public LeExploreManager fetchExploreWindow() {
        LeExploreManager manager = buildExploreWrapper();
        changeMode(manager, false);
        return manager;
    }

    /**
     * Returns null when already on home. Otherwise it goes back to the wrapper stored in the
     * current model, or wraps the shared home view, and returns the explorer it left. changeMode
     * keeps that explorer in the home wrapper's model.
     */
    public LeWindowWrapper changeModeToHome(boolean withZoomOut) {
        LeWindowWrapper win = getCurrentWrapper();
        if (win.getWindow() instanceof HomeWindow) {
            return null;
        }
        LeWindowWrapper target = win.getModel().getWrapper();
        if (target == null) {
            target = createHomeWrapper(this.mHomeWindowWrapper.getHomeWindow());
        }
        changeMode(target.resume(), withZoomOut);
        LeControlCenter.getInstance().getTitlebarView().refreshForCurrentWindow();
        LeControlCenter.getInstance().getToolbarView().onMultiClick();
        return win;
    }

    public LeExploreManager buildExploreWrapper() {
        return createExploreWrapper(new ExploreWindow(sContext, true, true));
    }

    /**
     * The startup page comes from the asset explore/startup.html and is loaded only when
     * non-empty. The window is inserted into the main view directly and is never part of the list.
     */
    public LeExploreManager buildStartupExploreWrapper() {
        ExploreWindow startupWindow = new ExploreWindow(sContext, true, true);
        this.mStartupExplore = createExploreWrapper(startupWindow);
        String dataString = AssetLoader.readAssetText(sContext, "explore/startup.html");
        if (!TextUtils.isEmpty(dataString)) {
            this.mStartupExplore.loadDataWithBaseUrl("startup", dataString, "text/html", "utf-8", null);
        }
        LeControlCenter.getInstance().insertToMainView(startupWindow);
        startupWindow.onShow();
        return this.mStartupExplore;
    }

    /**
     * Does nothing unless a startup wrapper with a window exists. The view is removed from its
     * parent and hidden before the wrapper is destroyed.
     */
    public void destroyStartupExploreWrapper() {
        if (!(this.mStartupExplore == null || this.mStartupExplore.getExploreWindow() == null)) {
            ViewUtils.removeFromParent(this.mStartupExplore.getExploreWindow());
            this.mStartupExplore.getExploreWindow().onHide();
            this.mStartupExplore.destroy();
            this.mStartupExplore = null;
        }
    }

    /**
     * Builds the home wrapper only the first time; later calls resume the existing one.
     */
    private LeWindowWrapper createHomeWindow(boolean replaceHome) {
        if (this.mHomeWindowWrapper == null) {
            this.mHomeWindowWrapper = createHomeWrapper(new HomeWindow(sContext, true, replaceHome));
        } else {
            this.mHomeWindowWrapper.resume();
        }
        return this.mHomeWindowWrapper;
    }

    public WindowView getCurrentWindow() {
        LeWindowWrapper current = getCurrentWrapper();
        if (current == null) {
            return null;
        }
        return current.getWindow();
    }

    /**
     * Writes the clamped index back into mCurrentIndex. The list must be non-empty, since for an
     * empty list the index becomes -1 and get throws.
     */
    public LeWindowWrapper getCurrentWrapper() {
        if (this.mCurrentIndex < 0 || this.mCurrentIndex >= this.mWindowWrapperList.size()) {
            this.mCurrentIndex = this.mWindowWrapperList.size() - 1;
        }
        return (LeWindowWrapper) this.mWindowWrapperList.get(this.mCurrentIndex);
    }

    /**
     * Always returns the shared home view, whatever window is current.
     */
    public HomeWindow getHomeWindow() {
        return this.mHomeWindowWrapper.getHomeWindow();
    }

    public List<WindowView> getWindowList() {
        if (this.mWindowWrapperList == null) {
            return null;
        }
        List<WindowView> list = new ArrayList();
        for (LeWindowWrapper w : this.mWindowWrapperList) {
            list.add(w.getWindow());
        }
        return list;
    }

    /**
     * Does nothing without a current window. The current window gets the size through WindowView;
     * among the others, only ExploreWindows are updated, and entries equal to the current view are
     * skipped.
     */
    public void onSettingTextSizeChanged(int settingtextsize) {
        WindowView currentWindow = getCurrentWindow();
        if (currentWindow != null) {
            currentWindow.setTextSize(settingtextsize);
            for (LeWindowWrapper leWindowWrapper : this.mWindowWrapperList) {
                WindowView windowView = leWindowWrapper.getWindow();
                if (!windowView.equals(currentWindow) && (windowView instanceof ExploreWindow)) {
                    ((ExploreWindow) windowView).setTextSize(settingtextsize);
                }
            }
        }
    }

    /**
     * Matches by identity and returns false once the list has been cleared by recycle.
     */
    public boolean hasWrraper(LeWindowWrapper wrapper) {
        if (this.mWindowWrapperList != null) {
            for (LeWindowWrapper w : this.mWindowWrapperList) {
                if (w == wrapper) {
                    return true;
                }
            }
        }
        return false;
    }
}
