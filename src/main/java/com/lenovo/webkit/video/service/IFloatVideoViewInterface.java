/*
 * Binder contract between clients and FloatVideoViewService for creating, destroying, querying and
 * re-feeding the floating video view. Stub runs on the service side: onTransact checks the
 * interface token, decodes the arguments and calls the matching method. Proxy runs on the client
 * side and mirrors it: it writes the token and arguments, transacts synchronously and reads back
 * the exception header and any result. Both sides must agree on DESCRIPTOR, the transaction codes
 * and the nullable-argument encoding, which is an int flag followed by the object's parcel data.
 */
package com.lenovo.webkit.video.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.chromium.media.MediaPlayerProxy;

public interface IFloatVideoViewInterface extends IInterface {


    void destroyFloatView() throws RemoteException;

    void createFloatView(MediaPlayerProxy mProxy) throws RemoteException;

    boolean isFloatViewExisted() throws RemoteException;

    void updateMediaPlayerProxy(MediaPlayerProxy mProxy) throws RemoteException;

    static abstract class Stub extends Binder implements IFloatVideoViewInterface {

        /**
         * Proxy writes this as the interface token, and enforceInterface in onTransact checks it,
         * throwing SecurityException on a mismatch.
         */
        private static final String DESCRIPTOR = "com.lenovo.webkit.video.service.IFloatVideoViewInterface";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION. A client compiled separately must use the
         * same numbers, or its calls reach the wrong method.
         */
        static final int TRANSACTION_createFloatView = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_destroyFloatView = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isFloatViewExisted = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_updateMediaPlayerProxy = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it in the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. In the same process the Stub itself comes back, and
         * calls are plain Java calls with no parceling; otherwise the binder is wrapped in a
         * Proxy.
         */
        public static IFloatVideoViewInterface asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;

            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return iInterface != null && iInterface instanceof IFloatVideoViewInterface
                    ? (IFloatVideoViewInterface) iInterface
                    : new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's query for the descriptor.
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_createFloatView:
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 flag means null. Any other value is followed by the proxy's parcel data,
                    // read through its CREATOR.
                    MediaPlayerProxy proxy = data.readInt() != 0 ? MediaPlayerProxy.CREATOR.createFromParcel(data) : null;
                    this.createFloatView(proxy);
                    // The no-exception header comes before any result, matching readException
                    // followed by readInt in Proxy.
                    reply.writeNoException();
                    break;
                case TRANSACTION_destroyFloatView:
                    data.enforceInterface(DESCRIPTOR);
                    this.destroyFloatView();
                    reply.writeNoException();
                    break;
                case TRANSACTION_isFloatViewExisted:
                    data.enforceInterface(DESCRIPTOR);
                    boolean floatViewExisted = this.isFloatViewExisted();
                    reply.writeNoException();
                    reply.writeInt(floatViewExisted ? 1 : 0);
                    break;
                case TRANSACTION_updateMediaPlayerProxy:
                    data.enforceInterface(DESCRIPTOR);
                    MediaPlayerProxy mediaPlayerProxy = data.readInt() != 0 ? MediaPlayerProxy.CREATOR.createFromParcel(data) : null;
                    this.updateMediaPlayerProxy(mediaPlayerProxy);
                    reply.writeNoException();
                    break;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements IFloatVideoViewInterface {

            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void createFloatView(MediaPlayerProxy proxy) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel mData = Parcel.obtain();
                Parcel mReply = Parcel.obtain();

                try {
                    mData.writeInterfaceToken(DESCRIPTOR);
                    if (proxy == null) {
                        mData.writeInt(0);
                    } else {
                        mData.writeInt(1);
                        proxy.writeToParcel(mData, 0);
                    }

                    // Flags 0 makes the call synchronous, so it blocks until the service replies.
                    this.mRemote.transact(TRANSACTION_createFloatView, mData, mReply, 0);
                    // Rethrows on this side any exception the Stub wrote into the reply.
                    mReply.readException();
                } finally {
                    mReply.recycle();
                    mData.recycle();
                }
            }

            @Override
            public void destroyFloatView() throws RemoteException {
                Parcel mData = Parcel.obtain();
                Parcel mReply = Parcel.obtain();

                try {
                    mData.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_destroyFloatView, mData, mReply, 0);
                    mReply.readException();
                } finally {
                    mReply.recycle();
                    mData.recycle();
                }
            }

            @Override
            public boolean isFloatViewExisted() throws RemoteException {
                boolean existed = false;
                Parcel mData = Parcel.obtain();
                Parcel mReply = Parcel.obtain();

                try {
                    mData.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isFloatViewExisted, mData, mReply, 0);
                    mReply.readException();
                    // Any nonzero int means true, matching the 1 or 0 the Stub writes.
                    boolean replyIsZero = mReply.readInt() == 0;
                    if (!replyIsZero)
                        existed = true;

                    return existed;
                } finally {
                    mReply.recycle();
                    mData.recycle();
                }
            }

            @Override
            public void updateMediaPlayerProxy(MediaPlayerProxy mProxy) throws RemoteException {
                Parcel mData = Parcel.obtain();
                Parcel mReply = Parcel.obtain();

                try {
                    mData.writeInterfaceToken(DESCRIPTOR);
                    if (mProxy == null) {
                        mData.writeInt(0);
                    } else {
                        mData.writeInt(1);
                        // Uses the same null-flag encoding as createFloatView, which onTransact
                        // decodes the same way.
                        mProxy.writeToParcel(mData, 0);
                    }
                    this.mRemote.transact(TRANSACTION_updateMediaPlayerProxy, mData, mReply, 0);
                    mReply.readException();
                } finally {
                    mReply.recycle();
                    mData.recycle();
                }
            }
        }
    }
}
