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
        void show(NewsItem newsItem);

        void attachTo(ViewGroup container, ControlListener listener);

        void play(String url, String title, Callback callback);

        void onStart();

        void release();
    }

    public interface VideoPlayer {
        void setControlListener(ControlListener listener);

        /**
         * Can throw IOException, so callers must handle failure when setting a source.
         */
        void setDataSource(String url) throws IOException;

        void prepareAsync();

        void play();

        void setHost(VideoHost host);

        /**
         * Times are doubles here but ints on VideoControlView, so callers convert between them.
         */
        double getDuration();

        void setVolume(int volume);

        int getVideoWidth();

        int getVideoHeight();

        /**
         * Output goes to the TextureView given here.
         */
        void setTextureView(TextureView view);

        double getCurrentPosition();

        void pause();

        void resume();

        void stop();

        void seekTo(double position);

        void setSpeed(double speed);

        void reset();

        void release();
    }

    /**
     * Controls view driven by the player; progress and position setters take ints.
     */
    public interface VideoControlView {
        void setVideoController(VideoPlayer player);

        void show();

        void resetUi();

        void setPlaying(boolean playing);

        void hide();

        void setDuration(int duration);

        void setTitle(String title);

        void showLoading();

        void hideLoading();

        void updateUi();

        void setCurrentPosition(int position);

        boolean isShowing();

        void setThumbnail(Bitmap bitmap);

        void enterFullscreen();

        void exitFullscreen();

        void toggleFullscreen();

        void setBufferProgress(int progress);

        void setProgress(int progress);

        void showError();

        void clearError();
    }

    /**
     * Supplies the view, the texture surface and the control view for playback.
     */
    public interface VideoHost {
        View getView();

        TextureView getTextureView();

        void setSize(int width, int height);

        VideoControlView getControlView();
    }

    public interface Callback {
        void onComplete();
    }

    public interface ControlListener {
        void onPlay();

        void onViewAttached(View view);

        void onPause();

        void onFullscreen();

        void onClose();
    }
}
