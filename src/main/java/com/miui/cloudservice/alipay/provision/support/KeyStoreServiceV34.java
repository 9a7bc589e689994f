/*
 * Implements IKeyStoreService against StaticMTservice from the vendor AIDL mtdservice package,
 * with the same method set and the same bodies as KeyStoreServiceV33. Every method looks the
 * service up again through getService(), forwards its arguments to one vendor call and returns
 * that call's result as is. Nothing is cached between calls. The IFAA, FIDO, Widevine and
 * external-key groups each offer a version, prepare and load call, and soter offers generate, get
 * state and set state. Remote and interrupt failures propagate to the caller unhandled.
 */
package com.miui.cloudservice.alipay.provision.support;

import android.os.RemoteException;

import vendor.xiaomi.hardware.aidl.mtdservice.StaticMTservice;

public class KeyStoreServiceV34 implements IKeyStoreService {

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
     * ifaaId and fid are handed to ifaa_key_load in that order, and its int result is returned as
     * given.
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
     * No value comes back here, so only a thrown exception signals that the state was not set.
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
     * external_key_version is asked only when external_id_load(4) returns true, and the service is
     * fetched once for each call. For example, a false from the load step skips the version call
     * entirely.
     */
    @Override
    public int externalKeyGetVersion(int algType) throws RemoteException, InterruptedException {
        if (StaticMTservice.getService().external_id_load(4)) {
            return StaticMTservice.getService().external_key_version(algType);
        }
        // -1 stands for the case where that load step returned false.
        return -1;
    }

    @Override
    public String externalKeyPrepare(int algType) throws RemoteException, InterruptedException {
        return StaticMTservice.getService().external_key_prepare(algType);
    }

    /**
     * No external_id_load step precedes this call, unlike externalKeyGetVersion.
     */
    @Override
    public int externalKeyLoad(int algType, String blob, String certChain) throws RemoteException, InterruptedException {
        return StaticMTservice.getService().external_key_load(algType, blob, certChain);
    }

}
