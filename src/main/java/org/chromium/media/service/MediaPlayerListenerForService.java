/*
 * Turns Android MediaPlayer callbacks and view clicks into calls on a MediaPlayerProxy. One
 * instance serves as every listener and logs each callback. It passes most of them on to the proxy
 * given at construction; onInfo and onClick pass nothing on. When the proxy is null, each callback
 * is only logged.
 */
package org.chromium.media.service;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import org.chromium.media.MediaPlayerProxy;

public class MediaPlayerListenerForService implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener ,View.OnClickListener{

    /**
     * The one target for every forwarded callback. It may be null, so each handler checks it
     * first.
     */
    private MediaPlayerProxy mMediaPlayerProxy;    
    private final String TAG = "MediaPlayerListenerForService";

    /**
     * The proxy is held as given and never replaced, so every callback this listener gets goes to
     * that one proxy.
     */
    public MediaPlayerListenerForService(MediaPlayerProxy mMediaPlayerProxy) {    
        this.mMediaPlayerProxy = mMediaPlayerProxy;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion ...MediaPlayer=" + mp);
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError what=" + what + " extra=" + extra + " MediaPlayer=" + mp);
        // The return value tells MediaPlayer whether the error was handled. Returning true for -38
        // also stops the player from going on to call onCompletion for it.
        boolean isSilenceError = false;
        if (what == -38) {
            // Error -38 is consumed here and not reported to the proxy.
            isSilenceError = true;
        } else if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onError(mp, what, extra);
        }
        // Any other code returns false after the proxy has seen it. The player then calls
        // onCompletion as well, so the proxy receives both.
        return isSilenceError;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError what=" + what + " extra=" + extra);
        if (mMediaPlayerProxy != null) {
        }
        // Returning false tells the player that the info event was not handled here.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        Log.e(TAG, "onPrepared ...mMediaPlayerProxy=" + mMediaPlayerProxy);
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onPrepared(mp);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

        Log.e(TAG, "onSeekComplete ...MediaPlayer=" + mp + " mMediaPlayerProxy=" + mMediaPlayerProxy);
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onSeekComplete(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.e(TAG, "onVideoSizeChanged ...");
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onVideoSizeChanged(mp, width, height);
        }
    }
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.e(TAG, "onBufferingUpdate ...");
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onBufferingUpdate(mp, percent);
        }        
    }
    @Override
    public void onClick(View v) {
        Log.e(TAG, "onClick ...view=" + v);
    }  
}
