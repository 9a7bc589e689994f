/*
 * Adapts IKeyStoreService onto the vendor StaticMTservice from the V1_3 HIDL package. Each method
 * calls StaticMTservice.getService() anew, makes one matching vendor call and hands back its
 * result, so the class holds no fields of its own. The calls form families for IFAA keys, FIDO
 * keys, WeChat soter state, Widevine data and external keys, and most families have a version
 * query, a prepare step returning a string and a load step returning an int. RemoteException and
 * InterruptedException from the lookup or the call are not caught and reach the caller.
 */
package com.miui.cloudservice.alipay.provision.support;

import android.os.RemoteException;

import vendor.xiaomi.hardware.mtdservice.V1_3.StaticMTservice;

public class KeyStoreServiceV33 implements IKeyStoreService {

    @Override
    public String getFid() throws RemoteException, InterruptedException {
        return StaticMTservice.getService().getFid();
    }

    @Override
    public int getVersion() throws RemoteException, InterruptedException {
        return StaticMTservice.getService().ifaa_key_get_version();
    }

    @Override
    public String prepare() throws RemoteException, InterruptedException {
        return StaticMTservice.getService().ifaa_key_prepare();
    }

    /**
     * Both strings go to ifaa_key_load in the order received, and its int status comes back
     * unchanged.
     */
    @Override
    public int reload(String ifaaId, String fid) throws RemoteException, InterruptedException {
        return StaticMTservice.getService().ifaa_key_load(ifaaId, fid);
    }

    @Override
    public int getVersionFido() throws RemoteException, InterruptedException {
        return StaticMTservice.getService().fido_key_get_version();
    }

    @Override
    public String prepareFido() throws RemoteException, InterruptedException {
        return StaticMTservice.getService().fido_key_prepare();
    }

    @Override
    public int reloadFido(String fidoIfaaId, String fidoFid) throws RemoteException, InterruptedException {
        return StaticMTservice.getService().fido_key_load(fidoIfaaId, fidoFid);
    }

    @Override
    public String getWechatSoterData() throws RemoteException, InterruptedException {
        return StaticMTservice.getService().soter_generate();
    }

    @Override
    public int getWeChatSoterState() throws RemoteException, InterruptedException {
        return StaticMTservice.getService().soter_get_state();
    }

    /**
     * Nothing is returned, so the caller learns of a failure only through a thrown exception.
     */
    @Override
    public void setWeChatSoterState(int state) throws RemoteException, InterruptedException {
        StaticMTservice.getService().soter_set_state(state);
    }

    @Override
    public int widevineGetVersion() throws RemoteException, InterruptedException {
        return StaticMTservice.getService().widevine_get_version();
    }

    @Override
    public String widevinePrepare() throws RemoteException, InterruptedException {
        return StaticMTservice.getService().widevine_prepare();
    }

    @Override
    public int widevineLoad(String blob, String signature) throws RemoteException, InterruptedException {
        return StaticMTservice.getService().widevine_load(blob, signature);
    }

    @Override
    public String widevineDump() throws RemoteException, InterruptedException {
        return StaticMTservice.getService().widevine_dump();
    }

    /**
     * The version query runs only after external_id_load with the fixed argument 4 returns true,
     * and each of the two calls fetches the service separately. For example, if the load returns
     * false, external_key_version is never called for any algType.
     */
    @Override
    public int externalKeyGetVersion(int algType) throws RemoteException, InterruptedException {
        if (StaticMTservice.getService().external_id_load(4)) {
            return StaticMTservice.getService().external_key_version(algType);
        }
        // -1 is returned when that load step reports false, without asking the service for a
        // version.
        return -1;
    }

    @Override
    public String externalKeyPrepare(int algType) throws RemoteException, InterruptedException {
        return StaticMTservice.getService().external_key_prepare(algType);
    }

    /**
     * blob and certChain pass through untouched, and unlike the version query no external_id_load
     * runs first.
     */
    @Override
    public int externalKeyLoad(int algType, String blob, String certChain) throws RemoteException, InterruptedException {
        return StaticMTservice.getService().external_key_load(algType, blob, certChain);
    }

}
