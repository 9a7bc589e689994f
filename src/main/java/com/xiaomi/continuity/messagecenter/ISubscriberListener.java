/*
 * Defines the one-method Binder callback through which a subscriber is handed a topic, a sender
 * and a MessageData. Stub is the receiving side: onTransact unpacks the three arguments, calls
 * onSubscribe on the subclass and writes a no-exception reply with no result. asInterface returns
 * the in-process object when there is one and otherwise wraps the binder in
 * SubscriberListenerProxy. Default ignores every callback and has no binder.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISubscriberListener extends IInterface
{
    /**
     * Token attached by the Stub constructor and checked against each incoming user call.
     */
    java.lang.String DESCRIPTOR = "com.xiaomi.continuity.messagecenter.ISubscriberListener";
    /**
     * The MessageData may be null when the caller marks it absent in the parcel.
     */
    void onSubscribe(java.lang.String topic, java.lang.String sender, MessageData result) throws RemoteException;
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ISubscriberListener
    {
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Attaching lets queryLocalInterface return this object, so asInterface hands back the
            // listener itself in-process instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.xiaomi.continuity.messagecenter.ISubscriberListener interface,
         * generating a proxy if needed.
         */
        public static com.xiaomi.continuity.messagecenter.ISubscriberListener asInterface(android.os.IBinder obj)
        {
            // No binder, no listener: null comes back rather than a proxy.
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.xiaomi.continuity.messagecenter.ISubscriberListener))) {
                return ((com.xiaomi.continuity.messagecenter.ISubscriberListener)iin);
            }
            // Cross-process case: the proxy forwards onSubscribe over the binder assigned to its
            // mRemote field.
            com.xiaomi.continuity.messagecenter.SubscriberListenerProxy proxy = new com.xiaomi.continuity.messagecenter.SubscriberListenerProxy();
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
            // User call codes must carry the interface token; a mismatch makes enforceInterface
            // throw before anything is read.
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
                // Layout is topic, sender, then a presence int for the MessageData.
                case TRANSACTION_onSubscribe:
                {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.xiaomi.continuity.messagecenter.MessageData _arg2;
                    // A presence int of 0 means no MessageData and the listener gets null; any
                    // other value means the object follows and is built by its CREATOR.
                    if ((0!=data.readInt())) {
                        _arg2 = com.xiaomi.continuity.messagecenter.MessageData.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg2 = null;
                    }
                    this.onSubscribe(_arg0, _arg1, _arg2);
                    // onSubscribe returns nothing, so the reply holds only the no-exception
                    // header.
                    reply.writeNoException();
                    break;
                }
                default:
                {
                    // Binder.onTransact handles its built-in codes and returns false for unknown
                    // ones.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            return true;
        }
        /**
         * The only call code; the calling side must send the same offset from
         * FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onSubscribe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
    public static class Default implements ISubscriberListener
    {
        @Override public void onSubscribe(java.lang.String topic, java.lang.String sender, com.xiaomi.continuity.messagecenter.MessageData data)
        {
        }
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
