package com.lenovo.webkit.video;

import android.graphics.SurfaceTexture;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.lenovo.browser.R;

import org.chromium.media.MediaPlayerProxy;
import org.chromium.media.service.IMediaPlayerAidlInterface;

/**
 * The floating video window drawn on a TextureView instead of a SurfaceView; the player gets the
 * texture's surface once it is available.
 */
public class FloatVideoTextureView extends FloatVideoView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "FloatVideoTextureView";
    private ViewGroup mLayout;
    private MediaPlayerProxy mProxy;
    private Surface mSurface;

    public FloatVideoTextureView(ViewGroup layout, MediaPlayerProxy mediaPlayerProxy) {
        super(layout, mediaPlayerProxy);
        mLayout = layout;
        mProxy = mediaPlayerProxy;
    }

    @Override
    public void initialSurfaceView() {
        TextureView textureView = (TextureView) mLayout.findViewById(R.id.floatVideoPlayerView);
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public void updateMediaPlayerProxy(MediaPlayerProxy mediaPlayerProxy) {
        super.updateMediaPlayerProxy(mediaPlayerProxy);
        mProxy = mediaPlayerProxy;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        IMediaPlayerAidlInterface player = MediaPlayerProxy.getIMediaPlayerAidlInterface();
        if (player == null) {
            return;
        }
        try {
            mSurface = new Surface(surfaceTexture);
            player.setSurface(mProxy, mSurface, true, true, false);
        } catch (RemoteException e) {
            Log.e(TAG, "setSurface", e);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        MeVideoManager.getInstance().setIsInFloatViewMode(false);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
