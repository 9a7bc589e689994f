/*
 * Parcelable record of an AES key bag: ten public fields written in a fixed order and read back by
 * the shared creator.
 */
package com.xiaomi.trustservice.unifiedencryptservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.netbus.ParcelCreator;

public class AesKeyBagParcel implements Parcelable {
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

    /**
     * Reading and writing must stay in step. Adding, removing or reordering a field here without
     * changing the creator misreads every later field.
     */
    public static final Parcelable.Creator<AesKeyBagParcel> CREATOR = new ParcelCreator(20);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // no size header: ParcelCreator type 20 reads every field in this order
        dest.writeString(keyAlias);
        dest.writeInt(version);
        dest.writeString(kekAlias);
        dest.writeString(label);
        dest.writeInt(keyUsage);
        dest.writeInt(keyFlags);
        // The boolean is written as an int, 1 or 0.
        dest.writeInt(encrypted ? 1 : 0);
        dest.writeByteArray(iv);
        dest.writeInt(keySize);
        dest.writeByteArray(cipherKey);
    }
}
