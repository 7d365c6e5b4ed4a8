// Stand-in for the Chromium engine behind Mercury (org.chromium.media.service):
// IMediaPlayerAidlInterface, the player service's binder interface.
package org.chromium.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

import org.chromium.media.MediaPlayerProxy;

public interface IMediaPlayerAidlInterface extends IInterface {

    /**
     * The service side; only an in-process service is reached.
     */
    abstract class Stub extends Binder implements IMediaPlayerAidlInterface {
        private static final String DESCRIPTOR = "org.chromium.media.service.IMediaPlayerAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMediaPlayerAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMediaPlayerAidlInterface ? (IMediaPlayerAidlInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void setSurface(MediaPlayerProxy proxy, Surface surface, boolean isReset, boolean playWhenReset,
            boolean lockScreen) throws RemoteException;

    void resetSurface() throws RemoteException;

    void start(MediaPlayerProxy proxy) throws RemoteException;

    void pause(MediaPlayerProxy proxy) throws RemoteException;

    void seekTo(MediaPlayerProxy proxy, int msec) throws RemoteException;

    boolean isPlaying(MediaPlayerProxy proxy) throws RemoteException;

    int getDuration(MediaPlayerProxy proxy) throws RemoteException;

    int getCurrentPosition(MediaPlayerProxy proxy) throws RemoteException;
}
