/*
 * Parcelable link address whose payload depends on the inherited mMediumType. For type 1, a Bt
 * carrying a MAC string follows the type int; for any other type, only the int is written. The
 * Parcel constructor and writeToParcel switch on the same value, so reading and writing stay
 * symmetric. The outer class and the nested Bt class each have their own CREATOR.
 */
package com.xiaomi.continuity.netbus;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

public class BtLinkAddress extends LinkAddress {
    public static final Parcelable.Creator<BtLinkAddress> CREATOR = new ParcelableCreator(20);
    private Bt mBt;

    public BtLinkAddress(int i) {
        this();
    }

    private BtLinkAddress() {
    }

    @SuppressLint("SwitchIntDef")
    public BtLinkAddress(Parcel in) {
        mMediumType = in.readInt();
        // Medium type 1 is the only type with a payload; any other value leaves mBt null.
        switch (mMediumType) {
            case 1:
                mBt = new Bt(in);
                break;
            default:
                break;
        }
    }

    /**
     * Attaches a Bt after construction; writeToParcel needs one whenever mMediumType is 1.
     */
    public static void setBt(BtLinkAddress address, Bt bt) {
        address.mBt = bt;
    }

    public Bt getBt() {
        return mBt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMediumType);
        switch (mMediumType) {
            case 1:
                // mBt must be non-null when the type is 1, because its writeToParcel is called
                // directly.
                mBt.writeToParcel(dest, flags);
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "BtLinkAddress{" + "mMediumType=" + mMediumType + ", mBt=" + mBt + '}';
    }

    public static class Bt implements Parcelable {
        public static final Parcelable.Creator<Bt> CREATOR = new BtLinkAddressCreator();
        private final String mMac;

        public Bt(String mac) {
            mMac = mac;
        }

        public Bt(Parcel in) {
            mMac = in.readString();
        }

        public String getMac() {
            return mMac;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mMac);
        }

        @Override
        public String toString() {
            return "Bt{" + "mMac='" + mMac + '\'' + '}';
        }
    }
}
