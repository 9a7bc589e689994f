/*
 * Describes one channel: its ids, peer device, service, addresses, role, a transport key and a
 * device type. The fields are filled through static setters that take the target instance, and
 * read through instance getters. The parcel form is a flat field sequence with no size header or
 * version. The transport key is length-tagged, and only a 32-byte key survives unparceling.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.ServiceName;

import creators.ParcelableCreator;

public class ChannelInfo implements Parcelable {

    private int channelId;

    private int peerChannelId;

    private String deviceId;

    private ServiceName serviceName;

    private String address;

    private int port;

    private int channelRole;

    private boolean isSdkSocket;

    private String localAddress;

    private byte[] transKey;

    private int deviceType;

    /**
     * Ignores its argument and returns an all-default instance. ChannelInfoV2.toChannelInfo builds
     * its result this way and fills it with the static setters.
     */
    public ChannelInfo(int i) {
        this();
    }

    /**
     * Ignores the int and delegates to the private Parcel reader.
     */
    public ChannelInfo(Parcel parcel, int i) {
        this(parcel);
    }

    private ChannelInfo() {
    }

    /**
     * Reads each field in exactly writeToParcel's order, with no leading size or version int. A
     * field added, removed or moved on one side must be mirrored on the other.
     */
    private ChannelInfo(Parcel in) {
        channelId = in.readInt();
        peerChannelId = in.readInt();
        deviceId = in.readString();
        serviceName = in.readParcelable(ServiceName.class.getClassLoader());
        address = in.readString();
        port = in.readInt();
        channelRole = in.readInt();
        isSdkSocket = in.readByte() != 0;
        localAddress = in.readString();
        // Only a length of exactly 32 leads to reading the key bytes. A null key is written as
        // length 0 and reads back as an empty array, so after unparceling transKey is never null.
        int transKeyLen = in.readInt();
        if (transKeyLen == 32) {
            transKey = new byte[transKeyLen];
            in.readByteArray(transKey);
        } else {
            transKey = new byte[0];
        }
    }

    public static final Creator<ChannelInfo> CREATOR = new ParcelableCreator(5);

    public int getChannelId() {
        return channelId;
    }

    /**
     * Setters are static and mutate the instance passed in, which leaves the instance API limited
     * to getters.
     */
    public static void setChannelId(ChannelInfo info, int channelId) {
        info.channelId = channelId;
    }

    public int getPeerChannelId() {
        return peerChannelId;
    }

    public static void setPeerChannelId(ChannelInfo info, int peerChannelId) {
        info.peerChannelId = peerChannelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(ChannelInfo info, String deviceId) {
        info.deviceId = deviceId;
    }

    public ServiceName getServiceName() {
        return serviceName;
    }

    public static void setServiceName(ChannelInfo info, ServiceName serviceName) {
        info.serviceName = serviceName;
    }

    public String getAddress() {
        return address;
    }

    public static void setAddress(ChannelInfo info, String address) {
        info.address = address;
    }

    public int getPort() {
        return port;
    }

    public static void setPort(ChannelInfo info, int port) {
        info.port = port;
    }

    public int getChannelRole() {
        return channelRole;
    }

    public static void setChannelRole(ChannelInfo info, int channelRole) {
        info.channelRole = channelRole;
    }

    public boolean isSdkSocket() {
        return isSdkSocket;
    }

    public static void setSdkSocket(ChannelInfo info, boolean isSdkSocket) {
        info.isSdkSocket = isSdkSocket;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public static void setLocalAddress(ChannelInfo info, String localAddress) {
        info.localAddress = localAddress;
    }

    public byte[] getTransKey() {
        return transKey;
    }

    public static void setTransKey(ChannelInfo info, byte[] transKey) {
        info.transKey = transKey;
    }

    /**
     * Zeroes the key array in place. getTransKey returns this same array and ChannelInfoV2 copies
     * the reference, so every holder of the array sees the zeros.
     */
    public void WipeTransKey() {
        for (int i = 0; i < transKey.length; i++) {
            transKey[i] = 0;
        }
    }

    public int getDeviceType() {
        return deviceType;
    }

    public static void setDeviceType(ChannelInfo info, int deviceType) {
        info.deviceType = deviceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelId);
        dest.writeInt(peerChannelId);
        dest.writeString(deviceId);
        dest.writeParcelable(serviceName, flags);
        dest.writeString(address);
        dest.writeInt(port);
        dest.writeInt(channelRole);
        // The boolean goes out as a single byte, 1 or 0, and the reader turns any non-zero byte
        // back into true.
        dest.writeByte((byte) (isSdkSocket ? 1 : 0));
        dest.writeString(localAddress);
        // The explicit length comes before writeByteArray, which also carries its own length. The
        // reader uses only this first int to decide whether to read the array at all.
        if (transKey == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(transKey.length);
            dest.writeByteArray(transKey);
        }
    }

    /**
     * Address, local address and the transport key are left out of the string, so logging it does
     * not print the key.
     */
    @Override
    public String toString() {
        return "ChannelInfo{"
                + "channelId=" + channelId
                + ", peerChannelId=" + peerChannelId
                + ", deviceId='" + deviceId + '\''
                + ", serviceName='" + serviceName + '\''
                + ", port=" + port
                + ", channelRole=" + channelRole
                + ", isSdkSocket=" + isSdkSocket
                + ", deviceType=" + deviceType
                + '}';
    }
}
