/*
 * Forwards each key-store call to the V1_0 hardware service object returned by
 * StaticMTservice.getService(). Calls that interface lacks, widevine and externalKey, return -1 or
 * null locally without contacting any service.
 */
package com.miui.cloudservice.alipay.provision.support;

import android.os.RemoteException;

public class KeyStoreServiceV26 implements IKeyStoreService {

    /**
     * The service object is fetched anew on every call; this class keeps no state, so calls need
     * no particular order.
     */
    public String getFid() throws RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_0.StaticMTservice.getService().getFid();
    }

    public int getVersion() throws android.os.RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_0.StaticMTservice.getService().ifaa_key_get_version();
    }
    public String prepare() throws android.os.RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_0.StaticMTservice.getService().ifaa_key_prepare();
    }
    public int reload(java.lang.String commandId, java.lang.String commandData) throws android.os.RemoteException, InterruptedException {
        // Both strings are passed straight through; the returned int is the service's status
        // unchanged.
        return vendor.xiaomi.hardware.mtdservice.V1_0.StaticMTservice.getService().ifaa_key_load(commandId, commandData);
    }

    public int getVersionFido() throws android.os.RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_0.StaticMTservice.getService().fido_key_get_version();
    }
    public java.lang.String prepareFido() throws android.os.RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_0.StaticMTservice.getService().fido_key_prepare();
    }
    public int reloadFido(java.lang.String commandId, java.lang.String commandData) throws android.os.RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_0.StaticMTservice.getService().fido_key_load(commandId, commandData);
    }

    public String getWechatSoterData() throws RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_0.StaticMTservice.getService().soter_generate();
    }
    public int getWeChatSoterState() throws RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_0.StaticMTservice.getService().soter_get_state();
    }
    public void setWeChatSoterState(int state) throws RemoteException, InterruptedException {
        // Fire-and-forget from this side: any result the service gives is not returned to the
        // caller.
        vendor.xiaomi.hardware.mtdservice.V1_0.StaticMTservice.getService().soter_set_state(state);
    }

    /**
     * Not offered by the V1_0 interface, so -1 and null stand for "unsupported" here.
     */
    public int widevineGetVersion() throws RemoteException, InterruptedException {
        return -1;
    }
    public String widevinePrepare() throws RemoteException, InterruptedException {
        return null;
    }
    public int widevineLoad(String code, String data) throws RemoteException, InterruptedException {
        return -1;
    }
    public String widevineDump() throws RemoteException, InterruptedException {
        return null;
    }

    /**
     * externalKey calls are answered locally in the same way, ignoring appCode.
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
}
