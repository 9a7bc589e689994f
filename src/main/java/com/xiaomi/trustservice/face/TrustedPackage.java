package com.xiaomi.trustservice.face;

public final class TrustedPackage {
    public final String packageName;
    public final String signatureHash;
    public final boolean enabled;

    /**
     * The default entry is enabled and carries no signatureHash.
     */
    public TrustedPackage() {
        this.packageName = "com.xiaomi.subscreencenter";
        this.signatureHash = null;
        this.enabled = true;
    }

    // The argument is not read; this constructor only selects the second entry.
    public TrustedPackage(int variant) {
        // This entry is built disabled and carries a signatureHash.
        this.packageName = "com.mi.car.mobile";
        this.signatureHash = "b66337476ba58a70c33841fbc652c67e6a385c3d166b8ae4c9142109245b6504";
        this.enabled = false;
    }
}
