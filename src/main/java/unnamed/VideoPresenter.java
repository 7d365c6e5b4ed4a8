/*
 * Moves one video player view between an embedding container and a fullscreen overlay, and starts
 * or stops playback on the model. attachToView puts the host view into a caller's container and
 * passes the caller's listener to the model; detachFromView removes the view and notifies and
 * drops that listener. Entering fullscreen saves the current container and listener, detaches, and
 * shows the host view as a superior view in landscape. Exiting restores portrait and reattaches to
 * the saved pair. Playback starts only after a network check that asks once for consent on mobile
 * data, and four browser events release the player.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;

import java.io.IOException;

public class VideoPresenter implements VideoContract.VideoCallback {

    private static final String TAG = "VideoPresenter";

    private VideoContract.VideoModel model;
    private VideoContract.VideoHost host;
    private ViewGroup container;
    private VideoContract.ControlListener callback;
    /**
     * Save the embedding container and listener while in fullscreen; overwritten on every
     * enterFullScreen and read by exitFullScreen.
     */
    private ViewGroup savedContainer;
    private VideoContract.ControlListener savedCallback;

    private interface ProceedAction {
        void proceed();
    }

    /**
     * Set once the user accepts the mobile-data dialog, and never cleared. Later plays on mobile
     * data only show a toast.
     */
    private boolean mobileDataAllowed;

    public VideoPresenter(Context context) {
        model = new VideoController();
        // Creates the VideoLayout used as host and hands it to the model, so host is set before
        // anything else uses it.
        initController(context);
        registerEvents();
    }

    private void initController(Context context) {
        VideoLayout controlView = new VideoLayout(context);
        controlView.setControlViewListener(new VideoControlView.VideoControlListener() {

            @Override
            public void onFullscreenClicked() {
                enterFullScreen();
            }

            @Override
            public void onMenuClicked() {
                // Exits fullscreen without notifying the listener, unlike the back button below.
                exitFullScreen();
            }

            @Override
            public void onBackClicked() {
                exitFullScreen();
                // exitFullScreen has already reattached, so the notified listener is the restored
                // one.
                if (callback != null) {
                    callback.onFullscreenToggled();
                }
            }
        });

        host = controlView;
        model.setVideoHost(host);
    }

    // Playback is released on each of these browser events
    private void registerEvents() {
        // Four observers, one per event id, all release playback; the handlers ignore the id and
        // the parameter.
        LeEventCenter.getInstance().registerObserver(new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int eventId, Object param) {
                releaseVideo();
            }
        }, 99);
        LeEventCenter.getInstance().registerObserver(new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int eventId, Object param) {
                releaseVideo();
            }
        }, 301);
        LeEventCenter.getInstance().registerObserver(new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int eventId, Object param) {
                releaseVideo();
            }
        }, 300);
        LeEventCenter.getInstance().registerObserver(new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int eventId, Object param) {
                releaseVideo();
            }
        }, 302);
    }

    private void enterFullScreen() {
        Log.i(TAG, "enterFullScreen");
        // Saved before detaching, because detachFromView sets container and callback to null.
        savedContainer = container;
        savedCallback = callback;
        detachFromView();

        Activity activity = LeBasicContainer.sActivity;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Back is consumed on both key down and key up, but fullscreen is exited only on up, so
        // one press exits once. onDismiss removes the host view from whatever parent holds it.
        LeControlCenter.getInstance().showSuperiorView(host.asView(), new KeyListenerView.KeyListener() {
            @Override
            public void onDismiss() {
                ((ViewGroup) host.asView().getParent()).removeView(host.asView());
            }

            @Override
            public boolean onKey(KeyEvent keyCode) {
                if (keyCode.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (keyCode.getAction() == KeyEvent.ACTION_UP)
                        exitFullScreen();
                    return true;
                }
                return false;
            }
        });
        host.getControlView().enterFullscreen();
    }

    private void exitFullScreen() {
        Log.i(TAG, "exitFullScreen");
        LeControlCenter.getInstance().exitSuperiorView();

        Activity activity = LeBasicContainer.sActivity;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // savedContainer must be non-null here, which holds only if the view was attached when
        // fullscreen was entered.
        attachToView(savedContainer, savedCallback);
        host.getControlView().exitFullscreen();
    }

    @Override
    public void attachToView(ViewGroup container, VideoContract.ControlListener callback) {
        Log.i(TAG, "attachToView");
        // Detaching first removes the view from the old container and tells the old listener
        // before the new one is stored.
        if (this.container != null) {
            detachFromView();
        }

        this.container = container;
        // addView throws if the host view still has another parent; detachFromView removes it only
        // from this.container.
        this.container.addView(host.asView());

        this.callback = callback;
        // The model gets the listener even when it is null.
        model.setVideoCallback(callback);
        if (this.callback != null) {
            this.callback.onPlayerViewAttached(host.asView());
        }
    }

    @Override
    public void detachFromView() {
        Log.i(TAG, "detachFromView");
        // The model is pointed back at the host's texture view on every detach.
        model.setDisplay(host.getTextureView());

        // The container is removed and cleared only if it really holds the host view; otherwise
        // the field stays set.
        if (container != null && host.asView().getParent() == container) {
            container.removeView(host.asView());
            container = null;
        }

        // The listener is told about the detach before it is dropped.
        if (callback != null) {
            callback.onPlayerViewDetached();
            callback = null;
        }
    }

    @Override
    public void playVideo(final String url, final String title, final VideoContract.Callback cb) {
        // The body may run right away, later from the dialog's confirm button, or never.
        runWithNetworkCheck(new ProceedAction() {
            @Override
            public void proceed() {
                try {
                    // Any current attachment is removed first, so the view is not left in the old
                    // container.
                    if (container != null) {
                        detachFromView();
                    }
                    // Keeps the screen on during playback; releaseVideo and exitFullScreen clear
                    // the flag.
                    LeBasicContainer.sActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    host.getControlView().setTitle(title);
                    // If open throws IOException, a toast is shown and cb is not called.
                    model.open(url);
                    if (cb != null) {
                        cb.onVideoReady();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LeControlCenter.getInstance().toast("视频加载失败");
                }
            }
        });
    }

    @Override
    public void releaseVideo() {
        // Releases playback, points the model back at the texture view and lets the screen turn
        // off again.
        model.release();
        model.setDisplay(host.getTextureView());
        LeBasicContainer.sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void openAd(final NewsItem data) {
        if (data == null)
            return;

        if (data.getVideoInfo() != null) {
            // Only items with video info whose source contains that marker, and whose ad reports
            // not yet displayed, send a request to the impression URL. The displayed flag is not
            // changed here.
            if (data.getSource().contains("广告")) {
                VideoAd videoAd = data.getVideoInfo();
                if (!videoAd.isDisplayed()) {
                    BaseHttpRequest loader = new BaseHttpRequest(videoAd.getImpUrl());
                    loader.send(null, false, null);
                }
            }
        }
    }

    private void runWithNetworkCheck(final ProceedAction check) {
        // The network state is refreshed before isWifi and isMobile are read.
        NetworkUtils.refresh(LeBasicContainer.sContext);
        if (NetworkUtils.isWifi()) {
            check.proceed();
        } else if (NetworkUtils.isMobile()) {
            if (mobileDataAllowed) {
                LeControlCenter.getInstance().toast("当前处于移动数据网络");
                check.proceed();
            } else {
                // The negative button does nothing, so choosing it drops the action, and the next
                // play asks again.
                AlertDialog dialog = new AlertDialog.Builder(LeBasicContainer.sContext)
                        .setTitle("流量提醒")
                        .setMessage("移动数据网络下播放视频，将会消耗较多流量。")
                        .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mobileDataAllowed = true;
                                check.proceed();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                dialog.show();
            }
        } else {
            // With neither Wi-Fi nor mobile data, only a toast is shown and the action never runs.
            LeControlCenter.getInstance().toast("请检查网络链接");
        }
    }
}
