/*
 * Shows a video in a small overlay window above other apps, drawing into a SurfaceView whose
 * surface is handed to a remote media player through an AIDL interface. This class also acts as
 * the MediaController's player by forwarding start, pause, seek and status queries to that
 * interface. The constructor wires touch and button listeners on the supplied layout and builds
 * the window parameters; callers then call initialSurfaceView and addViewToWindowManager to show
 * the window. Dragging the body moves the window, and dragging the zoom button resizes it at a
 * fixed aspect ratio; both update the shared mWindowManagerParams. Closing or going fullscreen
 * runs onExit, which gives the video surface back and removes the window, and then asks
 * FloatVideoViewService to destroy the view.
 */
package com.lenovo.webkit.video;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.webkit.video.service.FloatVideoViewService;

import org.chromium.media.MediaPlayerProxy;
import org.chromium.media.service.IMediaPlayerAidlInterface;

public class FloatVideoView implements SurfaceHolder.Callback, View.OnClickListener, MediaController.MediaPlayerControl {
    /**
     * Intent action names and an extra key shared with FloatVideoViewService; this class itself
     * only sends DESTROY_ACTION.
     */
    public static String DESTROY_ACTION = "destroyFloatView";
    public static String CREATE_ACTION = "createFloatView";
    public static String SET_SURFACE_ACTION = "setSurface";
    public static String SURFACE_KEY = "surface";
    private final String TAG = "FloatVideoView";
    private ViewGroup mFrameLayoutForFloatView;
    private Context mContext;
    private int mScreenWidth, mScreenHeight;
    private Display mDisplay;
    private Display mCurrentDisplay;
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mWindowManagerParams = null;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private TextureView mTextureView;
    private WindowManager.LayoutParams mSurfaceViewLayoutParams = null;

    /**
     * Default window size in pixels; the same pair sets mZoomFactor to 660/375, about 1.76.
     */
    private static final int DEFAULT_VIDEO_WIDTH = 660;
    private static final int DEFAULT_VIDEO_HEIGHT = 375;
    /**
     * Smallest width dragAndZoomView allows, which gives a height of 360 / 1.76 = 204.
     */
    private static final int MINIMAL_VIDEO_WIDTH = 360;
    /**
     * Raw pointer position and window origin recorded at ACTION_DOWN on the body, so moveView can
     * apply the pointer delta to the starting origin.
     */
    private float mTouchStartX, mTouchStartY;
    private int mXPos, mYPos;
    /**
     * Latest raw pointer position, written by both the move path and the zoom path.
     */
    private float mMovePositionX, mMovePositionY;
    private ImageButton mCloseButton, mFullscreenButton, mZoomButton;

    private MediaControllerView mMediaController;
    private final int MEDIA_CONTROL_SHOW_TIME = 3000;
    private IMediaPlayerAidlInterface mMediaPlayerInterface;
    private MediaPlayerProxy mMediaPlayerProxy = null;

