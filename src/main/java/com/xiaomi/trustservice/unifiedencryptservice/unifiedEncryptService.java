/*
 * Android Service that hands out the key-bag Binder stub and holds the key logic it calls. Each
 * allowed package gets an AES-256 GCM KEK in the Android keystore. genAppKey makes random app key
 * bytes, wraps them with that KEK, marshals the record into a Parcel and stores it as hex;
 * getAppKey reverses those steps and checks the unwrapped length. Records go through the system
 * "security" service as a main file plus a ".bk" copy, and reads fall back to the copy when the
 * main file is empty.
 */
package com.xiaomi.trustservice.unifiedencryptservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Slog;

import app.util.ToolUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class unifiedEncryptService extends Service {
    public final MiUnifiedEncryptServiceImpl binderStub = new MiUnifiedEncryptServiceImpl(this);

    public unifiedEncryptService() {
        Slog.v("unifiedEncryptService", "Construct");
    }

    @Override
    public final void onCreate() {
        Slog.v("unifiedEncryptService", "OnCreate");
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        Slog.v("unifiedEncryptService", "onDestroy");
    }

    @Override
    public final IBinder onBind(Intent intent) {
        String serviceName = intent.getAction();
        // Binding works only with the interface descriptor as the Intent action; any other action
        // gets null and no connection.
        if ("com.xiaomi.trustservice.unifiedencryptservice.IMiUnifiedEncryptService".equals(serviceName)) {
            Slog.d("unifiedEncryptService", "onBind " + serviceName + " success");
            return binderStub;
        } else {
            Slog.e("unifiedEncryptService", "onBind error. serviceName:" + serviceName);
            return null;
        }
    }

    /**
     * Only the five package names listed are accepted; packageName must be non-null, which every
     * caller checks first.
     */
    public static boolean isAllowedPackage(String packageName) {
        if ( !(packageName.equals("com.phonetest.stresstest") || packageName.equals("com.android.mms") ||
               packageName.equals("com.android.fileexplorer") || packageName.equals("com.miui.gallery") ||
               packageName.equals("com.miui.notes")) ) {
            Slog.e("unifiedEncryptService", "packageName is " + packageName + ", illegal");
            return false;
        }

        return true;
    }

    /**
     * Creates the KEK only when the alias is absent. A failed keystore lookup counts as absent, so
     * generation is then tried, and any error from it propagates to the caller.
     */
    public static void ensureKek(String kekAlias) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        boolean kekExists;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore takes no load parameter, so null is passed.
            keyStore.load(null);
            kekExists = keyStore.containsAlias(kekAlias);
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException ex) {
            Slog.e("unifiedEncryptService", "isKekExists error: " + ex.toString());
            kekExists = false;
        }

        if (kekExists) {
            Slog.d("unifiedEncryptService", "kek " + kekAlias + " is already exists");
        } else {
            // The KEK is AES-256 for encrypt and decrypt in GCM mode without padding, which
            // matches the "AES/GCM/NoPadding" cipher used to wrap and unwrap.
            KeyGenerator keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder(kekAlias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .setIsStrongBoxBacked(false)
                    .build();
            keyGen.init(keySpec);
            keyGen.generateKey();
            Slog.d("unifiedEncryptService", "gen kek " + kekAlias + " success");
        }
    }

    /**
     * Returns 0 when the record is stored, -3 for a missing alias or prefix, -2 when a record
     * already exists, and -1000 when wrapping or writing fails. On success, key.iv, key.cipherKey
     * and key.encrypted are updated in place.
     */
    public static int genAppKey(unifiedEncryptService service, String APP_KEY_FILE_PREFIX, AesKeyBag key, String kekAlias)
        throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
        CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int ret = 0;
        if (key.keyAlias == null || APP_KEY_FILE_PREFIX == null) {
            Slog.e("unifiedEncryptService", "invalid parameter, cannot gen app key");
            ret = -3;
        } else {
            // Any non-empty stored value blocks a new key under the same alias, so an existing key
            // is never overwritten.
            String keyTmp = service.readSystemData(APP_KEY_FILE_PREFIX, key.keyAlias);
            if (keyTmp != null && !keyTmp.isEmpty()) {
                Slog.d("unifiedEncryptService", "app key " + key.keyAlias + " is existed");
                Slog.e("unifiedEncryptService", "app key " + key.keyAlias + " is already exists");
                ret = -2;
            } else {
                Slog.d("unifiedEncryptService", "app key " + key.keyAlias + " is not exists");
                SecureRandom random = new SecureRandom();
                // keySize is in bits and integer division truncates: 256 gives 32 bytes, 100 gives
                // 12, and anything below 8 gives 0, which takes the failure path.
                int keySizeByte = key.keySize / 8;
                byte[] appKeyPlaintext = new byte[keySizeByte];
                random.nextBytes(appKeyPlaintext);

                // key.iv always gets a new 12-byte array, so on failure the bag goes back with a
                // zero IV and a null cipherKey.
                key.iv = new byte[12];
                byte[] cipherAppKey = null;
                if (keySizeByte == 0) {
                    Slog.e("unifiedEncryptService", "iv.length: 12, plainAppKey.length: " + keySizeByte);
                } else {
                    // wrap the app key with the package's KEK from the Android keystore
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    SecretKey kek = (SecretKey) keyStore.getKey(kekAlias, null);
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // No IV is passed, so the cipher picks one during init, and it is read back
                    // below.
                    cipher.init(Cipher.ENCRYPT_MODE, kek);
                    byte[] cipherTmp = cipher.doFinal(appKeyPlaintext);
                    if (cipherTmp.length <= 0) {
                        Slog.e("unifiedEncryptService", "cipherAppKey length is " + cipherTmp.length);
                    } else {
                        // Only a 12-byte IV is accepted, because getAppKey builds its
                        // GCMParameterSpec from the stored IV.
                        byte[] ivTmp = cipher.getIV();
                        if (ivTmp.length != 12) {
                            Slog.e("unifiedEncryptService", "ivTmp length is " + ivTmp.length);
                        } else {
                            System.arraycopy(ivTmp, 0, key.iv, 0, ivTmp.length);
                            cipherAppKey = cipherTmp;
                        }
                    }
                }
                key.cipherKey = cipherAppKey;
                // The plain key bytes are zeroed once they are no longer needed, whether wrapping
                // succeeded or failed.
                Arrays.fill(appKeyPlaintext, (byte) 0);
                if (key.cipherKey == null) {
                    Slog.e("unifiedEncryptService", "encrypt app key " + key.keyAlias + " failed");
                    ret = -1000;
                } else {
                    key.encrypted = true;

                    Slog.d("unifiedEncryptService", "gen app key " + key.keyAlias + " success");

                    // The bag is copied field by field into an AesKeyBagParcel; that type, not
                    // AesKeyBag, defines the stored layout that getAppKey reads back through
                    // AesKeyBagParcel.CREATOR.
                    AesKeyBagParcel keyParcel = new AesKeyBagParcel();
                    keyParcel.keyAlias = key.keyAlias;
                    keyParcel.version = key.version;
                    keyParcel.kekAlias = key.kekAlias;
                    keyParcel.label = key.label;
                    keyParcel.keyUsage = key.keyUsage;
                    keyParcel.keyFlags = key.keyFlags;
                    keyParcel.encrypted = key.encrypted;
                    keyParcel.iv = key.iv;
                    keyParcel.keySize = key.keySize;
                    keyParcel.cipherKey = key.cipherKey;
                    Parcel p = Parcel.obtain();
                    keyParcel.writeToParcel(p, 0);
                    // The marshalled Parcel bytes are stored as a hex string because the storage
                    // calls take strings.
                    byte[] b = p.marshall();
                    p.recycle();
                    String cipherAppKeyBag = ToolUtils.bytesToHex(b);

                    if (!service.writeSystemData(APP_KEY_FILE_PREFIX, key.keyAlias, cipherAppKeyBag)) {
                        Slog.e("unifiedEncryptService", "put app key " + key.keyAlias + " failed");
                        ret = -1000;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Returns 0 with the unwrapped bag in aesKeyBag[0], -3 for a null alias or prefix, -1 when no
     * record exists, or -1000 when unwrapping fails or the length is wrong. strKekAlias, not the
     * stored kekAlias, picks the unwrapping key.
     */
    public static int getAppKey(unifiedEncryptService service, String APP_KEY_FILE_PREFIX, String key, String strKekAlias, AesKeyBag[] aesKeyBag)
        throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
        NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {
        int ret = 0;
        if (APP_KEY_FILE_PREFIX == null || key == null) {
            Slog.e("unifiedEncryptService", "invalid parameter, cannot get app key");
            ret = -3;
        } else {
            String keyTmp = service.readSystemData(APP_KEY_FILE_PREFIX, key);
            if (keyTmp == null || keyTmp.isEmpty()) {
                Slog.d("unifiedEncryptService", "app key " + key + " is not exists");
                ret = -1;
            } else {
                // Hex is turned back into Parcel bytes, and the position is reset to 0 so CREATOR
                // reads from the first field.
                byte[] b = ToolUtils.hexToBytes(keyTmp);
                Parcel p = Parcel.obtain();
                p.unmarshall(b, 0, b.length);
                p.setDataPosition(0);
                AesKeyBagParcel keyParcel = AesKeyBagParcel.CREATOR.createFromParcel(p);
                AesKeyBag key2 = new AesKeyBag();
                key2.keyAlias = keyParcel.keyAlias;
                key2.version = keyParcel.version;
                key2.kekAlias = keyParcel.kekAlias;
                key2.label = keyParcel.label;
                key2.keyUsage = keyParcel.keyUsage;
                key2.keyFlags = keyParcel.keyFlags;
                key2.encrypted = keyParcel.encrypted;
                // The IV and wrapped key are copied into fresh arrays so the parcel's arrays can
                // be zeroed below without touching the values in use.
                byte[] parcelIv = keyParcel.iv;
                key2.iv = new byte[parcelIv.length];
                System.arraycopy(parcelIv, 0, key2.iv, 0, parcelIv.length);
                key2.keySize = keyParcel.keySize;
                byte[] parcelCipherKey = keyParcel.cipherKey;
                key2.cipherKey = new byte[parcelCipherKey.length];
                System.arraycopy(parcelCipherKey, 0, key2.cipherKey, 0, parcelCipherKey.length);
                // wipe the deserialized copy
                keyParcel.keyAlias = null;
                keyParcel.version = 0;
                keyParcel.kekAlias = null;
                keyParcel.label = null;
                keyParcel.keyUsage = 0;
                keyParcel.keyFlags = 0;
                keyParcel.encrypted = false;
                Arrays.fill(parcelIv, (byte) 0);
                keyParcel.keySize = 0;
                Arrays.fill(parcelCipherKey, (byte) 0);
                p.recycle();

                byte[] appKeyPlaintext = null;
                byte[] iv = key2.iv;
                byte[] cipherAppKey = key2.cipherKey;
                // A null or empty IV or wrapped key skips decryption and leaves appKeyPlaintext
                // null, which turns into -1000.
                if (iv != null && cipherAppKey != null) {
                    if (iv.length != 0 && cipherAppKey.length != 0) {
                        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                        keyStore.load(null);
                        SecretKey kek = (SecretKey) keyStore.getKey(strKekAlias, null);
                        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                        // The 128-bit tag length here must match the tag made when the key was
                        // wrapped, or doFinal throws and the exception reaches the caller.
                        cipher.init(Cipher.DECRYPT_MODE, kek, new GCMParameterSpec(128, iv));
                        appKeyPlaintext = cipher.doFinal(cipherAppKey);
                    } else {
                        Slog.e("unifiedEncryptService", "iv.length: " + iv.length + ", cipherAppKey.length: " + cipherAppKey.length);
                    }
                } else {
                    Slog.e("unifiedEncryptService", "iv or cipherAppKey is null");
                }

                if (appKeyPlaintext == null) {
                    Slog.e("unifiedEncryptService", "decrypt app key " + key2.keyAlias + " failed.");
                    ret = -1000;
                } else if (appKeyPlaintext.length != (key2.keySize / 8)) {
                    Slog.e("unifiedEncryptService", "decrypt app key " + key2.keyAlias + " failed.keyPlain.length:" + appKeyPlaintext.length + "key.keyLength:" + key2.keySize / 8);
                    ret = -1000;
                } else {
                    // the plain app key is handed back in place of the wrapped one
                    Arrays.fill(key2.cipherKey ,(byte) 0);
                    key2.cipherKey = new byte[appKeyPlaintext.length];
                    System.arraycopy(appKeyPlaintext, 0, key2.cipherKey, 0, appKeyPlaintext.length);
                    key2.encrypted = false;
                    aesKeyBag[0] = key2;
                    Slog.d("unifiedEncryptService", "get app key " + key2.keyAlias + " success");
                }
            }
        }

        return ret;
    }

    /**
     * Keys containing a slash are refused so the file name stays directly under the prefix. The
     * main file is read first, and the ".bk" copy is read only when the main one is null or empty.
     */
    public final String readSystemData(String APP_KEY_FILE_PREFIX, String key) {
        Slog.d("unifiedEncryptService", "entry readSystemDataStringFile: " + key);
        if (key != null && key.contains("/")) {
            Slog.e("unifiedEncryptService", "invalid key name: " + key);
            return null;
        }
        String keyTmp;
        String fileName;
        miui.security.SecurityManager securityManager = (miui.security.SecurityManager) this.getSystemService("security");

        fileName = APP_KEY_FILE_PREFIX + key;
        keyTmp = securityManager.readSystemDataStringFile(fileName);
        if (keyTmp == null || keyTmp.isEmpty()) {
            fileName = APP_KEY_FILE_PREFIX + key + ".bk";
            keyTmp = securityManager.readSystemDataStringFile(fileName);
        }

        return keyTmp;
    }

    /**
     * Writes the same value to the main file and the ".bk" copy. Success means at least one write
     * worked, so one good copy is enough for readSystemData to find the record.
     */
    public final boolean writeSystemData(String APP_KEY_FILE_PREFIX, String key, String value) {
        Slog.d("unifiedEncryptService", "entry putSystemDataStringFile: " + key);
        if (key != null && key.contains("/")) {
            Slog.e("unifiedEncryptService", "invalid key name: " + key);
            return false;
        }
        miui.security.SecurityManager securityManager = (miui.security.SecurityManager) this.getSystemService("security");
        boolean ret1 = securityManager.putSystemDataStringFile(APP_KEY_FILE_PREFIX + key, value);
        boolean ret2 = securityManager.putSystemDataStringFile(APP_KEY_FILE_PREFIX + key + ".bk", value);

        return (ret1 || ret2);
    }
}
