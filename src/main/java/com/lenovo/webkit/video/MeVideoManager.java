/*
 * Keeps one shared manager that owns the native video control overlays (MeVideoPlayerView) drawn
 * over WebViews, and routes media-player events to them by the triple of WebView, routing id and
 * player id. Show, shift and relocate requests create, move or hide overlays held in
 * mVideoPlayerViews, and the container's measure and layout passes call measureVideoControls and
 * layoutVideoControls to size and place each overlay at its stored rectangle. Once an overlay is
 * shown, a 250 ms clock asks the active WebView to relocate its players on every tick until the
 * overlays are dismissed. The manager also tracks the floating-window mode through a static flag
 * and a remote float-view interface, the fullscreen player ids, and a Wi-Fi broadcast receiver
 * registered on the shared context.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.webkit.utils.MeUI;
import com.lenovo.webkit.video.MeWifiBroadcastReceiver.WifiListener;
import com.lenovo.webkit.video.service.IFloatVideoViewInterface;
import com.melsaro.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.chromium.media.MediaPlayerProxy;

public class MeVideoManager extends LeBasicManager implements MeVideoClock.OnClockTickListener {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance from any
     * thread.
     */
    private static volatile MeVideoManager sInstance = null;

    private final String TAG = "MeVideoManager";

    private WebView mCurrentActiveWebView;

    /**
     * Both ids are -1 when no player is fullscreen; onEnterFullscreen sets them and
     * onExitFullscreen clears them, and onRequestShowVideoControls compares a newly created
     * overlay against them.
     */
    private int mFullscreenRoutingId = -1;
    private int mFullscreenPlayerId = -1;

    private IFloatVideoViewInterface mFloatVideoViewInterface;
    /**
     * 默认为非悬浮播放状态， 当处于悬浮状态时,这个值为true。这个值作为全局变量提供各处使用 *
     */
    private static boolean mIsInPopupMode = false;

    private MediaPlayerProxy mMediaPlayer;

    /**
     * Set by onWebViewPause and cleared by onWebViewResume; recoverVideoSurface reads it to pause
     * a playing overlay when the page is paused.
     */
    private boolean mWebViewPaused = false;

    private MeVideoClock mVideoClock = new MeVideoClock(1000);
    /**
     * Field initializers run during construction, so the monitor gets whatever the inherited
     * sContext holds when getInstance first builds the manager.
     */
    private MeVideoSpeedMonitor mVideoSpeedMonitor = new MeVideoSpeedMonitor(sContext);

    private MeWifiBroadcastReceiver mWifiBroadcastReceiver;

    /**
     * Creates the instance once under the class lock; when an instance already exists it calls
     * reuse() instead. After onRelease clears sInstance, the next call builds a fresh manager with
     * an empty overlay list.
     */
    public static MeVideoManager getInstance() {
        if (sInstance == null) {
            synchronized (MeVideoManager.class) {
                if (sInstance == null) {
                    sInstance = new MeVideoManager();
                }
            }
        } else {
            sInstance.reuse();
        }
        return sInstance;
    }

    /**
     * This manager joins this 250 ms clock in onRequestShowVideoControls and leaves it in
     * onRequestDismissAllVideoControls and onRelease, so onClockTick runs about four times a
     * second while overlays are active.
     */
    private MeVideoClock mRelocateClock = new MeVideoClock(250);

    /**
     * Holds overlays for every WebView and container; each lookup filters by WebView reference,
     * and dismiss-all replaces the list instead of clearing it.
     */
    private List<MeVideoPlayerView> mVideoPlayerViews = new ArrayList<MeVideoPlayerView>();

    private MeVideoManager() {
    }

    @Override
    protected boolean onRelease() {
        // Stops relocation ticks and the Wi-Fi receiver before dropping the singleton, so nothing
        // keeps calling back into the released manager.
        mRelocateClock.removeListener(this);
        shutDownBroadcastReceiver();
        sInstance = null;
        return true;
    }

    /**
     * Reuses the overlay matching the triple or creates one, adds it to the container and list,
     * applies the popup flag and rectangle, and then removes any other overlay of the same WebView
     * whose rectangle overlaps the new one.
     */
    public void onRequestShowVideoControls(ViewGroup container, WebView currentActiveWebView,
            int routingId, int playerId, float left, float top, float right, float bottom) {
        mCurrentActiveWebView = currentActiveWebView;
        MeVideoPlayerView videoPlayerView = getVideoPlayerView(
                currentActiveWebView, routingId, playerId);
        if (videoPlayerView == null) {
            videoPlayerView = new MeVideoPlayerView(container, currentActiveWebView, routingId,
                    playerId);
            container.addView(videoPlayerView);
            mVideoPlayerViews.add(videoPlayerView);

            // A player that entered fullscreen before its overlay existed gets its overlay in
            // fullscreen at once.
            if (routingId == mFullscreenRoutingId && playerId == mFullscreenPlayerId) {
                videoPlayerView.enterFullscreen();
            }
        }
        // A negative bottom carries the popup flag: bottom -480 sets popup mode and leaves bottom
        // 480; bottom 480 clears popup mode.
        if (bottom < 0) {
            videoPlayerView.setIsInPopupMode(true);
            bottom = -bottom;
        } else {
            videoPlayerView.setIsInPopupMode(false);
        }

        videoPlayerView.initLocation(left, top, right, bottom);

        // 已经存在与之位置重叠的MeVideoPlayerView则将之前的全部删除
        boolean removed;
        // The scan restarts after each removal because removing from the list inside a for-each
        // would throw ConcurrentModificationException; it loops until a full pass removes nothing.
        do {
            removed = false;
            for (MeVideoPlayerView view : mVideoPlayerViews) {
                if (view != videoPlayerView && view.getWebView() == videoPlayerView.getWebView()) {
                    if (RectF.intersects(view.getLocation(), videoPlayerView.getLocation())) {
                        removed = true;
                        view.dismiss();
                        Log.e(TAG, "onRequestShowVideoControls mVideoPlayerViews.remove(view)");
                        mVideoPlayerViews.remove(view);
                        break;
                    }
                }
            }
        } while (removed);
        container.requestLayout();

        // Starts the relocation ticks so onClockTick keeps asking the page for fresh positions.
        mRelocateClock.addListener(this);
    }

    /**
     * Moves every overlay of the given WebView by the same offset, whatever its player id.
     */
    public void onRequestShiftVideoControls(ViewGroup container, WebView currentActiveWebView,
            float dx, float dy) {
        mCurrentActiveWebView = currentActiveWebView;
        for (MeVideoPlayerView view : mVideoPlayerViews) {
            if (view.getWebView() == currentActiveWebView) {
                view.shift(dx, dy);
            }
        }
        container.requestLayout();
    }

    /**
     * Unknown players fall back to a full show request. Known ones decode the popup flag from
     * bottom as in onRequestShowVideoControls, then are hidden when outside the WebView or made
     * visible and moved; a hidden overlay keeps its old rectangle.
     */
    public void onRequestRelocateVideoControls(ViewGroup container, WebView currentActiveWebView,
            int routingId, int playerId, float left, float top, float right, float bottom) {
        mCurrentActiveWebView = currentActiveWebView;
        MeVideoPlayerView videoPlayerView = getVideoPlayerView(
                currentActiveWebView, routingId, playerId);

        if (videoPlayerView == null) {
            onRequestShowVideoControls(container, currentActiveWebView, routingId,
                    playerId, left, top, right, bottom);
        } else {
            if (bottom < 0) {
                videoPlayerView.setIsInPopupMode(true);
                bottom = -bottom;
            } else {
                videoPlayerView.setIsInPopupMode(false);
            }

            // Float coordinates are truncated to int, and only the left and top edges decide the
            // result; right only matters when left is negative.
            if (!isViewContains(currentActiveWebView, (int) left, (int) top, (int) right,
                    (int) bottom)) {
                 videoPlayerView.setVisibility(View.INVISIBLE);
            } else{
                 videoPlayerView.setVisibility(View.VISIBLE);
                 videoPlayerView.relocate(left, top, right, bottom);
                 container.requestLayout();
            }
        }
    }

    /**
     * Dismisses the overlay but leaves it in mVideoPlayerViews, so it still takes part in lookups,
     * measure, layout and ticks until dismiss-all or an overlapping show drops it.
     */
    public void onRequestHideVideoControls(ViewGroup container, WebView currentActiveWebView,
            int routingId, int playerId) {
        MeVideoPlayerView videoPlayerView =
                getVideoPlayerView(currentActiveWebView, routingId, playerId);
        if (videoPlayerView != null) {
            videoPlayerView.dismiss();
            container.requestLayout();
        }
    }

    @Override
    public void onClockTick() {
        // With no overlays or no active WebView there is nothing to reposition, so the tick does
        // nothing.
        if (mVideoPlayerViews.size() == 0 || mCurrentActiveWebView == null) {
            return;
        }

        mCurrentActiveWebView.mediaPlayerRelocate();
    }

    /**
     * Dismisses only the overlays whose WebView is exceptWebView and keeps all others in a new
     * list; with a null argument only overlays whose getWebView() is null are dismissed.
     * Relocation ticks and the Wi-Fi receiver stop in every case.
     */
    public void onRequestDismissAllVideoControls(WebView exceptWebView) {
        if (mVideoPlayerViews.size() == 0) {
            return;
        }

        List<MeVideoPlayerView> videoPlayerViewList = new ArrayList<MeVideoPlayerView>();
        for (MeVideoPlayerView view : mVideoPlayerViews) {
            if (view.getWebView() == exceptWebView) {
                view.dismiss();
            } else {
                videoPlayerViewList.add(view);
            }
        }

        // Building a second list and swapping it in avoids removing from the list while iterating
        // it.
        mVideoPlayerViews = videoPlayerViewList;

        if (exceptWebView != null) {
            exceptWebView.mediaPlayerDismiss();
        }

        mRelocateClock.removeListener(this);
        shutDownBroadcastReceiver();
    }

    /**
     * Each media-player event below looks up the overlay by WebView, routing id and player id and
     * forwards the event; events for an unknown player are dropped and the container argument is
     * unused.
     */
    public void onMediaPlayerOpen(ViewGroup container, WebView currentActiveWebView, int routingId,
            int playerId) {
        MeVideoPlayerView controls =
                getVideoPlayerView(currentActiveWebView, routingId, playerId);
        if (controls != null) {
            controls.onOpen();
        }
    }

    public void onMediaPlayerPrepared(ViewGroup container, WebView currentActiveWebView,
            int routingId, int playerId) {
        MeVideoPlayerView controls =
                getVideoPlayerView(currentActiveWebView, routingId, playerId);
        if (controls != null) {
            controls.onPrepared();
        }
    }

    public void onMediaPlayerComplete(ViewGroup container, WebView currentActiveWebView,
            int routingId, int playerId) {
        MeVideoPlayerView controls =
                getVideoPlayerView(currentActiveWebView, routingId, playerId);
        if (controls != null) {
            controls.onComplete();
        }
    }

    public void onMediaPlayerBufferingUpdate(ViewGroup container, WebView currentActiveWebView,
            int routingId, int playerId, int percent) {
        MeVideoPlayerView controls =
                getVideoPlayerView(currentActiveWebView, routingId, playerId);
        if (controls != null) {
            controls.onBufferingUpdate(percent);
        }
    }

    public void onMediaPlayerSeekComplete(ViewGroup container, WebView currentActiveWebView,
            int routingId, int playerId) {
        MeVideoPlayerView controls =
                getVideoPlayerView(currentActiveWebView, routingId, playerId);
        if (controls != null) {
            controls.onSeekComplete();
        }
    }

    public void onMediaPlayerError(ViewGroup container, WebView currentActiveWebView, int routingId,
            int playerId, int errorCode) {
        MeVideoPlayerView controls =
                getVideoPlayerView(currentActiveWebView, routingId, playerId);
        if (controls != null) {
            controls.onError(errorCode);
        }
    }

    /**
     * The overlay list spans containers, so only overlays of this container are measured, exactly
     * to their rectangle size truncated to int; the incoming measure specs are ignored.
     */
    public void measureVideoControls(ViewGroup container, int widthMeasureSpec,
            int heightMeasureSpec) {
        for (MeVideoPlayerView view : mVideoPlayerViews) {
            if (view.getContainer() == container) {
                MeUI.measureExactly(view, (int) view.getLocation().width(), (int) view
                        .getLocation().height());
            }
        }
    }

    /**
     * Places each overlay of this container at its rectangle's truncated left and top; the layout
     * bounds passed in are ignored.
     */
    public void layoutVideoControls(ViewGroup container, boolean changed, int l, int t, int r,
            int b) {
        for (MeVideoPlayerView view : mVideoPlayerViews) {
            if (view.getContainer() == container) {
                MeUI.layoutAtPos(view, (int) view.getLocation().left, (int) view.getLocation().top);
            }
        }
    }

    /**
     * True when any overlay of the active WebView reports it consumed a touch move.
     */
    public boolean isTouchMoveConsumed() {
        for (MeVideoPlayerView view : mVideoPlayerViews) {
            if (view.getWebView() == mCurrentActiveWebView && view.isTouchMoveConsumed()) {
                return true;
            }
        }
        return false;
    }

    public void relocateMediaPlayer() {
        if (mCurrentActiveWebView != null) {
            mCurrentActiveWebView.mediaPlayerRelocate();
        }
    }

    /**
     * A new page makes the WebView active and dismisses its overlays.
     */
    public void onPageStarted(WebView currentActiveWebView) {
        mCurrentActiveWebView = currentActiveWebView;
        onRequestDismissAllVideoControls(mCurrentActiveWebView);
    }

    public void onWebViewGoForward(WebView currentActiveWebView) {
        mCurrentActiveWebView = currentActiveWebView;
        mCurrentActiveWebView.mediaPlayerRelocate();
    }

    public void onWebViewGoBack(WebView currentActiveWebView) {
        mCurrentActiveWebView = currentActiveWebView;
        mCurrentActiveWebView.mediaPlayerRelocate();
    }

    /**
     * In floating mode the overlays stay in the list so recoverVideoSurface can restore them
     * later; otherwise the WebView's overlays are dismissed.
     */
    public void onWebViewPause(WebView currentActiveWebView) {
        mWebViewPaused = true;
        if (!isInFloatViewMode()) {
            onRequestDismissAllVideoControls(currentActiveWebView);
        }
    }

    /**
     * Re-registers the Wi-Fi receiver only when a listener was stored through setWifiListener.
     */
    public void onWebViewResume(WebView currentActiveWebView) {
        mCurrentActiveWebView = currentActiveWebView;
        mCurrentActiveWebView.mediaPlayerRelocate();
        if (mWifiListener != null) {
            startWifiBroadcastReceiver(mWifiListener);
        }
        mWebViewPaused = false;
    }

    /**
     * The Wi-Fi receiver is stopped while a player is fullscreen.
     */
    public void onEnterFullscreen(int routingId, int playerId) {
        mFullscreenRoutingId = routingId;
        mFullscreenPlayerId = playerId;
        shutDownBroadcastReceiver();
    }

    public void onExitFullscreen(int routingId, int playerId, boolean reenablePostMessage) {
        mFullscreenRoutingId = -1;
        mFullscreenPlayerId = -1;

        // Looks up the overlay on mCurrentActiveWebView, since no WebView is passed in.
        MeVideoPlayerView controls =
                getVideoPlayerView(mCurrentActiveWebView, routingId, playerId);
        if (controls != null) {
            controls.onExitFullscreen(reenablePostMessage);
            controls.resetVideoPositionStatusToNormal();
        }
    }

    /**
     * Returns the first overlay matching all three keys, comparing WebViews by reference, or null
     * when none matches.
     */
    private MeVideoPlayerView getVideoPlayerView(WebView currentActiveWebView, int routingId,
            int playerId) {
        for (MeVideoPlayerView view : mVideoPlayerViews) {
            if (view.getWebView() == currentActiveWebView && view.getRoutingId() == routingId
                    && view.getPlayerId() == playerId) {
                return view;
            }
        }
        return null;
    }

    /**
     * Tells every overlay except the one now playing that another player started.
     */
    public void notifyOnOtherPlayerPlay(MeVideoPlayerView meVideoPlayerView) {
        for (MeVideoPlayerView controls : mVideoPlayerViews) {
            if (controls != meVideoPlayerView) {
                controls.onOtherPlayerPlay();
            }
        }
    }

    public MeVideoClock getVideoClock() {
        return mVideoClock;
    }

    public MeVideoSpeedMonitor getVideoSpeedMonitor() {
        return mVideoSpeedMonitor;
    }

    /**
     * 开始wifi广播接收者
     */
    public void startWifiBroadcastReceiver(WifiListener listener) {
        // Stopping first keeps at most one receiver registered with sContext; the listener is
        // attached after registration.
        stopWifiBroadcastReceiver();

        mWifiBroadcastReceiver = new MeWifiBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        Context context = sContext;
        context.registerReceiver(mWifiBroadcastReceiver, filter);

        mWifiBroadcastReceiver.setWifiListener(listener);
    }

    /**
     * 停止wifi广播接收者
     */
    public void stopWifiBroadcastReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the exception is swallowed and the field is cleared only when unregistering
        // succeeds.
        try {
            if (mWifiBroadcastReceiver != null) {
                Context context = sContext;
                context.unregisterReceiver(mWifiBroadcastReceiver);
                mWifiBroadcastReceiver = null;
            }
        } catch (Exception e) {
            // no op
        }
    }

    private void shutDownBroadcastReceiver() {
        stopWifiBroadcastReceiver();
    }

    /**
     * Stored listener that onWebViewResume uses to re-register the Wi-Fi receiver.
     */
    private WifiListener mWifiListener;

    public void setWifiListener(WifiListener listener) {
        mWifiListener = listener;
    }

    /**
     * Compares the rectangle's corner with the WebView's on-screen bounds. With the WebView at (0,
     * 72), size 1080 by 1800, no top controls and a 72 px status bar, left 100 and top 50 give top
     * 122, which is inside, so the result is true; top 1900 gives 1972 > 1872, so false.
     */
    private boolean isViewContains(WebView view, int left, int top, int right, int bottom) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        int width = view.getWidth();
        int height = view.getHeight();
        // A negative left is shifted by right before the test.
        if (left < 0) {
            left = left + right;
        }
        // When the WebView has no top controls, the status bar height is added to top before it is
        // compared with screen coordinates.
        if (view.getTopControlHeight() == 0) {
            top = getStatusBarHeight() + top;
        }
        // The middle test is (left > viewX + width). Any single true clause reports the
        // rectangle as outside the WebView.
        if (left < viewX || left > (viewX + width) || top < viewY
                || top > (viewY + height)) {
            return false;
        }
        return true;
    }

    /**
     * Reads the platform status_bar_height dimension in pixels and returns 0 when the resource id
     * is not found.
     */
    private int getStatusBarHeight() {
        Context context = sContext;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Sets the static floating-mode flag shared by all callers; the write is done under the class
     * lock.
     */
    public void setIsInFloatViewMode(boolean mode) {
        synchronized (MeVideoManager.class) {
            mIsInPopupMode = mode;
        }
    }

    /**
     * Sets the per-overlay flag on every overlay with this player id, across all WebViews.
     */
    public void setIsInFloatViewMode(int playerId,
            boolean isInPopupMode) {
        for (MeVideoPlayerView videoPlayerView : mVideoPlayerViews) {
            if (playerId == videoPlayerView.getPlayerId()) {
                videoPlayerView.setIsInFloatViewMode(isInPopupMode);
            }
        }
    }

    /**
     * When a float service is bound and reports no float window while the flag is still set, the
     * flag is cleared first. A RemoteException leaves the flag unchanged, and every call logs the
     * current value.
     */
    public boolean isInFloatViewMode() {

        try {
            if (mFloatVideoViewInterface != null) {
                if (!mFloatVideoViewInterface.isFloatViewExisted() && mIsInPopupMode) {
                    setIsInFloatViewMode(false);
                }
            }
        } catch (RemoteException e) {
            // no op.
        }
        Log.e(TAG, "isInFloatViewMode mIsInPopupMode=" + mIsInPopupMode);
        return mIsInPopupMode;
    }

    /**
     * True only when the global flag is set and the first overlay with this player id has its own
     * floating flag set.
     */
    public boolean isInFloatViewMode(int playerId) {
        if (isInFloatViewMode()) {
            for (MeVideoPlayerView videoPlayerView : mVideoPlayerViews) {
                if (playerId == videoPlayerView.getPlayerId()) {
                    Log.e(TAG, "isInFloatViewMode isInFloatViewMode="
                            + videoPlayerView.isInFloatViewMode());
                    return videoPlayerView.isInFloatViewMode();
                }
            }
        }
        return false;
    }

    /**
     * Stores the proxy under the class lock and hands it to the bound float service; a
     * RemoteException is ignored, leaving the local proxy stored.
     */
    public void setMediaPlayer(MediaPlayerProxy mediaPlayer) {
        synchronized (MeVideoManager.class) {
            mMediaPlayer = mediaPlayer;
        }
        try {
            if (mFloatVideoViewInterface != null) {
                mFloatVideoViewInterface.updateMediaPlayerProxy(mediaPlayer);
            }
        } catch (RemoteException e) {
        }
    }

    public MediaPlayerProxy getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 这个方法用来拿到正在以悬浮模式下播放视频的播放视图，以便去恢复 *
     */
    public MeVideoPlayerView getPlayerViewOfFloatView() {
        // Returns the first overlay that is playing and has a proxy while floating mode is on;
        // isInFloatViewMode is checked on every iteration.
        for (MeVideoPlayerView meVideoPlayerView : mVideoPlayerViews) {
            if (meVideoPlayerView.isPlaying() && isInFloatViewMode() &&
                    meVideoPlayerView.getMediaPlayerProxy() != null) {
                return meVideoPlayerView;
            }
        }
        return null;
    }

    public MeVideoPlayerView getPlayerViewByMediaPlayerProxy(MediaPlayerProxy mediaPlayerProxy) {
        // Matches by proxy reference and returns the first match or null.
        for (MeVideoPlayerView meVideoPlayerView : mVideoPlayerViews) {
            if (meVideoPlayerView.getMediaPlayerProxy() == mediaPlayerProxy) {
                return meVideoPlayerView;
            }
        }
        return null;
    }

    /**
     * Leaves floating mode, then for each overlay asks the active WebView to recover its surface
     * and restores its controls and flags. If an overlay is playing while the page is paused, it
     * is paused and the loop stops, so later overlays are not restored.
     */
    public void recoverVideoSurface() {
        setIsInFloatViewMode(false);
        for (MeVideoPlayerView view : mVideoPlayerViews) {
            int routingId = view.getRoutingId();
            int playerId = view.getPlayerId();
            mCurrentActiveWebView.recoverVideoSurface(routingId,
                    playerId);
            Log.e(TAG, "recoverVideoSurface call resetVideoPositionStatusToNormal" + " mWebViewPaused=" + mWebViewPaused);
            view.setControlViewVisibility(View.VISIBLE);
            view.resetVideoPositionStatusToNormal();
            view.setIsInFloatViewMode(false);
            if (view.isPlaying() && mWebViewPaused) {
                view.pauseByControlView();
                break;
            }
        }
    }

    /**
     * Enters floating mode and marks only the first prepared overlay as floating, hiding its
     * controls.
     */
    public void resetStatusForFloatVideoView() {
        setIsInFloatViewMode(true);
        for (MeVideoPlayerView view : mVideoPlayerViews) {
            if (view.isPrepared()) {
                view.setTextToNormalVideoPosition();
                view.setControlViewVisibility(View.INVISIBLE);
                view.setIsInFloatViewMode(true);
                break;
            }
        }
    }

    public void setIFloatVideoViewInterface(
            IFloatVideoViewInterface floatVideoViewInterface) {
        mFloatVideoViewInterface = floatVideoViewInterface;
    }

    /**
     * 判断是否有别的视频正在播放
     */
    public boolean otherVideoIsPlaying(int playerId) {
        // True when any overlay other than those with this player id is playing.
        for (MeVideoPlayerView view : mVideoPlayerViews) {
            if (view.isPlaying() && view.getPlayerId() != playerId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs the float service set through setIFloatVideoViewInterface; playerId is unused. The
     * floating flag is set only after createFloatView returns, and a RemoteException clears it and
     * leaves the overlay untouched.
     */
    public void createFloatVideoView(int playerId,
            MeVideoPlayerView playerWillRelease) {

        if (mFloatVideoViewInterface == null) {
            Log.e(TAG, "Please make sure the float video service was bound.");
        } else {
            try {
                MediaPlayerProxy mediaPlayerProxy = playerWillRelease.getMediaPlayerProxy();
                mFloatVideoViewInterface.createFloatView(mediaPlayerProxy);
                setIsInFloatViewMode(true);
                playerWillRelease.setTextToNormalVideoPosition();
                playerWillRelease.setControlViewVisibility(View.INVISIBLE);
                playerWillRelease.setIsInFloatViewMode(true);
            } catch (RemoteException e) {
                setIsInFloatViewMode(false);
                e.printStackTrace();
            }
        }
    }

    public void closeFloatVideoView(int playerId) {
        // The flag is cleared before the remote call, so it stays cleared even when no service is
        // bound or destroyFloatView fails.
        setIsInFloatViewMode(false);

        if (mFloatVideoViewInterface == null) {
            Log.e(TAG, "Please make sure the float video service was bound.");

        } else {
            try {
                mFloatVideoViewInterface.destroyFloatView();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves floating mode and finds the overlay by proxy reference; when none matches, only the
     * global flag changes.
     */
    public void enterFullscreen(MediaPlayerProxy mediaPlayerProxy) {
        setIsInFloatViewMode(false);
        MeVideoPlayerView videoPlayerView = getPlayerViewByMediaPlayerProxy(mediaPlayerProxy);
        if (videoPlayerView != null) {
            videoPlayerView.setIsInFloatViewMode(false);
            videoPlayerView.enterFullscreen();
        } else {
            Log.e(TAG, "MediaPlayer maybe wrong.");
        }
    }
}
