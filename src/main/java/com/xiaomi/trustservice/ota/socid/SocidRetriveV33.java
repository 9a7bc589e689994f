/*
 * Implements the operations on the versioned mtdservice interface by forwarding each one to
 * StaticMTservice.getService(). The upload status lives in persistent slot "uprd" of directory 0.
 * saveStatus writes the given string's bytes there, and isUploaded reads them back. isUploaded
 * returns 0 only when the read succeeds and the content is exactly "Success"; every other outcome
 * gives -1.
 */
package com.xiaomi.trustservice.ota.socid;

import android.os.RemoteException;
import android.util.Slog;

import java.util.ArrayList;

import vendor.xiaomi.hardware.mtdservice.V1_1.IMTService;
import vendor.xiaomi.hardware.mtdservice.V1_3.StaticMTservice;

public class SocidRetriveV33  implements ISocidRetrive {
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
        // This interface takes a list of boxed bytes, so each byte of the string is copied into an
        // ArrayList, and its size is passed as the length.
        byte[] bytes = status.getBytes();
        ArrayList<Byte> byteList = new ArrayList<>();
        for (byte b : bytes) {
            byteList.add(b);
        }

        return StaticMTservice.getService().persist_write(FDSD_DIRID, UPRD, byteList, byteList.size());
    }

    @Override
    public int isUploaded() {
        // Single-element arrays let the anonymous callback hand its results back. code starts at
        // -1, so a read whose callback never ran, or one that threw, counts as not uploaded.
        final byte[][] data = {null};
        final int[] code = {-1};
        try {
            StaticMTservice.getService().persist_read(FDSD_DIRID, UPRD, new IMTService.persist_readCallback() {
                        @Override
                        public void onValues(int ret, ArrayList<Byte> rbuf) {
                            code[0] = ret;
                            if (ret == CODE_OK && rbuf != null) {
                                int size = rbuf.size();
                                byte[] bytes = new byte[size];
                                int index = 0;
                                // A null element stops the copy early, leaving index below size,
                                // so data stays null: a buffer of 'S', 'u', null stops at index 2
                                // of 3 and gives -1.
                                for (; index < size; index++) {
                                    Byte b = rbuf.get(index);
                                    if (b == null) {
                                        Slog.d(TAG, "null Byte encountered");
                                        break;
                                    }
                                    bytes[index] = b;
                                }
                                if (size == index) {
                                    data[0] = bytes;
                                }
                            }
                        }
                    });
        } catch (RemoteException e) {
            Slog.d(TAG, "error");
        }
        // Both values are read straight after persist_read returns, so this relies on the callback
        // having run by then.
        if (code[0] == CODE_OK && data[0] != null && new String(data[0]).equals("Success")){
            return 0;
        }else{
            return -1;
        }
    }
}
