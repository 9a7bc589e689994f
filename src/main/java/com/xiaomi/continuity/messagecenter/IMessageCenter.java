/*
 * Defines the Binder contract of a message center that adds and removes subscriber callbacks,
 * publishes messages in three variants, withdraws them, and registers or drops topic
 * configurations, with every call returning an int. Stub is the receiving side: a service
 * subclasses it, and onTransact unpacks each incoming Parcel by transaction code, calls the
 * matching abstract method on this object and writes a no-exception header plus the int back.
 * asInterface gives callers either the in-process object or a MessageCenterProxy wrapping the
 * remote binder. Callback arguments arrive as binders and are turned into listener or result
 * interfaces through their own asInterface. Default answers every call with 0 and has no binder.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.IInterface;

import app.util.ToolUtils;

public interface IMessageCenter extends IInterface
{
    /**
     * Interface token: the Stub constructor attaches it, onTransact checks incoming user calls
     * against it and INTERFACE_TRANSACTION replies with it, so the calling side must use the
     * identical string.
     */
    java.lang.String DESCRIPTOR = "com.xiaomi.continuity.messagecenter.IMessageCenter";
    /**
     * The listener is sent as a binder and rebuilt on the service side with
     * ISubscriberListener.Stub.asInterface, so it may be a proxy that calls back across processes.
     */
    int addSubscribeListener(java.lang.String topic, java.lang.String subscribeFlag, com.xiaomi.continuity.messagecenter.ISubscriberListener callback) throws android.os.RemoteException;
    /**
     * Same wire layout as addSubscribeListener, but the callback is an ISubscriberListenerV2,
     * whose onSubscribe also receives a Bundle and a MessageDataV2.
     */
    int addSubscribeListenerV2(java.lang.String topic, java.lang.String subscribeFlag, com.xiaomi.continuity.messagecenter.ISubscriberListenerV2 callback) throws android.os.RemoteException;
    /**
     * Wire order is sender, receiver, options, data, then the PublishResult binder; the result
     * interface reports success or failure together with MessageData and an int message id.
     */
    int publish(java.lang.String sender, java.lang.String receiver, com.xiaomi.continuity.messagecenter.MessageOptions options, com.xiaomi.continuity.messagecenter.MessageData data, com.xiaomi.continuity.messagecenter.PublishResult result) throws android.os.RemoteException;
    int publishV2(java.lang.String sender, java.lang.String receiver, com.xiaomi.continuity.messagecenter.MessageOptionsV2 options, com.xiaomi.continuity.messagecenter.MessageDataV2 data, android.os.Bundle extra, com.xiaomi.continuity.messagecenter.PublishResultV2 result) throws android.os.RemoteException;
    /**
     * Same wire layout as publishV2 except that the options are MessageOptionsV3 and the second
     * string is passed as peerNSN; it has its own transaction code.
     */
    int publishV3(java.lang.String sender, java.lang.String peerNSN, com.xiaomi.continuity.messagecenter.MessageOptionsV3 options, com.xiaomi.continuity.messagecenter.MessageDataV2 data, android.os.Bundle extra, com.xiaomi.continuity.messagecenter.PublishResultV2 result) throws android.os.RemoteException;
    /**
     * The TopicConfig travels as a parcelable whose writer prefixes its field with a size slot.
     */
    int registerTopicConfig(java.lang.String packageName, com.xiaomi.continuity.messagecenter.TopicConfig config) throws android.os.RemoteException;
    int removeSubscribeListener(java.lang.String topic, java.lang.String subscriberFlag) throws android.os.RemoteException;
    int unPublish(java.lang.String topic, java.lang.String subscribeFlag) throws android.os.RemoteException;
    int unRegisterTopicConfig(java.lang.String packageName, java.lang.String topic) throws android.os.RemoteException;
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IMessageCenter
    {
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Attaching under DESCRIPTOR makes queryLocalInterface on this binder return this
            // object, which is what lets asInterface skip the proxy when caller and service share
            // a process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.xiaomi.continuity.messagecenter.IMessageCenter interface,
         * generating a proxy if needed.
         */
        public static com.xiaomi.continuity.messagecenter.IMessageCenter asInterface(android.os.IBinder obj)
        {
            // A null binder yields a null interface rather than a proxy with nothing to call.
            if ((obj==null)) {
                return null;
            }
            // queryLocalInterface returns an object only for a binder in this process attached
            // with this descriptor; for a remote binder it returns null.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps a local object attached under this descriptor that does
            // not implement the interface from being cast; such an object falls through to the
            // proxy path.
            if (((iin!=null)&&(iin instanceof com.xiaomi.continuity.messagecenter.IMessageCenter))) {
                return ((com.xiaomi.continuity.messagecenter.IMessageCenter)iin);
            }
            // Remote case: the proxy is built empty and its mRemote field is pointed at the binder
            // before it is handed out.
            com.xiaomi.continuity.messagecenter.MessageCenterProxy proxy = new com.xiaomi.continuity.messagecenter.MessageCenterProxy();
            proxy.mRemote = obj;
            return proxy;
        }
        /**
         * In-process the stub is its own binder, which is the object written when this service is
         * passed to another process.
         */
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        /**
         * Dispatches one incoming call: it returns true once a known code has been handled, the
         * INTERFACE_TRANSACTION case returning early, and hands every other code to Binder.
         */
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            java.lang.String descriptor = DESCRIPTOR;
            // Only user call codes carry the interface token, so the check is skipped for system
            // codes such as INTERFACE_TRANSACTION; for user codes a mismatched token makes
            // enforceInterface throw before any argument is read.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers a descriptor query with the token and returns at once, skipping the
                    // shared return at the end.
                    reply.writeString(descriptor);
                    return true;
                }
                // Reads topic, subscribe flag and listener binder in the order the caller wrote
                // them; reading in another order would misparse every later field.
                case TRANSACTION_addSubscribeListener:
                {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.xiaomi.continuity.messagecenter.ISubscriberListener _arg2;
                    // A null binder from readStrongBinder becomes a null listener through
                    // asInterface, so addSubscribeListener can be called with a null callback.
                    _arg2 = com.xiaomi.continuity.messagecenter.ISubscriberListener.Stub.asInterface(data.readStrongBinder());
                    int _result = this.addSubscribeListener(_arg0, _arg1, _arg2);
                    // The no-exception header goes before the result because the calling side
                    // reads the header first and the int after it.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // break leads to the shared return true at the end, marking the code as
                    // handled.
                    break;
                }
                // Two strings only: topic, then subscriber flag.
                case TRANSACTION_removeSubscribeListener:
                {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    int _result = this.removeSubscribeListener(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                // Options and data come through ToolUtils.readParcelableOrNull with each type's
                // CREATOR, whereas the listener stubs read a presence int inline before calling
                // createFromParcel.
                case TRANSACTION_publish:
                {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.xiaomi.continuity.messagecenter.MessageOptions _arg2;
                    _arg2 = (com.xiaomi.continuity.messagecenter.MessageOptions) ToolUtils.readParcelableOrNull(data, com.xiaomi.continuity.messagecenter.MessageOptions.CREATOR);
                    com.xiaomi.continuity.messagecenter.MessageData _arg3;
                    _arg3 = (com.xiaomi.continuity.messagecenter.MessageData) ToolUtils.readParcelableOrNull(data, com.xiaomi.continuity.messagecenter.MessageData.CREATOR);
                    com.xiaomi.continuity.messagecenter.PublishResult _arg4;
                    // Turned into a PublishResult, whose onSendSuccess and onSendFailed carry a
                    // MessageData and a message id back to the publisher.
                    _arg4 = com.xiaomi.continuity.messagecenter.PublishResult.Stub.asInterface(data.readStrongBinder());
                    int _result = this.publish(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                // Same two-string layout as removeSubscribeListener: topic, then subscribe flag.
                case TRANSACTION_unPublish:
                {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    int _result = this.unPublish(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                // Same layout as addSubscribeListener; only the listener type, and so the callback
                // shape, differs.
                case TRANSACTION_addSubscribeListenerV2:
                {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.xiaomi.continuity.messagecenter.ISubscriberListenerV2 _arg2;
                    _arg2 = com.xiaomi.continuity.messagecenter.ISubscriberListenerV2.Stub.asInterface(data.readStrongBinder());
                    int _result = this.addSubscribeListenerV2(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                // Six fields in order: sender, receiver, MessageOptionsV2, MessageDataV2, an extra
                // Bundle and the PublishResultV2 binder.
                case TRANSACTION_publishV2:
                {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.xiaomi.continuity.messagecenter.MessageOptionsV2 _arg2;
                    _arg2 = (com.xiaomi.continuity.messagecenter.MessageOptionsV2) ToolUtils.readParcelableOrNull(data, com.xiaomi.continuity.messagecenter.MessageOptionsV2.CREATOR);
                    com.xiaomi.continuity.messagecenter.MessageDataV2 _arg3;
                    _arg3 = (com.xiaomi.continuity.messagecenter.MessageDataV2) ToolUtils.readParcelableOrNull(data, com.xiaomi.continuity.messagecenter.MessageDataV2.CREATOR);
                    android.os.Bundle _arg4;
                    // The extra Bundle is read with the same helper as the other parcelables, so
                    // it sits in the stream between the data and the result binder.
                    _arg4 = (android.os.Bundle) ToolUtils.readParcelableOrNull(data, android.os.Bundle.CREATOR);
                    com.xiaomi.continuity.messagecenter.PublishResultV2 _arg5;
                    _arg5 = com.xiaomi.continuity.messagecenter.PublishResultV2.Stub.asInterface(data.readStrongBinder());
                    int _result = this.publishV2(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                // Identical to the publishV2 case except that the options are decoded with
                // MessageOptionsV3.CREATOR.
                case TRANSACTION_publishV3:
                {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.xiaomi.continuity.messagecenter.MessageOptionsV3 _arg2;
                    _arg2 = (com.xiaomi.continuity.messagecenter.MessageOptionsV3) ToolUtils.readParcelableOrNull(data, com.xiaomi.continuity.messagecenter.MessageOptionsV3.CREATOR);
                    com.xiaomi.continuity.messagecenter.MessageDataV2 _arg3;
                    _arg3 = (com.xiaomi.continuity.messagecenter.MessageDataV2) ToolUtils.readParcelableOrNull(data, com.xiaomi.continuity.messagecenter.MessageDataV2.CREATOR);
                    android.os.Bundle _arg4;
                    _arg4 = (android.os.Bundle) ToolUtils.readParcelableOrNull(data, android.os.Bundle.CREATOR);
                    com.xiaomi.continuity.messagecenter.PublishResultV2 _arg5;
                    _arg5 = com.xiaomi.continuity.messagecenter.PublishResultV2.Stub.asInterface(data.readStrongBinder());
                    int _result = this.publishV3(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                // Package name, then a TopicConfig parcelable.
                case TRANSACTION_registerTopicConfig:
                {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.xiaomi.continuity.messagecenter.TopicConfig _arg1;
                    _arg1 = (com.xiaomi.continuity.messagecenter.TopicConfig) ToolUtils.readParcelableOrNull(data, com.xiaomi.continuity.messagecenter.TopicConfig.CREATOR);
                    int _result = this.registerTopicConfig(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                // Both arguments are plain strings: package name, then topic.
                case TRANSACTION_unRegisterTopicConfig:
                {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    int _result = this.unRegisterTopicConfig(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                // Unknown codes go to Binder.onTransact, which handles its built-in codes and
                // returns false for the rest.
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
            return true;
        }
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and form the wire contract with the
         * calling side; they follow this numbering rather than the declaration order of the
         * methods above, and renumbering any of them breaks callers built against the current
         * values.
         */
        static final int TRANSACTION_addSubscribeListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_removeSubscribeListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_publish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_unPublish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_addSubscribeListenerV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_publishV2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_publishV3 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_registerTopicConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_unRegisterTopicConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    }
    /**
     * No-op implementation: every method returns 0 without acting, and asBinder returns null, so
     * it has no binder to send to another process.
     */
    public static class Default implements com.xiaomi.continuity.messagecenter.IMessageCenter
    {
        @Override public int addSubscribeListener(java.lang.String topic, java.lang.String subscribeFlag, com.xiaomi.continuity.messagecenter.ISubscriberListener callback)
        {
            return 0;
        }
        @Override public int removeSubscribeListener(java.lang.String topic, java.lang.String subscriberFlag)
        {
            return 0;
        }
        @Override public int publish(java.lang.String sender, java.lang.String receiver, com.xiaomi.continuity.messagecenter.MessageOptions options, com.xiaomi.continuity.messagecenter.MessageData data, com.xiaomi.continuity.messagecenter.PublishResult result)
        {
            return 0;
        }
        @Override public int unPublish(java.lang.String topic, java.lang.String subscribeFlag)
        {
            return 0;
        }
        @Override public int addSubscribeListenerV2(java.lang.String topic, java.lang.String subscribeFlag, com.xiaomi.continuity.messagecenter.ISubscriberListenerV2 callback)
        {
            return 0;
        }
        @Override public int publishV2(java.lang.String sender, java.lang.String receiver, com.xiaomi.continuity.messagecenter.MessageOptionsV2 options, com.xiaomi.continuity.messagecenter.MessageDataV2 data, android.os.Bundle extra, com.xiaomi.continuity.messagecenter.PublishResultV2 result)
        {
            return 0;
        }
        @Override public int publishV3(java.lang.String sender, java.lang.String peerNSN, com.xiaomi.continuity.messagecenter.MessageOptionsV3 options, com.xiaomi.continuity.messagecenter.MessageDataV2 data, android.os.Bundle extra, com.xiaomi.continuity.messagecenter.PublishResultV2 result)
        {
            return 0;
        }
        @Override public int registerTopicConfig(java.lang.String packageName, com.xiaomi.continuity.messagecenter.TopicConfig config)
        {
            return 0;
        }
        @Override public int unRegisterTopicConfig(java.lang.String packageName, java.lang.String topic)
        {
            return 0;
        }
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
