/*
 * Binder interface that carries an int code and an optional Bundle across processes in a one-way
 * call. The stub registers itself under DESCRIPTOR, so asInterface can hand back the local object
 * for an in-process binder and wrap a remote one in the proxy. The proxy writes the interface
 * token, the code, a 0/1 presence flag and then the bundle. onTransact reads these back in the
 * same order and passes them to onResult, so both sides must change together.
 */
package com.veltevio.sdkf.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 结果接收器。
 */
public interface ResultReceiver extends IInterface {
    void onResult(int code, Bundle resultData) throws RemoteException;

    abstract class ResultReceiverStub extends Binder implements ResultReceiver {
        public static final String DESCRIPTOR = "android.flamingo.support.v4.os.IResultReceiver";
        public static final int TRANSACTION_RESULT = IBinder.FIRST_CALL_TRANSACTION;

        public ResultReceiverStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when the binder lives in this
         * process. Otherwise it returns a new proxy, and each call on a remote binder builds
         * another one.
         */
        public static ResultReceiver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ResultReceiver) {
                return (ResultReceiver) local;
            }
            return new ResultReceiverProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query so the other side can check which
                // interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_RESULT:
                    // Throws before any field is read if the parcel's interface token is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    Bundle resultData = null;
                    // A nonzero flag means a Bundle follows. A zero flag leaves resultData null,
                    // which mirrors the 1/0 the proxy writes.
                    if (0 != data.readInt()) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    }
                    onResult(resultCode, resultData);
                    return true;
            }
            // Codes other than the two handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class ResultReceiverProxy implements ResultReceiver {
            public IBinder mRemote;

            public ResultReceiverProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(int resultCode, Bundle resultData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply parcel means transact does not wait for the
                    // remote onResult and no reply is read.
                    mRemote.transact(TRANSACTION_RESULT, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The pooled parcel is returned in finally, so it goes back even when writing
                    // or transact throws.
                    data.recycle();
                }
            }
        }
    }
}
