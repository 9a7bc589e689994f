/*
 * An Android service that hands a MiTrueDeviceSignatureStub, built with this service as its owner,
 * to binding clients and holds the state alongside it: a handle to the vendor hardware service, a
 * nonce generator and a helper. connectService fills trueDeviceService by looking up the hardware
 * binder through the hidden ServiceManager, with bounded retries. The handle stays null until that
 * succeeds. isValidBase64 is a standalone check of string syntax.
 */
package com.xiaomi.trustservice.signature;

import app.lockscreen.LockScreenHelper;
import security.NonceGenerator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import vendor.xiaomi.hardware.mitruedevice.IMiTrueDeviceService;

public class MiTrueDeviceSignatureService extends Service {
    public final LockScreenHelper helper = new LockScreenHelper(8, this);
    /**
     * Created once per service instance, so every client that binds receives the same Stub.
     */
    public final MiTrueDeviceSignatureStub binder = new MiTrueDeviceSignatureStub(this);
    /**
     * Null until connectService succeeds, and set back to null whenever it gives up.
     */
    public IMiTrueDeviceService trueDeviceService;
    public static final int SUCCESS = 0;
    public final NonceGenerator nonceGenerator;
    private static final String CERT = """
            -----BEGIN CERTIFICATE-----
            MIICyzCCAnGgAwIBAgIUNNLPi/osWCRdGlzp0nbncsqmGl4wCgYIKoZIzj0EAwIw
            fTELMAkGA1UEBhMCQ04xEDAOBgNVBAgMB0JlaWppbmcxEDAOBgNVBAcMB0JlaWpp
            bmcxFDASBgNVBAoMC1hpYW9taSBJbmMuMRIwEAYDVQQLDAlYaWFvbWkgQ0ExIDAe
            BgNVBAMMF1hpYW9taSBSb290IENBKEVDLVAyNTYpMCAXDTI0MDUwODA4NDE0M1oY
            DzIwNTQwNTAxMDg0MTQzWjB9MQswCQYDVQQGEwJDTjEQMA4GA1UECAwHQmVpamlu
            ZzEQMA4GA1UEBwwHQmVpamluZzEUMBIGA1UECgwLWGlhb21pIEluYy4xEjAQBgNV
            BAsMCVhpYW9taSBDQTEgMB4GA1UEAwwXWGlhb21pIFJvb3QgQ0EoRUMtUDI1Nikw
            WTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATRhXriJjvqDmWKyhsBqWYCoVqQ/kmE
            kkMoypg8/vHJ/sHdBR8a/C6HTI1NPcus41VRiAT5qTuArWd0Fn95ghQ9o4HMMIHJ
            MA8GA1UdEwEB/wQFMAMBAf8wDgYDVR0PAQH/BAQDAgGmMB0GA1UdDgQWBBRCQv++
            O82EYMaLtXIXrG6X4CmizTBHBggrBgEFBQcBAQQ7MDkwNwYIKwYBBQUHMAKGK2h0
            dHA6Ly9jYS5taW9mZmljZS5jbi9taXBob25lLWRhdGEvcm9vdC5wZW0wPgYDVR0f
            BDcwNTAzoDGgL4YtaHR0cDovL2NhLm1pb2ZmaWNlLmNuL21pcGhvbmUtY2FkYXRh
            L3Jvb3QuY3JsMAoGCCqGSM49BAMCA0gAMEUCIDdOj5IPEY8D8ZHMdv7KvJmT8Kd7
            MtvBVuHu/aMXQ0n/AiEAipSE3pUQaTBISLgTmAZxpdRDNuOGpGXZmAAeNlpsSgw=
            -----END CERTIFICATE-----""";

    public MiTrueDeviceSignatureService() {
        // Parse the bundled root certificate
        try {
            // A parse failure is only logged, so the service still constructs and the nonce
            // generator is still set up.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = (X509Certificate) cf.generateCertificate(
                    new ByteArrayInputStream(CERT.getBytes(StandardCharsets.UTF_8)));
        } catch (CertificateException e) {
            Log.e("MiTrueDeviceSignatureService", "Failed to load root certificate", e);
        }
        nonceGenerator = new NonceGenerator();
        synchronized (nonceGenerator) {
            nonceGenerator.salt = "SALT_PLACEHOLDER";
        }
    }

    public static boolean connectService(MiTrueDeviceSignatureService service) {
        final int MAX_RETRIES = 3;
        final int RETRY_DELAY_MS = 200;

        // Up to three attempts, with 200 ms between them and no wait before the first; three
        // failures cost two sleeps, about 400 ms plus the lookups.
        for (int attempt = 0; attempt < MAX_RETRIES; attempt++) {
            if (attempt > 0) {
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag lets the caller see the interruption after this
                    // method gives up.
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            try {
                // ServiceManager is a hidden API, so it is reached through reflection
                Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
                Method getServiceMethod = serviceManagerClass.getDeclaredMethod(
                        "waitForService", String.class);
                // waitForService is static, so the receiver argument is ignored, and the call can
                // block until the service registers.
                IBinder binder = (IBinder) getServiceMethod.invoke(
                        serviceManagerClass,
                        "vendor.xiaomi.hardware.mitruedevice.IMiTrueDeviceService/default");

                // A null binder counts as a failed attempt and moves on to the next retry.
                if (binder == null) continue;

                service.trueDeviceService = IMiTrueDeviceService.Stub.asInterface(binder);
                if (service.trueDeviceService == null) {
                    Log.w("MiTrueDeviceSignatureService",
                            "Null IMiTrueDeviceService instance");
                    service.trueDeviceService = null;
                } else {
                    Log.d("MiTrueDeviceSignatureService",
                            "TrueDeviceService initialized in " + (attempt + 1) + " attempts");
                    return true;
                }
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                Log.e("MiTrueDeviceSignatureService", "System API missing: " + e.getMessage());
                break;
            } catch (InvocationTargetException | IllegalAccessException e) {
                Log.e("MiTrueDeviceSignatureService", "Reflection error: " + e.getCause().getMessage());
            } catch (Exception e) {
                Log.e("MiTrueDeviceSignatureService", "Unexpected error: " + e.getMessage());
            }
        }

        Log.e("MiTrueDeviceSignatureService",
                "Failed to initialize TrueDeviceService after " + MAX_RETRIES + " attempts");
        service.trueDeviceService = null;
        return false;
    }

    /**
     * Checks only the form of standard padded Base64, not what it decodes to. The length must be a
     * multiple of 4, '=' may appear only as a trailing run of at most two, and every other
     * character must come from A-Z, a-z, 0-9, '+' or '/'. An empty string passes, and null throws
     * NullPointerException.
     */
    public static boolean isValidBase64(String s) {
        int length = s.length();
        if (length % 4 != 0) {
            return false;
        }
        int paddingStart = s.indexOf('=');
        if (paddingStart != -1) {
            // Any character other than '=' after the first '=' fails, so "QQ=A" is rejected.
            for (int i = paddingStart; i < length; i++) {
                if (s.charAt(i) != '=') return false;
            }
            // For example, "QQ==" has its '=' run starting at index 2 of 4 and passes, while
            // "Q===" has a run of 3 and fails.
            if (length - paddingStart > 2) return false;
        }

        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (c != '=' && "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(c) == -1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // The Intent is ignored, so every bind gets the same interface.
        return binder;
    }
}
