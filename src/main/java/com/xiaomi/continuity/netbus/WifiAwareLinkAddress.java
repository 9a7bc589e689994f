/*
 * Pairs a medium-type int with WifiAware details (connection token, peer id, IP and port), which
 * are written only for medium type 4096. The nested WifiAware is immutable and built only from a
 * Parcel. It reads the same four values, in the same order, that its writeToParcel emits.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiAwareLinkAddress extends LinkAddress {
    public static final Parcelable.Creator<WifiAwareLinkAddress> CREATOR = new ParcelCreator(13);
    /**
     * Public and settable. It must be non-null whenever mMediumType is 4096, because writeToParcel
     * dereferences it then.
     */
    public WifiAware wifiAware;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WifiAwareLinkAddress{");
        sb.append("mMediumType=");
        sb.append(this.mMediumType);
        sb.append(", mWifiAware=");
        sb.append(this.wifiAware);
        sb.append('}');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcelOut, int flags) {
        parcelOut.writeInt(this.mMediumType);
        // Any other medium writes just the int. Medium 4096 writes the int, then the token string,
        // peer id int, IP string and port int.
        if (this.mMediumType == 4096) {
            this.wifiAware.writeToParcel(parcelOut, flags);
        }
    }

    public static class WifiAware implements Parcelable {
        public static final Parcelable.Creator<WifiAware> CREATOR = new WifiAwareCreator();
        public final String connToken;
        public final String ip;
        public final int peerId;
        public final int port;

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
        }

        @Override // java.lang.Object
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("WifiAware{");
            sb.append("mConnToken='");
            sb.append(this.connToken);
            sb.append('\'');
            sb.append(", mPeerId=");
            sb.append(this.peerId);
            sb.append(", mIp='");
            sb.append(this.ip);
            sb.append('\'');
            sb.append(", mPort=");
            sb.append(this.port);
            sb.append('}');
            return sb.toString();
        }

        /**
         * Reads token, peer id, IP and port. This order mirrors writeToParcel below, so the two
         * must change together.
         */
        public WifiAware(Parcel in) {
            this.connToken = in.readString();
            this.peerId = in.readInt();
            this.ip = in.readString();
            this.port = in.readInt();
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcelOut, int flags) {
            parcelOut.writeString(this.connToken);
            parcelOut.writeInt(this.peerId);
            parcelOut.writeString(this.ip);
            parcelOut.writeInt(this.port);
        }
    }
}
