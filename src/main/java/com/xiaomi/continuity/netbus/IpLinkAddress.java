/*
 * Pairs a medium-type int with an optional Ip, which holds an address string and a port. Instances
 * come from the Builder or from a Parcel. The Parcel constructor and writeToParcel apply the same
 * rule for when the Ip is present, so a written address reads back with the same shape.
 */
package com.xiaomi.continuity.netbus;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class IpLinkAddress extends LinkAddress {
    public static final Creator<IpLinkAddress> CREATOR = new ParcelCreator(1);

    private Ip mIp;

    public static class Builder {
        /**
         * build returns this same instance every time, so setters called after build change
         * objects that were already handed out.
         */
        private final IpLinkAddress mLinkAddress;

        public Builder() {
            this.mLinkAddress = new IpLinkAddress();
        }

        public IpLinkAddress build() {
            return this.mLinkAddress;
        }

        public Builder setIp(Ip ip) {
            // A null Ip is rejected at once with NullPointerException, so this setter never stores
            // null.
            Objects.requireNonNull(ip);
            mLinkAddress.mIp = ip;
            return this;
        }

        /**
         * The value is not validated. If it is one of the medium types that carry an Ip, setIp
         * must also be called, because writeToParcel writes mIp for those values.
         */
        public Builder setMediumType(int mediumType) {
            this.mLinkAddress.mMediumType = mediumType;
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Ip getIp() {
        return mIp;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IpLinkAddress{");
        sb.append("mMediumType=");
        sb.append(mMediumType);
        sb.append(", mIp=");
        sb.append(mIp);
        sb.append('}');
        return sb.toString();
    }

    private IpLinkAddress() {
    }

    @SuppressLint("SwitchIntDef")
    public IpLinkAddress(Parcel in) {
        mMediumType = in.readInt();
        int i = mMediumType;
        // Only the seven listed medium values carry an Ip. For example, 64 reads a string and an
        // int next, while 32 reads nothing more and leaves mIp null.
        if (i == 64 || i == 128 || i == 256 || i == 512 || i == 8192 || i == 16384 || i == 1048576) {
            mIp = new Ip(in);
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.mMediumType);
        int i = this.mMediumType;
        // Mirrors the reader's list of values. The two lists must change together, or a reader
        // would consume the wrong number of values.
        if (i == 64 || i == 128 || i == 256 || i == 512 || i == 8192 || i == 16384 || i == 1048576) {
            this.mIp.writeToParcel(out, flags);
        }
    }

    /**
     * Fixed layout: the address string, then the port int, in the same order for reading and
     * writing.
     */
    public static class Ip implements Parcelable {
        public static final Creator<Ip> CREATOR = new IpLinkAddressCreator();
        private final String mIp;
        private final int mPort;

        public Ip(String ip, int port) {
            this.mIp = ip;
            this.mPort = port;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getIp() {
            return this.mIp;
        }

        public int getPort() {
            return this.mPort;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Ip{");
            sb.append("mIp='");
            sb.append(this.mIp);
            sb.append('\'');
            sb.append(", mPort=");
            sb.append(this.mPort);
            sb.append('}');
            return sb.toString();
        }

        public Ip(Parcel in) {
            this.mIp = in.readString();
            this.mPort = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mIp);
            dest.writeInt(this.mPort);
        }
    }
}
