package com.lenovo.browser.video;

import static com.lenovo.browser.TestViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.webkit.video.MeVideoManager;
import com.lenovo.webkit.video.MeVideoPlayerView;
import com.lenovo.webkit.video.service.FloatVideoViewService;
import com.melsaro.webkit.WebView;

import java.time.Duration;

import org.chromium.content.browser.ContentVideoViewMercury;
import org.chromium.media.MediaPlayerProxy;
import org.chromium.media.service.MediaPlayerService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static LeMainActivity start() {
        TestViews.startedBefore();
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/video"))).setup().get();
        idle();
        return activity;
    }

    /** The engine's full-screen video view; it tells its listener of playback as the engine would. */
    private static class EngineVideo extends ContentVideoViewMercury {
        EventListener listener;
        boolean playing;

        EngineVideo(android.content.Context context) {
            super(context);
        }

        @Override
        public void setListener(EventListener l) {
            listener = l;
        }

        @Override
        public boolean isPrepared() {
            return true;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void start() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public int getDuration() {
            return 90000;
        }
    }

    /** Taps the play or pause button, whichever the playback bar shows. */
    private static void tapPlayPause(View decor) {
        PlaybackBar bar = find(decor, PlaybackBar.class);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Button && bar.getChildAt(i).getVisibility() == View.VISIBLE) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
    }

    @Test
    public void aPagesVideoPlaysFullScreenWithItsControlsAndBackLeavesIt() throws Exception {
        LeMainActivity activity = start();
        View decor = activity.getWindow().getDecorView();

        EngineVideo video = new EngineVideo(activity);
        assertTrue(LeControlCenter.getCurrentShowingWebView().getListener().onShowCustomView(video, null));
        idle();
        assertTrue(find(decor, VideoPlayerView.class) == video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        video.listener.onPrepared();
        assertEquals(View.VISIBLE, find(decor, PlaybackBar.class).getVisibility());
        tapPlayPause(decor);
        assertTrue(video.playing);
        tapPlayPause(decor);
        assertFalse(video.playing);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(null, find(decor, VideoPlayerView.class));
        assertFalse(LeVideoManager.getInstance().isVideoPlayerShowing());
    }

    @Test
    public void theStartBindsThePlayerServiceAndTheFloatButtonMovesAnInlineVideoToTheFloatWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system hands each service's binder to whoever binds it
        Intent player = new Intent(app, MediaPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(player, player.getComponent(),
                Robolectric.buildService(MediaPlayerService.class).create().get().onBind(player));
        Intent floating = new Intent(app, FloatVideoViewService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(floating, floating.getComponent(),
                Robolectric.buildService(FloatVideoViewService.class).create().get().onBind(floating));
        MediaPlayerProxy.setIMediaPlayerAidlInterface(null);
        LeMainActivity activity = start();
        assertNotNull(MediaPlayerProxy.getIMediaPlayerAidlInterface());

        // the engine puts its controls over an inline video; their float button sends it to the float window
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();
        FrameLayout page = new FrameLayout(activity);
        MeVideoManager.getInstance().onRequestShowVideoControls(page, new WebView(activity), 1, 1, 0, 0, 200, 100);
        ((MeVideoPlayerView) page.getChildAt(0)).createFloatVideoView();
        assertTrue(MeVideoManager.getInstance().isInFloatViewMode());
        assertEquals(shown + 1, windows.getViews().size());
    }

    @Test
    public void theFloatWindowsFullScreenButtonTakesItsOwnVideoFullScreen() throws Exception {
        LeMainActivity activity = start();
        final MediaPlayerProxy[] proxies = {new MediaPlayerProxy(1), new MediaPlayerProxy(2)};
        final int[] entered = {-1};
        WebView web = new WebView(activity) {
            @Override
            public MediaPlayerProxy getMediaPlayerProxy(int routingId, int playerId) {
                return proxies[playerId - 1];
            }

            @Override
            public void mediaPlayerEnterFullscreen(int routingId, int playerId) {
                entered[0] = playerId;
            }
        };
        FrameLayout page = new FrameLayout(activity);
        MeVideoManager.getInstance().onRequestShowVideoControls(page, web, 1, 1, 0, 0, 200, 100);
        MeVideoManager.getInstance().onRequestShowVideoControls(page, web, 1, 2, 0, 200, 200, 300);
        // the engine last handed over the second player; the float window holds the first
        MeVideoManager.getInstance().setMediaPlayer(proxies[1]);
        MeVideoManager.getInstance().enterFullscreen(proxies[0]);
        assertEquals(1, entered[0]);
    }

    @Test
    public void aLocalVideoWhoseNameHoldsAPercentSignOpensItsPlayer() throws Exception {
        TestViews.startedBefore();
        final String file = "file:///sdcard/Movies/100%.mp4";
        LeMainActivity activity = Robolectric.buildActivity(LeMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(file))).setup().get();
        idle();
        View decor = activity.getWindow().getDecorView();

        EngineVideo video = new EngineVideo(activity) {
            @Override
            public String getCurrentUrl() {
                return file;
            }
        };
        assertTrue(LeControlCenter.getInstance().getCurrentTitle(), LeControlCenter.getInstance().getCurrentTitle().contains("%"));
        assertTrue(LeControlCenter.getCurrentShowingWebView().getListener().onShowCustomView(video, null));
        idle();
        assertTrue(find(decor, VideoPlayerView.class) == video.getParent());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(LeVideoManager.getInstance().isVideoPlayerShowing());
    }

    @Test
    public void aSeekDragThatReturnsToWhereItBeganLeavesThePositionThere() throws Exception {
        LeMainActivity activity = start();
        View decor = activity.getWindow().getDecorView();

        final int[] seekedTo = {-1};
        EngineVideo video = new EngineVideo(activity) {
            @Override
            public void seekTo(int msec) {
                seekedTo[0] = msec;
            }
        };
        assertTrue(LeControlCenter.getCurrentShowingWebView().getListener().onShowCustomView(video, null));
        idle();
        video.listener.onPrepared();

        // the finger drags 200 px right, then comes back to where it went down
        VideoControlView2 overlay = find(decor, VideoControlView2.class);
        long t = SystemClock.uptimeMillis();
        overlay.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
        overlay.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 600, 200, 0));
        overlay.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 400, 200, 0));
        overlay.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 400, 200, 0));
        assertEquals(0, seekedTo[0]);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(LeVideoManager.getInstance().isVideoPlayerShowing());
    }

    @Test
    public void aLeftVideosOverlayHearsNoLaterVolumeKeysAndAReattachedOneStillDoes() throws Exception {
        LeMainActivity activity = start();
        View decor = activity.getWindow().getDecorView();

        EngineVideo first = new EngineVideo(activity);
        assertTrue(LeControlCenter.getCurrentShowingWebView().getListener().onShowCustomView(first, null));
        idle();
        first.listener.onPrepared();
        VideoControlView2 left = find(decor, VideoControlView2.class);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();

        EngineVideo second = new EngineVideo(activity);
        assertTrue(LeControlCenter.getCurrentShowingWebView().getListener().onShowCustomView(second, null));
        idle();
        second.listener.onPrepared();
        VideoControlView2 shown = find(decor, VideoControlView2.class);
        // the shown overlay is taken off the window and put back in its place
        ViewGroup controls = (ViewGroup) shown.getParent();
        int at = controls.indexOfChild(shown);
        controls.removeView(shown);
        controls.addView(shown, at);
        View leftPlay = left.getChildAt(left.getChildCount() - 1);
        View shownPlay = shown.getChildAt(shown.getChildCount() - 1);
        assertEquals(View.VISIBLE, leftPlay.getVisibility());
        assertEquals(View.VISIBLE, shownPlay.getVisibility());

        // a volume key swaps the shown overlay's play button for its volume bar; the left one hears nothing
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(View.INVISIBLE, shownPlay.getVisibility());
        assertEquals(View.VISIBLE, leftPlay.getVisibility());
    }

    @Test
    public void anInlineVideosControlsHideWhenThePageMovesTheVideoRightOfTheWebView() throws Exception {
        LeMainActivity activity = start();
        FrameLayout page = new FrameLayout(activity);
        WebView web = new WebView(activity);
        web.layout(0, 0, 400, 800);
        MeVideoManager.getInstance().onRequestShowVideoControls(page, web, 1, 1, 0, 0, 200, 100);
        MeVideoManager.getInstance().onRequestRelocateVideoControls(page, web, 1, 1, 500, 0, 700, 100);
        assertEquals(View.INVISIBLE, page.getChildAt(0).getVisibility());
    }
}
