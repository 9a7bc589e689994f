/*
 * Stand-in for the vendor risk-management HAL registered as "vendor.xiaomi.hardware.mrm.IMrm/default"
 * (a TEE service on a device). Only getMiRiskStatus is called by this app: it reports the device's
 * risk flags (bit layout of TrustStatusFlag, highest bit first) from the boot properties a device
 * sets: an unlocked bootloader (verified boot state not green; flash not locked), a root build
 * (ro.secure 0) and SELinux not enforcing. The other calls have no caller here.
 */
package vendor.xiaomi.hardware.mrm;

import android.os.SystemProperties;

import com.xiaomi.trustservice.truststatus.TrustStatusFlag;

public final class MrmHal extends IMrm.Stub {
    private static void set(byte[] flags, int bit) {
        flags[bit / 8] |= (byte) (1 << (7 - bit % 8));
    }

    @Override
    public byte[] getMiRiskStatus(byte[] cert, byte[] variant) {
        byte[] flags = new byte[1];
        String bootState = SystemProperties.get("ro.boot.verifiedbootstate", "green");
        if (!bootState.equals("green")) {
            set(flags, TrustStatusFlag.FLAG_UNLOCK_STATUS_L1);
        }
        if (SystemProperties.get("ro.boot.flash.locked", "1").equals("0")) {
            set(flags, TrustStatusFlag.FLAG_UNLOCK_STATUS_L2);
        }
        if (SystemProperties.get("ro.secure", "1").equals("0")) {
            set(flags, TrustStatusFlag.FLAG_ROOT_STATUS_L1);
        }
        if (SystemProperties.get("ro.boot.selinux", "enforcing").equals("permissive")) {
            set(flags, TrustStatusFlag.FLAG_SELINUX_STATUS_L1);
        }
        return flags;
    }

    @Override
    public int getVersion() {
        throw new UnsupportedOperationException("not called by this app");
    }

    @Override
    public byte[] checkServiceResponse(byte[] data) {
        throw new UnsupportedOperationException("not called by this app");
    }

    @Override
    public byte[] getChallengeByCert() {
        throw new UnsupportedOperationException("not called by this app");
    }

    @Override
    public byte[] getRegisterToken() {
        throw new UnsupportedOperationException("not called by this app");
    }

    @Override
    public byte[] getStatusByAuth(byte[] rsp, byte[] signedmsg, byte[] devicecheckmsg) {
        throw new UnsupportedOperationException("not called by this app");
    }

    @Override
    public byte[] getStatusByCert(byte[] cert, byte[] devicecheckmsg, byte[] sign) {
        throw new UnsupportedOperationException("not called by this app");
    }

    @Override
    public int updateProp(int prop, int version) {
        throw new UnsupportedOperationException("not called by this app");
    }

    @Override
    public byte verifyStatusByCert(byte[] signedmsg) {
        throw new UnsupportedOperationException("not called by this app");
    }
}
