/*
 * Exposes a binder interface that lets approved client apps obtain an identifier and a nonce,
 * request a device-backed signature, and check a signed payload against an embedded root
 * certificate. Every incoming transaction first passes through onTransact, which admits the caller
 * only if its first package name is in packageWhitelist or its signing-certificate SHA-256 matches
 * one of two fixed fingerprints. The identifier and signing calls delegate to the
 * trueDeviceService held by the shared MiTrueDeviceSignatureService. mitd_device_sign connects
 * that remote only when none is cached and drops it after an IPC failure so a later call
 * reconnects. mitd_device_sign and mitd_device_verify report problems as numeric codes, while
 * generateNonce and getFid throw RemoteException.
 */
package com.xiaomi.trustservice.signature;

import app.lockscreen.LockScreenHelper;
import app.util.ToolUtils;
import security.SignatureVerifier;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.continuity.ParcelUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

public final class MiTrueDeviceSignatureStub extends IMiTrueDeviceSignatureService.Stub {
    /**
     * Shared owner of the nonce generator, the lock-screen helper and the trueDeviceService
     * connection; onTransact also casts it to Service to reach the package manager and base
     * context.
     */
    public final MiTrueDeviceSignatureService service;

    /**
     * Callers whose first package name equals one of these entries pass onTransact without the
     * signing-certificate check.
     */
    public final String[] packageWhitelist = {"com.xiaomi.mitrust.testapp", "com.rongcard.eid"};

    public MiTrueDeviceSignatureStub(MiTrueDeviceSignatureService service) {
        this.service = service;
    }

    @Override
    public String generateNonce(String fid) throws RemoteException {
        MiTrueDeviceSignatureService miTrueDeviceService = this.service;

        // Rejected before reaching the generator, so an empty FID surfaces to the client as a
        // RemoteException rather than as a generator error.
        if (fid == null || fid.isEmpty()) {
            Log.e("MiTrueDeviceSignatureService", "generateNonce: Invalid FID (null or empty)");
            throw new RemoteException("FID cannot be null or empty");
        }

        try {
            return miTrueDeviceService.nonceGenerator.generateNonce(fid);
        } catch (Exception e) {
            // Caps the logged FID at 30 characters plus its length; e.g. a 40-character FID is
            // logged as its first 30 characters followed by ...[TRUNCATED len=40].
            String safeFid = fid.length() > 30
                    ? fid.substring(0, 30) + "...[TRUNCATED len=" + fid.length() + "]"
                    : fid;

            Log.e("MiTrueDeviceSignatureService",
                    "Nonce generation failed | FID: " + safeFid,
                    e
            );

            // Any generator failure, checked or unchecked, is rethrown as a RemoteException
            // carrying only the original message, the one exception type this method declares.
            throw new RemoteException("Nonce generation error: " + e.getMessage());
        }
    }

    @Override
    public String getFid() throws RemoteException {
        MiTrueDeviceSignatureService service = this.service;

        // connectService is always called first, even when a connection already exists; the null
        // check then catches the case where the field is still unset after it.
        if (!MiTrueDeviceSignatureService.connectService(service) || service.trueDeviceService == null) {
            Log.e("MiTrueDeviceSignatureService", "getFid() failed - TrueDevice Service unavailable");
            throw new RemoteException("TrueDevice Service not initialized");
        }

        try {
            Log.d("MiTrueDeviceSignatureService", "Attempting to retrieve FID from TrueDeviceService...");

            String fid = service.trueDeviceService.get_fid();

            if (fid != null) {
                Log.i("MiTrueDeviceSignatureService", "FID retrieval successful | Value: " + fid);
            } else {
                Log.w("MiTrueDeviceSignatureService", "FID retrieval returned NULL");
            }

            return fid;

        } catch (RemoteException e) {
            // Every failure is rewrapped as a fresh RemoteException; unlike mitd_device_sign, this
            // method leaves the cached trueDeviceService in place after an IPC error.
            Log.e("MiTrueDeviceSignatureService", "RemoteException in get_fid()", e);
            throw new RemoteException("IPC call failed: " + e.getMessage());

        } catch (NullPointerException e) {
            Log.e("MiTrueDeviceSignatureService", "Unexpected NPE in get_fid()", e);
            throw new RemoteException("Service connection lost");

        } catch (Exception e) {
            Log.e("MiTrueDeviceSignatureService", "Unexpected error during FID retrieval", e);
            throw new RemoteException("Unknown error: " + e.getClass().getSimpleName());
        }
    }

