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

        void onPlayerViewDetached();
    }
}
