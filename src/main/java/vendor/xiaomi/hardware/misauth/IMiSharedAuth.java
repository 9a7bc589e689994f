/*
 * Defines a Binder interface of thirty calls. Each call takes zero to four byte arrays and returns
 * a SharedAuthResponse, and the interface also carries a set of integer status constants.
 * Stub.onTransact decodes a transaction code into a call on the implementation, reading the
 * arguments with createByteArray in declaration order. It replies with a no-exception marker
 * followed by the response, written through ParcelHelper.writeTypedObject. Stub.asInterface
 * returns the same-process object or wraps the binder in MiSharedAuthProxy, and Default answers
 * every call with null. Both ends must agree on DESCRIPTOR and on the numbering of the codes.
 */
package vendor.xiaomi.hardware.misauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import aidl.ParcelHelper;

public interface IMiSharedAuth extends IInterface {
    /**
     * Interface token written at the head of every request and checked in onTransact; the Stub
     * also registers itself under it for local lookup.
     */
    public static final String DESCRIPTOR = "vendor.xiaomi.hardware.misauth.IMiSharedAuth";
    /**
     * Integer status values. 0 is STATUS_OK, the negative values are the two error codes and 1 to
     * 5 are the other named states.
     */
    public static final int STATUS_BIND = 1;
    public static final int STATUS_ERROR_GENERAL = -1;
    public static final int STATUS_ERROR_PARA = -2;
    public static final int STATUS_NO_BIND = 2;
    public static final int STATUS_OK = 0;
    public static final int STATUS_RISK_CHANGE_CRED = 4;
    public static final int STATUS_RISK_FIRST_BOOT = 3;
    public static final int STATUS_RISK_TIMEOUT = 5;


    /**
     * Because every argument is a byte array, each one crosses the wire as a length-prefixed array
     * and is rebuilt with createByteArray on the receiving side.
     */
    SharedAuthResponse checkAuthTokenA(byte[] bArr) throws RemoteException;

    SharedAuthResponse checkAuthTokenAV2(byte[] bArr) throws RemoteException;

    SharedAuthResponse checkHATV2(byte[] bArr) throws RemoteException;

    SharedAuthResponse clearBindData() throws RemoteException;

    SharedAuthResponse generateBindDataA(byte[] bArr, byte[] bArr2) throws RemoteException;

    SharedAuthResponse generateBindDataB(byte[] bArr, byte[] bArr2) throws RemoteException;

    SharedAuthResponse generateTempPub() throws RemoteException;

    SharedAuthResponse getAuthHATChallenge() throws RemoteException;

    SharedAuthResponse getAuthHATChallengeV2() throws RemoteException;

    SharedAuthResponse getAuthTokenA(byte[] bArr, byte[] bArr2, byte[] bArr3) throws RemoteException;

    SharedAuthResponse getAuthTokenAV2(byte[] bArr, byte[] bArr2, byte[] bArr3, byte[] bArr4) throws RemoteException;

    SharedAuthResponse getAuthTokenB(byte[] bArr, byte[] bArr2, byte[] bArr3, byte[] bArr4) throws RemoteException;

    SharedAuthResponse getAuthTokenBV2(byte[] bArr, byte[] bArr2, byte[] bArr3, byte[] bArr4) throws RemoteException;

    SharedAuthResponse getBindHATChallenge() throws RemoteException;

    SharedAuthResponse getBindHATChallengeV2() throws RemoteException;

    SharedAuthResponse getBindPub(byte[] bArr, byte[] bArr2) throws RemoteException;

    SharedAuthResponse getBindPubV2(byte[] bArr, byte[] bArr2) throws RemoteException;

    SharedAuthResponse getDevcieBindStatusAV2(byte[] bArr) throws RemoteException;

    SharedAuthResponse getDeviceBindStatus(byte[] bArr) throws RemoteException;

    SharedAuthResponse getDeviceBindStatusBV2(byte[] bArr, byte[] bArr2) throws RemoteException;

    SharedAuthResponse getDeviceSAID(byte[] bArr) throws RemoteException;

    SharedAuthResponse getDeviceSAIDV2(byte[] bArr) throws RemoteException;

