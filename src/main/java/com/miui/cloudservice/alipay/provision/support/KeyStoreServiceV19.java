/*
 * Talks to a named system service over raw binder transactions, building each request Parcel by
 * hand. Every public call writes the interface token, then any arguments, sends one transaction
 * code, and reads an int or a byte-array string from the reply. getService blocks until the
 * service is registered, or gives up after about five minutes, and refuses outright unless the
 * device key-store type is TZ. Strings travel as byte arrays, with a NUL appended on the way out.
 */
package com.miui.cloudservice.alipay.provision.support;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.util.Arrays;

import miui.cloud.common.XDeviceInfo;
import miui.cloud.common.XLogger;

public class KeyStoreServiceV19 implements IKeyStoreService {
    // Interface descriptor transaction header.
    private static final String INTERFACE_DESCRIPTOR = "xiaomi.IMTService";
    private static final String SERVICE_NAME = "com.xiaomi.mtservice";
    // The max time of waiting service held on Android boot. (5 min)
    private static final long MAX_WAIT_SERVICE_TIME_MILLISEC = 300000;
    // The sleep interval of waiting service held on Android boot. (3 s)
    private static final long WAIT_SERVICE_SLEEP_INTERVAL_MILLISEC = 3000;

    /**
     * Each transaction code selects the remote handler; changing one sends the request to a
     * different handler with the same payload.
     */
    private static final int GET_FID_CODE = 1;

    private static final int GET_VERSION_CODE = 6;
    private static final int PREPARE_CODE = 7;
    private static final int LOAD_CODE = 8;

    private static final int COMMAND_FIDO_KEY_GET_VERSION = 17;
    private static final int COMMAND_FIDO_KEY_PREPARE = 18;
    private static final int COMMAND_FIDO_KEY_LOAD = 19;

    private static final int COMMAND_WECHAT_SOTER_GENERATE = 33;
    private static final int COMMAND_WECHAT_SOTER_GET_STATE = 34;
    private static final int COMMAND_WECHAT_SOTER_SET_STATE = 35;

    /**
     * externalKey and widevine calls are not sent over binder here: they return -1 or null
     * immediately.
     */
    @Override
    public int externalKeyGetVersion(int appCode) throws RemoteException, InterruptedException {
        return -1;
    }

    @Override
    public String externalKeyPrepare(int appCode) throws android.os.RemoteException, InterruptedException {
        return null;
    }

    @Override
    public int externalKeyLoad(int appCode, String code, String data) throws RemoteException, InterruptedException {
        return -1;
    }

    /**
     * Obtained Parcels are always recycled in finally, so they go back to the pool even when
     * transact or a read throws.
     */
    public String getFid() throws RemoteException, InterruptedException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            // transact returning false means the remote side did not handle this code, which
            // checkImpl turns into a RemoteException.
            checkImpl(getService().transact(GET_FID_CODE, data, reply, 0));
            // Unlike prepare and prepareFido, the id is trimmed, which also strips a trailing NUL,
            // since trim removes characters up to U+0020.
            return preprocessFid(readCString(reply));
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public int getVersion() throws RemoteException, InterruptedException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            checkImpl(getService().transact(GET_VERSION_CODE, data, reply, 0));
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public String prepare() throws RemoteException, InterruptedException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            checkImpl(getService().transact(PREPARE_CODE, data, reply, 0));
            return readCString(reply);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Arguments must follow the interface token in this order, id then data, each as a
     * NUL-terminated byte array.
     */
    public int reload(String commandId, String commandData) throws RemoteException, InterruptedException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            writeCString(data, commandId);
            writeCString(data, commandData);
            checkImpl(getService().transact(LOAD_CODE, data, reply, 0));
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public int getVersionFido() throws RemoteException, InterruptedException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            checkImpl(getService().transact(COMMAND_FIDO_KEY_GET_VERSION, data, reply, 0));
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public String prepareFido() throws RemoteException, InterruptedException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            checkImpl(getService().transact(COMMAND_FIDO_KEY_PREPARE, data, reply, 0));
            return readCString(reply);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public int reloadFido(String commandId, String commandData) throws RemoteException, InterruptedException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            writeCString(data, commandId);
            writeCString(data, commandData);
            checkImpl(getService().transact(COMMAND_FIDO_KEY_LOAD, data, reply, 0));
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Decodes the reply's byte array with the platform default charset; any trailing NUL stays in
     * the result.
     */
    private static String readCString(Parcel reply) {
        return new String(reply.createByteArray());
    }

    public String getWechatSoterData() throws RemoteException, InterruptedException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            checkImpl(getService().transact(COMMAND_WECHAT_SOTER_GENERATE, data, reply, 0));
            return readCString(reply);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public int getWeChatSoterState() throws RemoteException, InterruptedException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            checkImpl(getService().transact(COMMAND_WECHAT_SOTER_GET_STATE, data, reply, 0));
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Only success of the transaction is checked; nothing is read from the reply.
     */
    public void setWeChatSoterState(int state) throws RemoteException, InterruptedException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(state);
            checkImpl(getService().transact(COMMAND_WECHAT_SOTER_SET_STATE, data, reply, 0));
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Appends one zero byte after the default-charset bytes, for example "ab" becomes {0x61, 0x62,
     * 0x00} of length 3, then writes it as a length-prefixed byte array.
     */
    private static void writeCString(Parcel data, String str) {
        byte[] bytes = str.getBytes();
        bytes = Arrays.copyOf(bytes, bytes.length + 1);
        bytes[bytes.length - 1] = 0;
        data.writeByteArray(bytes);
    }

    @Override
    public int widevineGetVersion() throws RemoteException, InterruptedException {
        return -1;
    }

    @Override
    public String widevinePrepare() throws RemoteException, InterruptedException {
        return null;
    }

    @Override
    public int widevineLoad(String code, String data) throws RemoteException, InterruptedException {
        return -1;
    }

    @Override
    public String widevineDump() throws RemoteException, InterruptedException {
        return null;
    }

    /**
     * Looks the service up again on every call and never caches the binder, so a restarted service
     * is picked up on the next call.
     */
    private static IBinder getService() throws RemoteException, InterruptedException {
        // An unchecked RuntimeException, not a RemoteException, so callers catching only the
        // declared exceptions will not stop it.
        if (!(XDeviceInfo.getKeyStoreTypeUnblocking() == XDeviceInfo.KeyStoreType.TZ)) {
            throw new RuntimeException("Not supported. ");
        }
        long sleepTime = 0;
        while (true) {
            IBinder service = ServiceManager.getService(SERVICE_NAME);
            if (service != null) {
                return service;
            }
            // The limit is checked before each sleep: sleepTime runs 0, 3000, ..., 300000, giving
            // 101 sleeps (303 s) and 102 lookups before the 303000 check throws.
            if (sleepTime > MAX_WAIT_SERVICE_TIME_MILLISEC) {
                XLogger.loge("Waiting service time exceeded. ");
                throw new RemoteException("Waiting service time exceeded. ");
            }

            XLogger.log("Sleep and try again. ");
            Thread.sleep(WAIT_SERVICE_SLEEP_INTERVAL_MILLISEC);
            sleepTime += WAIT_SERVICE_SLEEP_INTERVAL_MILLISEC;
        }
    }

    /**
     * Turns a false transact result into a checked RemoteException so every caller fails the same
     * way.
     */
    private static void checkImpl(boolean isOk) throws RemoteException {
        if (!isOk) {
            throw new RemoteException("Not implemented yet. ");
        }
    }

    private static String preprocessFid(String fid) {
        return fid.trim();
    }
}
