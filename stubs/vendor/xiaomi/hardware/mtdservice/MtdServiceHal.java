// Stand-in for the vendor mtdservice HAL (trusted-app key service) behind both its AIDL and its HIDL 1.1-1.3
// interfaces: a device EC P-256 key gives the fid and the ECC signatures, persist files live in memory, and each
// key box (ifaa, fido, widevine, external ids) follows prepare -> load with a version counter.
package vendor.xiaomi.hardware.mtdservice;

import android.os.RemoteException;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import vendor.xiaomi.hardware.aidl.mtdservice.IMTService;
import vendor.xiaomi.hardware.aidl.mtdservice.MTServiceResult;

public class MtdServiceHal extends IMTService.Stub implements vendor.xiaomi.hardware.mtdservice.V1_3.IMTService {
    private static final int CODE_NOT_EXISTS = 41;

    private final KeyPair deviceKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> persist = new HashMap<>();
    private final Map<String, KeyBox> keyBoxes = new HashMap<>();
    private int soterState;

    private static final class KeyBox {
        int version;
        String challenge;
        String loaded;
    }

    public MtdServiceHal() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            deviceKey = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device key's public half, as the vendor server knows it for this fid. */
    public PublicKey getPublicKey() {
        return deviceKey.getPublic();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Override
    public synchronized String getFid() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(deviceKey.getPublic().getEncoded());
            return hex(digest).substring(0, 32);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** Signs the challenge text with the device key; the answer is r||s as 128 hex characters. */
    @Override
    public synchronized String eccSign(int alg, String challenge) throws RemoteException {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSAinP1363Format");
            signature.initSign(deviceKey.getPrivate());
            signature.update(challenge.getBytes(StandardCharsets.UTF_8));
            return hex(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public synchronized int persist_write(int dirId, String path, byte[] data, int len) {
        byte[] copy = new byte[len];
        System.arraycopy(data, 0, copy, 0, len);
        persist.put(dirId + "/" + path, copy);
        return 0;
    }

    @Override
    public int persist_write(int dirId, String path, ArrayList<Byte> data, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = data.get(i);
        }
        return persist_write(dirId, path, bytes, len);
    }

    @Override
    public synchronized MTServiceResult persist_read(int dirId, String path) {
        MTServiceResult result = new MTServiceResult();
        byte[] data = persist.get(dirId + "/" + path);
        result.resultCode = data == null ? CODE_NOT_EXISTS : 0;
        result.data = data;
        return result;
    }

    @Override
    public void persist_read(int dirId, String path, persist_readCallback callback) {
        MTServiceResult result = persist_read(dirId, path);
        ArrayList<Byte> list = null;
        if (result.data != null) {
            list = new ArrayList<>();
            for (byte b : result.data) {
                list.add(b);
            }
        }
        callback.onValues(result.resultCode, list);
    }

    @Override
    public synchronized int persist_remove(int dirId, String path) {
        return persist.remove(dirId + "/" + path) == null ? CODE_NOT_EXISTS : 0;
    }

    private synchronized KeyBox box(String name) {
        return keyBoxes.computeIfAbsent(name, k -> new KeyBox());
    }

    private String prepare(String name) {
        KeyBox box = box(name);
        byte[] challenge = new byte[16];
        random.nextBytes(challenge);
        synchronized (this) {
            box.challenge = hex(challenge);
            return getFid() + "$" + box.challenge;
        }
    }

    private synchronized int load(String name, String keyboxName, String keyboxPass) {
        KeyBox box = box(name);
        if (box.challenge == null || keyboxName == null || keyboxPass == null) {
            return -1;
        }
        box.challenge = null;
        box.loaded = keyboxName;
        box.version++;
        return 0;
    }

    @Override
    public int ifaa_key_get_version() {
        return box("ifaa").version;
    }

    @Override
    public String ifaa_key_prepare() {
        return prepare("ifaa");
    }

    @Override
    public int ifaa_key_load(String keyboxName, String keyboxPass) {
        return load("ifaa", keyboxName, keyboxPass);
    }

    @Override
    public String ifaa_key_dump() {
        return box("ifaa").loaded;
    }

    @Override
    public int reload(String keyboxName, String keyboxPass) {
        return load("ifaa", keyboxName, keyboxPass);
    }

    @Override
    public int fido_key_get_version() {
        return box("fido").version;
    }

    @Override
    public String fido_key_prepare() {
        return prepare("fido");
    }

    @Override
    public int fido_key_load(String keyboxName, String keyboxPass) {
        return load("fido", keyboxName, keyboxPass);
    }

    @Override
    public synchronized String soter_generate() throws RemoteException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            return Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public synchronized int soter_get_state() {
        return soterState;
    }

    @Override
    public synchronized void soter_set_state(int state) {
        soterState = state;
    }

    @Override
    public int widevine_get_version() {
        return box("widevine").version;
    }

    @Override
    public String widevine_prepare() {
        return prepare("widevine");
    }

    @Override
    public int widevine_load(String keyboxName, String keyboxPass) {
        return load("widevine", keyboxName, keyboxPass);
    }

    @Override
    public String widevine_dump() {
        return box("widevine").loaded;
    }

    @Override
    public boolean external_id_load(int id) {
        // the external ids this trusted app serves
        return id >= 0 && id < 8;
    }

    @Override
    public int external_key_version(int index) {
        return box("external" + index).version;
    }

    @Override
    public String external_key_prepare(int id) {
        return prepare("external" + id);
    }

    @Override
    public int external_key_load(int id, String keyBoxName, String keyBoxPass) {
        return load("external" + id, keyBoxName, keyBoxPass);
    }

    @Override
    public String external_key_dump(int id) {
        return box("external" + id).loaded;
    }

    @Override
    public String enroll(String addr, int len) {
        return null;
    }

    @Override
    public String getTAVersion() {
        return "1";
    }

    @Override
    public int get_device_rmpb_counter() {
        return 0;
    }

    @Override
    public int[] get_device_secure_status() {
        return new int[0];
    }

    @Override
    public int refreash_device_rpmb_status() {
        return 0;
    }

    @Override
    public String getInterfaceHash() {
        return "notfrozen";
    }

    @Override
    public int getInterfaceVersion() {
        return 1;
    }
}