    SharedAuthResponse getRiskHATChallenge() throws RemoteException;

    SharedAuthResponse getRiskHATChallengeV2() throws RemoteException;

    SharedAuthResponse getVersion() throws RemoteException;

    SharedAuthResponse loadBindPubAV2(byte[] bArr, byte[] bArr2) throws RemoteException;

    SharedAuthResponse setBindPub(byte[] bArr) throws RemoteException;

    SharedAuthResponse setRiskHAT(byte[] bArr) throws RemoteException;

    SharedAuthResponse setRiskHATV2(byte[] bArr);

    SharedAuthResponse verifyBindDataA(byte[] bArr, byte[] bArr2) throws RemoteException;

    /**
     * Receiving end: a service extends this class and implements the thirty methods, and incoming
     * transactions reach them through onTransact.
     */
    public static abstract class Stub extends Binder implements IMiSharedAuth {
        /**
         * Codes 1 to 30, with each value used exactly once. They form the wire contract with the
         * caller, so renumbering one on only one side sends requests to the wrong method and
         * misreads their arguments.
         */
        static final int TRANSACTION_checkAuthTokenA = 16;
        static final int TRANSACTION_checkAuthTokenAV2 = 30;
        static final int TRANSACTION_checkHATV2 = 25;
        static final int TRANSACTION_clearBindData = 17;
        static final int TRANSACTION_generateBindDataA = 9;
        static final int TRANSACTION_generateBindDataB = 8;
        static final int TRANSACTION_generateTempPub = 7;
        static final int TRANSACTION_getAuthHATChallenge = 14;
        static final int TRANSACTION_getAuthHATChallengeV2 = 28;
        static final int TRANSACTION_getAuthTokenA = 15;
        static final int TRANSACTION_getAuthTokenAV2 = 29;
        static final int TRANSACTION_getAuthTokenB = 13;
        static final int TRANSACTION_getAuthTokenBV2 = 27;
        static final int TRANSACTION_getBindHATChallenge = 4;
        static final int TRANSACTION_getBindHATChallengeV2 = 21;
        static final int TRANSACTION_getBindPub = 5;
        static final int TRANSACTION_getBindPubV2 = 22;
        static final int TRANSACTION_getDevcieBindStatusAV2 = 19;
        static final int TRANSACTION_getDeviceBindStatus = 3;
        static final int TRANSACTION_getDeviceBindStatusBV2 = 20;
        static final int TRANSACTION_getDeviceSAID = 2;
        static final int TRANSACTION_getDeviceSAIDV2 = 18;
        static final int TRANSACTION_getRiskHATChallenge = 11;
        static final int TRANSACTION_getRiskHATChallengeV2 = 23;
        static final int TRANSACTION_getVersion = 1;
        static final int TRANSACTION_loadBindPubAV2 = 26;
        static final int TRANSACTION_setBindPub = 6;
        static final int TRANSACTION_setRiskHAT = 12;
        static final int TRANSACTION_setRiskHATV2 = 24;
        static final int TRANSACTION_verifyBindDataA = 10;

