/*
 * Binder interface with one call, getContent, which returns a String across processes. The serving
 * side subclasses Stub: it registers itself under DESCRIPTOR, and onTransact unpacks incoming
 * calls into getContent. A client turns an IBinder into the interface with asInterface. It gets
 * the Stub itself when the binder lives in the same process, or a Proxy that marshals the call
 * otherwise. Both sides must use the same descriptor and transaction code.
 */
package net.quatenex.netstudy.common.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 跨进程取消息服务地址的接口(aidl 生成的形式): getContent 返回当前的服务地址
 */
public interface IMsgClientService extends IInterface {

    String getContent() throws RemoteException;

    abstract class Stub extends Binder implements IMsgClientService {
        private static final String DESCRIPTOR = "net.quatenex.netstudy.common.service.aidl.IMsgClientService";
        /**
         * Code for the only call; Proxy sends it and onTransact matches it.
         */
        static final int TRANSACTION_getContent = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMsgClientService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the Stub when the binder is in this process, so calls skip
            // parceling; a remote binder gets a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMsgClientService) {
                return (IMsgClientService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's interface query with DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getContent:
                    // Rejects a parcel whose interface token differs from DESCRIPTOR before the
                    // implementation runs.
                    data.enforceInterface(DESCRIPTOR);
                    String result = getContent();
                    // Writes the no-exception header that Proxy's readException consumes before
                    // the string.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMsgClientService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getContent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getContent, data, reply, 0);
                    // Rethrows an exception reported by the remote side; it must come before
                    // readString to keep the reply order.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
