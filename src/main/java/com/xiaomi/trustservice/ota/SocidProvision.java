/*
 * Reports the device's boot-time socid system property, together with an identifier from
 * SocidRetrive, to a remote endpoint over HTTPS. The request carries an ECC signature over a
 * SHA-256 digest of its own method, path and query. When the server answers "ok", a signed status
 * record is stored through SocidRetrive.saveStatus. provisionSocid is static and blocks on network
 * I/O. onStartCommand hands the intent action to an ActionRunnable on a new thread, and failures
 * of the caught exception types end in a single "error" log line.
 */
package com.xiaomi.trustservice.ota;

import com.xiaomi.trustservice.ota.socid.SocidRetrive;

import app.lockscreen.pattern.ActionRunnable;
import app.util.ToolUtils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Slog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import json.JsonException;
import json.JsonObject;

public class SocidProvision extends Service
{
    public static void provisionSocid() {
        try {
            String socid = SystemProperties.get("ro.boot.socid", "");
            // An empty property ends the call without any request or log.
            if (!socid.equals("")) {
                final String fid = SocidRetrive.getInstance().getFid();
                Slog.d("MiTrustService/SocidProvision", "check local socid status");
                String baseUrl = "https://deviceapi.vendor.example/mic/binding/v1/anonymous/device/security/socid?" + "&" + "cloudsp_fid" + "=" + fid + "&" + "cloudsp_socid" + "=" + socid;
                final MessageDigest instance = MessageDigest.getInstance("SHA-256");
                // The signed text is the request method, the path and the same two query pairs
                // joined with "&". Its 32-byte digest becomes 64 lowercase hex characters.
                final byte[] digest = instance.digest(("POST&" + "/mic/binding/v1/anonymous/device/security/socid" + "&" + "cloudsp_fid" + "=" + fid + "&" + "cloudsp_socid" + "=" + socid).getBytes());
                final StringBuilder sb = new StringBuilder();
                for (int length = digest.length, n = 0; n < length; ++n) {
                    // A negative byte formats as its unsigned value, so -1 gives "ff" and every
                    // byte yields exactly two characters.
                    sb.append(String.format("%02x", digest[n]));
                }
                final String signature = SocidRetrive.getInstance().eccSign(0, sb.toString());
                // 128 hex characters are 64 raw bytes; a signature of any other length is logged
                // and no request is sent.
                if (signature.length() == 128) {
                    // Wrap the raw 64-byte signature (r and s) in a DER sequence
                    final String derSignature = ToolUtils.bytesToHex(ToolUtils.p1363ToDer(ToolUtils.hexToBytes(signature)));
                    final StringBuilder sb2 = new StringBuilder();
                    sb2.append(baseUrl);
                    sb2.append("&");
                    sb2.append("cloudp_sign");
                    sb2.append("=");
                    // The signature is appended as the hex of its DER encoding.
                    sb2.append(derSignature);
                    final String requestUrl = sb2.toString();
                    final URL url = new URL(requestUrl);
                    final HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
                    Slog.d("MiTrustService/SocidProvision", "openConnection");
                    // Reads that stall for more than 5000 ms fail with an IOException, which the
                    // catch below handles.
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("POST");
                    // HttpsURLConnection throws IOException here for HTTP error statuses, so only
                    // successful responses reach the parser.
                    final InputStream inputStream = connection.getInputStream();
                    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    final StringBuffer sb3 = new StringBuffer();
                    while (true) {
                        final String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Lines are joined without separators, which does not affect JSON parsing.
                        sb3.append(line);
                    }
                    final JsonObject jsonObject = new JsonObject(sb3.toString());
                    final String code = jsonObject.getString("code");
                    final String result = jsonObject.getString("result");
                    final String description = jsonObject.getString("description");
                    if (result.equals("ok")) {
                        Slog.d("MiTrustService/SocidProvision", "save socid status");
                        // digest() resets the MessageDigest, so reusing it here starts a fresh
                        // hash.
                        final byte[] digest2 = instance.digest(("OtaSocidSuccess_" + fid + "_" + socid).getBytes());
                        final StringBuilder sb4 = new StringBuilder();
                        for (int length2 = digest2.length, j = 0; j < length2; ++j) {
                            sb4.append(String.format("%02x", digest2[j]));
                        }
                        final String statusDigest = sb4.toString();
                        // The stored record is the hex digest, then "_", then eccSign's output
                        // over that hex string.
                        final String statusRecord = statusDigest + "_" + SocidRetrive.getInstance().eccSign(0, statusDigest);
                        // saveStatus returning anything but 0 is treated as a failed save and is
                        // only logged.
                        if (SocidRetrive.getInstance().saveStatus(statusRecord) != 0) {
                            Slog.d("MiTrustService/SocidProvision", "save socid status failed");
                        }
                    }
                    else {
                        Slog.d("MiTrustService/SocidProvision", "Server error : " + code + ", Description : " + description);
                    }
                }
                else {
                    Slog.d("MiTrustService/SocidProvision", "Sign Length Invalid");
                }
                Slog.d("MiTrustService/SocidProvision", "check done");
            }
        }
        catch (RemoteException | IOException | JsonException | NoSuchAlgorithmException ex) {
            Slog.d("MiTrustService/SocidProvision", "error");
        }
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        // Returning null means this service can only be started, not bound.
        return null;
    }

    @Override
    public final void onCreate() {
        Slog.v("MiTrustService/SocidProvision", "OnCreate");
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        Slog.d("MiTrustService/SocidProvision", "Task SocidProvision destroy");
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        Slog.d("MiTrustService/SocidProvision", "Task SocidProvision start");
        // The work runs on its own thread, so this method returns at once and that thread is not
        // tied to the service's lifetime.
        new Thread(new ActionRunnable(this, intent.getAction())).start();
        // stopSelf(startId) stops the service only if no newer start request has arrived since
        // this one.
        this.stopSelf(startId);
        // A killed service is not restarted with a null intent.
        return START_NOT_STICKY;
    }
}