    private Handler mHandler = new Handler();
    /**
     * Pointer position and window size captured when a zoom drag starts.
     */
    private float mDragStartRawX, mDragStartRawY;
    private int mInitialWidth, mInitialHeight;
    private final int ANIMATION_DURATION = 2000;
    /**
     * Top offset used when the platform status bar height cannot be looked up.
     */
    private final int STATUS_BAR_HEIGHT = 50;
    /**
     * Set by adjustWindowManagerPosition; it chooses which screen dimension limits the width in
     * dragAndZoomView.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    // width / height ratio kept while zooming
    private static final float mZoomFactor = (float) DEFAULT_VIDEO_WIDTH
	    / (float) DEFAULT_VIDEO_HEIGHT;

    /**
     * Expects the layout to contain the close, fullscreen and zoom buttons and the video views.
     * The AIDL interface is fetched once here, so updateMediaPlayerProxy later swaps only the
     * proxy, not the interface.
     */
    public FloatVideoView(ViewGroup layout, MediaPlayerProxy mediaPlayerProxy) {
	mFrameLayoutForFloatView = layout;
	mContext = mFrameLayoutForFloatView.getContext();
	mMediaPlayerProxy = mediaPlayerProxy;
	mMediaPlayerInterface = MediaPlayerProxy
		.getIMediaPlayerAidlInterface();
	// Touches anywhere on the layout go to onTouchEvent, which drags the window and toggles the
	// media controller.
	mFrameLayoutForFloatView.setOnTouchListener(new View.OnTouchListener() {
	    public boolean onTouch(View v, MotionEvent event) {
		return onTouchEvent(v, event);
	    }
	});
	mCloseButton = (ImageButton) mFrameLayoutForFloatView
		.findViewById(R.id.closeButton);
	mCloseButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		// onExit runs first so the surface is restored before the service destroys the view.
		onExit();
		startServiceToDestroyView();
	    }
	});
	settingsForButton(mCloseButton, 1.0f, R.drawable.float_view_close);

	mFullscreenButton = (ImageButton) mFrameLayoutForFloatView
		.findViewById(R.id.fullscreenButton);
	mFullscreenButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		// Tears down the overlay, switches the current proxy to fullscreen playback, then brings
		// the browser activity forward.
		onExit();
		startServiceToDestroyView();
		enterFullscreen();
		launchBrowserToForegroundIfNeeded();
	    }
	});
	settingsForButton(mFullscreenButton, 1.0f,
		R.drawable.float_view_fullscreen);

	mZoomButton = (ImageButton) mFrameLayoutForFloatView
		.findViewById(R.id.zoomButton);
	mZoomButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {

	    }
	});

	// Resizing is handled entirely by mZoomTouchListener.
	mZoomButton.setOnTouchListener(mZoomTouchListener);
	settingsForButton(mZoomButton, 1.0f, R.drawable.float_view_zoom);

	// Must run before addViewToWindowManager, because it creates mWindowManager and the layout
	// params.
	initWindow();
	mMediaController = new MediaControllerView(mContext);
	mGestureDetector = new GestureDetector(mContext, new GestureListener());

    }

    private void settingsForButton(ImageButton v, float alpha, int resId) {
	v.setAlpha(alpha);
	v.setBackgroundResource(resId);
    }

    /**
     * Builds a TYPE_TOAST overlay that is not focusable and not touch-modal, so touches outside it
     * reach the windows below. It starts at the default size at x = 0, just below the status bar.
     * The screen size is read only once here and is not refreshed on rotation.
     */
    public void initWindow() {
	mWindowManager = (WindowManager) mContext.getApplicationContext()
		.getSystemService(Context.WINDOW_SERVICE);
	mWindowManagerParams = new WindowManager.LayoutParams();
	mWindowManagerParams.type = LayoutParams.TYPE_TOAST;
	mWindowManagerParams.flags |= (LayoutParams.FLAG_NOT_FOCUSABLE
		| LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_IN_SCREEN
		| LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_SCALED
		| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
	mWindowManagerParams.format = PixelFormat.RGBA_8888;
	mWindowManagerParams.alpha = 1.0f;
	mWindowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
	mWindowManagerParams.width = DEFAULT_VIDEO_WIDTH;
	mWindowManagerParams.height = DEFAULT_VIDEO_HEIGHT;
	mWindowManagerParams.x = 0;
	// getStatusBarHeight returns -1 when the platform dimen is missing.
	if (getStatusBarHeight() != -1) {
	    mWindowManagerParams.y = getStatusBarHeight();
	} else {
	    mWindowManagerParams.y = STATUS_BAR_HEIGHT;
	}
	mDisplay = mWindowManager.getDefaultDisplay();
	mScreenWidth = mDisplay.getWidth();
	mScreenHeight = mDisplay.getHeight();
	Log.e(TAG, "initWindow...mScreenWidth=" + mScreenWidth
		+ " mScreenHeight=" + mScreenHeight);
    }

    private int getStatusBarHeight() {
	int statusBarHeight = -1;
	// getIdentifier returns 0 when no such resource exists, which leaves the result at -1.
	int resourceId = mContext.getResources().getIdentifier(
		"status_bar_height", "dimen", "android");
	if (resourceId > 0) {
	    statusBarHeight = mContext.getResources().getDimensionPixelSize(
		    resourceId);
	}
	return statusBarHeight;
    }

    /**
     * Registers this object as the holder callback, so surfaceCreated later hands the new surface
     * to the player.
     */
    public void initialSurfaceView() {
	mSurfaceView = (SurfaceView) mFrameLayoutForFloatView
		.findViewById(R.id.floatVideoPlayerView);
	mSurfaceHolder = mSurfaceView.getHolder();
	mSurfaceHolder.addCallback(this);
    }

    public void addViewToWindowManager() {
	mWindowManager.addView(mFrameLayoutForFloatView, mWindowManagerParams);
    }

    /**
     * Unlike onExit, this neither clears mWindowManager nor restores the video surface.
     */
    public void removeViewFromWindwoManager() {
	mWindowManager.removeView(mFrameLayoutForFloatView);
    }

    public void resetStatusForFloatVideoView() {
	MeVideoManager.getInstance().resetStatusForFloatVideoView();
    }

    public void recoverVideoSurface() {
	MeVideoManager.getInstance().recoverVideoSurface();
    }

    public void updateMediaPlayerProxy(MediaPlayerProxy mediaPlayerProxy) {
	mMediaPlayerProxy = mediaPlayerProxy;
    }

    public void onExit() {
	// Guarded by mWindowManager, so a second call does nothing once the window is gone. Any
	// exception, including a RemoteException, is swallowed; if removeView throws, mWindowManager
	// stays set.
	if (null != mWindowManager) {
	    try {
		recoverVideoSurface();
		mWindowManager.removeView(mFrameLayoutForFloatView);
		mWindowManager = null;
		// The new Exception is used only to log the calling stack.
		Log.e(TAG, "onExit ", new Exception());
		if (null != mMediaPlayerInterface) {
		    mMediaPlayerInterface.resetSurface();
		}
	    } catch (Exception e) {
	    }
	}
    }

    private void startServiceToDestroyView() {
	// An explicit intent delivers the destroy request to FloatVideoViewService.
	Intent intent = new Intent(DESTROY_ACTION);
	intent.setClass(mContext, FloatVideoViewService.class);
	mContext.startService(intent);
    }

    private void enterFullscreen() {
	MeVideoManager.getInstance().enterFullscreen(mMediaPlayerProxy);
    }

    /**
     * Brings the browser's main activity to the foreground.
     */
    private void launchBrowserToForegroundIfNeeded() {
	Intent intent = new Intent(Intent.ACTION_MAIN);
	intent.setClass(mContext, LeMainActivity.class);
	intent.addCategory(Intent.CATEGORY_LAUNCHER);
	// NEW_TASK allows starting the activity from a non-Activity context, and the MAIN/LAUNCHER
	// intent brings the existing browser task forward.
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	mContext.startActivity(intent);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
	Surface surface = holder.getSurface();
	Log.e(TAG, "surfaceCreated ..mMediaPlayerProxy=" + mMediaPlayerProxy);
	try {
	    boolean isReset = true;
	    boolean playWhenReset = true;
	    boolean lockScreen = false;
	    // Asks the remote player to reset onto this surface and resume playing. A RemoteException
	    // is only printed, so the controller below is still set up.
	    mMediaPlayerInterface.setSurface(mMediaPlayerProxy, surface,
		    isReset, playWhenReset, lockScreen);

	} catch (RemoteException e) {
	    e.printStackTrace();
	}
	LayoutInflater inflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	inflater.inflate(R.layout.media_controller, null);
	// The controller drives this object and is anchored to the video container inside the overlay.
	mMediaController.setMediaPlayer(this);
	FrameLayout mediaControllerContainer = (FrameLayout) mFrameLayoutForFloatView
		.findViewById(R.id.videoSurfaceContainer);
	mMediaController.setAnchorView(mediaControllerContainer);
	mMediaController.setEnabled(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
	    int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
	Log.e(TAG, "surfaceDestroyed ..");
	// Clears the float-mode flag and detaches the controller so it stops calling into this object.
	MeVideoManager.getInstance().setIsInFloatViewMode(false);
	mMediaController.setMediaPlayer(null);
    }

    /**
     * Each player-control method forwards to the remote interface with the current proxy; on a
     * RemoteException the queries return 0 or false instead of throwing.
     */
    @Override
    public void start() {
	try {
	    mMediaPlayerInterface.start(mMediaPlayerProxy);
	} catch (RemoteException e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void pause() {
	try {
	    mMediaPlayerInterface.pause(mMediaPlayerProxy);
	} catch (RemoteException e) {
	    e.printStackTrace();
	}
    }

    @Override
    public int getDuration() {
	int duration = 0;
	try {
	    duration = mMediaPlayerInterface.getDuration(mMediaPlayerProxy);
	} catch (RemoteException e) {
	    e.printStackTrace();
	}
	return duration;
    }

    @Override
    public int getCurrentPosition() {
	int currentPosition = 0;
	try {
	    currentPosition = mMediaPlayerInterface
		    .getCurrentPosition(mMediaPlayerProxy);
	} catch (RemoteException e) {
	    e.printStackTrace();
	}
	return currentPosition;
    }

    @Override
    public void seekTo(int pos) {
	try {
	    mMediaPlayerInterface.seekTo(mMediaPlayerProxy, pos);
	} catch (RemoteException e) {
	    e.printStackTrace();
	}
    }

    @Override
    public boolean isPlaying() {
	boolean isPlaying = false;
	try {
	    isPlaying = mMediaPlayerInterface.isPlaying(mMediaPlayerProxy);
	} catch (RemoteException e) {
	    e.printStackTrace();
	}
	return isPlaying;
    }

    /**
     * Fixed answers: no buffering is reported, pause and both seek directions are always allowed,
     * and the audio session id is 0.
     */
    @Override
    public int getBufferPercentage() {
	return 0;
    }

    @Override
    public boolean canPause() {
	return true;
    }

    @Override
    public boolean canSeekBackward() {
	return true;
    }

    @Override
    public boolean canSeekForward() {
	return true;
    }

    @Override
    public int getAudioSessionId() {
	return 0;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs on every ACTION_DOWN on the body; when shown, the controller hides itself after
     * MEDIA_CONTROL_SHOW_TIME ms.
     */
    private void showOrHideMediaController() {
	if (mMediaController.isShowing()) {
	    mMediaController.hide();
	} else {
	    mMediaController.show(MEDIA_CONTROL_SHOW_TIME);
	}
    }

    /**
     * Used while resizing; showControlsInFloatView brings back only the three buttons, not the
     * media controller.
     */
    private void hideControlsInFloatView() {
	if (mMediaController.isShowing()) {
	    mMediaController.hide();
	}
	mCloseButton.setVisibility(View.INVISIBLE);
	mFullscreenButton.setVisibility(View.INVISIBLE);
	mZoomButton.setVisibility(View.INVISIBLE);
    }

    private void showControlsInFloatView() {
	mCloseButton.setVisibility(View.VISIBLE);
	mFullscreenButton.setVisibility(View.VISIBLE);
	mZoomButton.setVisibility(View.VISIBLE);
    }

    // Dragging the zoom button resizes the floating window
    private View.OnTouchListener mZoomTouchListener = new View.OnTouchListener() {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // Each move stores the pointer and posts dragAndZoomView 25 ms later. The posted runnable
	    // reads mMovePositionX when it runs, so several queued runs may apply the same latest
	    // position. Returning true consumes every event on the button.
	    switch (event.getAction()) {

	    case MotionEvent.ACTION_DOWN:
		mDragStartRawX = event.getRawX();
		mDragStartRawY = event.getRawY();
		mInitialWidth = mWindowManagerParams.width;
		mInitialHeight = mWindowManagerParams.height;
		break;
	    case MotionEvent.ACTION_MOVE:
		hideControlsInFloatView();
		mMovePositionX = event.getRawX();
		mMovePositionY = event.getRawY();
		mHandler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
			dragAndZoomView();
		    }
		}, 25);
		break;
	    case MotionEvent.ACTION_UP:
		showControlsInFloatView();
		break;
	    }
	    return true;
	}
    };

    /**
     * Example: a touch down at raw (100, 200) with the window at (0, 60), then a move to (130,
     * 250), places the window at (30, 110). Every gesture, including a drag, toggles the
     * controller at its start.
     */
    public boolean onTouchEvent(View v, MotionEvent event) {
	switch (event.getAction()) {

	case MotionEvent.ACTION_DOWN:
	    mTouchStartX = event.getRawX();
	    mTouchStartY = event.getRawY();
	    mXPos = mWindowManagerParams.x;
	    mYPos = mWindowManagerParams.y;
	    showOrHideMediaController();
	    break;

	case MotionEvent.ACTION_MOVE:
	    mMovePositionX = event.getRawX();
	    mMovePositionY = event.getRawY();
	    moveView();
	    break;

	case MotionEvent.ACTION_UP:
	    break;
	}

	return true;
    }

    private final GestureDetector mGestureDetector;

    private final class GestureListener extends
	    GestureDetector.SimpleOnGestureListener {
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	@Override
	public boolean onDown(MotionEvent e) {
	    return true;
	}

	/**
	 * Logs the fling distance and animates the layout's x property to 200; returning false reports
	 * the fling as not consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY) {
	    float diffY, diffX;
	    try {
		diffY = e2.getY() - e1.getY();
		diffX = e2.getX() - e1.getX();
		Log.e(TAG, "onFling " + "diffX=" + diffX + ", diffY=" + diffY);

		PropertyValuesHolder width = PropertyValuesHolder.ofFloat("x",
			200);
		ObjectAnimator.ofPropertyValuesHolder(
			mFrameLayoutForFloatView, width).start();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    return false;
	}
    }

    /**
     * Animates only the window's x from `from` to `to` over 2000 ms, pushing each frame through
     * updateViewLayout.
     */
    private void overlayAnimation(final View view, int from, int to) {
	ValueAnimator va = ValueAnimator.ofInt(from, to);
	va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	    public void onAnimationUpdate(ValueAnimator va) {
		Integer x = (Integer) va.getAnimatedValue();
		updateViewLayout(view, x, null, null, null);
	    }
	});
	va.setDuration(2000);
	va.start();
    }

    /**
     * A null argument leaves that field unchanged, and a width or height is applied only when
     * positive. The view's params must be WindowManager.LayoutParams, and nothing is pushed after
     * onExit has cleared mWindowManager.
     */
    private void updateViewLayout(View view, Integer x, Integer y, Integer w,
	    Integer h) {
	Log.e(TAG, "updateViewLayout ." + "x=" + x + " y=" + y + " w=" + w
		+ " h=" + h);

	if (view != null) {
	    LayoutParams layoutParam = (LayoutParams) view.getLayoutParams();
	    if (x != null) {
		layoutParam.x = x;
	    }
	    if (y != null) {
		layoutParam.y = y;
	    }
	    if (w != null && w > 0) {
		layoutParam.width = w;
	    }
	    if (h != null && h > 0) {
		layoutParam.height = h;
	    }
	    if (mWindowManager != null) {
		mWindowManager.updateViewLayout(view, layoutParam);
	    }
	}
    }

    void setAnimations() {
	// Translates from (50, 50) to (50, 80) over 5 s, reversing forever with a bounce interpolator.
	TranslateAnimation alphaAnimation = new TranslateAnimation(50, 50, 50,
		80);
	alphaAnimation.setDuration(5000);
	alphaAnimation.setRepeatCount(Animation.INFINITE);
	alphaAnimation.setRepeatMode(Animation.REVERSE);
	alphaAnimation.setInterpolator(new BounceInterpolator());

	mTextureView.setAnimation(alphaAnimation);
	Log.e(TAG, " setAnimations alphaAnimation=" + alphaAnimation);
	alphaAnimation.start();
    }

    private void moveView() {
	// New origin = the pointer's movement since ACTION_DOWN + the origin at ACTION_DOWN.
	mWindowManagerParams.x = (int) (mMovePositionX - mTouchStartX + mXPos);
	mWindowManagerParams.y = (int) (mMovePositionY - mTouchStartY + mYPos);
	mWindowManager.updateViewLayout(mFrameLayoutForFloatView,
		mWindowManagerParams);
    }

    /**
     * Only horizontal drag counts: the width grows by the x offset, is clamped, and the height is
     * then derived from the width. Example in portrait, with a 660x375 start, x = 0 and a 720 px
     * wide screen: a +120 px drag gives 780, capped to 720, so height = 720 / 1.76 = 409. A -400
     * px drag gives 260, raised to 360, so height = 204.
     */
    private void dragAndZoomView() {
	float dragOffsetX;
	float rawX = mMovePositionX;
	dragOffsetX = rawX - mDragStartRawX;
	try {
	    mWindowManagerParams.width = (int) dragOffsetX + mInitialWidth;
	    // This height is replaced at the end of the method and only feeds the log call below.
	    mWindowManagerParams.height = (int) (dragOffsetX / mZoomFactor)
		    + mInitialHeight;

	    Log.e(TAG,
		    "dragAndZoomView inView="
			    + isViewContains(mFrameLayoutForFloatView,
				    mWindowManagerParams.x, mWindowManagerParams.y,
				    mWindowManagerParams.width, mWindowManagerParams.height)
			    + " mOrientation=" + mOrientation);

	    int x = mWindowManagerParams.x;
	    // Portrait keeps the right edge within mScreenWidth. Landscape compares the right edge
	    // with mScreenHeight, then still caps the width at mScreenWidth. A negative x skips the
	    // edge check.
	    if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
		     if (x >= 0 && mWindowManagerParams.width + x > mScreenWidth) {
			     mWindowManagerParams.width = mScreenWidth - x;
		     }
		    if (mWindowManagerParams.width > mScreenWidth) {
		        mWindowManagerParams.width = mScreenWidth;
		    }
	    } else {
	        if (x >= 0 && mWindowManagerParams.width + x > mScreenHeight) {
	            mWindowManagerParams.width = mScreenHeight - x;
	        }
	        if (mWindowManagerParams.width > mScreenWidth) {
	        mWindowManagerParams.width = mScreenWidth;
	        }
	    }

	    // The minimum is applied last, so on a screen narrower than 360 px it wins over the screen
	    // limit.
	    if (mWindowManagerParams.width < MINIMAL_VIDEO_WIDTH) {
	        mWindowManagerParams.width = MINIMAL_VIDEO_WIDTH;
	    }

	    // The final height always follows the final width, keeping the 660:375 ratio.
	    mWindowManagerParams.height = (int)((float)mWindowManagerParams.width / mZoomFactor);

	    Log.e(TAG, " after width=" + mWindowManagerParams.width + " height="
		    + mWindowManagerParams.height + " x=" + mWindowManagerParams.x
		    + " mScreenWidth=" + mScreenWidth + " mScreenHeight="
		    + mScreenHeight);
	    mWindowManager.updateViewLayout(mFrameLayoutForFloatView,
		    mWindowManagerParams);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    // Moves the window back to the top-left corner when it no longer fits the screen
    public void adjustWindowManagerPosition(int orientation) {
	mOrientation = orientation;
	if (null != mWindowManager && null != mWindowManagerParams) {
	    int width = mWindowManagerParams.width;
	    int height = mWindowManagerParams.height;
	    if ((mWindowManagerParams.x < 0) || (((mWindowManagerParams.x
		    + width > mScreenWidth) || (mWindowManagerParams.y
		    + height > mScreenHeight)) && orientation == Configuration.ORIENTATION_PORTRAIT)
		    || ((mWindowManagerParams.x + width > mScreenHeight || mWindowManagerParams.y
			    + height > mScreenWidth) && orientation == Configuration.ORIENTATION_LANDSCAPE)) {
		mWindowManagerParams.x = 0;
		mWindowManagerParams.y = getStatusBarHeight();
		mWindowManager.updateViewLayout(
			mFrameLayoutForFloatView, mWindowManagerParams);
	    }
	}
    }

    /**
     * Takes the view's on-screen position and size, and shifts a negative rx right by w. Returns
     * false when rx is left of the view, when rx is past the right edge while also below the view
     * width, or when ry is outside the view's vertical span.
     */
    private boolean isViewContains(View view, int rx, int ry, int w, int h) {
	int[] l = new int[2];
	view.getLocationOnScreen(l);
	int x = l[0];
	int y = l[1];
	int mw = view.getWidth();
	int mh = view.getHeight();

	if (rx < 0) {
	    rx += w;
	}

	if ((rx < x || (rx > x + mw && rx < mw))
		|| (ry < y || ry > y + mh)) {
	    return false;
	} else {
	    return true;
	}
    }
}
