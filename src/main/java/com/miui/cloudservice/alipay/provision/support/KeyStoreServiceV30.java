/*
 * Same forwarding scheme as V26, but against the V1_2 hardware service, which also carries the
 * widevine calls. Every method fetches the service object anew and returns its result unchanged.
 * Only the three externalKey calls stay local, returning -1 or null.
 */
package com.miui.cloudservice.alipay.provision.support;

import android.os.RemoteException;

public class KeyStoreServiceV30 implements IKeyStoreService{
    public String getFid() throws RemoteException, InterruptedException {
        // No caching: each call asks StaticMTservice.getService() for the service object again.
        return vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().getFid();
    }

    public int getVersion() throws android.os.RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().ifaa_key_get_version();
    }
    public String prepare() throws android.os.RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().ifaa_key_prepare();
    }
    public int reload(java.lang.String commandId, java.lang.String commandData) throws android.os.RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().ifaa_key_load(commandId, commandData);
    }

    public int getVersionFido() throws android.os.RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().fido_key_get_version();
    }
    public java.lang.String prepareFido() throws android.os.RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().fido_key_prepare();
    }
    public int reloadFido(java.lang.String commandId, java.lang.String commandData) throws android.os.RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().fido_key_load(commandId, commandData);
    }

    public String getWechatSoterData() throws RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().soter_generate();
    }
    public int getWeChatSoterState() throws RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().soter_get_state();
    }
    public void setWeChatSoterState(int state) throws RemoteException, InterruptedException {
        vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().soter_set_state(state);
    }

    /**
     * Widevine calls go to the service here, whereas the V26 backend answers them with -1 or null.
     */
    public int widevineGetVersion() throws RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().widevine_get_version();
    }
    public String widevinePrepare() throws RemoteException, InterruptedException {
        return vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().widevine_prepare();
    }
    public int widevineLoad(String code, String data) throws RemoteException, InterruptedException {
        // code and data are passed through unchanged, in that order.
        return vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().widevine_load(code, data);
    }
    public String widevineDump() throws RemoteException, InterruptedException {
        // Returns the service's string as-is, which may be null if the service gives none.
        return vendor.xiaomi.hardware.mtdservice.V1_2.StaticMTservice.getService().widevine_dump();
    }

    /**
     * Not forwarded: these return -1 or null regardless of appCode.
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
