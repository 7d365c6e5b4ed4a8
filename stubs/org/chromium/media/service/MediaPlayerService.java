// Stand-in for the Chromium engine behind Mercury (org.chromium.media.service):
// MediaPlayerService, the service that plays page media; it holds no player, so nothing plays.
package org.chromium.media.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.Surface;

import org.chromium.media.MediaPlayerProxy;

public class MediaPlayerService extends Service {

    private final IMediaPlayerAidlInterface.Stub mBinder = new IMediaPlayerAidlInterface.Stub() {
        @Override
        public void setSurface(MediaPlayerProxy proxy, Surface surface, boolean isReset,
                boolean playWhenReset, boolean lockScreen) {
        }

        @Override
        public void resetSurface() {
        }

        @Override
        public void start(MediaPlayerProxy proxy) {
        }

        @Override
        public void pause(MediaPlayerProxy proxy) {
        }

        @Override
        public void seekTo(MediaPlayerProxy proxy, int msec) {
        }

        @Override
        public boolean isPlaying(MediaPlayerProxy proxy) {
            return false;
        }

        @Override
        public int getDuration(MediaPlayerProxy proxy) {
            return 0;
        }

        @Override
        public int getCurrentPosition(MediaPlayerProxy proxy) {
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
