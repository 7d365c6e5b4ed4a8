// Stand-in for the Chromium engine behind Mercury (org.chromium.content.browser):
// ContentVideoViewMercury, the engine's full-screen video view; this engine plays no video.
package org.chromium.content.browser;

import android.content.Context;
import android.widget.FrameLayout;

public class ContentVideoViewMercury extends FrameLayout {

    /**
     * Told of the playback of the video shown.
     */
    public interface EventListener {
        void onVideoOpen();

        void onPrepared();

        void onCompletion();

        void onBufferingUpdate(int percent);

        void onSeekComplete();

        void onError(int err);

        void exitFullscreen(boolean isFlash);
    }

    private EventListener mListener;

    public ContentVideoViewMercury(Context context) {
        super(context);
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public boolean isPrepared() {
        return false;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isComplete() {
        return false;
    }

    public void start() {
    }

    public void pause() {
    }

    public void seekTo(int msec) {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public String getCurrentUrl() {
        return "";
    }

    public int getPlayerId() {
        return -1;
    }

    public int getRoutingId() {
        return -1;
    }
}
