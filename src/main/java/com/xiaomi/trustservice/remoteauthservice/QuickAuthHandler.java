/*
 * Runs the two-device shared-auth protocol. In binding, two devices exchange identity public keys
 * through a hardware shared-auth service, protected by a session key agreed in a small
 * hello/key-exchange handshake. In authentication ("using"), one device asks its peer to verify
 * the user locally, then checks the token the peer sends back. Peers exchange JSON messages
 * through CommHandle, keyed by an integer event_name. The bindStage and authStage fields record
 * how far each flow has got; incoming messages are handled under bindLock, which moves the stage
 * on or resets it. Outcomes reach the client through returnErrorCode, guarded by callbackLock,
 * where mode 0 is bind and mode 1 is auth; flows that must first unlock the UI go through SystemUI
 * and resume later.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Slog;
import com.android.internal.widget.LockPatternUtils;

import com.android.keyguard.crossendsunlock.IMiSystemUIRemoteAuth;
import com.xiaomi.trustservice.RawResources;
import com.xiaomi.trustservice.remoteservice.locksettings.AuthUIActivity;
import com.xiaomi.trustservice.remoteservice.locksettings.InternalAuthUIActivity;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;
import trust.comm.CommHandle;
import json.JsonException;
import json.JsonObject;
import app.trust.lock.LockSettingUtils;
import log.Logger2;
import app.util.ToolUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Timer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import vendor.xiaomi.hardware.misauth.SharedAuthResponse;

/**
 * Holds all protocol state in mutable public fields shared by the entry points, the
 * incoming-message handlers and the timeout tasks. Only the stage transitions inside the event
 * handlers and the callback hand-off are serialized, by bindLock and callbackLock respectively.
 */
public final class QuickAuthHandler {
  /**
   * Set true when startSharedAuthUsing begins. Cleared only when returnErrorCode delivers a mode-1
   * result to a non-null authCallback.
   */
  public static boolean sharedAuthUsing;
  // 544 is the initial binding stage
  public static int bindStage = 544;
  // 561 is the initial auth stage
  public static int authStage = 561;
  public static QuickAuthHandler instance;
  /**
   * Receives the unlock result in deliverOrHoldResult and deliverPendingResult. While it is null
   * the result is only marked pending.
   */
  public IMiRemoteAuthUnlockUICallback unlockCallback;
  public LockSettingUtils credentialHelper;
  /**
   * authLevel and authType are set by startSharedAuthUsing or startSystemUIAuth on the requester,
   * and from the peer's 562 message on the responder. authType 5 changes the error that
   * cancelQuickAuth reports in auth mode.
   */
  public int authLevel;
  public int authType;
  public IMiSystemUIRemoteAuth systemUiRemoteAuth = null;
  /**
   * Time of the last bind stage change. enableBindB hands the same value to AuthTimeoutTask;
   * resetBindStage sets it to 0.
   */
  public long stageTimestamp = 0L;
  /**
   * authTimestamp plays the same role for the auth flow; requestAuthChallengeB passes it to its
   * AuthTimeoutTask, and resetAuthStage sets it to 0.
   */
  public long authTimestamp = 0L;
  /**
   * Hex string taken from the peer's shared_auth_id_B field, in either a 546 or a 562 message.
   * genBindPubA hex-decodes it for getBindPubV2.
   */
  public String sharedAuthIdB = null;
  public String miAccountName = null;
  public String localDeviceId = null;
  /**
   * Account name concatenated with the local device id; its bytes identify this device to
   * getDeviceSAID and the token calls. It stays null until a start method or startAuth or
   * getSharedAuthIdForBind fills it, and callers check it for null before use.
   */
  public String mixDeviceId = null;
  /**
   * bindDeviceId is the peer of the current binding and sharedDeviceId the peer of the current
   * authentication. The matching reset method clears each one.
   */
  public String bindDeviceId = null;
  public String sharedDeviceId = null;
  public IMiRemoteAuthServiceCallback bindCallback = null;
  public IMiRemoteAuthServiceCallback authCallback = null;
  public IMiRemoteAuthServiceUICallback externalCallback = null;
  /**
   * unlockUiPending sends a successful result to deliverOrHoldResult instead of returnErrorCode.
   * riskAuthPending and bindUnlockPending choose which flow resumePendingAuth restarts after
   * SystemUI answers.
   */
  public boolean unlockUiPending = false;
  public boolean riskAuthPending = false;
  public boolean bindUnlockPending = false;
  public boolean calledExternally = false;
  public boolean bindAuthDone = false;
  /**
   * Serializes the incoming-message handlers (dispatchEvent, handleBindingEvent, handleAuthEvent),
   * so stage checks and stage updates cannot interleave between messages.
   */
  public final Object bindLock = new Object();
  /**
   * Guards installing a client callback against returnErrorCode reading and clearing it.
   */
  public final Object callbackLock = new Object();
  /**
   * Replaced in startAuth by the hardware auth challenge. generateAuthTokenA later copies its
   * payload into the token, so startAuth must have run before it.
   */
  public SharedAuthResponse authChallenge = new SharedAuthResponse();
  public String remoteSideTitle = null;
  /**
   * Hex token from the peer's 562 message. generateAuthTokenA hex-decodes it for getAuthTokenAV2.
   */
  public String authTokenB = null;
  /**
   * identityPubkeyA, sharedAuthIdA and sessionKey are hex strings. Whichever of genBindPubA or
   * handleClientKeyExchange runs second finds all three set, sends the encrypted 547 message, and
   * clears them.
   */
  public String identityPubkeyA = null;
  public String sharedAuthIdA = null;
  public String sessionKey = null;
  /**
   * 32 random bytes as 64 hex characters, made in enableBindB. verifyCertificateSignature checks a
   * signature over this value followed by the peer's public key, so it ties that signature to this
   * binding attempt.
   */
  public String bindChallenge = null;
  /**
   * Cleared at the start of startSharedAuthUsing and set only after verifyAuthTokenA succeeds.
   * returnErrorCode adds it to the payload only when the error code is 0.
   */
  public boolean remoteAuthResult = false;
  public final SystemUIServiceConnection systemUiConnection = new SystemUIServiceConnection(this);
  public final SystemUIRemoteAuthCallback uiCallback = new SystemUIRemoteAuthCallback(this);
  /**
   * Set when a successful unlock result arrives before unlockCallback exists. deliverPendingResult
   * later sends that result.
   */
  public boolean resultPending = false;
  public boolean authPending = false;

  /**
   * Runs on the device being asked to bind, when the initiator's startBindB sends event 595. It
   * answers with event 593 carrying a fresh random session key. Messages without client_hello are
   * ignored.
   */
  public static void handleClientHello(CommHandle commHandle, String deviceId, JsonObject jsonObject) {
    Slog.d("MiTrustService/quickAuthEventHandle", "TLS1");
    if (jsonObject.map.containsKey("client_hello")) {
      JsonObject jsonObject2 = new JsonObject();
      jsonObject2.put(593, "event_name");
      // 32 bytes become a 64-character hex string. Both sides later hex-decode it into a 256-bit
      // AES key and an HMAC-SHA256 key.
      byte[] keyBytes = new byte[32];
      new SecureRandom().nextBytes(keyBytes);
      jsonObject2.put(ToolUtils.bytesToHex(keyBytes), "sessionkey");
      jsonObject2.put("server_done", "server_done");
      commHandle.sendMessage(deviceId, jsonObject2.toString());
    }
  }

  /**
   * Tells the peer that a stage failed, as a message holding the stage number as event_name plus
   * an error_code. It never changes local stages; callers reset their own stage afterwards.
   */
  public static void sendSharedAuthError(int eventName, int errorCode, String deviceId) {
    Slog.d("MiTrustService/quickAuthEventHandle", "send shared auth error " + errorCode + " and reset all");
    JsonObject jsonObject = new JsonObject();
    // With no peer id there is nowhere to send, so the message is dropped after logging.
    if (deviceId == null) {
      Slog.d("MiTrustService/quickAuthEventHandle", "device id is null when send error message");
      return;
    }
    try {
      jsonObject.put(eventName, "event_name");
      jsonObject.put(errorCode, "error_code");
    } catch (JsonException e) {
      Slog.d("MiTrustService/quickAuthEventHandle", "send shared auth error json error");
    }
    // Sends through the CommHandle singleton, so callers without a handle can report errors too.
    // If a put failed above, the partly built object is still sent.
    CommHandle.instance.sendMessage(deviceId, jsonObject.toString());
  }

  /**
   * Returns the base64 text between the first BEGIN and END markers with all whitespace removed,
   * or null when either marker is missing. Example: "-----BEGIN CERTIFICATE-----\nAB\nCD\n-----END
   * CERTIFICATE-----" gives "ABCD".
   */
  public static String extractCertificateBody(String pemFormattedCertificate) {
    String beginMarker = "-----BEGIN CERTIFICATE-----";
    String endMarker = "-----END CERTIFICATE-----";
    int beginIndex = pemFormattedCertificate.indexOf(beginMarker);
    int endIndex = pemFormattedCertificate.indexOf(endMarker);

    if (beginIndex != -1 && endIndex != -1) {
      return pemFormattedCertificate.substring(beginIndex + beginMarker.length(), endIndex).replaceAll("\\s+", "");
    }

    return null;
  }

