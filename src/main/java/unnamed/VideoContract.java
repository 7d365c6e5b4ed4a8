package unnamed;

import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Contracts for a video playback, its host view and its on-screen controls.
 */
public class VideoContract {
    public interface VideoCallback {
        void openAd(NewsItem newsItem);

        void attachToView(ViewGroup container, ControlListener listener);

        void playVideo(String url, String title, Callback callback);

        void detachFromView();

        void releaseVideo();
    }

    public interface VideoModel {
        void setVideoCallback(ControlListener listener);

        void setVideoHost(VideoHost host);

        /**
         * Can throw IOException, so callers must handle failure when setting a source.
         */
        void open(String url) throws IOException;

        void prepareAsync();

        void play();

        void retry();

        void pause();

        void resume();

        void seekTo(int position);

        void stop();

        void release();

        int getCurrentPosition();

        int getDuration();

        double getVolume();

        double getBrightness();

        void setVolume(double volume);

        void setBrightness(double brightness);

        int getVideoWidth();

        int getVideoHeight();

        /**
         * Output goes to the TextureView given here.
         */
        void setTextureView(TextureView view);

        /**
         * Gives the model the TextureView again, so its surface reaches the next player.
         */
        void setDisplay(TextureView view);

        void setSpeed(double speed);

        void reset();

        void startSpeedMonitor();

        void stopSpeedMonitor();

        /**
         * Takes the current frame from the TextureView given here.
         */
        void captureFrame(TextureView view);
    }

    /**
     * Controls view driven by the player; progress and position setters take ints.
     */
    public interface VideoControlView {
        void setVideoController(VideoModel model);

        void cancelHide();

        void resetState();

        void showLoading();

        void hideLoading();

        void setControlsVisible(boolean playing);

        void hideControlLayer();

        void setCoverImage(Bitmap bitmap);

        void hideCoverImage();

        boolean isCoverVisible();

        boolean isPlaying();

        boolean isShowing();

        void updateUi();

        void showPlayingState();

        void showPausedState();

        void showPlayButton();

        void setTitle(String title);

        void setProgress(int progress);

        void setBufferProgress(int progress);

        void setDuration(int duration);

        void setLoadingProgress(int bytesPerSecond);

        void enterFullscreen();

        void exitFullscreen();

        void toggleFullscreen();

        void showError();

        void clearError();

        /** The playback position, in ms, goes to the seek bar. */
        void updatePosition(int position);

        /** Shows the pause button while playing, else the play button. */
        void setPlaying(boolean playing);

        /** Buffering has ended: the spinner goes and the play state shows again. */
        void onBufferingEnd();

        /** The first frame is drawn: the cover goes. */
        void onRenderingStart();

        void setBufferPercent(int percent);

        /** The download speed shown under the spinner. */
        void showSpeed(int bytesPerSecond);

        /** Back to the state of a new source. */
        void reset();

        /** A new source starts loading: the spinner shows. */
        void onStartLoading();

        /** Shows the bitmap as the cover. */
        void showFrame(Bitmap bitmap);
    }

    /**
     * Supplies the view, the texture surface and the control view for playback.
     */
    public interface VideoHost {
        View asView();

        TextureView getTextureView();

        void setVideoSize(int width, int height);

        VideoControlView getControlView();
    }

    public interface Callback {
        void onVideoReady();
    }

    public interface ControlListener {
        void onPrepare();

        void onPlayerViewAttached(View view);

        void onPlayFinished();

        void onShare();

        /** The player has left full screen and is back in its container. */
        void onFullscreenToggled();

        void onPlayerViewDetached();

        /** The video has played to its end. */
        void onVideoComplete();

        /** A new source has started to load. */
        void onVideoStart();
    }
}
