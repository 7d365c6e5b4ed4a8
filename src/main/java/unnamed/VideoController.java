/*
 * Drives one MediaPlayer at a time for a video view. It opens a URL, passes player events on to
 * the control view, the host and the ControlListener, and answers requests for playback, volume
 * and brightness. setVideoHost has to run first for the UI to get events, because it fetches the
 * control view and installs the texture listener that supplies the drawing surface. open creates a
 * fresh player and prepares it asynchronously. onPrepared then starts playback, begins a position
 * tick once a second, marks the player prepared and applies any pause requested in the meantime.
 * The tick is cancelled on pause, completion, handled errors, stop, reset, release and reopen; the
 * speed listener is removed on all of these except completion.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.TrafficSpeedMonitor;

import java.io.IOException;

public class VideoController implements VideoContract.VideoModel {

    private static final int MSG_UPDATE_PROGRESS = 1;
    /**
     * One background thread is shared by every instance. It starts when the class loads and is
     * never quit.
     */
    private static HandlerThread progressThread = new HandlerThread("video_progress");
    private static final String TAG = "VideoController";

    static {
        progressThread.start();
    }

    private Handler progressHandler;
    private String url;
    private Surface surface;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnSeekCompleteListener seekListener;
    private MediaPlayer player;
    private VideoContract.VideoControlView control;
    // set when pause() is called before the player is prepared
    private boolean pendingPlay;
    /**
     * True from onPrepared until open, prepareAsync, reset or release clears it. pause, resume and
     * seekTo branch on this flag.
     */
    private boolean prepared;
    private TrafficSpeedMonitor.SpeedListener speedListener;
    private VideoContract.VideoHost host;
    // true while the player is buffering
    private boolean buffering;
    private VideoContract.ControlListener stateListener;

    public VideoController() {
        initHandler();
        initListeners();
    }

    private void initHandler() {
        // Progress messages run on the main thread. Each MSG_UPDATE_PROGRESS
        // posts itself again one second later, so the tick keeps going until something removes the
        // message.
        progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_PROGRESS:
                        if (control != null) {
                            control.updatePosition(player.getCurrentPosition());
                        }
                        progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                        break;
                }
            }
        };
    }

    private void initListeners() {
        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The video size reaches the host here, and again each time a new surface becomes
                // available.
                if (host != null) {
                    host.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                }
                if (control != null) {
                    control.hideLoading();
                    control.setPlaying(true);
                    control.setDuration(mp.getDuration());
                    control.updatePosition(mp.getCurrentPosition());
                }
                mp.start();
                progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                // prepared has to be true before pause runs; otherwise pause would only set
                // pendingPlay again. So a deferred pause takes effect right after the start above.
                prepared = true;
                if (pendingPlay) {
                    pendingPlay = false;
                    pause();
                }
            }
        };

        infoListener = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    // The buffering flag lets onSeekComplete leave the loading indicator up while
                    // the player is still waiting for data.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        Log.i(TAG, "Buffering start");
                        buffering = true;
                        if (control != null) {
                            control.showLoading();
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        Log.i(TAG, "Buffering end");
                        buffering = false;
                        if (control != null) {
                            control.onBufferingEnd();
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        Log.i(TAG, "Rendering start");
                        if (control != null) {
                            control.onRenderingStart();
                        }
                        break;
                }
                // Returning false leaves the info event unhandled; these cases only update the UI.
                return false;
            }
        };

        bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (control != null) {
                    control.setBufferPercent(percent);
                }
            }
        };

        completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
                if (control != null) {
                    // Sends the full duration so the position display ends at the very end rather
                    // than at the value from the last tick.
                    control.updatePosition(player.getDuration());
                    control.setPlaying(false);
                }
                if (stateListener != null) {
                    stateListener.onVideoComplete();
                }
            }
        };

        seekListener = new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                Log.i(TAG, "onSeekComplete");
                if (!buffering && control != null) {
                    control.hideLoading();
                }
            }
        };

        errorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError " + what + " " + extra);
                // Only the extra code is checked. For IO, timeout, malformed and unsupported, the
                // tick and the speed listener stop, the error view shows, and returning true marks
                // the error as handled. Any other extra returns false, which under MediaPlayer's
                // contract leads to the completion listener being called.
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_IO:
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
                        stopSpeedMonitor();
                        if (control != null) {
                            control.showError();
                        }
                        return true;
                }
                return false;
            }
        };

        speedListener = new TrafficSpeedMonitor.SpeedListener() {
            @Override
            public void onSpeedUpdate(int bytesPerSecond) {
                if (control != null) {
                    control.showSpeed(bytesPerSecond);
                }
            }
        };
    }

    @Override
    public void setVideoCallback(VideoContract.ControlListener callback) {
        stateListener = callback;
    }

    @Override
    public void setVideoHost(VideoContract.VideoHost host) {
        this.host = host;
        // The control view gets a back reference so its own actions can call this controller.
        control = host.getControlView();
        control.setVideoController(this);
        host.getTextureView().setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The new surface goes to the player before the old one is released, so the player
                // never holds a released surface.
                Surface old = VideoController.this.surface;
                VideoController.this.surface = new Surface(surface);
                if (player != null) {
                    player.setSurface(VideoController.this.surface);
                }
                if (old != null) {
                    old.release();
                }
                if (VideoController.this.host != null && player != null) {
                    VideoController.this.host.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player stops drawing into the texture before the view releases it.
                if (player != null) {
                    player.setSurface(null);
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    public void setDisplay(TextureView view) {
        // The host's surface listener goes on the view again, so the texture's next surface
        // reaches the next player.
        if (host != null) {
            view.setSurfaceTextureListener(host.getTextureView().getSurfaceTextureListener());
        }
    }

    @Override
    public void open(String url) throws IOException {
        // The URL is kept so retry can reopen the same address.
        this.url = url;
        // The previous player is torn down first: its tick and speed listener stop, and then it is
        // released.
        if (player != null) {
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            stopSpeedMonitor();
            player.release();
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnCompletionListener(completionListener);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);
        player.setOnSeekCompleteListener(seekListener);
        // If setDataSource throws, the IOException leaves the new, unprepared player assigned and
        // skips the flag and UI resets below.
        player.setDataSource(url);
        player.prepareAsync();
        // Reset for the new player. Clearing pendingPlay means a pause meant for the previous
        // video is not applied to this one.
        prepared = false;
        pendingPlay = false;
        if (control != null) {
            control.reset();
            control.onStartLoading();
        }
        if (stateListener != null) {
            stateListener.onVideoStart();
        }
    }

    @Override
    public void prepareAsync() {
        if (player != null) {
            prepared = false;
            player.prepareAsync();
        }
    }

    @Override
    public void play() {
        // Same as resume, so before preparation it only cancels a pending pause.
        resume();
    }

    @Override
    public void retry() {
        try {
            // open builds a player with no surface, so the current surface is attached again. If
            // the reopen fails, the catch shows a toast instead.
            open(url);
            player.setSurface(surface);
        } catch (IOException e) {
            e.printStackTrace();
            LeControlCenter.getInstance().toast("视频加载失败");
        }
    }

    @Override
    public void pause() {
        // Before preparation the pause is only recorded, and onPrepared applies it right after
        // starting playback. If the player is prepared but not playing, nothing happens.
        if (!prepared) {
            pendingPlay = true;
        } else if (player != null && player.isPlaying()) {
            player.pause();
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            stopSpeedMonitor();
            if (control != null) {
                control.setPlaying(false);
            }
        }
    }

    @Override
    public void resume() {
        // Before preparation this cancels a recorded pause, so playback continues once onPrepared
        // starts it.
        if (!prepared) {
            pendingPlay = false;
        } else if (player != null) {
            player.start();
            progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            if (control != null) {
                control.setPlaying(true);
            }
        }
    }

    @Override
    public void seekTo(int position) {
        // Ignored until the player is prepared. A seek while paused also resumes playback. The
        // loading indicator shown here is hidden by onSeekComplete unless buffering has begun.
        if (player != null && prepared) {
            player.seekTo(position);
            if (!player.isPlaying()) {
                player.start();
                progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                if (control != null) {
                    control.setPlaying(true);
                }
            }
            if (control != null) {
                control.showLoading();
            }
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            stopSpeedMonitor();
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            stopSpeedMonitor();
            // Once the reference is cleared, the getters return 0 and the other methods skip the
            // player until open runs again.
            player = null;
            prepared = false;
        }
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public double getVolume() {
        // Gives volume as a fraction of the device maximum: current 6 of max 15 gives 0.4.
        // Multiplying by 1.0 avoids integer division.
        return LeVideoManager.getInstance().getVideoVolume().getCurrentVolume()*1.0/LeVideoManager.getInstance().getVideoVolume().getMaxVolume();
    }

    @Override
    public double getBrightness() {
        return LeVideoManager.getInstance().getVideoBrightness().getBrightness();
    }

    @Override
    public void setVolume(double volume) {
        int max = LeVideoManager.getInstance().getVideoVolume().getMaxVolume();
        // The cast truncates: volume 0.5 with max 15 sets 7.
        LeVideoManager.getInstance().getVideoVolume().setVolume((int)(max*volume));
    }

    @Override
    public void setBrightness(double brightness) {
        LeVideoManager.getInstance().getVideoBrightness().setBrightness((float)brightness);
    }

    @Override
    public int getVideoWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }

    @Override
    public void setTextureView(TextureView view) {
        // A texture not yet available gets its surface through the listener of setDisplay.
        if (view.getSurfaceTexture() != null) {
            surface = new Surface(view.getSurfaceTexture());
            if (player != null) {
                player.setSurface(surface);
            }
        }
    }

    @Override
    public void setSpeed(double speed) {
        if (player != null) {
            // PlaybackParams need API level 23 or later.
            player.setPlaybackParams(player.getPlaybackParams().setSpeed((float) speed));
        }
    }

    @Override
    public void reset() {
        if (player != null) {
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            stopSpeedMonitor();
            // After reset the player is idle, so it needs a data source again before it can be
            // prepared.
            player.reset();
            prepared = false;
        }
    }

    @Override
    public void startSpeedMonitor() {
        // Registration happens only here. Pause, stop, reset, release, reopen and handled errors
        // remove it again.
        LeVideoManager.getInstance().getVideoSpeedMonitor().addListener(speedListener);
    }

    @Override
    public void stopSpeedMonitor() {
        LeVideoManager.getInstance().getVideoSpeedMonitor().removeListener(speedListener);
    }

    @Override
    public void captureFrame(TextureView texture) {
        // A frame is captured only when both the control view and the player report that they are
        // not playing. The texture's current contents become a Bitmap that is passed to the
        // control view.
        if (control != null && !control.isPlaying() && player != null && !player.isPlaying()) {
            Bitmap bitmap = texture.getBitmap();
            if (control != null) {
                control.showFrame(bitmap);
            }
        }
    }
}