    @Override
    public IMiTrueDeviceSignResult mitd_device_sign(String nonce, String dataToSign) throws RemoteException {
        MiTrueDeviceSignatureService service = this.service;
        IMiTrueDeviceSignResult result = new IMiTrueDeviceSignResult();
        // -99 is the default code, so the generic Exception branch at the end of this method
        // returns it together with INTERNAL_ERROR.
        result.resultCode = -99;

        if (nonce == null) {
            Log.e("MiTrueDeviceSignatureService", "nonce cannot be null");
            result.resultCode = -10;
            result.signature = ParcelUtils.errorResult("NONCE_IS_NULL");
            return result;
        }

        if (dataToSign == null) {
            Log.e("MiTrueDeviceSignatureService", "data cannot be null");
            result.resultCode = -10;
            result.signature = ParcelUtils.errorResult("DATA_IS_NULL");
            return result;
        }

        // An empty nonce skips the Base64 check and is passed through to device_sign, while a
        // non-empty one must be valid Base64; the data argument is always checked.
        if (!nonce.isEmpty() && !MiTrueDeviceSignatureService.isValidBase64(nonce)) {
            Log.e("MiTrueDeviceSignatureService", "Invalid nonce Base64: " + nonce);
            result.resultCode = -10;
            result.signature = ParcelUtils.errorResult("INVALID_NONCE_BASE64");
            return result;
        }

        if (!MiTrueDeviceSignatureService.isValidBase64(dataToSign)) {
            Log.e("MiTrueDeviceSignatureService", "Invalid data Base64: " + dataToSign);
            result.resultCode = -10;
            result.signature = ParcelUtils.errorResult("INVALID_DATA_BASE64");
            return result;
        }

        try {
            int status;

            LockScreenHelper helper = service.helper;
            // The signing request is bound to the caller's identity: only the first package name
            // registered for the calling UID is forwarded, and a UID with no packages yields -20.
            int uid = Binder.getCallingUid();
            String[] packageNames = ((MiTrueDeviceSignatureService) helper.target).getPackageManager().getPackagesForUid(uid);
            String packageName = (packageNames == null || packageNames.length <= 0)
                ? null
                : packageNames[0];
            if (packageName == null) {
                Log.e("MiTrueDeviceSignatureService", "Package validation failed");
                result.resultCode = -20;
                result.signature = ParcelUtils.errorResult("PACKAGE_VALIDATION_FAIL");
                return result;
            }

            // Connects only when no remote is cached; if connecting fails, -100 is returned with
            // no signature payload set.
            if (service.trueDeviceService == null && !MiTrueDeviceSignatureService.connectService(service)) {
                result.resultCode = -100;
                return result;
            }

            // The reply is expected to be a JSON string, and every later outcome depends on
            // parsing it.
            String deviceSign = service.trueDeviceService.device_sign(nonce, dataToSign, packageName);

            if (deviceSign == null || deviceSign.isEmpty()) {
                Log.e("MiTrueDeviceSignatureService", "Empty response from service");
                result.resultCode = -60;
                result.signature = ParcelUtils.errorResult("SERVICE_NO_RESPONSE");
                return result;
            }

            try {
                JsonObject obj = new JsonObject(deviceSign);
                // The empty default makes a missing status count as failure; the second read then
                // substitutes UNKNOWN_ERROR, so a reply without status yields
                // errorResult("UNKNOWN_ERROR") and code -99. The comparison ignores case, so
                // SUCCESS also passes.
                String status2 = obj.optString("status", "");

                boolean success = "success".equalsIgnoreCase(status2);
                if (!success) {
                    status2 = obj.optString("status", "UNKNOWN_ERROR");
                    Log.e("MiTrueDeviceSignatureService", "Service returned error status: " + status2);
                    result.resultCode = -99;
                    result.signature = ParcelUtils.errorResult(status2);
                    return result;
                }

                status = obj.getInt("version");
                String nonce2 = obj.getString("nonce");
                String signedFid = obj.getString("fid");
                String signedPackageName = obj.getString("package_name");
                // extra is optional and read straight from the map; any value that is not a
                // JsonObject, including an absent key, becomes null.
                Object extraObj = obj.map.get("extra");
                JsonObject jsonObject = extraObj instanceof JsonObject ?
                        (JsonObject) extraObj : null;

                String signature = obj.getString("signature");
                int status3 = status;
                JsonArray jsonArray = obj.getJsonArray("cert_chain");

                ArrayList<Object> certChain = jsonArray.values;

                // Copies the certificate chain into an array in reply order, one string per entry,
                // so the array length always equals the JSON array size.
                String[] output = new String[certChain.size()];

                for (int index = 0; index < certChain.size(); index++) {
                    String b64Cert = jsonArray.getString(index);
                    output[index] = b64Cert;
                }

                result.signature = ParcelUtils.signResult(status3, nonce2, signedFid, signedPackageName, jsonObject, signature, output);
                result.resultCode = 0;
                Log.d("MiTrueDeviceSignatureService", "Signature constructed: " + result.signature.toString());
                return result;

            } catch (JsonException e) {
                // A JsonException from parsing or from any of the get calls above ends here with
                // code -50; the raw reply is logged for diagnosis.
                Log.e("MiTrueDeviceSignatureService", "JSON parsing error | raw: " + deviceSign, e);
                result.resultCode = -50;
                result.signature = ParcelUtils.errorResult("INVALID_JSON_FORMAT");
                return result;
            }

        } catch (RemoteException e) {
            Log.e("MiTrueDeviceSignatureService", "Remote service exception", e);
            // Dropping the cached remote makes the next mitd_device_sign reconnect, since it only
            // connects when the field is null; the exception itself still propagates to the
            // client.
            service.trueDeviceService = null;
            throw e;
        } catch (Exception e) {
            Log.e("MiTrueDeviceSignatureService", "Unexpected error", e);
            // resultCode is not reassigned here, so it keeps its initial -99.
            result.signature = ParcelUtils.errorResult("INTERNAL_ERROR");
            return result;
        }
    }


