/*
 * Forwards each IMiSharedAuth call across the Binder in remote as a blocking transaction and turns
 * the reply into a SharedAuthResponse. Every method obtains a request and a reply Parcel, writes
 * the interface token and then its byte arrays in parameter order, and calls transact with its own
 * code and flags 0. It then lets readException raise any error the far side reported, reads the
 * result through ParcelHelper with SharedAuthResponse.CREATOR, and recycles both parcels in
 * finally. The only shared state is remote, which must be set before any call; the proxy itself
 * imposes no call order. Only setRiskHATV2 turns RemoteException into an unchecked exception.
 */
package vendor.xiaomi.hardware.misauth;

import aidl.ParcelHelper;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy for IMiSharedAuth: each call writes the interface token and its
 * byte array arguments, runs a synchronous transaction and reads back a
 * SharedAuthResponse.
 */
public final class MiSharedAuthProxy implements IMiSharedAuth
{
    /**
     * The Binder that every transaction goes through and the value asBinder hands out. It is
     * public and mutable, so whoever builds the proxy assigns it. While it is null, any call
     * throws NullPointerException at transact, and the finally block still recycles both parcels.
     * Reassigning it affects only later calls, because a call that is already in transact has read
     * the reference.
     */
    public IBinder remote;

    /**
     * Returns the very object the calls transact on, so a caller working with the Binder, for
     * example comparing it by identity, gets the remote object rather than this wrapper.
     */
    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final SharedAuthResponse checkAuthTokenA( byte[] token) throws RemoteException {
        // Declared without a value because it is assigned only inside try. Any exception there
        // leaves the method before the return below, so Java's definite-assignment rule holds
        // without a placeholder null.
        SharedAuthResponse _hidl_out_response;
        // Both parcels come from the platform's pool and go back to it in finally. Only the
        // request is written by this code; transact fills the reply.
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            // The token goes first, ahead of the arguments, because parcel data is read back in
            // sequence. Every method in this class writes the same descriptor string, so a change
            // to it has to be made in all of them at once.
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            // The token array is the only argument. After this write, the request holds the
            // descriptor string followed by this one array.
            _hidl_request.writeByteArray(token);
            // Code 16 selects the remote handler. Flags 0, meaning FLAG_ONEWAY is not set, makes
            // the call block until the reply parcel has been filled.
            remote.transact(16, _hidl_request, _hidl_reply, 0 /* flags */);
            // If the far side wrote an exception header into the reply, readException throws it
            // here. The response is therefore parsed only from a reply that reports success. A
            // RemoteException from transact itself never reaches this line.
            _hidl_reply.readException();
            // The result is read before finally recycles the reply, because reading afterwards
            // would touch a parcel already returned to the pool. Whatever ParcelHelper yields is
            // passed back to the caller as is.
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            // The reply is recycled before the request. Both steps run on success and on every
            // exception raised after the two obtain calls, so no later path keeps a pooled parcel.
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Same wire form as checkAuthTokenA, a single token array, but sent under code 30. The
     * transaction code alone tells the receiver which of the two handlers to run.
     */
    @Override
    public final SharedAuthResponse checkAuthTokenAV2( byte[] token) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(token);
            remote.transact(30, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Sends one realm array under code 25. Apart from the parameter name and the code, the request
     * has the same layout as checkAuthTokenA's.
     */
    @Override
    public final SharedAuthResponse checkHATV2( byte[] realm) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(realm);
            remote.transact(25, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Takes no arguments, so the request holds only the interface token before code 17 is sent.
     * The reply is still parsed as a SharedAuthResponse like every other call.
     */
    @Override
    public final SharedAuthResponse clearBindData() throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            remote.transact(17, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Writes cert1_pub and then cert1_r under code 9. Parcel reads follow write order, so swapping
     * the two writes would deliver each value where the receiver expects the other.
     */
    @Override
    public final SharedAuthResponse generateBindDataA( byte[] cert1_pub,  byte[] cert1_r) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(cert1_pub);
            _hidl_request.writeByteArray(cert1_r);
            remote.transact(9, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Sends cert1_bind_key_c then chipId under code 8. That code is one below generateBindDataA's
     * 9, so the codes cannot be worked out from the letters in the method names.
     */
    @Override
    public final SharedAuthResponse generateBindDataB( byte[] cert1_bind_key_c,  byte[] chipId) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(cert1_bind_key_c);
            _hidl_request.writeByteArray(chipId);
            remote.transact(8, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Token-only request under code 7; nothing but the descriptor precedes the transaction.
     */
    @Override
    public final SharedAuthResponse generateTempPub() throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            remote.transact(7, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Token-only request under code 14. Its counterpart getAuthHATChallengeV2 sends the same empty
     * argument list under code 28.
     */
    @Override
    public final SharedAuthResponse getAuthHATChallenge() throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            remote.transact(14, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    @Override
    public final SharedAuthResponse getAuthHATChallengeV2() throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            // Code 28 is the only thing that separates this request from getAuthHATChallenge's
            // code 14, because the parcel bodies are identical.
            remote.transact(28, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Three arrays go out under code 15, so the request parcel reads in this order: descriptor,
     * realm, clientId, said.
     */
    @Override
    public final SharedAuthResponse getAuthTokenA( byte[] realm,  byte[] clientId,  byte[] said) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(realm);
            _hidl_request.writeByteArray(clientId);
            _hidl_request.writeByteArray(said);
            remote.transact(15, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Four arrays under code 29. The parameter list matches getAuthTokenBV2 exactly and the two
     * differ only in code, 29 here and 27 there, so using the wrong code would send well-formed
     * data to the other handler.
     */
    @Override
    public final SharedAuthResponse getAuthTokenAV2( byte[] random_token,  byte[] random_enc,  byte[] onetime_pub_key,  byte[] aes_iv) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(random_token);
            _hidl_request.writeByteArray(random_enc);
            _hidl_request.writeByteArray(onetime_pub_key);
            _hidl_request.writeByteArray(aes_iv);
            remote.transact(29, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Under code 13 the parcel carries realm, did_data, cert1_bind_pub_2 and chipId after the
     * descriptor. chipId is the last array written here, as it is in generateBindDataB.
     */
    @Override
    public final SharedAuthResponse getAuthTokenB( byte[] realm,  byte[] did_data,  byte[] cert1_bind_pub_2,  byte[] chipId) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(realm);
            _hidl_request.writeByteArray(did_data);
            _hidl_request.writeByteArray(cert1_bind_pub_2);
            _hidl_request.writeByteArray(chipId);
            remote.transact(13, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Writes random_token, random_enc, onetime_pub_key and aes_iv in that order, then sends code
     * 27. The receiver reads the four arrays in the same sequence.
     */
    @Override
    public final SharedAuthResponse getAuthTokenBV2( byte[] random_token,  byte[] random_enc,  byte[] onetime_pub_key,  byte[] aes_iv) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(random_token);
            _hidl_request.writeByteArray(random_enc);
            _hidl_request.writeByteArray(onetime_pub_key);
            _hidl_request.writeByteArray(aes_iv);
            remote.transact(27, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Token-only request under code 4. getBindHATChallengeV2 is the same request under code 21.
     */
    @Override
    public final SharedAuthResponse getBindHATChallenge() throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            remote.transact(4, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    @Override
    public final SharedAuthResponse getBindHATChallengeV2() throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            remote.transact(21, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Sends pubkey then hat under code 5. The receiver gets them in that order.
     */
    @Override
    public final SharedAuthResponse getBindPub( byte[] pubkey,  byte[] hat) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(pubkey);
            _hidl_request.writeByteArray(hat);
            remote.transact(5, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Sends iv then cipherText under code 22. loadBindPubAV2 writes the same two arrays in the
     * same order but uses code 26.
     */
    @Override
    public final SharedAuthResponse getBindPubV2( byte[] iv,  byte[] cipherText) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(iv);
            _hidl_request.writeByteArray(cipherText);
            remote.transact(22, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Takes one clientId under code 19. getDeviceBindStatus (code 3) and getDeviceSAID (code 2)
     * use the same one-array layout and differ from this method only in code.
     */
    @Override
    public final SharedAuthResponse getDevcieBindStatusAV2( byte[] clientId) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(clientId);
            remote.transact(19, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    @Override
    public final SharedAuthResponse getDeviceBindStatus( byte[] clientId) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(clientId);
            remote.transact(3, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Writes clientId before realm under code 20. getAuthTokenA writes these same two names in the
     * opposite order, realm first, so the order cannot be copied from one method to the other.
     */
    @Override
    public final SharedAuthResponse getDeviceBindStatusBV2( byte[] clientId,  byte[] realm) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(clientId);
            _hidl_request.writeByteArray(realm);
            remote.transact(20, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Sends clientId under code 2. getDeviceSAIDV2 sends an identical request body under code 18.
     */
    @Override
    public final SharedAuthResponse getDeviceSAID( byte[] clientId) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(clientId);
            remote.transact(2, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    @Override
    public final SharedAuthResponse getDeviceSAIDV2( byte[] clientId) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(clientId);
            remote.transact(18, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Token-only request under code 11; the V2 form uses code 23.
     */
    @Override
    public final SharedAuthResponse getRiskHATChallenge() throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            remote.transact(11, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    @Override
    public final SharedAuthResponse getRiskHATChallengeV2() throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            remote.transact(23, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Code 1 is the lowest in use. The thirty SharedAuthResponse methods here use each code from 1
     * to 30 exactly once, so within this proxy each code maps to exactly one method.
     */
    @Override
    public final SharedAuthResponse getVersion() throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            remote.transact(1, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Sends iv then cipherText under code 26. The layout is the same as getBindPubV2's, so only
     * the code picks between them.
     */
    @Override
    public final SharedAuthResponse loadBindPubAV2( byte[] iv,  byte[] cipherText) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(iv);
            _hidl_request.writeByteArray(cipherText);
            remote.transact(26, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Sends a single hat array under code 6. setRiskHAT and setRiskHATV2 use the same one-array
     * layout under codes 12 and 24.
     */
    @Override
    public final SharedAuthResponse setBindPub( byte[] hat) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(hat);
            remote.transact(6, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    @Override
    public final SharedAuthResponse setRiskHAT( byte[] hat) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(hat);
            // Unlike setRiskHATV2, this method lets a RemoteException from transact or
            // readException reach the caller as a checked exception.
            remote.transact(12, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    // Declares no checked exception; a RemoteException is rethrown unchecked.
    @Override
    public final SharedAuthResponse setRiskHATV2( byte[] hat) {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(hat);
            remote.transact(24, _hidl_request, _hidl_reply, 0 /* flags */);
            // A RemoteException from transact, or one rethrown here, leaves unchecked only after
            // the finally block has recycled both parcels.
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } catch (RemoteException e) {
            // The original RemoteException is kept as the cause, so a caller can still recover it
            // through getCause. Unchecked exceptions that readException throws are not caught here
            // and pass through unchanged.
            throw new IllegalStateException(e);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

    /**
     * Sends bind_key_cert_sig first and bind_key_cert second under code 10. The receiver reads the
     * two arrays in that order.
     */
    @Override
    public final SharedAuthResponse verifyBindDataA( byte[] bind_key_cert_sig,  byte[] bind_key_cert) throws RemoteException {
        SharedAuthResponse _hidl_out_response;
        Parcel _hidl_request = Parcel.obtain();
        Parcel _hidl_reply = Parcel.obtain();
        try {
            _hidl_request.writeInterfaceToken("vendor.xiaomi.hardware.misauth.IMiSharedAuth");
            _hidl_request.writeByteArray(bind_key_cert_sig);
            _hidl_request.writeByteArray(bind_key_cert);
            remote.transact(10, _hidl_request, _hidl_reply, 0 /* flags */);
            _hidl_reply.readException();
            _hidl_out_response = ParcelHelper.readParcelable(_hidl_reply, SharedAuthResponse.CREATOR);
        } finally {
            _hidl_reply.recycle();
            _hidl_request.recycle();
        }
        return _hidl_out_response;
    }

};
