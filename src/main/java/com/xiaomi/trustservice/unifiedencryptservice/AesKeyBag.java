/*
 * Holds one AES key record (aliases, label, usage and flag values, size in bits, IV and key bytes)
 * and writes it to a Parcel so it can travel over Binder between the proxy and the stub. The
 * service fills cipherKey with wrapped key bytes when encrypted is true and with plain key bytes
 * when it is false.
 */
package com.xiaomi.trustservice.unifiedencryptservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.netbus.ParcelCreator;

public class AesKeyBag implements Parcelable {
    public String keyAlias;
    public int version = 0;
    public String kekAlias;
    public String label;
    public int keyUsage = 0;
    public int keyFlags = 0;
    public boolean encrypted = false;
    public byte[] iv;
    public int keySize = 0;
    public byte[] cipherKey;

    public static final Parcelable.Creator<AesKeyBag> CREATOR = new ParcelCreator(19);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The size slot is patched after all fields are written, and the stored value counts the
        // 4-byte slot itself; for example, 100 bytes of fields store 104.
        int posB = dest.dataPosition();
        // placeholder for the total size, filled in once all fields are written
        dest.writeInt(0);

        // Fields are written in this fixed order, so reordering or adding a write changes the byte
        // layout that the other side of the Binder call reads.
        dest.writeString(keyAlias);
        dest.writeInt(version);
        dest.writeString(kekAlias);
        dest.writeString(label);
        dest.writeInt(keyUsage);
        dest.writeInt(keyFlags);
        // The boolean travels as an int, 1 for true and 0 for false.
        dest.writeInt(encrypted ? 1 : 0);
        dest.writeByteArray(iv);
        dest.writeInt(keySize);
        dest.writeByteArray(cipherKey);

        int posE = dest.dataPosition();
        dest.setDataPosition(posB);
        dest.writeInt(posE - posB);
        dest.setDataPosition(posE);
    }

}