    @Override
    public int mitd_device_verify(String nonce, String certificate) {
        // Codes returned: -10 for missing or non-Base64 input, 0 when verification passes, -30
        // when it fails, and -99 for any exception, including a root certificate that fails to
        // parse.
        if (nonce == null || nonce.isEmpty() || certificate == null || certificate.isEmpty()) {
            Log.w("MiCertVerify", "Invalid parameters: null or empty input");
            return -10;
        }
        if (!MiTrueDeviceSignatureService.isValidBase64(certificate)) {
            Log.e("MiCertVerify", "Invalid Base64 in signature parameter: " + certificate);
            return -10;
        }
        try {
            SignatureVerifier verifier = new SignatureVerifier();
            // The embedded PEM root is parsed anew on every call and installed on a fresh verifier
            // before verifyPayload receives the nonce and the certificate argument.
            verifier.rootCertificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream((
                            "-----BEGIN CERTIFICATE-----\n" +
                                    "MIICyzCCAnGgAwIBAgIUNNLPi/osWCRdGlzp0nbncsqmGl4wCgYIKoZIzj0EAwIw\n" +
                                    "fTELMAkGA1UEBhMCQ04xEDAOBgNVBAgMB0JlaWppbmcxEDAOBgNVBAcMB0JlaWpp\n" +
                                    "bmcxFDASBgNVBAoMC1hpYW9taSBJbmMuMRIwEAYDVQQLDAlYaWFvbWkgQ0ExIDAe\n" +
                                    "BgNVBAMMF1hpYW9taSBSb290IENBKEVDLVAyNTYpMCAXDTI0MDUwODA4NDE0M1oY\n" +
                                    "DzIwNTQwNTAxMDg0MTQzWjB9MQswCQYDVQQGEwJDTjEQMA4GA1UECAwHQmVpamlu\n" +
                                    "ZzEQMA4GA1UEBwwHQmVpamluZzEUMBIGA1UECgwLWGlhb21pIEluYy4xEjAQBgNV\n" +
                                    "BAsMCVhpYW9taSBDQTEgMB4GA1UEAwwXWGlhb21pIFJvb3QgQ0EoRUMtUDI1Nikw\n" +
                                    "WTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATRhXriJjvqDmWKyhsBqWYCoVqQ/kmE\n" +
                                    "kkMoypg8/vHJ/sHdBR8a/C6HTI1NPcus41VRiAT5qTuArWd0Fn95ghQ9o4HMMIHJ\n" +
                                    "MA8GA1UdEwEB/wQFMAMBAf8wDgYDVR0PAQH/BAQDAgGmMB0GA1UdDgQWBBRCQv++\n" +
                                    "O82EYMaLtXIXrG6X4CmizTBHBggrBgEFBQcBAQQ7MDkwNwYIKwYBBQUHMAKGK2h0\n" +
                                    "dHA6Ly9jYS5taW9mZmljZS5jbi9taXBob25lLWRhdGEvcm9vdC5wZW0wPgYDVR0f\n" +
                                    "BDcwNTAzoDGgL4YtaHR0cDovL2NhLm1pb2ZmaWNlLmNuL21pcGhvbmUtY2FkYXRh\n" +
                                    "L3Jvb3QuY3JsMAoGCCqGSM49BAMCA0gAMEUCIDdOj5IPEY8D8ZHMdv7KvJmT8Kd7\n" +
                                    "MtvBVuHu/aMXQ0n/AiEAipSE3pUQaTBISLgTmAZxpdRDNuOGpGXZmAAeNlpsSgw=\n" +
                                    "-----END CERTIFICATE-----"
                    ).getBytes(StandardCharsets.UTF_8)));

            boolean result = verifier.verifyPayload(nonce, certificate);
            if (result) {
                Log.d("MiCertVerify", "Jar verification succeeded");
                return 0;
            } else {
                Log.e("MiCertVerify", "Jar verification failed");
                return -30;
            }

        } catch (Exception e) {
            Log.e("MiCertVerify", "Unexpected exception during jar verification", e);
            return -99;
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean allowedCaller = false;

        Object service = this.service;

        // This check runs before any method dispatch, so a refused caller never reaches
        // generateNonce, getFid or the signing and verifying methods.
        int uid = Binder.getCallingUid();
        String[] packageNames = ((Service)service)
                .getPackageManager()
                .getPackagesForUid(uid);
        // Only the first package for the UID is considered, both for the whitelist match and for
        // the fingerprint lookup.
        String callerPackageName = (packageNames == null || packageNames.length <= 0)
            ? null
            : packageNames[0];
        boolean hasCallerPackage = !TextUtils.isEmpty(callerPackageName);

        if (hasCallerPackage) {
            for (int i = 0; i < this.packageWhitelist.length; i++) {
                if (callerPackageName.equals(this.packageWhitelist[i])) {
                    Log.d("MiTrueDeviceSignatureService", callerPackageName + " is in whitelist.");
                    allowedCaller = true;
                }
            }
        }

        if (!allowedCaller) {
            Context baseContext = ((Service)service).getBaseContext();

            // Fallback check: the caller's signing-certificate digest, in the colon-separated hex
            // form the constants use, must match one of two fixed values. If the package name is
            // null or the lookup throws, sha256 keeps its initial value, which matches neither, so
            // the caller is refused.
            String sha256 = "";
            try {
                PackageInfo packageInfo = baseContext.getPackageManager()
                    .getPackageInfo(callerPackageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo != null) {
                    sha256 = ToolUtils.signatureSha256Colon(packageInfo);
                }
            } catch (Exception e) {
                // ignore
            }

            if ("C9:00:9D:01:EB:F9:F5:D0:30:2B:C7:1B:2F:E9:AA:9A:47:A4:32:BB:A1:73:08:A3:11:1B:75:D7:B2:14:90:25".equals(sha256) ||
                    "D4:5F:07:6F:E2:3A:1A:5B:7F:48:6E:3F:F4:15:47:A2:02:3D:BF:E1:FE:73:35:3B:1E:48:EB:DF:ED:72:CC:6F".equals(sha256)) {
                allowedCaller = true;
                Log.d("MiTrueDeviceSignatureService", "callerPackageName is allowed. packagename:  " + callerPackageName + " sha256: " + sha256);
            }
            else {
                Log.e("MiTrueDeviceSignatureService", "callerPackageName is forbidden. packagename:  " + callerPackageName + " sha256: " + sha256);
            }
        }

        // Returning false without calling super leaves the transaction unhandled, so no stub
        // method runs for a refused caller.
        return !allowedCaller ? false : super.onTransact(code, data, reply, flags);
    }
}
