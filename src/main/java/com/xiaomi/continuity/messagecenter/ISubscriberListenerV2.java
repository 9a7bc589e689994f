/*
 * Defines the Binder callback through which a V2 subscriber is handed a topic, a sender, a
 * MessageDataV2 and an extra Bundle. Stub is the receiving side: onTransact checks the token,
 * decodes the two strings and the two optional parcelables in order, calls onSubscribe on the
 * subclass and writes a no-exception reply. asInterface returns the in-process object when there
 * is one and otherwise wraps the binder in SubscriberListenerV2Proxy. Default ignores every
 * callback and has no binder.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISubscriberListenerV2 extends IInterface {
    /**
     * Distinct from the first listener's token, so a binder built for one version fails the
     * interface check of the other.
     */
    java.lang.String DESCRIPTOR = "com.xiaomi.continuity.messagecenter.ISubscriberListenerV2";

    /**
     * Both the data and the extra Bundle may arrive as null, each having its own presence flag in
     * the parcel.
     */
    void onSubscribe(java.lang.String topic,
                     java.lang.String sender,
                     MessageDataV2 data,
                     Bundle extra) throws RemoteException;
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements com.xiaomi.continuity.messagecenter.ISubscriberListenerV2 {
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // After attaching, queryLocalInterface on this binder returns this object, which lets
            // asInterface skip the proxy in-process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.xiaomi.continuity.messagecenter.ISubscriberListenerV2 interface,
         * generating a proxy if needed.
         */
        public static com.xiaomi.continuity.messagecenter.ISubscriberListenerV2 asInterface(android.os.IBinder obj)
        {
            // A null binder gives a null listener, so callers receiving one from readStrongBinder
            // get null rather than a proxy.
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Only a local object that really implements this interface is returned directly;
            // anything else is wrapped.
            if (((iin!=null)&&(iin instanceof com.xiaomi.continuity.messagecenter.ISubscriberListenerV2))) {
                return ((com.xiaomi.continuity.messagecenter.ISubscriberListenerV2)iin);
            }
            // The proxy is created empty and pointed at the binder through mRemote before use.
            com.xiaomi.continuity.messagecenter.SubscriberListenerV2Proxy proxy = new com.xiaomi.continuity.messagecenter.SubscriberListenerV2Proxy();
            proxy.mRemote = obj;
            return proxy;
        }

        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            java.lang.String descriptor = DESCRIPTOR;
            // The token check applies only to user call codes and throws on a mismatch before
            // arguments are read.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                // Layout: topic, sender, presence int plus MessageDataV2, then presence int plus
                // Bundle; each flag is read immediately before the object it guards.
                case TRANSACTION_onSubscribe:
                {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.xiaomi.continuity.messagecenter.MessageDataV2 _arg2;
                    // 0 means the data was sent as absent and null is passed; any other value
                    // means a MessageDataV2 follows and its CREATOR reads it.
                    if ((0!=data.readInt())) {
                        _arg2 = com.xiaomi.continuity.messagecenter.MessageDataV2.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg2 = null;
                    }
                    android.os.Bundle _arg3;
                    // The Bundle has its own flag, so data and extra can be absent independently,
                    // e.g. data present and extra null.
                    if ((0!=data.readInt())) {
                        _arg3 = android.os.Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg3 = null;
                    }
                    this.onSubscribe(_arg0, _arg1, _arg2, _arg3);
                    // No result value, so the reply carries only the no-exception header.
                    reply.writeNoException();
                    break;
                }
                default:
                {
                    // Codes outside this interface fall back to Binder's handling, which returns
                    // false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            return true;
        }

        /**
         * Single call code, offset 0 from FIRST_CALL_TRANSACTION, matching the calling side.
         */
        static final int TRANSACTION_onSubscribe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
    /**
     * No-op listener whose asBinder returns null, so it has no binder to pass to another process.
     */
    public static class Default implements ISubscriberListenerV2
    {
        @Override public void onSubscribe(java.lang.String topic,
                                       java.lang.String sender,
                                       MessageDataV2 data,
                                       Bundle extra)
        {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
