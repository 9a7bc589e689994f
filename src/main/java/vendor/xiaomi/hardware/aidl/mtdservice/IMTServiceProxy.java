/*
 * Forwards every IMTService call across a binder to a remote service and returns what that service
 * replies. Each method obtains a request and a reply Parcel, writes the interface token and its
 * arguments, and makes a blocking transact on mRemote with that method's fixed transaction code.
 * It then rethrows any exception the service reported, reads one typed result and recycles both
 * parcels. The numbered calls use codes 1 to 30 in the order the methods appear, and the two
 * interface-metadata queries use their own reserved codes. All calls go through mRemote, so it
 * must hold the service binder before the first call, and the version and hash queries also
 * memoize their replies in cachedVersion and cachedHash.
 */
package vendor.xiaomi.hardware.aidl.mtdservice;

/**
 * Holds no service logic of its own, so every result comes from the process behind mRemote. The
 * argument order and transaction codes here must stay in step with the receiving side's dispatch,
 * or requests land in the wrong handler or are misread.
 */
public final class IMTServiceProxy implements IMTService {
    /**
     * Returns the stored remote binder itself rather than a new object; each method also passes it
     * to Parcel.obtain, so the request parcel is tied to that binder.
     */
    @Override
    public android.os.IBinder asBinder() {
        return mRemote;
    }
    /**
     * Sends alg_version then challenge under code 1 and returns the string the service writes
     * back; a null written by the service comes back as null, since readString returns null for a
     * null marker.
     */
    @Override
    public java.lang.String eccSign(int alg_version, java.lang.String challenge) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        // The reply parcel is not tied to a binder because the service fills it and this side only
        // reads it.
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        java.lang.String _aidl_out;
        try {
            // The token goes first so the receiving stub can check that the caller speaks this
            // interface before it reads any argument; writing it later would make the stub reject
            // or misread the request.
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeInt(alg_version);
            _aidl_data.writeString(challenge);
            // Flags 0 make the call synchronous: this thread blocks until the service has filled
            // _aidl_reply, which the reads below depend on.
            boolean _status = mRemote.transact(1, _aidl_data, _aidl_reply, 0);
            // transact returns false when the remote onTransact does not handle this code, and
            // that case is turned into a RemoteException instead of reading an empty reply.
            if (!_status) {
                throw new android.os.RemoteException("Method eccSign is unimplemented.");
            }
            // readException must come before the result read because the reply begins with a
            // status header; if the service threw, the exception is rethrown here and no result is
            // read.
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        }
        finally {
            // Recycling in finally returns both parcels to the pool on every path, including the
            // throws above; the result is already held in _aidl_out, so nothing reads the parcels
            // afterwards.
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Writes addr as a string and len as an int, in that order, under code 2. len is sent as given
     * and is not computed from addr, so for addr "ab" and len 5 the service receives exactly "ab"
     * and 5.
     */
    @Override
    public java.lang.String enroll(java.lang.String addr, int len) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        java.lang.String _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeString(addr);
            _aidl_data.writeInt(len);
            boolean _status = mRemote.transact(2, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method enroll is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Sends id under code 3 and reads the reply with readBoolean, which turns any nonzero int the
     * service wrote into true, so a reply of 2 yields true and 0 yields false.
     */
    @Override
    public boolean external_id_load(int id) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        boolean _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeInt(id);
            boolean _status = mRemote.transact(3, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method external_id_load is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readBoolean();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 4 with id only; returns the service's string, or null if it wrote none. It shares the
     * single-id request shape with codes 3, 5 and 6, but each is a separate transaction and no
     * state is carried between them on this side.
     */
    @Override
    public java.lang.String external_key_dump(int id) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        java.lang.String _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeInt(id);
            boolean _status = mRemote.transact(4, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method external_key_dump is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Writes id, keyBoxName and keyBoxPass in that order under code 5 and returns the service's
     * int. Both strings go out exactly as passed, a null becoming a null marker, because this side
     * checks nothing.
     */
    @Override
    public int external_key_load(int id, java.lang.String keyBoxName, java.lang.String keyBoxPass) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeInt(id);
            _aidl_data.writeString(keyBoxName);
            _aidl_data.writeString(keyBoxPass);
            boolean _status = mRemote.transact(5, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method external_key_load is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 6 with id; returns the string reply. This proxy enforces no order between this call and
     * code 5, and each call stands alone.
     */
    @Override
    public java.lang.String external_key_prepare(int id) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        java.lang.String _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeInt(id);
            boolean _status = mRemote.transact(6, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method external_key_prepare is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Sends index, not an id, under code 7 and returns the int the service writes after its status
     * header.
     */
    @Override
    public int external_key_version(int index) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeInt(index);
            boolean _status = mRemote.transact(7, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method external_key_version is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Carries only the interface token under code 8, so the service has nothing to read but the
     * token before answering with an int.
     */
    @Override
    public int fido_key_get_version() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(8, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method fido_key_get_version is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Sends keyboxName then keyboxPass under code 9. Codes 17, 23 and 29 use the same two-string
     * request shape, so only the code tells the service which handler runs.
     */
    @Override
    public int fido_key_load(java.lang.String keyboxName, java.lang.String keyboxPass) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeString(keyboxName);
            _aidl_data.writeString(keyboxPass);
            boolean _status = mRemote.transact(9, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method fido_key_load is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Argument-free call under code 10 that returns a string, or null when the service writes a
     * null string.
     */
    @Override
    public java.lang.String fido_key_prepare() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        java.lang.String _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(10, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method fido_key_prepare is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 11 with no arguments; the string is read fresh on every call, unlike the cached
     * interface hash.
     */
    @Override
    public java.lang.String getFid() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        java.lang.String _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(11, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method getFid is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Queries the service only while cachedHash equals "-1"; once a reply is stored, later calls
     * return it without a transaction. synchronized makes concurrent first callers wait for the
     * one fetch rather than each sending their own. If the service itself replies "-1", the cache
     * stays in its unfetched state and the next call asks again.
     */
    @Override
    public synchronized java.lang.String getInterfaceHash() throws android.os.RemoteException {
        if ("-1".equals(cachedHash)) {
            android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
            android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
            try {
                _aidl_data.writeInterfaceToken(DESCRIPTOR);
                // Uses a reserved code outside the 1 to 30 range of the numbered methods, so it
                // cannot collide with any of them.
                mRemote.transact(16777214, _aidl_data, _aidl_reply, 0);
                _aidl_reply.readException();
                // The string is stored only after readException succeeds; if that throws,
                // cachedHash keeps "-1" and a later call retries.
                cachedHash = _aidl_reply.readString();
            }
            finally {
                _aidl_reply.recycle();
                _aidl_data.recycle();
            }
        }
        return cachedHash;
    }
    /**
     * Fetches the version only while cachedVersion is -1 and returns the stored int afterwards. A
     * reply of -1 leaves the field looking unfetched, so the query repeats on the next call.
     */
    @Override
    public int getInterfaceVersion() throws android.os.RemoteException {
        if (cachedVersion == -1) {
            android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
            android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
            try {
                _aidl_data.writeInterfaceToken(DESCRIPTOR);
                // The code reserved for the interface version query.
                mRemote.transact(android.os.IBinder.LAST_CALL_TRANSACTION, _aidl_data, _aidl_reply, 0);
                _aidl_reply.readException();
                // As with the hash, an exception from readException leaves cachedVersion at -1 so
                // a later call retries.
                cachedVersion = _aidl_reply.readInt();
            }
            finally {
                _aidl_reply.recycle();
                _aidl_data.recycle();
            }
        }
        return cachedVersion;
    }
    /**
     * Code 12, no arguments, string reply. It is not cached, so each call is a round trip and may
     * differ from the previous result.
     */
    @Override
    public java.lang.String getTAVersion() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        java.lang.String _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(12, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method getTAVersion is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 13, no arguments; returns the service's int unchanged, and the meaning of zero or
     * negative values is decided on the remote side.
     */
    @Override
    public int get_device_rmpb_counter() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(13, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method get_device_rmpb_counter is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 14. createIntArray reads a length and then that many ints; it returns null when the
     * service wrote a length of -1 and an empty array for a length of 0, so callers must handle
     * both.
     */
    @Override
    public int[] get_device_secure_status() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int[] _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(14, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method get_device_secure_status is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.createIntArray();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 15 with a string or null reply. Unlike external_key_dump (code 4) it sends no id, so
     * the request is the token alone.
     */
    @Override
    public java.lang.String ifaa_key_dump() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        java.lang.String _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(15, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method ifaa_key_dump is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 16, token only; the int reply is read after the status header.
     */
    @Override
    public int ifaa_key_get_version() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(16, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method ifaa_key_get_version is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 17 with keyboxName then keyboxPass. Swapping the two writes would still marshal without
     * error, but the service would read the name as the password, since parcels carry no field
     * names.
     */
    @Override
    public int ifaa_key_load(java.lang.String keyboxName, java.lang.String keyboxPass) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeString(keyboxName);
            _aidl_data.writeString(keyboxPass);
            boolean _status = mRemote.transact(17, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method ifaa_key_load is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 18, token only; returns the service's string.
     */
    @Override
    public java.lang.String ifaa_key_prepare() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        java.lang.String _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(18, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method ifaa_key_prepare is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Sends size then path under code 19 and reads an MTServiceResult with readTypedObject. That
     * first reads a presence int: zero yields null, and anything else hands the parcel to
     * MTServiceResult.CREATOR to build the object, so a null return means the service wrote no
     * result.
     */
    @Override
    public MTServiceResult persist_read(int size, java.lang.String path) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        MTServiceResult _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeInt(size);
            _aidl_data.writeString(path);
            boolean _status = mRemote.transact(19, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method persist_read is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readTypedObject(MTServiceResult.CREATOR);
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Writes unKnow then path under code 20 and returns the int reply; the int argument is passed
     * through untouched.
     */
    @Override
    public int persist_remove(int unKnow, java.lang.String path) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeInt(unKnow);
            _aidl_data.writeString(path);
            boolean _status = mRemote.transact(20, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method persist_remove is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Writes size, path, data and len under code 21. writeByteArray adds its own length prefix and
     * writes -1 for a null array, and len is sent separately rather than derived from data, so 4
     * bytes of data with len 2 reach the service as a 4-byte array plus the number 2.
     */
    @Override
    public int persist_write(int size, java.lang.String path, byte[] data, int len) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeInt(size);
            _aidl_data.writeString(path);
            _aidl_data.writeByteArray(data);
            _aidl_data.writeInt(len);
            boolean _status = mRemote.transact(21, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method persist_write is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 22, token only, int reply; it changes none of this object's fields, including the
     * cached version and hash.
     */
    @Override
    public int refreash_device_rpmb_status() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(22, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method refreash_device_rpmb_status is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Same two-string request as the fido, ifaa and widevine loads, but sent under code 23; the
     * int reply is returned unchanged.
     */
    @Override
    public int reload(java.lang.String keyboxName, java.lang.String keyboxPass) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeString(keyboxName);
            _aidl_data.writeString(keyboxPass);
            boolean _status = mRemote.transact(23, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method reload is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 24, token only; returns the string reply, read fresh on each call.
     */
    @Override
    public java.lang.String soter_generate() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        java.lang.String _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(24, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method soter_generate is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 25, token only, int reply. No copy of any state is kept here, so consecutive calls each
     * ask the service.
     */
    @Override
    public int soter_get_state() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(25, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method soter_get_state is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Sends setstate under code 26 and returns nothing, yet it still waits for the reply and calls
     * readException. A service-side failure therefore reaches the caller as an exception instead
     * of being dropped, as it would be with a one-way call.
     */
    @Override
    public void soter_set_state(int setstate) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeInt(setstate);
            boolean _status = mRemote.transact(26, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method soter_set_state is unimplemented.");
            }
            _aidl_reply.readException();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
    }
    /**
     * Code 27, token only; the reply is a string or null.
     */
    @Override
    public java.lang.String widevine_dump() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        java.lang.String _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(27, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method widevine_dump is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 28, token only; returns the int reply.
     */
    @Override
    public int widevine_get_version() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(28, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method widevine_get_version is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 29 with keyboxName then keyboxPass, the same order as fido_key_load and ifaa_key_load;
     * returns the service's int.
     */
    @Override
    public int widevine_load(java.lang.String keyboxName, java.lang.String keyboxPass) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            _aidl_data.writeString(keyboxName);
            _aidl_data.writeString(keyboxPass);
            boolean _status = mRemote.transact(29, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method widevine_load is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readInt();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * Code 30, the highest of the numbered codes, token only, string reply.
     */
    @Override
    public java.lang.String widevine_prepare() throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain(asBinder());
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        java.lang.String _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(30, _aidl_data, _aidl_reply, 0);
            if (!_status) {
                throw new android.os.RemoteException("Method widevine_prepare is unimplemented.");
            }
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        }
        finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
    /**
     * The target of every transaction and the value asBinder returns. It is public and not final,
     * so replacing it redirects all later calls, while cachedVersion and cachedHash keep any
     * values fetched from the earlier binder.
     */
    public android.os.IBinder mRemote;
    /* -1 and "-1" mean the value has not been fetched from the remote side yet */
    public int cachedVersion;
    /**
     * Read and written only inside the synchronized getInterfaceHash, whereas cachedVersion is
     * accessed without a lock.
     */
    public java.lang.String cachedHash;
}
