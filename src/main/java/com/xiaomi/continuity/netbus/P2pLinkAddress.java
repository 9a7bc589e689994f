/*
 * Pairs a medium-type int with P2p connection details (MAC, SSID, password, channel, IP and port),
 * which are carried for medium type 32 only. Instances are made through the constructors and
 * filled with the static setP2p, because there is no builder. The Parcel constructor and
 * writeToParcel both key on medium 32, so writing and reading stay symmetric.
 */
package com.xiaomi.continuity.netbus;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

public class P2pLinkAddress extends LinkAddress {
    public static final Creator<P2pLinkAddress> CREATOR = new ParcelCreator(2);
    private P2p mP2p;

    /**
     * Immutable holder of six fields. Its parcel layout is mac, ssid, pwd, channel, ip, port, and
     * the reading constructor consumes them in exactly that order.
     */
    public static class P2p implements Parcelable {
        public static final Creator<P2p> CREATOR = new P2pCreator();
        private final int mChannel;
        private final String mIp;
        private final String mMac;
        private final int mPort;
        private final String mPwd;
        private final String mSsid;

        public P2p(String mac, String ssid, String pwd, int channel, String ip, int port) {
            this.mMac = mac;
            this.mSsid = ssid;
            this.mPwd = pwd;
            this.mChannel = channel;
            this.mIp = ip;
            this.mPort = port;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getChannel() {
            return this.mChannel;
        }

        public String getIp() {
            return this.mIp;
        }

        public String getMac() {
            return this.mMac;
        }

        public int getPort() {
            return this.mPort;
        }

        public String getPwd() {
            return this.mPwd;
        }

        public String getSsid() {
            return this.mSsid;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("P2p{");
            sb.append("mMac='");
            sb.append(this.mMac);
            sb.append('\'');
            sb.append(", mSsid='");
            sb.append(this.mSsid);
            sb.append('\'');
            sb.append(", mPsw='");
            sb.append(this.mPwd);
            sb.append('\'');
            sb.append(", mChannel=");
            sb.append(this.mChannel);
            sb.append(", mIp='");
            sb.append(this.mIp);
            sb.append('\'');
            sb.append(", mPort=");
            sb.append(this.mPort);
            sb.append('}');
            return sb.toString();
        }

        public P2p(Parcel source) {
            this.mMac = source.readString();
            this.mSsid = source.readString();
            this.mPwd = source.readString();
            this.mChannel = source.readInt();
            this.mIp = source.readString();
            this.mPort = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mMac);
            dest.writeString(this.mSsid);
            dest.writeString(this.mPwd);
            dest.writeInt(this.mChannel);
            dest.writeString(this.mIp);
            dest.writeInt(this.mPort);
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public P2p getP2p() {
        return this.mP2p;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("P2pLinkAddress{");
        sb.append("mMediumType=");
        sb.append(this.mMediumType);
        sb.append(", mP2p=");
        sb.append(this.mP2p);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Delegates to the private constructor, so the result has medium type 0 and no P2p until a
     * caller assigns them.
     */
    public P2pLinkAddress(int i) {
        this();
    }

    private P2pLinkAddress() {
    }

    /**
     * mP2p is private, so this static setter is the way to attach details. For medium 32, a
     * non-null P2p must be set before writeToParcel, which dereferences it.
     */
    public static void setP2p(P2pLinkAddress address, P2p p2p) {
        address.mP2p = p2p;
    }

    public P2pLinkAddress(Parcel in) {
        this.mMediumType = in.readInt();
        // Only medium 32 is followed by P2p data. Any other value leaves mP2p null and reads
        // nothing further.
        if (this.mMediumType == 32) {
            this.mP2p = new P2p(in);
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.mMediumType);
        // Uses the same condition as the reader, so a round trip writes and reads the same
        // sequence of values.
        if (this.mMediumType == 32) {
            this.mP2p.writeToParcel(out, flags);
        }
    }
}