        public Stub() {
            // Attaching under DESCRIPTOR makes queryLocalInterface in asInterface return this
            // object, so same-process callers skip parceling.
            attachInterface(this, IMiSharedAuth.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Otherwise it returns the local object when one is
         * registered under DESCRIPTOR, or a new proxy holding the binder.
         */
        public static IMiSharedAuth asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IMiSharedAuth.DESCRIPTOR);
            // A missing or foreign local interface means the binder is remote, so the proxy is
            // created and its remote field set before it is handed out.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IMiSharedAuth)) {
                MiSharedAuthProxy proxy = new MiSharedAuthProxy();
                proxy.remote = iBinder;
                return proxy;
            }
            return (IMiSharedAuth) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only codes in the user call range carry an interface token; system codes such as
            // INTERFACE_TRANSACTION skip the check.
            if (i >= IBinder.FIRST_CALL_TRANSACTION && i <= IBinder.LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(IMiSharedAuth.DESCRIPTOR);
            }
            // Answers a descriptor query with DESCRIPTOR so the caller can tell which interface
            // the binder serves.
            if (i == IBinder.INTERFACE_TRANSACTION) {
                parcel2.writeString(IMiSharedAuth.DESCRIPTOR);
                return true;
            }
            // The outer switch matches codes 1 to 6 directly; its default branch sits first in the
            // source but is still taken only when no case matches. For example, code 13 matches no
            // outer case, enters the inner switch and reaches getAuthTokenB.
            switch (i) {
                default:
                    switch (i) {
                        default:
                            // Codes outside 1 to 30, such as 0 or 31, go to Binder's default
                            // handling.
                            return super.onTransact(i, parcel, parcel2, i2);
                        // Calls without arguments read nothing beyond the interface token.
                        case TRANSACTION_generateTempPub:
                            SharedAuthResponse generateTempPub = generateTempPub();
                            // The marker comes first because the caller reads the exception status
                            // before it reads the response; a null response is still passed on to
                            // writeTypedObject.
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, generateTempPub);
                            return true;
                        case TRANSACTION_generateBindDataB:
                            // Java evaluates arguments left to right, so the first array read
                            // becomes bArr and the second bArr2. A null array sent by the caller
                            // arrives here as null.
                            SharedAuthResponse generateBindDataB = generateBindDataB(parcel.createByteArray(), parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, generateBindDataB);
                            return true;
                        case TRANSACTION_generateBindDataA:
                            SharedAuthResponse generateBindDataA = generateBindDataA(parcel.createByteArray(), parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, generateBindDataA);
                            return true;
                        case TRANSACTION_verifyBindDataA:
                            // Same two-array layout as generateBindDataA; only the method that
                            // receives the arrays differs.
                            SharedAuthResponse verifyBindDataA = verifyBindDataA(parcel.createByteArray(), parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, verifyBindDataA);
                            return true;
                        case TRANSACTION_getRiskHATChallenge:
                            SharedAuthResponse riskHATChallenge = getRiskHATChallenge();
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, riskHATChallenge);
                            return true;
                        case TRANSACTION_setRiskHAT:
                            // A single array is read for the V1 setter, just as for setRiskHATV2
                            // under code 24.
                            SharedAuthResponse riskHAT = setRiskHAT(parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, riskHAT);
                            return true;
                        case TRANSACTION_getAuthTokenB:
                            // Four arrays are read in sequence, so the caller must write exactly
                            // four arrays in the same order, or later reads misalign.
                            SharedAuthResponse authTokenB = getAuthTokenB(parcel.createByteArray(), parcel.createByteArray(), parcel.createByteArray(), parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, authTokenB);
                            return true;
                        case TRANSACTION_getAuthHATChallenge:
                            SharedAuthResponse authHATChallenge = getAuthHATChallenge();
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, authHATChallenge);
                            return true;
                        case TRANSACTION_getAuthTokenA:
                            // The V1 token call reads three arrays, whereas its V2 form under code
                            // 29 reads four; the caller's layout must match the chosen code.
                            SharedAuthResponse authTokenA = getAuthTokenA(parcel.createByteArray(), parcel.createByteArray(), parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, authTokenA);
                            return true;
                        case TRANSACTION_checkAuthTokenA:
                            SharedAuthResponse checkAuthTokenA = checkAuthTokenA(parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, checkAuthTokenA);
                            return true;
                        case TRANSACTION_clearBindData:
                            // Takes no arguments and replies with the response only.
                            SharedAuthResponse clearBindData = clearBindData();
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, clearBindData);
                            return true;
                        case TRANSACTION_getDeviceSAIDV2:
                            // The V2 form of getDeviceSAID keeps the single-array layout of code
                            // 2.
                            SharedAuthResponse deviceSAIDV2 = getDeviceSAIDV2(parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, deviceSAIDV2);
                            return true;
                        case TRANSACTION_getDevcieBindStatusAV2:
                            // Reads one array, while getDeviceBindStatusBV2 under code 20 reads
                            // two.
                            SharedAuthResponse devcieBindStatusAV2 = getDevcieBindStatusAV2(parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, devcieBindStatusAV2);
                            return true;
                        case TRANSACTION_getDeviceBindStatusBV2:
                            SharedAuthResponse deviceBindStatusBV2 = getDeviceBindStatusBV2(parcel.createByteArray(), parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, deviceBindStatusBV2);
                            return true;
                        case TRANSACTION_getBindHATChallengeV2:
                            SharedAuthResponse bindHATChallengeV2 = getBindHATChallengeV2();
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, bindHATChallengeV2);
                            return true;
                        case TRANSACTION_getBindPubV2:
                            // Reads two arrays, the same layout as getBindPub under code 5.
                            SharedAuthResponse bindPubV2 = getBindPubV2(parcel.createByteArray(), parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, bindPubV2);
                            return true;
                        case TRANSACTION_getRiskHATChallengeV2:
                            SharedAuthResponse riskHATChallengeV2 = getRiskHATChallengeV2();
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, riskHATChallengeV2);
                            return true;
                        case TRANSACTION_setRiskHATV2:
                            // Reads one array, like its V1 form under code 12.
                            SharedAuthResponse riskHATV2 = setRiskHATV2(parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, riskHATV2);
                            return true;
                        case TRANSACTION_checkHATV2:
                            SharedAuthResponse checkHATV2 = checkHATV2(parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, checkHATV2);
                            return true;
                        case TRANSACTION_loadBindPubAV2:
                            // Reads two arrays in the order they were written.
                            SharedAuthResponse loadBindPubAV2 = loadBindPubAV2(parcel.createByteArray(), parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, loadBindPubAV2);
                            return true;
                        case TRANSACTION_getAuthTokenBV2:
                            // Reads four arrays in sequence, matching the layout of getAuthTokenB.
                            SharedAuthResponse authTokenBV2 = getAuthTokenBV2(parcel.createByteArray(), parcel.createByteArray(), parcel.createByteArray(), parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, authTokenBV2);
                            return true;
                        case TRANSACTION_getAuthHATChallengeV2:
                            SharedAuthResponse authHATChallengeV2 = getAuthHATChallengeV2();
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, authHATChallengeV2);
                            return true;
                        case TRANSACTION_getAuthTokenAV2:
                            // Reads four arrays, one more than getAuthTokenA under code 15.
                            SharedAuthResponse authTokenAV2 = getAuthTokenAV2(parcel.createByteArray(), parcel.createByteArray(), parcel.createByteArray(), parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, authTokenAV2);
                            return true;
                        case TRANSACTION_checkAuthTokenAV2:
                            // Reads one array, like checkAuthTokenA under code 16.
                            SharedAuthResponse checkAuthTokenAV2 = checkAuthTokenAV2(parcel.createByteArray());
                            parcel2.writeNoException();
                            ParcelHelper.writeTypedObject(parcel2, checkAuthTokenAV2);
                            // Every inner case returns, so control never falls out of the inner
                            // switch into case 1 below.
                            return true;
                    }
                // Code 1 needs no arguments.
                case 1:
                    SharedAuthResponse version = getVersion();
                    parcel2.writeNoException();
                    ParcelHelper.writeTypedObject(parcel2, version);
                    return true;
                case 2:
                    // Reads one array, as does its V2 form under code 18.
                    SharedAuthResponse deviceSAID = getDeviceSAID(parcel.createByteArray());
                    parcel2.writeNoException();
                    ParcelHelper.writeTypedObject(parcel2, deviceSAID);
                    return true;
                case 3:
                    // Reads one array.
                    SharedAuthResponse deviceBindStatus = getDeviceBindStatus(parcel.createByteArray());
                    parcel2.writeNoException();
                    ParcelHelper.writeTypedObject(parcel2, deviceBindStatus);
                    return true;
                case 4:
                    // No arguments, like the V2 form under code 21.
                    SharedAuthResponse bindHATChallenge = getBindHATChallenge();
                    parcel2.writeNoException();
                    ParcelHelper.writeTypedObject(parcel2, bindHATChallenge);
                    return true;
                case 5:
                    // The getter reads two arrays, whereas setBindPub under code 6 reads only one.
                    SharedAuthResponse bindPub = getBindPub(parcel.createByteArray(), parcel.createByteArray());
                    parcel2.writeNoException();
                    ParcelHelper.writeTypedObject(parcel2, bindPub);
                    return true;
                case 6:
                    // Reads one array; the local name differs from the code 5 branch only to avoid
                    // a clash.
                    SharedAuthResponse bindPub2 = setBindPub(parcel.createByteArray());
                    parcel2.writeNoException();
                    ParcelHelper.writeTypedObject(parcel2, bindPub2);
                    return true;
            }
        }
    }

    class Default implements IMiSharedAuth {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public SharedAuthResponse checkAuthTokenA(byte[] bArr) {
            return null;
        }

        @Override
        public SharedAuthResponse checkAuthTokenAV2(byte[] bArr) {
            return null;
        }

        @Override
        public SharedAuthResponse checkHATV2(byte[] bArr) {
            return null;
        }

        @Override
        public SharedAuthResponse clearBindData() {
            return null;
        }

        @Override
        public SharedAuthResponse generateBindDataA(byte[] bArr, byte[] bArr2) {
            return null;
        }

        @Override
        public SharedAuthResponse generateBindDataB(byte[] bArr, byte[] bArr2) {
            return null;
        }

        @Override
        public SharedAuthResponse generateTempPub() {
            return null;
        }

        @Override
        public SharedAuthResponse getAuthHATChallenge() {
            return null;
        }

        @Override
        public SharedAuthResponse getAuthHATChallengeV2() {
            return null;
        }

        @Override
        public SharedAuthResponse getAuthTokenA(byte[] bArr, byte[] bArr2, byte[] bArr3) {
            return null;
        }

        @Override
        public SharedAuthResponse getAuthTokenAV2(byte[] bArr, byte[] bArr2, byte[] bArr3, byte[] bArr4) {
            return null;
        }

        @Override
        public SharedAuthResponse getAuthTokenB(byte[] bArr, byte[] bArr2, byte[] bArr3, byte[] bArr4) {
            return null;
        }

        @Override
        public SharedAuthResponse getAuthTokenBV2(byte[] bArr, byte[] bArr2, byte[] bArr3, byte[] bArr4) {
            return null;
        }

        @Override
        public SharedAuthResponse getBindHATChallenge() {
            return null;
        }

        @Override
        public SharedAuthResponse getBindHATChallengeV2() {
            return null;
        }

        @Override
        public SharedAuthResponse getBindPub(byte[] bArr, byte[] bArr2) {
            return null;
        }

        @Override
        public SharedAuthResponse getBindPubV2(byte[] bArr, byte[] bArr2) {
            return null;
        }

        @Override
        public SharedAuthResponse getDevcieBindStatusAV2(byte[] bArr) {
            return null;
        }

        @Override
        public SharedAuthResponse getDeviceBindStatus(byte[] bArr) {
            return null;
        }

        @Override
        public SharedAuthResponse getDeviceBindStatusBV2(byte[] bArr, byte[] bArr2) {
            return null;
        }

        @Override
        public SharedAuthResponse getDeviceSAID(byte[] bArr) {
            return null;
        }

        @Override
        public SharedAuthResponse getDeviceSAIDV2(byte[] bArr) {
            return null;
        }

        @Override
        public SharedAuthResponse getRiskHATChallenge() {
            return null;
        }

        @Override
        public SharedAuthResponse getRiskHATChallengeV2() {
            return null;
        }

        @Override
        public SharedAuthResponse getVersion() {
            return null;
        }

        @Override
        public SharedAuthResponse loadBindPubAV2(byte[] bArr, byte[] bArr2) {
            return null;
        }

        @Override
        public SharedAuthResponse setBindPub(byte[] bArr) {
            return null;
        }

        @Override
        public SharedAuthResponse setRiskHAT(byte[] bArr) {
            return null;
        }

        @Override
        public SharedAuthResponse setRiskHATV2(byte[] bArr) {
            return null;
        }

        @Override
        public SharedAuthResponse verifyBindDataA(byte[] bArr, byte[] bArr2) {
            return null;
        }
    }
}
