/*
 * Declares the operations a key-store backend offers: a device id fetch, version/prepare/load
 * calls for several key families, and a get/set pair for one state value. Every call may throw
 * RemoteException when the backing service fails, and InterruptedException, which the binder-based
 * backend raises while it sleeps waiting for its service.
 */
package com.miui.cloudservice.alipay.provision.support;

import android.os.RemoteException;

public interface IKeyStoreService {
    String getFid() throws RemoteException, InterruptedException;
    int getVersion() throws RemoteException, InterruptedException;
    String prepare() throws RemoteException, InterruptedException;
    /**
     * Load calls take a command id and its data as two strings and return the service's integer
     * status.
     */
    int reload(String code, String data) throws RemoteException, InterruptedException;

    int getVersionFido() throws RemoteException, InterruptedException;
    String prepareFido() throws RemoteException, InterruptedException;
    int reloadFido(String code, String data) throws RemoteException, InterruptedException;

    String getWechatSoterData() throws RemoteException, InterruptedException;
    int getWeChatSoterState() throws RemoteException, InterruptedException;
    void setWeChatSoterState(int state) throws RemoteException, InterruptedException;

    int widevineGetVersion() throws RemoteException, InterruptedException;
    String widevinePrepare() throws RemoteException, InterruptedException;
    int widevineLoad(String code, String data) throws RemoteException, InterruptedException;
    String widevineDump() throws RemoteException, InterruptedException;

    /**
     * The externalKey calls take an application code; V19, V26 and V30 answer them with -1 or null
     * without contacting any service.
     */
    int externalKeyGetVersion(int appCode) throws RemoteException, InterruptedException;
    String externalKeyPrepare(int appCode) throws android.os.RemoteException, InterruptedException;
    int externalKeyLoad(int appCode, String code, String data) throws RemoteException, InterruptedException;
}
