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
        /**
         * Both ends must use this exact token: enforceInterface rejects a transaction whose
         * interface token differs.
         */
        public static final String DESCRIPTOR = "android.flamingo.support.v4.os.IResultReceiver";
        public static final int TRANSACTION_RESULT = IBinder.FIRST_CALL_TRANSACTION + 0;

        public ResultReceiverStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ResultReceiver asInterface(IBinder b) {
            if (b == null) {
                return null;
            }
            // A binder from this process returns the stub itself, so calls stay direct; any other
            // binder is wrapped in a proxy.
            IInterface iin = b.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ResultReceiver) {
                return (ResultReceiver) iin;
            }
            return new ResultReceiverProxy(b);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_RESULT:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    Bundle _result;
                    _result = null;
                    // A leading int flags the Bundle: 0 means null. This order must mirror the
                    // proxy's writes.
                    if (0 != data.readInt()) {
                        _result = Bundle.CREATOR.createFromParcel(data);
                    }
                    onResult(_arg0, _result);
                    return true;
            }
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
                Parcel _data = Parcel.obtain();
                try {
                    // The token, code, flag and bundle are written in the order the stub's
                    // TRANSACTION_RESULT case reads them.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    if (resultData != null) {
                        _data.writeInt(1);
                        resultData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply returns without waiting, so no result or
                    // remote exception comes back.
                    mRemote.transact(TRANSACTION_RESULT, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even if writing or
                    // transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
