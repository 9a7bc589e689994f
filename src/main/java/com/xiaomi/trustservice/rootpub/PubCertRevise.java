/*
 * Background service that refreshes key material held by the IMiCertificate service; each start
 * passes the intent action and this service to a TaskRunnable on a new thread. revisePubCert and
 * reviseRotateKey follow the same steps. Each obtains the service through ensureMrmService, asks
 * it for a prepare blob, and splits that blob on '$' into two query parameters for an HTTPS GET.
 * It then parses the JSON reply and loads the resulting bytes back. A RemoteException clears
 * mrmService, so the next call looks the service up again.
 */
package com.xiaomi.trustservice.rootpub;

import app.util.ToolUtils;
import task.TaskRunnable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Slog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import json.JsonObject;

import vendor.xiaomi.hardware.mrm.IMiCertificate;

public class PubCertRevise extends Service {
    private static final String TAG = "MiTrustService/PubCertRevise";

    /**
     * Null until looked up, and again after any RemoteException.
     */
    public IMiCertificate mrmService = null;

    /**
     * Rotate-key variant: keyType misec, and the loaded bytes are encryptedPrivateKey followed
     * directly by sign. Network and parse errors propagate as thrown.
     */
    public void reviseRotateKey() throws IOException {
        Slog.d(TAG, "Begin revise rotate key");
        if (!ensureMrmService()) {
            return;
        }
        byte[] prepare;
        try {
            prepare = ToolUtils.wrapBytes(mrmService.rotateKeyPrepare()).payload;
        } catch (RemoteException e) {
            Slog.d(TAG, "mrm service may crash");
            mrmService = null;
            return;
        }
        // Exactly two fields are needed: "A$B" gives fid=A and clientData=B, while "A$" splits to
        // one field and "A$B$C" to three, both returning silently.
        String[] tmp = (new String(prepare)).split("\\$");
        if (tmp.length != 2) {
            return;
        }
        String postUrl = "https://find.cloud.example/mic/find/v4/anonymous/device/externalkey?keyType=misec&fid="
                + tmp[0] + "&clientData=" + tmp[1];
        URL url = new URL(postUrl);
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        Slog.d(TAG, "openConnection");
        // Reads time out after 5 seconds.
        connection.setReadTimeout(5000);
        connection.setRequestMethod("GET");
        InputStream in = connection.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer response = new StringBuffer();
        String line;
        // readLine drops line breaks, so the joined body has none.
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        JsonObject jsonObject = new JsonObject(response.toString());
        byte[] key = jsonObject.getJsonObject("data").getString("encryptedPrivateKey")
                .concat(jsonObject.getJsonObject("data").getString("sign")).getBytes();
        Slog.d(TAG, String.valueOf(key.length));

        try {
            mrmService.rotateKeyLoad(key);
        } catch (RemoteException e) {
            Slog.d(TAG, "mrm service may crash");
            mrmService = null;
        }
    }

    /**
     * ServiceManager is a hidden class, so waitForService is reached by reflection, with clazz
     * passed as the ignored receiver of a static method. Reflection errors are logged and leave
     * the field null.
     */
    public boolean ensureMrmService() {
        if (mrmService == null) {
            Slog.d(TAG, "try init mrmd Service");

            try {
                Class<?> clazz = Class.forName("android.os.ServiceManager");
                Method WFSMethod = clazz.getDeclaredMethod("waitForService", String.class);
                mrmService = IMiCertificate.Stub.asInterface(
                        (IBinder) WFSMethod.invoke(clazz, "vendor.xiaomi.hardware.mrm.IMiCertificate/default"));
            } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException |
                     NoSuchMethodException e) {
                Slog.e(TAG, "initService error" + e);
            }
        }
        // Catches both a failed lookup and a null from asInterface.
        if (mrmService == null) {
            Slog.d(TAG, "failed to get mrmd service");
            return false;
        }
        return true;
    }

    public void revisePubCert() throws IOException {
        Slog.d(TAG, "Begin revise pub cert");
        if (!ensureMrmService()) {
            return;
        }
        byte[] prepare;
        try {
            prepare = ToolUtils.wrapBytes(mrmService.certificatePrepare()).payload;
        } catch (RemoteException e) {
            Slog.d(TAG, "mrm service may crash");
            mrmService = null;
            return;
        }
        String[] tmp = (new String(prepare)).split("\\$");
        if (tmp.length != 2) {
            return;
        }
        String postUrl = "https://find.cloud.example/mic/find/v4/anonymous/device/externalkey?keyType=cert&fid="
                + tmp[0] + "&clientData=" +tmp[1];
        URL url = new URL(postUrl);
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        Slog.d(TAG, "openConnection");
        connection.setReadTimeout(5000);
        connection.setRequestMethod("GET");
        InputStream in = connection.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer response = new StringBuffer();
        String line;
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        JsonObject jsonObject = new JsonObject(response.toString());
        // Unlike the rotate-key path, only encryptedPrivateKey is loaded.
        byte[] key = jsonObject.getJsonObject("data").getString("encryptedPrivateKey").getBytes();
        Slog.d(TAG, String.valueOf(key.length));

        try {
            mrmService.certificateLoad(key);
        } catch (RemoteException e) {
            Slog.d(TAG, "mrm service may crash");
            mrmService = null;
        }
    }

    @Override
    public void onCreate() {
        Slog.v(TAG, "OnCreate");
        super.onCreate();
    }

    /**
     * The intent action selects the revise type. stopSelf runs right after the thread starts, so
     * the work goes on without keeping the service started, and START_NOT_STICKY means it is not
     * recreated if killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Slog.d(TAG, "Task PubCertRevise start");
        String revise_type= intent.getAction();
        Thread syncThread = new Thread(new TaskRunnable(this, revise_type));
        syncThread.start();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Slog.d(TAG, "Task PubCertRevise destroy");
    }

    /**
     * Start-only service; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
