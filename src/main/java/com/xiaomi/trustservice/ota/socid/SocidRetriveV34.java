/*
 * Implements the same operations on the aidl mtdservice interface through
 * StaticMTservice.getService(). It uses the same status slot as SocidRetriveV33, "uprd" in
 * directory 0. Here the bytes go out and come back as plain arrays, and persist_read returns its
 * code and data together in one MTServiceResult.
 */
package com.xiaomi.trustservice.ota.socid;

import android.os.RemoteException;
import android.util.Slog;

import vendor.xiaomi.hardware.aidl.mtdservice.MTServiceResult;
import vendor.xiaomi.hardware.aidl.mtdservice.StaticMTservice;

public class SocidRetriveV34 implements ISocidRetrive {
    private static final String TAG = "MiTrustService/ISocidRetrive";
    private static final String UPRD = "uprd";
    private static final int FDSD_DIRID = 0;
    private static final int CODE_OK = 0;
    private static final int CODE_NOT_EXISTS = 41;

    @Override
    public String getFid() throws RemoteException {
        return StaticMTservice.getService().getFid();
    }

    @Override
    public String eccSign(int alg, String challenge) throws RemoteException {
        return StaticMTservice.getService().eccSign(alg, challenge);
    }
    @Override
    public int saveStatus(String status) throws RemoteException {
        byte[] bytes = status.getBytes();
        // Returns the service's result code unchanged; a RemoteException goes to the caller here,
        // unlike in isUploaded.
        return StaticMTservice.getService().persist_write(FDSD_DIRID, UPRD, bytes, bytes.length);
    }

    @Override
    public int isUploaded() {
        MTServiceResult readResult = null;
        try {
            readResult = StaticMTservice.getService().persist_read(FDSD_DIRID, UPRD);
        } catch (RemoteException e) {
            Slog.d(TAG, "error");
        }
        // readResult stays null when the remote call throws, which gives -1. Otherwise resultCode must be 0 and
        // the buffer must read exactly "Success".
        if (readResult != null && readResult.resultCode == CODE_OK && readResult.data != null && new String(readResult.data).equals("Success")){
            return 0;
        }else{
            return -1;
        }
    }
}