  /**
   * Verifies a peer's key in three phases; any exception in a phase returns false. First it loads
   * local trust anchors from a raw resource and parses the peer's PEM chain. Then it runs PKIX
   * path validation of that chain against those anchors. Last, it uses the first certificate in
   * the peer's list to verify signatureCar over bindChallenge followed by pubkey.
   */
  public final boolean verifyCertificateSignature(String certificateCarStr, String signatureCar, String pubkey) {
    Slog.d("MiTrustService/quickAuthEventHandle", "checkCertificate");
    InputStream inputStream = CommHandle.instance.context.getResources().openRawResource(RawResources.car_chain);
    ArrayList arrayList = new ArrayList();
    ArrayList arrayList2 = new ArrayList();
    try {
      CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
      StringBuilder stringBuilder = new StringBuilder();
      boolean inCertificate = false;
      Slog.d("MiTrustService/quickAuthEventHandle", "get local certificate");
      // Reads the bundled PEM file line by line. Each BEGIN line clears the buffer, body lines are
      // collected while inside a block, and each END line decodes the buffer into one trust
      // certificate.
      while (true) {
        String line = bufferedReader.readLine();

        if (line == null) {
          break;
        }
        String trimmedLine = line.trim();

        if (trimmedLine.startsWith("-----BEGIN CERTIFICATE-----")) {
          inCertificate = true;
          stringBuilder.setLength(0);
        }
        else if (trimmedLine.startsWith("-----END CERTIFICATE-----") && inCertificate) {
          inCertificate = false;
          byte[] Der = Base64.getDecoder().decode(stringBuilder.toString());
          ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Der);
          X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(byteArrayInputStream);
          arrayList.add(x509Certificate);
        }
        else if (inCertificate) {
          stringBuilder.append(trimmedLine);
        }
      }
      bufferedReader.close();
      Slog.d("MiTrustService/quickAuthEventHandle", "get remote certificate");
      // The lookahead split keeps the BEGIN marker at the front of each piece. Text before the
      // first marker becomes a piece with no markers, and extractCertificateBody returns null for
      // it, so it is skipped. Certificates keep the order the peer sent them in.
      for (String Str : certificateCarStr.split("(?=-----BEGIN CERTIFICATE-----)")) {
        if (!Str.trim().isEmpty()) {
          String certBody = extractCertificateBody(Str);
          if (certBody != null) {
            byte[] Der = Base64.getDecoder().decode(certBody);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Der);
            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(byteArrayInputStream);
            arrayList2.add(cert);
          }
        }
      }
    } catch (IOException | CertificateException e) {
      Slog.d("MiTrustService/quickAuthEventHandle", "error:" + e);
      return false;
    }

    try {
      Slog.d("MiTrustService/quickAuthEventHandle", "check certificate");
      // Loading with null input creates an empty in-memory store. Each bundled certificate is
      // added as a trusted entry named ca_0, ca_1 and so on, to serve as the PKIX trust anchors.
      KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      keyStore.load(null, null);
      for (int i = 0; i < arrayList.size(); i++) {
        keyStore.setCertificateEntry("ca_" + i, (Certificate) arrayList.get(i));
      }
      CertificateFactory factory = CertificateFactory.getInstance("X.509");
      // The list order becomes the path order, so the peer must send its end-entity certificate
      // first; the signature check below relies on index 0 as well.
      CertPath certPath = factory.generateCertPath(arrayList2);
      CertPathValidator certPathValidator = CertPathValidator.getInstance("PKIX");
      PKIXParameters params = new PKIXParameters(keyStore);
      // Revocation checking is off, so validation uses only the chain and the anchors and needs no
      // CRL or OCSP lookup.
      params.setRevocationEnabled(false);
      certPathValidator.validate(certPath, params);
    } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException
        | InvalidAlgorithmParameterException | CertPathValidatorException e) {
      Slog.d("MiTrustService/quickAuthEventHandle", "error:" + e);
      return false;
    }

    try {
      Slog.d("MiTrustService/quickAuthEventHandle", "check signature");
      PublicKey publicKey = ((X509Certificate) arrayList2.get(0)).getPublicKey();
      Signature signature = Signature.getInstance(((X509Certificate) arrayList2.get(0)).getSigAlgName());
      Slog.d("MiTrustService/quickAuthEventHandle", "signame:" +
          ((X509Certificate) arrayList2.get(0)).getSigAlgName());
      signature.initVerify(publicKey);
      // The signed data is the bytes of the two hex strings concatenated, bindChallenge first.
      // signatureCar arrives as hex and is decoded before verification.
      signature.update((bindChallenge + pubkey).getBytes());
      return signature.verify(ToolUtils.hexToBytes(signatureCar));
    } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
      Slog.d("MiTrustService/quickAuthEventHandle", "error:" + e);
      return false;
    }
  }

  /**
   * Runs on the initiator when it receives event 593. It keeps the peer's session key and echoes
   * it back as event 594, which moves the handshake to the peer's handleClientKeyExchange.
   */
  public final void handleSessionKey(CommHandle commHandle, String deviceId, JsonObject jsonObject) {
    Slog.d("MiTrustService/quickAuthEventHandle", "TLS2");
    sessionKey = jsonObject.getString("sessionkey");
    JsonObject jsonObject2 = new JsonObject();
    jsonObject2.put(594, "event_name");
    jsonObject2.put(sessionKey, "sessionkey");
    jsonObject2.put("client_key_exchange", "client_key_exchange");
    commHandle.sendMessage(deviceId, jsonObject2.toString());
  }

  /**
   * Runs on the responder when it receives event 594, storing the echoed key. If genBindPubA has
   * already produced identityPubkeyA, it sends the encrypted key message now; otherwise
   * genBindPubA sends it once it finds sessionKey set.
   */
  public final void handleClientKeyExchange(CommHandle commHandle, String deviceId, JsonObject jsonObject) {
    Slog.d("MiTrustService/quickAuthEventHandle", "TLS3");
    sessionKey = jsonObject.getString("sessionkey");
    if (identityPubkeyA != null) {
      JsonObject jsonObject2 = new JsonObject();
      jsonObject2.put(sharedAuthIdA, "shared_auth_id_A");
      jsonObject2.put(identityPubkeyA, "identityPubkeyA");
      jsonObject2.put("xiaomi", "pubkey_signer");
      String ciphertext;
      String hmac;
      try {
        // Encrypts the JSON with AES under the session key. It then computes HMAC-SHA256 over the
        // hex text of the ciphertext, not the raw bytes, and loadBindPubA recomputes the MAC the
        // same way.
        SecretKeySpec secretKeySpec = new SecretKeySpec(ToolUtils.hexToBytes(sessionKey), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        ciphertext = ToolUtils.bytesToHex(cipher.doFinal(jsonObject2.toString().getBytes()));
        SecretKeySpec secretKeySpec2 = new SecretKeySpec(ToolUtils.hexToBytes(sessionKey), "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(secretKeySpec2);
        hmac = ToolUtils.bytesToHex(mac.doFinal(ciphertext.getBytes()));
      } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
          | BadPaddingException e) {
        Slog.d("MiTrustService/quickAuthEventHandle", "cipher error:" + e);
        // On failure all three pieces of handshake state are dropped, so a later retry cannot
        // reuse a half-finished exchange.
        identityPubkeyA = null;
        sharedAuthIdA = null;
        sessionKey = null;
        sendSharedAuthError(bindStage, 1793, deviceId);
        resetBindStage();
        return;
      }
      JsonObject jsonObject3 = new JsonObject();
      jsonObject3.put(547, "event_name");
      jsonObject3.put(ciphertext, "ciphertext");
      jsonObject3.put(hmac, "hmac");
      commHandle.sendMessage(deviceId, jsonObject3.toString());
      // A successful send ends this device's part of the binding, so its bind stage goes back to
      // 544 and the one-shot secrets are cleared.
      resetBindStage();
      identityPubkeyA = null;
      sharedAuthIdA = null;
      sessionKey = null;
    }
  }

  /**
   * Runs on the requester at stage 565 with the peer's auth_token_A. Each failure resets the auth
   * stage first and then reports in mode 1: service status 7 maps to 14, status 8 to 13, anything
   * else to 1792. On success it sets remoteAuthResult, then either hands the result to the unlock
   * UI or reports 0 to authCallback.
   */
  public final void verifyAuthTokenA(String authTokenA) {
    Slog.d("MiTrustService/quickAuthEventHandle", "[Authing 3]:verify auth token A");
    if (HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
      resetAuthStage();
      returnErrorCode(1792, 1);
      return;
    }
    try {
      SharedAuthResponse response = HalServiceManager.getInstance().sharedAuthService.checkAuthTokenAV2(ToolUtils.hexToBytes(authTokenA));
      if (response.status != 0 || response.payload == null) {
        Slog.d("MiTrustService/quickAuthEventHandle", "verify auth token A failed");
        resetAuthStage();
        int i = response.status;
        if (i == 7) {
          returnErrorCode(14, 1);
          return;
        }
        if (i == 8) {
          returnErrorCode(13, 1);
          return;
        }
        returnErrorCode(1792, 1);
        return;
      }
      // The stage is reset before any success reporting, so a new request can start at once.
      resetAuthStage();
      remoteAuthResult = true;
      if (unlockUiPending) {
        Slog.d("MiTrustService/quickAuthEventHandle", "auth success, call UI to unlock");
        unlockUiPending = false;
        deliverOrHoldResult();
        return;
      }
      returnErrorCode(0, 1);
      Slog.d("MiTrustService/quickAuthEventHandle", "auth success");
    } catch (RemoteException e) {
      Slog.d("MiTrustService/quickAuthEventHandle", "call shared auth service failed");
      resetAuthStage();
      returnErrorCode(1792, 1);
      // Clearing the cached service reference after a binder failure is meant to make the next
      // initSharedAuthServiceFailed check deal with it again rather than reuse it.
      HalServiceManager.getInstance().sharedAuthService = null;
    }
  }

  /**
   * Reports to the peer that the user entered a wrong credential on this side. sharedDeviceId is
   * saved across the first reset because resetAuthStage clears it and the error still has to reach
   * that peer; the final reset clears it again.
   */
  public final void onWrongPassword() {
    Slog.d("MiTrustService/quickAuthEventHandle", "user input wrong password at A");
    String deviceId = sharedDeviceId;
    resetAuthStage();
    sharedDeviceId = deviceId;
    CommHandle.getInstance(CommHandle.instance.context);

    if (sharedDeviceId != null) {
      Logger2.appendAndLog(new StringBuilder("mSharedDeviceId :"), sharedDeviceId,
          "MiTrustService/quickAuthEventHandle");
      sendSharedAuthError(authStage, 2, sharedDeviceId);
    } else {
      Slog.d("MiTrustService/quickAuthEventHandle", "mSharedDeviceId is null");
    }
    resetAuthStage();
  }

  /**
   * Runs on the responder with a 69-byte HAT from getSharedAuthIdForBind. It asks the service for
   * this device's bind public key, keyed by the peer's shared auth id, and then for this device's
   * own shared auth id. Every failure sends a bind-stage error to the peer and resets. If the
   * session key from the handshake is already here, the encrypted 547 message goes out now;
   * otherwise handleClientKeyExchange sends it later.
   */
  public final void genBindPubA(byte[] bindReportHAT) {
    Slog.d("MiTrustService/quickAuthEventHandle", "genBindPubA");
    // An empty token reports 2309. A null sharedAuthIdB reports 2310, because it cannot be
    // hex-decoded for the service call.
    if (bindReportHAT.length == 0) {
      Slog.d("MiTrustService/quickAuthEventHandle", "HAT is null");
      sendSharedAuthError(bindStage, 2309, bindDeviceId);
      resetBindStage();
      return;
    }
    if (sharedAuthIdB == null) {
      Slog.d("MiTrustService/quickAuthEventHandle", "shared SA id is null");
      sendSharedAuthError(bindStage, 2310, bindDeviceId);
      resetBindStage();
      return;
    }
    try {
      SharedAuthResponse authResponse = HalServiceManager.getInstance().sharedAuthService.getBindPubV2(bindReportHAT,
          ToolUtils.hexToBytes(sharedAuthIdB));

      if (authResponse.status != 0 || authResponse.payload == null) {
        Slog.d("MiTrustService/quickAuthEventHandle", "get bind pub A failed");
        sendSharedAuthError(bindStage, 1792, bindDeviceId);
        resetBindStage();
        return;
      }
      identityPubkeyA = ToolUtils.bytesToHex(authResponse.payload);
      SharedAuthResponse saResponse = HalServiceManager.getInstance().sharedAuthService.getDeviceSAID(mixDeviceId.getBytes());

      if (saResponse.status != 0 || saResponse.payload == null) {
        Slog.d("MiTrustService/quickAuthEventHandle", "get device shared auth id A failed");
        sendSharedAuthError(bindStage, 1792, bindDeviceId);
        resetBindStage();
        return;
      }
      sharedAuthIdA = ToolUtils.bytesToHex(saResponse.payload);
    } catch (RemoteException e) {
      Slog.d("MiTrustService/quickAuthEventHandle", "call shared auth service failed");
      sendSharedAuthError(bindStage, 1792, bindDeviceId);
      resetBindStage();
      HalServiceManager.getInstance().sharedAuthService = null;
      return;
    }
    // This copy of handleClientKeyExchange's send branch uses bindDeviceId and the CommHandle
    // singleton, because no handle or device id is passed to this method.
    if (sessionKey != null) {
      JsonObject jsonObject = new JsonObject();
      jsonObject.put(sharedAuthIdA, "shared_auth_id_A");
      jsonObject.put(identityPubkeyA, "identityPubkeyA");
      jsonObject.put("xiaomi", "pubkey_signer");
      String encryptedData;
      String hmac;
      try {
        SecretKeySpec secretKeySpec = new SecretKeySpec(ToolUtils.hexToBytes(sessionKey), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        encryptedData = ToolUtils.bytesToHex(cipher.doFinal(jsonObject.toString().getBytes()));
        SecretKeySpec secretKeySpec2 = new SecretKeySpec(ToolUtils.hexToBytes(sessionKey), "HmacSHA256");
        Mac hmacGen = Mac.getInstance("HmacSHA256");
        hmacGen.init(secretKeySpec2);
        hmac = ToolUtils.bytesToHex(hmacGen.doFinal(encryptedData.getBytes()));
      } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
          | BadPaddingException e2) {
        Slog.d("MiTrustService/quickAuthEventHandle", "cipher error:" + e2);
        identityPubkeyA = null;
        sharedAuthIdA = null;
        sessionKey = null;
        sendSharedAuthError(bindStage, 1793, bindDeviceId);
        resetBindStage();
        return;
      }
      JsonObject jsonObject2 = new JsonObject();
      jsonObject2.put(547, "event_name");
      jsonObject2.put(encryptedData, "ciphertext");
      jsonObject2.put(hmac, "hmac");
      CommHandle.instance.sendMessage(bindDeviceId, jsonObject2.toString());
      resetBindStage();
      identityPubkeyA = null;
      sharedAuthIdA = null;
      sessionKey = null;
    }
  }

  /**
   * Runs on the binding initiator with the token from its local credential check; that token is
   * checked by checkHATV2. Any pending UI unlock is released first, regardless of how the rest
   * goes. It then fetches this device's shared auth id, makes a fresh bindChallenge, enters stage
   * 546 and sends both to bindDeviceId as event 546. Failures report in mode 0 and reset the bind
   * stage.
   */
  public final void enableBindB(byte[] authTokenA) {
    Slog.d("MiTrustService/quickAuthEventHandle", "enableBindB");
    // Clearing this flag records that a successful credential check has happened since the device
    // started.
    AuthFlags.isFirstBoot = false;
    if (unlockUiPending) {
      Slog.d("MiTrustService/quickAuthEventHandle", "bind auth success, call UI to unlock");
      unlockUiPending = false;
      bindAuthDone = true;
      deliverOrHoldResult();
    }
    CommHandle commHandle = CommHandle.getInstance(CommHandle.instance.context);
    if (mixDeviceId == null) {
      Slog.d("MiTrustService/quickAuthEventHandle", "can't get mix local device id at B");
      resetBindStage();
      returnErrorCode(2563, 0);
      return;
    }
    // Starts empty so the variable is definitely assigned. It is overwritten by getDeviceSAID
    // before its payload is used.
    SharedAuthResponse response = new SharedAuthResponse();
    try {
      SharedAuthResponse authResponse = HalServiceManager.getInstance().sharedAuthService.checkHATV2(authTokenA);
      if (authResponse.status != 0 || authResponse.payload == null) {
        Slog.d("MiTrustService/quickAuthEventHandle", "get bind pub failed");
        resetBindStage();
        returnErrorCode(1792, 0);
        return;
      }
      response = HalServiceManager.getInstance().sharedAuthService.getDeviceSAID(mixDeviceId.getBytes());
      if (response.status != 0 || response.payload == null) {
        Slog.d("MiTrustService/quickAuthEventHandle", "get device shared auth id B failed");
        resetBindStage();
        returnErrorCode(1792, 0);
        return;
      }
    } catch (RemoteException e) {
      Slog.d("MiTrustService/quickAuthEventHandle", "call shared auth service failed");
      resetBindStage();
      returnErrorCode(1792, 0);
      HalServiceManager.getInstance().sharedAuthService = null;
      return;
    }
    String bindDeviceId2 = bindDeviceId;
    SecureRandom secureRandom = new SecureRandom();
    byte[] bArr = new byte[32];
    secureRandom.nextBytes(bArr);
    bindChallenge = ToolUtils.bytesToHex(bArr);
    long millis = System.currentTimeMillis();
    // The stage and its timestamp are set before sending, so the peer's 547 reply finds this
    // device already at 546 in handleBindingEvent.
    bindStage = 546;
    stageTimestamp = millis;
    bindDeviceId = bindDeviceId2;
    JsonObject jsonObject = new JsonObject();
    jsonObject.put(546, "event_name");
    jsonObject.put(ToolUtils.bytesToHex(response.payload), "shared_auth_id_B");
    jsonObject.put(bindChallenge, "bind_challenge");

    commHandle.sendMessage(bindDeviceId, jsonObject.toString());

    // Schedules AuthTimeoutTask for 10 seconds later with mode 0 and the same millis stored in
    // stageTimestamp.
    new Timer().schedule(new AuthTimeoutTask(this, millis, 0), 10000L);
  }

  /**
   * Runs on the responder after the user's local check produced hat. It writes the stored auth
   * challenge into hat from index 1, then asks the service for auth_token_A. The inputs are the
   * mixed device id, the patched hat, the peer's authTokenB and a one-byte authLevel; the token
   * goes to the peer as event 563 and the stage resets. authLevel is cast to a byte, so only its
   * low 8 bits are passed.
   */
  public final void generateAuthTokenA(CommHandle commHandle, byte[] hat) {
    Slog.d("MiTrustService/quickAuthEventHandle", "[Authing 2]:generate auth token A");
    if (HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
      sendSharedAuthError(authStage, 1792, sharedDeviceId);
      resetAuthStage();
      return;
    }
    if (mixDeviceId == null) {
      Slog.d("MiTrustService/quickAuthEventHandle", "can't get mix local device id at B");
      sendSharedAuthError(authStage, 2563, sharedDeviceId);
      resetAuthStage();
      return;
    }
    try {
      // copy the auth challenge into the token behind its first byte
      for (int i = 1; i < hat.length; i++) {
        // The loop stops at the shorter of the two arrays. Example: a 69-byte hat with a 32-byte
        // payload overwrites indexes 1 to 32 and leaves index 0 and indexes 33 to 68 unchanged.
        if (i > authChallenge.payload.length) {
          break;
        }
        hat[i] = authChallenge.payload[i - 1];
      }
      Slog.d("MiTrustService/quickAuthEventHandle", "mAuthTokenB received:" + (authTokenB != null));
      SharedAuthResponse response = HalServiceManager.getInstance().sharedAuthService.getAuthTokenAV2(
        mixDeviceId.getBytes(),
        hat,
        ToolUtils.hexToBytes(authTokenB),
        new byte[]{(byte) authLevel}
      );

      if (response.status != 0 || response.payload == null) {
        Slog.d("MiTrustService/quickAuthEventHandle", "generate auth token A failed");
        sendSharedAuthError(authStage, 1792, sharedDeviceId);
        resetAuthStage();
        return;
      }
      JsonObject jsonObject = new JsonObject();
      jsonObject.put(563, "event_name");
      jsonObject.put(ToolUtils.bytesToHex(response.payload), "auth_token_A");

      commHandle.sendMessage(sharedDeviceId, jsonObject.toString());
      resetAuthStage();

    } catch (RemoteException e) {
      Slog.d("MiTrustService/quickAuthEventHandle", "call shared auth service failed");
      sendSharedAuthError(authStage, 1792, sharedDeviceId);
      resetAuthStage();
      HalServiceManager.getInstance().sharedAuthService = null;
    }
  }

  /**
   * First step on the requester. It needs the lock-settings protector id system property; a
   * missing one reports 2564. It then gets this device's shared auth id and an auth_token_B made
   * from it and the padded, hex-decoded protector id. Both go to sharedDeviceId as event 562, with
   * the auth type, level, external flag and an optional remote title, and a 10-second
   * AuthTimeoutTask in mode 1 is armed.
   */
  public final void requestAuthChallengeB(CommHandle commHandle, int type, int level) {
    Slog.d("MiTrustService/quickAuthEventHandle", "[Authing 1]:get shared auth id and challenge for token B");
    if (HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
      returnErrorCode(1792, 1);
      return;
    }
    if (mixDeviceId == null) {
      Slog.d("MiTrustService/quickAuthEventHandle", "can't get mix local device id at B");
      returnErrorCode(2563, 1);
      return;
    }
    String protectorId = SystemProperties.get("sys.locksettings.protectorid", null);
    if (protectorId == null) {
      Slog.d("MiTrustService/quickAuthEventHandle", "can not get protect id");
      returnErrorCode(2564, 1);
      return;
    }
    try {
      SharedAuthResponse device = HalServiceManager.getInstance().sharedAuthService
        .getDeviceSAID(mixDeviceId.getBytes());

      if (device.status != 0 || device.payload == null) {
        Slog.d("MiTrustService/quickAuthEventHandle", "get device shared auth id B failed");
        returnErrorCode(1792, 1);
        return;
      }
      // The last argument of getAuthTokenBV2 is a single byte holding -128.
      byte[] bArr = new byte[1];
      bArr[0] = Byte.MIN_VALUE;
      SharedAuthResponse authTokenB = HalServiceManager.getInstance().sharedAuthService.getAuthTokenBV2(
        mixDeviceId.getBytes(),
        device.payload,
        ToolUtils.hexToBytes(ToolUtils.padProtectorId(protectorId)),
        bArr
      );

      if (authTokenB.status != 0 || authTokenB.payload == null) {
        // Service status 3 marks the first-boot case: isFirstBoot is set and error 11 is reported,
        // so the caller can run the risk flow, whose success clears the flag.
        if (authTokenB.status == 3) {
          Slog.d("MiTrustService/quickAuthEventHandle", "device reboot , need risk auth");
          AuthFlags.isFirstBoot = true;
          returnErrorCode(11, 1);
          return;
        }
        Slog.d("MiTrustService/quickAuthEventHandle", "get auth_token failed");
        returnErrorCode(1792, 1);
        return;
      }

      long currentTimeMillis = System.currentTimeMillis();
      String sharedDevice = sharedDeviceId;
      // Stage 562 is set before sending, so the peer's 563 replies pass the check in
      // handleAuthEvent.
      authStage = 562;
      authTimestamp = currentTimeMillis;
      sharedDeviceId = sharedDevice;
      Slog.d("MiTrustService/quickAuthEventHandle", "auth type is " + type + ", authLevel is :" + level);
      JsonObject jsonObject = new JsonObject();
      jsonObject.put(562, "event_name");
      jsonObject.put(ToolUtils.bytesToHex(device.payload), "shared_auth_id_B");
      jsonObject.put(ToolUtils.bytesToHex(authTokenB.payload), "auth_token_B");
      jsonObject.put(type, "auth_type");
      jsonObject.put(level, "auth_level");
      jsonObject.putBoolean("external_call", calledExternally);

      String str2 = remoteSideTitle;
      if (str2 != null) {
        jsonObject.put(str2, "remote_side_title");
        Logger2.appendAndLog(new StringBuilder("remote_side_title:"),
            remoteSideTitle, "MiTrustService/quickAuthEventHandle");
      }

      commHandle.sendMessage(sharedDeviceId, jsonObject.toString());

      new Timer().schedule(new AuthTimeoutTask(this, currentTimeMillis, 1), 10000L);
    } catch (RemoteException e) {
      Slog.d("MiTrustService/quickAuthEventHandle", "call shared auth service failed");
      returnErrorCode(1792, 1);
      HalServiceManager.getInstance().sharedAuthService = null;
    }
  }

  /**
   * First step on the binding initiator. It starts the session-key handshake by sending event 595
   * before checking anything else, so the handshake runs while the user is being verified. A
   * device without a lock credential reports 4. Otherwise the bind challenge goes to
   * startQuickAuthUi tagged "Bind_B", and this method returns with no result yet.
   */
  public final void startBindB(CommHandle commHandle) {
    Slog.d("MiTrustService/quickAuthEventHandle", "[Binding 1]:get quick auth id for bind B");
    if (HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
      Slog.d("MiTrustService/quickAuthEventHandle", "failed to get misa service");
      returnErrorCode(1792, 0);
      return;
    }
    JsonObject jsonObject = new JsonObject();
    jsonObject.put(595, "event_name");
    jsonObject.put("client_hello", "client_hello");
    commHandle.sendMessage(bindDeviceId, jsonObject.toString());
    try {
      credentialHelper = LockSettingUtils.getInstance(commHandle.context);
      if (credentialHelper.getCredentialType() == LockPatternUtils.CREDENTIAL_TYPE_NONE) {
        Slog.d("MiTrustService/quickAuthEventHandle", "credential type mode");
        returnErrorCode(4, 0);
        resetBindStage();
        return;
      }
      SharedAuthResponse response = HalServiceManager.getInstance().sharedAuthService.getBindHATChallengeV2();

      if (response.status == 0 && response.payload != null) {
        credentialHelper.startQuickAuthUi(this, response.payload, bindDeviceId, "Bind_B");
        return;
      }
      Slog.d("MiTrustService/quickAuthEventHandle", "get bind challenge A failed");
      returnErrorCode(1792, 0);
      resetBindStage();
    } catch (RemoteException e) {
      Slog.d("MiTrustService/quickAuthEventHandle", "call shared auth service failed");
      resetBindStage();
      returnErrorCode(1792, 0);
      HalServiceManager.getInstance().sharedAuthService = null;
    }
  }

  /**
   * Runs on the initiator at stage 548 with the peer's event 547. It checks the HMAC over the hex
   * ciphertext, decrypts with the session key and reads the peer's shared auth id and identity
   * key. Only when pubkey_signer equals the value checked here does it also require
   * certificate_car and signature_car to pass verifyCertificateSignature; failure there is 2312.
   * Then it stores the key through loadBindPubAV2 and reports 0 in mode 0.
   */
  public final void loadBindPubA(JsonObject jsonObject) throws RemoteException {
    Slog.d("MiTrustService/quickAuthEventHandle", "loadBindPubA");
    if (HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
      returnErrorCode(1792, 0);
      resetBindStage();
      return;
    }
    String ciphertext = jsonObject.getString("ciphertext");
    String hmacA = jsonObject.getString("hmac");

    // A missing session key means the handshake never finished on this side; that reports 2311.
    if (sessionKey != null) {
      try {
        SecretKeySpec keySpec = new SecretKeySpec(ToolUtils.hexToBytes(sessionKey), "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(keySpec);
        String hmacB = ToolUtils.bytesToHex(mac.doFinal(ciphertext.getBytes()));
        // Both MACs are lowercase or uppercase hex from the same helper, so comparing the strings
        // is the same as comparing the bytes.
        if (!hmacB.equals(hmacA)) {
          Slog.d("MiTrustService/quickAuthEventHandle", "hmac not match,A:" + hmacA + " B:" + hmacB);
          return;
        }
        SecretKeySpec secretKeySpec2 = new SecretKeySpec(ToolUtils.hexToBytes(sessionKey), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec2);
        String plainSecret = new String(cipher.doFinal(ToolUtils.hexToBytes(ciphertext)));
        JsonObject jsonObject2 = new JsonObject(plainSecret);
        String shareIdA = jsonObject2.getString("shared_auth_id_A");
        String onePubkeyA = jsonObject2.getString("identityPubkeyA");
        if (jsonObject2.getString("pubkey_signer").equals("xiaomi_car")) {
          if (!verifyCertificateSignature(jsonObject2.getString("certificate_car"), jsonObject2.getString("signature_car"), onePubkeyA)) {
            Slog.d("MiTrustService/quickAuthEventHandle", "certificateCar check failed");
            returnErrorCode(2312, 0);
            resetBindStage();
            return;
          }
          Slog.d("MiTrustService/quickAuthEventHandle", "certificate check success!");
        }
        SharedAuthResponse response = HalServiceManager.getInstance().sharedAuthService.loadBindPubAV2(
          ToolUtils.hexToBytes(shareIdA),
          ToolUtils.hexToBytes(onePubkeyA));

        if (response.status != 0) {
          Slog.d("MiTrustService/quickAuthEventHandle", "load pubkey A failed");
          resetBindStage();
          returnErrorCode(1792, 0);
          return;
        }
        resetBindStage();
        returnErrorCode(0, 0);
      } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
          | BadPaddingException e) {
        Slog.d("MiTrustService/quickAuthEventHandle", "cipher error:" + e);
        // A decrypt or padding failure usually means the two sides hold different keys, so the key
        // is discarded and 1793 is reported.
        sessionKey = null;
        resetBindStage();
        returnErrorCode(1793, 0);
        return;
      }
    } else {
      Slog.d("MiTrustService/quickAuthEventHandle", "session key is null");
      resetBindStage();
      returnErrorCode(2311, 0);
    }
  }

  /**
   * Gets a risk challenge and hands it to startQuickAuthUi tagged "Risk_B", with the local device
   * id as the target. It uses credentialHelper as left by an earlier call such as startRiskAuth,
   * so that field must already be set. Failures report 1792 in mode 1.
   */
  public final void authForRisk() throws RemoteException {
    Slog.d("MiTrustService/quickAuthEventHandle", "authForRisk");
    if (HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
      returnErrorCode(1792, 1);
      return;
    }
    SharedAuthResponse response = HalServiceManager.getInstance().sharedAuthService.getRiskHATChallengeV2();
    if (response.status == 0 && response.payload != null) {
      credentialHelper.startQuickAuthUi(this, response.payload, CommHandle.instance.getLocalDeviceId(), "Risk_B");
    } else {
      Slog.d("MiTrustService/quickAuthEventHandle", "get risk challenge A failed");
      returnErrorCode(1792, 1);
    }
  }

  /**
   * Cancels whichever auth UI activity is active, then ends the flow named by eventName. A bind
   * cancel resets the bind stage and tells the peer with event 537 (mode 0). A remote-auth cancel
   * resets the auth stage and sends 560 (mode 1). A risk cancel only reports 3 and sends nothing.
   * Any other name is treated as mode 1 without a reset.
   */
  public final void cancelQuickAuth(CommHandle commHandle, String deviceId, String eventName) {
    Slog.d("MiTrustService/quickAuthEventHandle", "cancelQuickAuth");
    JsonObject jsonObject = new JsonObject();
    if (AuthUIActivity.authInProgress) {
      AuthUIActivity uiActivity = AuthUIActivity.instance;
      if (uiActivity != null) {
        uiActivity.cancelAuth();
      }
    }
    if (InternalAuthUIActivity.authInProgress) {
      InternalAuthUIActivity uiActivity = InternalAuthUIActivity.instance;
      if (uiActivity != null) {
        uiActivity.cancelAuth();
      }
    }
    if (LockScreenUIActivity.authActive) {
      LockScreenUIActivity uiActivity = LockScreenUIActivity.instance;
      if (uiActivity != null) {
        uiActivity.cancelAuth();
      }
    }
    // mode: 0 bind, 1 auth
    int mode;
    if (eventName.equals("cancelBindRemote")) {
      resetBindStage();
      jsonObject.put(537, "event_name");
      mode = 0;
    } else {
      if (eventName.equals("cancelRemoteAuth")) {
        resetAuthStage();
        jsonObject.put(560, "event_name");
      } else if (eventName.equals("cancelRiskAuth")) {
        returnErrorCode(3, 1);
        return;
      }
      mode = 1;
    }
    commHandle.sendMessage(deviceId, jsonObject.toString());
    Slog.d("MiTrustService/quickAuthEventHandle", "authType is " + authType + " mode is " + mode);
    // A fingerprint-type auth cancel reports 20 instead of the usual 3, so the caller can tell the
    // two apart.
    if (authType == 5 && mode == 1) {
      returnErrorCode(20, mode);
    } else {
      returnErrorCode(3, mode);
    }
  }

  /**
   * Drives the binding state machine on both devices, under bindLock. A message with error_code is
   * passed to the bind callback and the stage resets. Otherwise the local stage decides: at 544 an
   * incoming 546 moves to 547 and starts getSharedAuthIdForBind; at 546 an incoming 547 moves to
   * 548 and runs loadBindPubA. Any other pairing is rejected. Trace: initiator at 546 sends 546,
   * responder 544→547 replies 547, initiator 546→548.
   */
  public final void handleBindingEvent(CommHandle commHandle, String deviceId, JsonObject jsonObject) throws RemoteException {
    Slog.d("MiTrustService/quickAuthEventHandle", "handle quick auth binding");
    synchronized (bindLock) {
      if (!jsonObject.map.containsKey("error_code")) {
        long bindCurTimestamp = System.currentTimeMillis();
        int eventName = jsonObject.getInt("event_name");
        // A responder still at 547 that receives a fresh 546 first falls back to 544, so the new
        // request starts over instead of being rejected as out of order.
        if (bindStage == 547 && eventName == 546) {
          resetBindStage();
        } else if (eventName == 537) {
          bindStage = eventName;
          stageTimestamp = bindCurTimestamp;
          bindDeviceId = deviceId;
        }
        Slog.d("MiTrustService/quickAuthEventHandle", "local stage is " + Integer.toHexString(bindStage));
        int i = bindStage;
        if (i == 537) {
          Slog.d("MiTrustService/quickAuthEventHandle", "eventName.QUICK_CANCEL_BINDING");
          resetBindStage();
          if (AuthUIActivity.authInProgress) {
            AuthUIActivity uiActivity = AuthUIActivity.instance;
            if (uiActivity != null) {
              uiActivity.cancelAuth();
            }
          }
          if (InternalAuthUIActivity.authInProgress) {
            InternalAuthUIActivity uiActivity = InternalAuthUIActivity.instance;
            if (uiActivity != null) {
              uiActivity.cancelAuth();
            }
          }
          if (LockScreenUIActivity.authActive) {
            LockScreenUIActivity uiActivity = LockScreenUIActivity.instance;
            if (uiActivity != null) {
              uiActivity.cancelAuth();
            }
          }
        } else if (i == 544) {
          Slog.d("MiTrustService/quickAuthEventHandle", "eventName.QUICK_INITIAL_BIND_STATE");
          if (eventName == 546) {
            bindStage = 547;
            stageTimestamp = bindCurTimestamp;
            bindDeviceId = deviceId;
            getSharedAuthIdForBind(commHandle, jsonObject);
          } else {
            Slog.d("MiTrustService/quickAuthEventHandle", "illegal remote stage, break now");
            sendSharedAuthError(bindStage, 24, deviceId);
            resetBindStage();
          }
        } else if (i != 546) {
          Slog.d("MiTrustService/quickAuthEventHandle", "illegal local stage, break now");
          returnErrorCode(1793, 0);
          sendSharedAuthError(bindStage, 1793, deviceId);
          resetBindStage();
        } else {
          Slog.d("MiTrustService/quickAuthEventHandle", "eventName.QUICK_START_SHARED_AUTH_B");
          if (eventName == 547) {
            bindStage = 548;
            stageTimestamp = bindCurTimestamp;
            bindDeviceId = deviceId;
            loadBindPubA(jsonObject);
          } else {
            Slog.d("MiTrustService/quickAuthEventHandle", "illegal remote stage, break now");
            returnErrorCode(24, 0);
            resetBindStage();
          }
        }
      } else {
        Slog.d("MiTrustService/quickAuthEventHandle", "remote device error: " + jsonObject.getInt("error_code"));
        returnErrorCode(jsonObject.getInt("error_code"), 0);
        resetBindStage();
      }
    }
  }

  /**
   * Drives the authentication state machine under bindLock, much like handleBindingEvent. On the
   * responder, stage 561 with an incoming 562 stores the request fields, moves to 563 and runs
   * startAuth. On the requester, stage 562 with an incoming 563 either only refreshes the
   * timestamp, when flash_timestamp is present, or moves to 565 and verifies auth_token_A. Remote
   * errors reset the stage and go to authCallback.
   */
  public final void handleAuthEvent(CommHandle commHandle, String deviceId, JsonObject jsonObject) {
    Slog.d("MiTrustService/quickAuthEventHandle", "handle shared auth using");
    synchronized (bindLock) {
      if (!jsonObject.map.containsKey("error_code")) {
        long currentTimeMillis = System.currentTimeMillis();
        int remoteAuthStage = jsonObject.getInt("event_name");
        // A responder still at 563 that gets a new 562 falls back to 561, so the switch below
        // treats it as a new request.
        if (remoteAuthStage == 562 && authStage == 563) {
          resetAuthStage();
        } else if (remoteAuthStage == 560) {
          authStage = remoteAuthStage;
          authTimestamp = currentTimeMillis;
          sharedDeviceId = deviceId;
        }
        Slog.d("MiTrustService/quickAuthEventHandle", "local stage is " + Integer.toHexString(authStage));
        switch (authStage) {
          case 560:
            Slog.d("MiTrustService/quickAuthEventHandle", "eventName.QUICK_CANCEL_USING");
            resetAuthStage();
            if (AuthUIActivity.authInProgress) {
              AuthUIActivity uiActivity = AuthUIActivity.instance;
              if (uiActivity != null) {
                uiActivity.cancelAuth();
              }
            }
            if (InternalAuthUIActivity.authInProgress) {
              InternalAuthUIActivity uiActivity = InternalAuthUIActivity.instance;
              if (uiActivity != null) {
                uiActivity.cancelAuth();
              }
            }
            if (LockScreenUIActivity.authActive) {
              LockScreenUIActivity uiActivity = LockScreenUIActivity.instance;
              if (uiActivity != null) {
                uiActivity.cancelAuth();
              }
            }
            break;
          case 561:
            Slog.d("MiTrustService/quickAuthEventHandle", "eventName.QUICK_INITIAL_AUTH_STATE");
            if (remoteAuthStage == 562) {
              authLevel = jsonObject.getInt("auth_level");
              authType = jsonObject.getInt("auth_type");
              sharedAuthIdB = jsonObject.getString("shared_auth_id_B");
              authTokenB = jsonObject.getString("auth_token_B");
              calledExternally = jsonObject.getBoolean("external_call");
              Slog.d("MiTrustService/quickAuthEventHandle", "external call is :" + calledExternally);
              remoteSideTitle = null;
              if (jsonObject.map.containsKey("remote_side_title")) {
                remoteSideTitle = jsonObject.getString("remote_side_title");
                Slog.d("MiTrustService/quickAuthEventHandle", "remote_side_title:" + remoteSideTitle);
              }
              authStage = 563;
              authTimestamp = currentTimeMillis;
              sharedDeviceId = deviceId;
              startAuth(commHandle, authLevel, authType);
              break;
            }
            Slog.d("MiTrustService/quickAuthEventHandle", "illegal stage, break now");
            sendSharedAuthError(authStage, 1793, deviceId);
            resetAuthStage();
            break;
          case 562:
            Slog.d("MiTrustService/quickAuthEventHandle", "eventName.QUICK_GEN_AUTHTOKEN_B");
            if (remoteAuthStage == 563) {
              // startAuth sends this keep-alive 563 as soon as it starts user verification. The
              // requester stays at 562 but takes a new timestamp and skips verification.
              if (jsonObject.map.containsKey("flash_timestamp")) {
                // the remote side only refreshes the stage timestamp
                authStage = 562;
                authTimestamp = currentTimeMillis;
                sharedDeviceId = deviceId;
                return;
              }
              authStage = 565;
              authTimestamp = currentTimeMillis;
              sharedDeviceId = deviceId;
              verifyAuthTokenA(jsonObject.getString("auth_token_A"));
              break;
            }
            Slog.d("MiTrustService/quickAuthEventHandle", "illegal remote stage, break now");
            resetAuthStage();
            returnErrorCode(1793, 1);
            break;
          default:
            Slog.d("MiTrustService/quickAuthEventHandle", "illegal local stage, break now");
            sendSharedAuthError(authStage, 1793, deviceId);
            resetAuthStage();
            returnErrorCode(1793, 1);
            break;
        }
      } else {
        Slog.d("MiTrustService/quickAuthEventHandle", "remote device error: " + jsonObject.getInt("error_code"));
        resetAuthStage();
        returnErrorCode(jsonObject.getInt("error_code"), 1);
      }

    }
  }

  /**
   * resetAuthStage and resetBindStage return a flow to its initial stage, clear its timestamp and
   * forget its peer. Every success and failure path calls one of them, so a later message never
   * meets a stale stage.
   */
  public final void resetAuthStage() {
    authStage = 561;
    authTimestamp = 0L;
    sharedDeviceId = null;
  }

  public final void resetBindStage() {
    bindStage = 544;
    stageTimestamp = 0L;
    bindDeviceId = null;
  }

  /**
   * Completes the risk flow with the token from the local credential check. The token is stored
   * with setRiskHATV2; a nonzero status reports 1792 in mode 1. On success, a pending UI unlock
   * gets the result; otherwise 0 is reported.
   */
  public final void riskAuthSuccess(byte[] riskHat) {
    Slog.d("MiTrustService/quickAuthEventHandle", "riskAuthSuccess");
    AuthFlags.isFirstBoot = false;
    if (HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
      returnErrorCode(1792, 1);
      return;
    }
    SharedAuthResponse response = HalServiceManager.getInstance().sharedAuthService.setRiskHATV2(riskHat);
    Slog.d("MiTrustService/quickAuthEventHandle", "riskResponse is: " + response.status);
    if (response.status != 0) {
      returnErrorCode(1792, 1);
      return;
    }
    if (unlockUiPending) {
      Slog.d("MiTrustService/quickAuthEventHandle", "auth success, call UI to unlock");
      unlockUiPending = false;
      deliverOrHoldResult();
      return;
    }
    returnErrorCode(0, 1);
    Slog.d("MiTrustService/quickAuthEventHandle", "riskAuth success");
  }

  /**
   * Runs on the responder once it accepts a 562 request. It needs an account of the type queried
   * here (1794 if none) and a hardware auth challenge, stored in authChallenge for
   * generateAuthTokenA. It sends the 563 keep-alive, settles the verification type and shows
   * either the credential UI or the fingerprint UI, internally or through externalCallback. Every
   * refusal sends an auth-stage error to the peer and resets.
   */
  public final void startAuth(CommHandle commHandle, int level, int type) {
    Slog.d("MiTrustService/quickAuthEventHandle", "startAuth");
    if (HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
      sendSharedAuthError(authStage, 1792, sharedDeviceId);
      resetAuthStage();
      return;
    }
    Account[] accountsByType = AccountManager.get(
        commHandle.context.getApplicationContext()).getAccountsByType("com.xiaomi");
    if (accountsByType.length == 0) {
      Slog.d("MiTrustService/quickAuthEventHandle", "mi user account is not logged in");
      sendSharedAuthError(authStage, 1794, sharedDeviceId);
      resetAuthStage();
      return;
    }
    miAccountName = accountsByType[0].name;
    Slog.d("MiTrustService/quickAuthEventHandle", "current mi user account is: " + miAccountName);
    localDeviceId = commHandle.getLocalDeviceId();
    mixDeviceId = miAccountName + localDeviceId;
    try {
      authChallenge = HalServiceManager.getInstance().sharedAuthService.getAuthHATChallengeV2();
      if (authChallenge.status == 0 && authChallenge.payload != null) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put(563, "event_name");
        jsonObject.putBoolean("flash_timestamp", true);

        commHandle.sendMessage(sharedDeviceId, jsonObject.toString());
        Slog.d("MiTrustService/quickAuthEventHandle", "auth type is " + type + ", authLevel is :" + level);

        // Type 0 lets the level choose. Level 2 picks fingerprint (5) only if the device has the
        // fingerprint feature, has enrolled fingerprints and has the miui_keyguard secure setting
        // equal to 2 (default 1); otherwise it picks credential (3). Level 1 always picks 3. Any
        // other level is refused with 2566.
        if (type == 0) {
          if (level == 2) {
            if (CommHandle.instance.context.getPackageManager().hasSystemFeature("android.hardware.fingerprint")
                ? ((FingerprintManager) CommHandle.instance.context.getSystemService("fingerprint"))
                    .hasEnrolledFingerprints()
                : false) {
              boolean isfingerEn = ((FingerprintManager) CommHandle.instance.context.getSystemService("fingerprint"))
                  .hasEnrolledFingerprints();
              if (isfingerEn) {
                int Mode = Settings.Secure.getInt(CommHandle.instance.context.getContentResolver(), "miui_keyguard", 1);
                Slog.d("MiTrustService/quickAuthEventHandle", "miui_keyguard is :" + Mode);
                if (Mode == 2) {
                  isfingerEn = true;
                } else {
                  isfingerEn = false;
                }
              }
              if (isfingerEn) {
                type = 5; // fingerprint auth
              } else {
                type = 3; // lock screen credential auth
              }
            } else {
              type = 3;
            }
          } else if (level == 1) {
            type = 3;
          } else {
            Slog.d("MiTrustService/quickAuthEventHandle", "not support this strength: " + level);
            sendSharedAuthError(authStage, 2566, sharedDeviceId);
            resetAuthStage();
            return;
          }
        }

        // Credential-style types set the UI activities' authType to 5, and the fingerprint type
        // below sets it to 4. Both also get the challenge folded to a long and the optional remote
        // title as subtitle.
        if (type == 1 || type == 3 || type == 4) {
          Slog.d("MiTrustService/quickAuthEventHandle", "start locksetting activity");
          credentialHelper = LockSettingUtils.getInstance(commHandle.context);
          if (!credentialHelper.hasLockCredential()) {
            Slog.d("MiTrustService/quickAuthEventHandle", "locksetting absence");
            sendSharedAuthError(authStage, 5, sharedDeviceId);
            resetAuthStage();
            return;
          }
          AuthUIActivity.authType = 5;
          AuthUIActivity.authChallenge = LockSettingUtils.bytesToLong(authChallenge.payload);
          AuthUIActivity.authSubtitle = remoteSideTitle;
          InternalAuthUIActivity.authType = 5;
          InternalAuthUIActivity.authChallenge = LockSettingUtils.bytesToLong(authChallenge.payload);
          InternalAuthUIActivity.authSubtitle = remoteSideTitle;
          boolean isCall = true;
          if (calledExternally) {
            Slog.d("MiTrustService/quickAuthEventHandle", "need call by external");
            isCall = true;
          } else {
            isCall = false;
          }
          // The external UI callback is used only when the peer asked for it and a callback is
          // registered. Otherwise the internal activity is started with the flags given here.
          if (isCall && externalCallback == null) {
            Slog.d("MiTrustService/quickAuthEventHandle", "cant be called by external");
            isCall = false;
          }
          if (isCall) {
            JsonObject jsonObject2 = new JsonObject();
            jsonObject2.put(0, "error_code");
            externalCallback.onShowAuthInputUI(jsonObject2.toString());
          } else {
            Intent intent = new Intent();
            intent.setClass(CommHandle.instance.context, InternalAuthUIActivity.class);
            intent.addFlags(268468224);
            CommHandle.instance.context.startActivity(intent);
          }
          return;
        } else if (type == 5) {
          Slog.d("MiTrustService/quickAuthEventHandle", "start fingerprint activity");
          if (!((FingerprintManager) CommHandle.instance.context.getSystemService("fingerprint")).hasEnrolledFingerprints()) {
            Slog.d("MiTrustService/quickAuthEventHandle", "fingerprint absence");
            sendSharedAuthError(authStage, 5, sharedDeviceId);
            resetAuthStage();
            return;
          }
          AuthUIActivity.authType = 4;
          AuthUIActivity.authChallenge = LockSettingUtils.bytesToLong(authChallenge.payload);
          AuthUIActivity.authSubtitle = remoteSideTitle;
          InternalAuthUIActivity.authType = 4;
          InternalAuthUIActivity.authChallenge = LockSettingUtils.bytesToLong(authChallenge.payload);
          InternalAuthUIActivity.authSubtitle = remoteSideTitle;
          boolean isCall2 = true;
          if (calledExternally) {
            Slog.d("MiTrustService/quickAuthEventHandle", "need call by external");
            isCall2 = true;
          } else {
            isCall2 = false;
          }
          if (isCall2 && externalCallback == null) {
            Slog.d("MiTrustService/quickAuthEventHandle", "cant be called by external");
            isCall2 = false;
          }
          if (isCall2) {
            JsonObject jsonObject2 = new JsonObject();
            jsonObject2.put(0, "error_code");
            externalCallback.onShowAuthInputUI(jsonObject2.toString());
          } else {
            Intent intent = new Intent();
            intent.setClass(CommHandle.instance.context, InternalAuthUIActivity.class);
            intent.addFlags(268468224);
            CommHandle.instance.context.startActivity(intent);
          }
          return;
        } else if (type == 6) {
          Slog.d("MiTrustService/quickAuthEventHandle", "not support face auth");
          sendSharedAuthError(authStage, 2566, sharedDeviceId);
          resetAuthStage();
          return;
        } else {
          Slog.d("MiTrustService/quickAuthEventHandle", "unkown type :" + type);
          sendSharedAuthError(authStage, 2566, sharedDeviceId);
          resetAuthStage();
          return;
        }
      }
      // Reached when the challenge has a nonzero status or no payload.
      Slog.d("MiTrustService/quickAuthEventHandle", "get hardware auth token challenge A failed");
      sendSharedAuthError(authStage, 1792, sharedDeviceId);
      resetAuthStage();
    } catch (RemoteException | JsonException e) {
      Slog.d("MiTrustService/quickAuthEventHandle", "call shared auth service failed");
      sendSharedAuthError(authStage, 1792, sharedDeviceId);
      resetAuthStage();
      HalServiceManager.getInstance().sharedAuthService = null;
    }
  }

  /**
   * Runs on the responder at stage 547 after the initiator's 546. It records the account and mixed
   * device id, and the initiator's shared_auth_id_B. It refuses with 5 if no lock credential is
   * set. It gets a bind challenge and passes it straight to genBindPubA without asking the user.
   */
  public final void getSharedAuthIdForBind(CommHandle commHandle, JsonObject jsonObject) {
    Slog.d("MiTrustService/quickAuthEventHandle", "[Binding 2]:get shared auth id for bind A");
    if (HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
      sendSharedAuthError(bindStage, 1792, bindDeviceId);
      resetBindStage();
      return;
    }
    Account[] accountsByType = AccountManager.get(commHandle.context.getApplicationContext()).getAccountsByType("com.xiaomi");
    if (accountsByType.length == 0) {
      Slog.d("MiTrustService/quickAuthEventHandle", "mi user account is not logged in");
      sendSharedAuthError(bindStage, 1794, bindDeviceId);
      resetBindStage();
      return;
    }
    miAccountName = accountsByType[0].name;
    Slog.d("MiTrustService/quickAuthEventHandle", "current mi user account is: " + miAccountName);
    localDeviceId = commHandle.getLocalDeviceId();
    mixDeviceId = miAccountName + localDeviceId;
    sharedAuthIdB = jsonObject.getString("shared_auth_id_B");
    try {
      credentialHelper = LockSettingUtils.getInstance(commHandle.context);
      if (credentialHelper.getCredentialType() == LockPatternUtils.CREDENTIAL_TYPE_NONE) {
        sendSharedAuthError(bindStage, 5, bindDeviceId);
        resetBindStage();
        return;
      }
      SharedAuthResponse response = HalServiceManager.getInstance().sharedAuthService.getBindHATChallengeV2();

      if (response.status == 0 && response.payload != null) {
        // the challenge goes behind the first byte of a 69-byte token
        byte[] bindHat = new byte[69];
        for (int i = 1; i < bindHat.length; i++) {
          if (i > response.payload.length) {
            break;
          }
          bindHat[i] = response.payload[i - 1];
        }
        genBindPubA(bindHat);
        return;
      }
      Slog.d("MiTrustService/quickAuthEventHandle", "get bind challenge A failed");
      sendSharedAuthError(bindStage, 1792, bindDeviceId);
      resetBindStage();
    } catch (RemoteException e) {
      Slog.d("MiTrustService/quickAuthEventHandle", "call shared auth service failed");
      sendSharedAuthError(bindStage, 1792, bindDeviceId);
      resetBindStage();
      HalServiceManager.getInstance().sharedAuthService = null;
    }
  }

  /**
   * Delivers one result as JSON with an errorCode field, 0 meaning success. Mode 0 goes to
   * bindCallback and mode 1 to authCallback. Each callback is cleared after one delivery, so a
   * later result for the same flow is only logged. Example: a verified auth token gives errorCode
   * 0 with remoteAuthResult true.
   */
  public final void returnErrorCode(int errorCode, int mode) {
    // mode:0 bind,1 auth
    synchronized (callbackLock) {
      Slog.d("MiTrustService/quickAuthEventHandle", "returnErrorCode errorCode is: " + errorCode + "mode is: " + mode);
      JsonObject jsonObject = new JsonObject();

      try {
        jsonObject.put(errorCode, "errorCode");
      } catch (JsonException e) {
        Slog.d("MiTrustService/quickAuthEventHandle", "json error: " + e);
      }

      if (mode == 0) {
        IMiRemoteAuthServiceCallback callback = bindCallback;
        if (callback == null) {
          Slog.d("MiTrustService/quickAuthEventHandle", "mBindCallback is null");
          return;
        }
        try {
          callback.onResult(jsonObject.toString());
        } catch (RemoteException e) {
          Slog.d("MiTrustService/quickAuthEventHandle", "callback error: " + e);
        }
        bindCallback = null;
      } else {
        if (authCallback == null) {
          Slog.d("MiTrustService/quickAuthEventHandle", "mAuthCallback is null");
          return;
        }
        // Only the auth branch ends the shared-auth-in-use state. It does so before the callback
        // runs, so a new request made from the callback sees it cleared.
        sharedAuthUsing = false;
        if (errorCode == 0) {
          try {
            jsonObject.putBoolean("remoteAuthResult", remoteAuthResult);
          } catch (JsonException e) {
            Slog.d("MiTrustService/quickAuthEventHandle", "json error: " + e);
          }

        }
        try {
          authCallback.onResult(jsonObject.toString());
        } catch (RemoteException e) {
          Slog.d("MiTrustService/quickAuthEventHandle", "callback error: " + e);
        }
        authCallback = null;
      }
    }
  }

  /**
   * Entry point for the risk flow; the callback is installed first so every exit reports through
   * it. With unlockUI and SystemUI available, it marks the risk flow pending and asks SystemUI to
   * unlock, with auth type 0 and level 1. resumePendingAuth then runs authForRisk. Otherwise
   * authForRisk runs at once.
   */
  public final void startRiskAuth(IMiRemoteAuthServiceCallback callback, CommHandle commHandle, boolean unlockUI) throws RemoteException {
    Slog.d("MiTrustService/quickAuthEventHandle", "[Risk 1]:startRiskAuth");
    synchronized (callbackLock) {
      authCallback = callback;
    }
    credentialHelper = LockSettingUtils.getInstance(commHandle.context);
    if (credentialHelper.getCredentialType() == LockPatternUtils.CREDENTIAL_TYPE_NONE) {
      Slog.d("MiTrustService/quickAuthEventHandle", "credential type mode");
      returnErrorCode(4, 1);
      return;
    }
    if (unlockUI && systemUiRemoteAuth != null) {
      unlockUiPending = unlockUI;
      riskAuthPending = true;
      systemUiRemoteAuth.remoteAuthUnlock(commHandle.getLocalDeviceId(), 0, 1, uiCallback);
    } else {
      authForRisk();
    }
  }

  /**
   * Entry point on the requesting device. Its checks run in order, each reporting in mode 1: an
   * account must exist (1794), a lock credential must be set (4), the remote-auth-enable system
   * property must be "true" (6), and a strong-auth state of 16 refuses with 6. It then stores the
   * peer, ids, type, level and flags, and goes through SystemUI when an unlock is asked for;
   * otherwise it calls requestAuthChallengeB directly.
   */
  public final void startSharedAuthUsing(String deviceId, int authType, int authLevel, boolean unlockUI, boolean externalCall, CommHandle commHandle, IMiRemoteAuthServiceCallback callback) throws RemoteException {
    Slog.d("MiTrustService/quickAuthEventHandle", "startSharedAuthUsing");
    synchronized (callbackLock) {
      authCallback = callback;
    }
    sharedAuthUsing = true;
    remoteAuthResult = false;
    Account[] accounts = AccountManager.get(commHandle.context.getApplicationContext()).getAccountsByType("com.xiaomi");
    if (accounts.length == 0) {
      Slog.d("MiTrustService/quickAuthEventHandle", "mi user account is not logged in");
      returnErrorCode(1794, 1);
      return;
    }
    miAccountName = accounts[0].name;
    Logger2.appendAndLog(new StringBuilder("current mi user account is: "), miAccountName, "MiTrustService/quickAuthEventHandle");
    credentialHelper = LockSettingUtils.getInstance(commHandle.context);
    if (credentialHelper.getCredentialType() == LockPatternUtils.CREDENTIAL_TYPE_NONE) {
      Slog.d("MiTrustService/quickAuthEventHandle", "credential type mode");
      returnErrorCode(4, 1);
      resetAuthStage();
      return;
    }
    String status = SystemProperties.get("sys.locksettings.remoteauth.enable", "false");
    Slog.d("MiTrustService/quickAuthEventHandle", "locksetting usable status: " + status);
    if (!status.equals("true")) {
      Slog.d("MiTrustService/quickAuthEventHandle", "device is locked, cant bind");
      returnErrorCode(6, 1);
      resetAuthStage();
      return;
    }
    int strongAuth = credentialHelper.getStrongAuth();
    Slog.d("MiTrustService/quickAuthEventHandle", "strongAuth res is: " + strongAuth);
    if (strongAuth == 16) {
      Slog.d("MiTrustService/quickAuthEventHandle", "locksetting 72h hasnot used,need use it on phone");
      returnErrorCode(6, 1);
      resetAuthStage();
      return;
    }
    sharedDeviceId = deviceId;
    localDeviceId = commHandle.getLocalDeviceId();
    mixDeviceId = miAccountName + localDeviceId;
    this.authLevel = authLevel;
    this.authType = authType;
    calledExternally = externalCall;
    Slog.d("MiTrustService/quickAuthEventHandle", "unlockUI is: " + unlockUI);
    unlockUiPending = unlockUI;
    if (unlockUI && systemUiRemoteAuth != null) {
      int authLevel2 = this.authLevel;
      // Only levels up to 2 may unlock the UI; a higher level reports 2565. Clearing
      // riskAuthPending sends resumePendingAuth to the auth path, since bindUnlockPending is not
      // set here either.
      if (authLevel2 <= 2) {
        riskAuthPending = false;
        systemUiRemoteAuth.remoteAuthUnlock(deviceId, authType, authLevel2, uiCallback);
      } else {
        Slog.d("MiTrustService/quickAuthEventHandle", "authlevel too weak,cant unlock ui");
        resetAuthStage();
        returnErrorCode(2565, 1);
      }
    } else {
      requestAuthChallengeB(commHandle, authType, this.authLevel);
    }
  }

  /**
   * Sends a success to the unlock UI right away, or records it in resultPending when no
   * unlockCallback is registered yet.
   */
  public final void deliverOrHoldResult() {
    if (unlockCallback == null) {
      resultPending = true;
    } else {
      unlockCallback.onResult(0);
    }
  }

  /**
   * Sends the held success; unlockCallback must be non-null by the time this is called.
   */
  public final void deliverPendingResult() {
    Slog.d("MiTrustService/quickAuthEventHandle", "deliver pending result, call UI to unlock");
    unlockCallback.onResult(0);
  }

  /**
   * Resumes the flow that was waiting on SystemUI, checking the risk flag first, then the bind
   * flag, else auth with the stored type and level. Each flag is cleared before it runs, so a
   * repeated call falls through to the auth request.
   */
  public final void resumePendingAuth(CommHandle commHandle) throws RemoteException {
    if (riskAuthPending) {
      riskAuthPending = false;
      authForRisk();
    } else if (bindUnlockPending) {
      bindUnlockPending = false;
      startBindB(commHandle);
    } else {
      requestAuthChallengeB(commHandle, authType, authLevel);
    }
  }

  /**
   * Starts an auth request for the unlock UI with unlockUiPending set, so success goes to
   * deliverOrHoldResult. A request already at 562 is left alone instead of being sent twice.
   */
  public final void startSystemUIAuth(CommHandle commHandle, int authType, int minStrength) {
    Slog.d("MiTrustService/quickAuthEventHandle", "startSystemUIAuth");
    if (authStage == 562) {
      Slog.d("MiTrustService/quickAuthEventHandle", "auth is already waiting for the remote device");
      return;
    }
    this.authType = authType;
    this.authLevel = minStrength;
    unlockUiPending = true;
    requestAuthChallengeB(commHandle, authType, minStrength);
  }

  /**
   * Routes the session-key handshake messages under bindLock: 595 (client hello) and 594 (key
   * echo) are handled on the responder, and 593 (key offer) on the initiator.
   */
  public final void dispatchEvent(CommHandle commHandle, String deviceId, JsonObject jsonObject) {
    synchronized (bindLock) {
      switch (jsonObject.getInt("event_name")) {
        case 593:
          handleSessionKey(commHandle, deviceId, jsonObject);
          break;
        case 594:
          handleClientKeyExchange(commHandle, deviceId, jsonObject);
          break;
        case 595:
          handleClientHello(commHandle, deviceId, jsonObject);
          break;
        default:
          Slog.d("MiTrustService/quickAuthEventHandle", "unknow command");
          break;
      }
    }
  }

  /**
   * Entry point for binding; the callback is installed first so even a null package name (2306) is
   * reported. It needs an account of the queried type (1794 if none) and records the peer and
   * mixed device id. With unlockUI and SystemUI available, it sets bindUnlockPending so
   * resumePendingAuth later runs startBindB. The SystemUI request uses type 0 and level 1.
   * Otherwise startBindB runs at once.
   */
  public final void startSharedAuthBinding(String packageName, String deviceId, boolean unlockUI, CommHandle commHandle, IMiRemoteAuthServiceCallback callback) throws RemoteException {
    Slog.d("MiTrustService/quickAuthEventHandle", "startSharedAuthBinding");
    synchronized (callbackLock) {
      bindCallback = callback;
    }
    if (packageName == null) {
      returnErrorCode(2306, 0);
      Slog.d("MiTrustService/quickAuthEventHandle", "input package or devcieid name is null");
      return;
    }
    Account[] accounts = AccountManager.get(
        commHandle.context.getApplicationContext()).getAccountsByType("com.xiaomi");
    if (accounts.length == 0) {
      returnErrorCode(1794, 0);
      Slog.d("MiTrustService/quickAuthEventHandle", "mi user account is not logged in");
      return;
    }
    miAccountName = accounts[0].name;
    Logger2.appendAndLog(new StringBuilder("current mi user account is: "), miAccountName, "MiTrustService/quickAuthEventHandle");
    bindDeviceId = deviceId;
    localDeviceId = commHandle.getLocalDeviceId();
    mixDeviceId = miAccountName + localDeviceId;
    if (unlockUI && systemUiRemoteAuth != null) {
      riskAuthPending = false;
      bindUnlockPending = true;
      unlockUiPending = unlockUI;
      systemUiRemoteAuth.remoteAuthUnlock(deviceId, 0, 1, uiCallback);
    } else {
      startBindB(commHandle);
    }
  }
}
