/*
 * Hosts a floating video window for a media player proxy handed in over Binder. A client binds and
 * passes the proxy through createFloatView, and the service inflates a layout and builds either a
 * FloatVideoView or a FloatVideoTextureView, chosen by mUseSurfaceView. mFrameLayout marks that a
 * window exists: createView builds only while it is null, and the destroy paths null it.
 * destroyFloatView calls onExit on the view first, while a DESTROY_ACTION intent only drops the
 * references. Configuration changes re-attach the window and reposition it for the new
 * orientation.
 */
package com.lenovo.webkit.video.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lenovo.browser.R;
import com.lenovo.webkit.video.FloatVideoTextureView;
import com.lenovo.webkit.video.FloatVideoView;

import org.chromium.media.MediaPlayerProxy;

public class FloatVideoViewService extends Service {
    private final String TAG = "FloatVideoViewService";

    private Context mContext;

    private ViewGroup mFrameLayout;
    private FloatVideoView mFloatSurfaceView;
    private FloatVideoTextureView mFloatTextureView;
    private MediaPlayerProxy mMediaPlayerProxy;
    /**
     * Picks the view class and layout. Nothing in this class assigns it again, so the texture-view
     * branches are the ones taken.
     */
    private boolean mUseSurfaceView = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    /**
     * Builds at most once until a destroy clears mFrameLayout. The view constructors receive the
     * current mMediaPlayerProxy, so a CREATE_ACTION intent uses whatever proxy was stored last,
     * possibly null.
     */
    private void createView() {
        if (mFrameLayout == null) {
            if(mUseSurfaceView) {
                mFrameLayout = (ViewGroup) View.inflate(mContext, R.layout.float_video_player_main, null);
                createFloatSurfaceView();
            } else {
                mFrameLayout = (ViewGroup) View.inflate(mContext, R.layout.float_video_player_texture_view, null);
                createFloatTextureView();
            }
            mFrameLayout.setBackgroundColor(0xFF0000);
        }
    }

    private void createFloatSurfaceView() {
        mFloatSurfaceView = new FloatVideoView(mFrameLayout, mMediaPlayerProxy);
        mFloatSurfaceView.initialSurfaceView();
        mFloatSurfaceView.addViewToWindowManager();
    }

    private void createFloatTextureView() {
        mFloatTextureView = new FloatVideoTextureView(mFrameLayout, mMediaPlayerProxy);
        mFloatTextureView.initialSurfaceView();
        mFloatTextureView.addViewToWindowManager();
    }

    /**
     * True means the video goes back to its original view, so onExit is skipped. Either way the
     * references are dropped, so the next createView builds afresh.
     */
    private void destroyForSurfaceView(boolean isRecoverToOriginalVideoView){
        if (mFloatSurfaceView != null && !isRecoverToOriginalVideoView) {
            mFloatSurfaceView.onExit();
        }
        mFrameLayout=null;
        mFloatSurfaceView=null;
        mMediaPlayerProxy=null;
    }

    private void destroyForTextureView(boolean isRecoverToOriginalVideoView){
        if (mFloatTextureView != null && !isRecoverToOriginalVideoView) {
            mFloatTextureView.onExit();
        }
        mFrameLayout = null;
        mFloatTextureView = null;
        mMediaPlayerProxy = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which is ignored
        // here.
        if (intent != null) {
            String action = intent.getAction();
            if (FloatVideoView.CREATE_ACTION.equals(action)) {
                createView();
            } else if (FloatVideoView.DESTROY_ACTION.equals(action)) {
                if(mUseSurfaceView) {
                    destroyForSurfaceView(true);
                } else {
                    destroyForTextureView(true);
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Re-attaches in this order: restore the surface, remove and re-add the window, reset its
        // state, then place it for the new orientation.
        if (mUseSurfaceView && mFloatSurfaceView != null) {
            mFloatSurfaceView.recoverVideoSurface();
            mFloatSurfaceView.removeViewFromWindwoManager();
            mFloatSurfaceView.addViewToWindowManager();
            mFloatSurfaceView.resetStatusForFloatVideoView();
            mFloatSurfaceView.adjustWindowManagerPosition(newConfig.orientation);
        } else if (mFloatTextureView != null) {
            mFloatTextureView.recoverVideoSurface();
            mFloatTextureView.removeViewFromWindwoManager();
            mFloatTextureView.addViewToWindowManager();
            mFloatTextureView.resetStatusForFloatVideoView();
            mFloatTextureView.adjustWindowManagerPosition(newConfig.orientation);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mStub;
    }

    /**
     * Returned by onBind. Each call forwards to the helpers, and createFloatView stores the proxy
     * before createView reads it.
     */
    IFloatVideoViewInterface.Stub mStub = new IFloatVideoViewInterface.Stub() {

        @Override
        public void destroyFloatView() throws RemoteException {
            if (mUseSurfaceView) {
                destroyForSurfaceView(false);
            } else {
                destroyForTextureView(false);
            }
        }

        @Override
        public void createFloatView(MediaPlayerProxy mProxy) throws RemoteException {
            mMediaPlayerProxy = mProxy;
            createView();
        }

        @Override
        public boolean isFloatViewExisted() throws RemoteException {
            return floatViewExisted();
        }

        @Override
        public void updateMediaPlayerProxy(MediaPlayerProxy mProxy) {
            mMediaPlayerProxy = mProxy;
            updateMediaPlayerProxyForFloatView();
        }
    };

    /**
     * 判断浮动窗口是否已经存在
     *
     * @return true：浮动窗口已经存在；false：浮动窗口不存在
     */
    private boolean floatViewExisted() {
        // Checks the visibility of the view created by createView, if there is one.
        boolean floatViewExisted = false;
        WindowManager mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);

        ViewGroup viewGroup = null;
        if (mUseSurfaceView) {
            viewGroup = (ViewGroup) View.inflate(mContext, R.layout.float_video_player_main, null);
        } else {
            viewGroup = (ViewGroup) View.inflate(mContext, R.layout.float_video_player_texture_view, null);
        }

        // A window counts as existing only while mFrameLayout is set and visible.
        floatViewExisted = mFrameLayout != null && mFrameLayout.getVisibility() == View.VISIBLE;

        Log.e(TAG, "floatViewExisted=" + floatViewExisted + " getVisibility=" + viewGroup.getVisibility() + " isShown=" + viewGroup.isShown());

        return floatViewExisted;
    }

    /**
     * Passes the new proxy to whichever float view exists. With none, the proxy is only stored for
     * the next createView.
     */
    private void updateMediaPlayerProxyForFloatView() {
        if (mUseSurfaceView && mFloatSurfaceView != null) {
            mFloatSurfaceView.updateMediaPlayerProxy(mMediaPlayerProxy);
        } else if (mFloatTextureView != null) {
            mFloatTextureView.updateMediaPlayerProxy(mMediaPlayerProxy);
        }
    }
}
