/*
 * Declares the operations each service binding provides: device id, challenge signing, and saving
 * and checking an upload status.
 */
package com.xiaomi.trustservice.ota.socid;

import android.os.RemoteException;

public interface ISocidRetrive {
    public String getFid() throws RemoteException;
    public String eccSign(int alg, String challenge) throws RemoteException;
    public int saveStatus(String status) throws RemoteException;
    public int isUploaded() throws RemoteException;
}
