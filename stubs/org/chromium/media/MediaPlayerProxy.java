// Stand-in for the Chromium engine behind Mercury (org.chromium.media): MediaPlayerProxy, the
// handle of one page media player that the player service plays; this engine plays none.
package org.chromium.media;

import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;

import org.chromium.media.service.IMediaPlayerAidlInterface;

public class MediaPlayerProxy implements Parcelable {
    private static IMediaPlayerAidlInterface sMediaPlayerInterface;
    private final int mPlayerId;

    public static final Creator<MediaPlayerProxy> CREATOR = new Creator<MediaPlayerProxy>() {
        @Override
        public MediaPlayerProxy createFromParcel(Parcel source) {
            return new MediaPlayerProxy(source.readInt());
        }

        @Override
        public MediaPlayerProxy[] newArray(int size) {
            return new MediaPlayerProxy[size];
        }
    };

    public MediaPlayerProxy(int playerId) {
        mPlayerId = playerId;
    }

    public static void setIMediaPlayerAidlInterface(IMediaPlayerAidlInterface mediaPlayerInterface) {
        sMediaPlayerInterface = mediaPlayerInterface;
    }

    public static IMediaPlayerAidlInterface getIMediaPlayerAidlInterface() {
        return sMediaPlayerInterface;
    }

    public void onCompletion(MediaPlayer mp) {
    }

    public void onError(MediaPlayer mp, int what, int extra) {
    }

    public void onPrepared(MediaPlayer mp) {
    }

    public void onSeekComplete(MediaPlayer mp) {
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPlayerId);
    }
}
