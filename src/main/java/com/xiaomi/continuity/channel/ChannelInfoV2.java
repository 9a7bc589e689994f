/*
 * An extended channel description that adds a user secret key alongside the transport key. It can
 * be built from a ChannelInfo, or from a Parcel whose fields follow writeToParcel's size-prefixed,
 * versioned header. toChannelInfo converts back to the older type and drops the user secret key.
 * Both keys survive unparceling only when exactly 32 bytes long; any other length reads back as an
 * empty array.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.ServiceName;

import creators.ParcelableCreator;

public class ChannelInfoV2 implements Parcelable {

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
    private byte[] userSecretKey;

    private int deviceType;

    /**
     * Both int arguments are ignored; only the Parcel is used.
     */
    public ChannelInfoV2(Parcel parcel, int i, int i1) {
        this(parcel);
    }

    private ChannelInfoV2() {
    }

    /**
     * Copies every ChannelInfo field; the transport key array is shared by reference, not
     * duplicated. userSecretKey stays null here because ChannelInfo has none, and writeToParcel
     * then writes it as length 0.
     */
    public ChannelInfoV2(ChannelInfo channelInfoV1) {
        channelId = channelInfoV1.getChannelId();
        peerChannelId = channelInfoV1.getPeerChannelId();
        deviceId = channelInfoV1.getDeviceId();
        serviceName = channelInfoV1.getServiceName();
        address = channelInfoV1.getAddress();
        port = channelInfoV1.getPort();
        channelRole = channelInfoV1.getChannelRole();
        isSdkSocket = channelInfoV1.isSdkSocket();
        localAddress = channelInfoV1.getLocalAddress();
        transKey = channelInfoV1.getTransKey();
        deviceType = channelInfoV1.getDeviceType();
    }

    /**
     * Reads the body fields in the same order writeToParcel emits them after its size and version
     * ints.
     */
    private ChannelInfoV2(Parcel in) {
        channelId = in.readInt();
        peerChannelId = in.readInt();
        deviceId = in.readString();
        serviceName = in.readParcelable(ServiceName.class.getClassLoader());
        address = in.readString();
        port = in.readInt();
        channelRole = in.readInt();
        isSdkSocket = in.readByte() != 0;
        localAddress = in.readString();
        // A length of 32 reads the key into a new array, and 0 yields an empty array. Any other
        // length, for example 16, still has its array consumed with createByteArray, so the
        // following userSecretKey and deviceType reads stay aligned. The key is then set to empty.
        int transKeyLen = in.readInt();
        if (transKeyLen == 32) {
            transKey = new byte[transKeyLen];
            in.readByteArray(transKey);
        } else {
            if (transKeyLen != 0) {
                in.createByteArray();
            }
            transKey = new byte[0];
        }
        // Uses the same 32-or-empty rule as the transport key, including consuming any unexpected
        // array to keep the stream aligned.
        int userSecretKeyLen = in.readInt();
        if (userSecretKeyLen == 32) {
            userSecretKey = new byte[userSecretKeyLen];
            in.readByteArray(userSecretKey);
        } else {
            if (userSecretKeyLen != 0) {
                in.createByteArray();
            }
            userSecretKey = new byte[0];
        }
        // deviceType is the last body field, and it must be read after both key blocks.
        deviceType = in.readInt();
    }

    public static final Creator<ChannelInfoV2> CREATOR = new ParcelableCreator(6);

    public int getChannelId() {
        return channelId;
    }

    public int getPeerChannelId() {
        return peerChannelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ServiceName getServiceName() {
        return serviceName;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public int getChannelRole() {
        return channelRole;
    }

    public boolean isSdkSocket() {
        return isSdkSocket;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public byte[] getTransKey() {
        return transKey;
    }

    public byte[] getUserSecretKey() {
        return userSecretKey;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Zeroes the transport key in place. An array shared with a ChannelInfo, through either
     * conversion, is wiped for both.
     */
    public void WipeTransKey() {
        for (int i = 0; i < transKey.length; i++) {
            transKey[i] = 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Reserves an int, writes the version and body, and back-patches the reserved int with the
        // body length measured from the version. It then seeks back to the end so that the
        // enclosing parcel continues after this record.
        int childOffset = parcel.dataPosition();
        int bodyOffset;
        parcel.writeInt(0);
        bodyOffset = parcel.dataPosition();
        parcel.writeInt(localVer);

        parcel.writeInt(channelId);
        parcel.writeInt(peerChannelId);
        parcel.writeString(deviceId);
        parcel.writeParcelable(serviceName, flags);
        parcel.writeString(address);
        parcel.writeInt(port);
        parcel.writeInt(channelRole);
        parcel.writeByte((byte) (isSdkSocket ? 1 : 0));
        parcel.writeString(localAddress);
        // Null and empty keys are both written as a single 0, so both read back as an empty array.
        // Only a non-empty key writes its length followed by the array.
        if (transKey == null || transKey.length == 0) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(transKey.length);
            parcel.writeByteArray(transKey);
        }
        if (userSecretKey == null || userSecretKey.length == 0) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(userSecretKey.length);
            parcel.writeByteArray(userSecretKey);
        }
        parcel.writeInt(deviceType);

        int curOffset = parcel.dataPosition();
        parcel.setDataPosition(childOffset);
        parcel.writeInt(curOffset - bodyOffset);
        parcel.setDataPosition(curOffset);
    }

    /**
     * Builds the older type with its static setters. The ServiceName is rebuilt from its merge
     * string so that the result holds its own instance, which requires serviceName to be non-null.
     * The transport key is passed by reference, with null replaced by an empty array.
     * userSecretKey has no counterpart and is dropped.
     */
    public ChannelInfo toChannelInfo() {
        ChannelInfo channelInfoV1 = new ChannelInfo(0);
        ChannelInfo.setChannelId(channelInfoV1,channelId);
        ChannelInfo.setPeerChannelId(channelInfoV1,peerChannelId);
        ChannelInfo.setDeviceId(channelInfoV1,deviceId);
        ChannelInfo.setServiceName(channelInfoV1,ServiceName.parse(serviceName.toMergeString()));
        ChannelInfo.setAddress(channelInfoV1,address);
        ChannelInfo.setPort(channelInfoV1,port);
        ChannelInfo.setChannelRole(channelInfoV1,channelRole);
        ChannelInfo.setSdkSocket(channelInfoV1,isSdkSocket);
        ChannelInfo.setLocalAddress(channelInfoV1,localAddress);
        if (transKey == null) {
            ChannelInfo.setTransKey(channelInfoV1,new byte[0]);
        } else {
            ChannelInfo.setTransKey(channelInfoV1,transKey);
        }
        ChannelInfo.setDeviceType(channelInfoV1,deviceType);

        return channelInfoV1;
    }

    @Override
    public String toString() {
        return "ChannelInfoV2{"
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

    private static final int localVer = 0;
}
