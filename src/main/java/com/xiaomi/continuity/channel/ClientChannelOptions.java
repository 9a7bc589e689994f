/*
 * Mutable options for a client opening a channel: medium type, trust level, timeout and protocol
 * type, all ints. Unset fields stay 0 from the no-argument constructor. The parcel form is the
 * four ints in declaration order with no size or version header. The Parcel constructor reads them
 * back in the same order.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

public class ClientChannelOptions implements Parcelable {

    public static final Creator<ClientChannelOptions> CREATOR = new ParcelableCreator(7);

    private int connectMediumType;

    private int trustLevel;

    private int timeout;

    private int protocolType;

    /**
     * The int argument is ignored; construction reads the four ints from the Parcel.
     */
    public ClientChannelOptions(Parcel parcel, int i) {
        this(parcel);
    }

    public ClientChannelOptions() {

    }

    /**
     * Reads the four ints in writeToParcel's order. With no header or version, adding or
     * reordering a field means changing both methods together.
     */
    private ClientChannelOptions(Parcel in) {
        connectMediumType = in.readInt();
        trustLevel = in.readInt();
        timeout = in.readInt();
        protocolType = in.readInt();
    }

    public int getConnectMediumType() {
        return connectMediumType;
    }

    public int getTrustLevel() {
        return trustLevel;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setConnectMediumType(int connectMediumType) {
        this.connectMediumType = connectMediumType;
    }

    public void setTrustLevel(int trustLevel) {
        this.trustLevel = trustLevel;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    @Override
    public String toString() {
        return "ChannelOptions{" +
                ", connectMediumType=" + connectMediumType +
                ", trustLevel=" + trustLevel +
                ", timeout=" + timeout +
                ", protocolType=" + protocolType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order sets the wire layout, and it must match the private Parcel constructor.
        dest.writeInt(connectMediumType);
        dest.writeInt(trustLevel);
        dest.writeInt(timeout);
        dest.writeInt(protocolType);
    }
}
