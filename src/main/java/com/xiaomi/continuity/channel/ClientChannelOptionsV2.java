/*
 * Holds a set of channel option values (medium type, trust level, timeout, protocol type, user
 * data, an optional Bundle, a flag and a package name) and moves them across a Parcel.
 * writeToParcel frames the data with a length prefix and a version ahead of the fields. The Parcel
 * constructor reads the fields back in that same order after the creator has consumed the framing.
 * Conversions to and from ClientChannelOptions carry only the four int fields the two types share.
 */
package com.xiaomi.continuity.channel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

public class ClientChannelOptionsV2 implements Parcelable {

    /**
     * Version number written right after the length prefix; the Parcel constructor takes
     * externalVer but reads the same field list whatever its value.
     */
    private static final int localVer = 0;

    public static final Parcelable.Creator<ClientChannelOptionsV2> CREATOR = new ParcelableCreator(8);

    private int connectMediumType;

    private int trustLevel;

    private int timeout;

    private int protocolType;

    /**
     * Not written by writeToParcel, so an instance rebuilt from a Parcel has 0 here, as does one
     * built from ClientChannelOptions.
     */
    private int mExFlag;

    private String userData;

    private Bundle optionalValues;

    /**
     * Like mExFlag, not part of the parcel format, so it is null after unparceling.
     */
    private String packageName;

    public ClientChannelOptionsV2() {

    }

    public ClientChannelOptionsV2(ClientChannelOptions options) {
        connectMediumType = options.getConnectMediumType();
        trustLevel = options.getTrustLevel();
        timeout = options.getTimeout();
        protocolType = options.getProtocolType();
        mExFlag = 0;
        userData = null;
        optionalValues = null;
        packageName = null;
    }

    /**
     * Copies every field except optionalValues, which starts null. The copy therefore gets its own
     * empty Bundle on its first getOptionalValues call instead of sharing the source's Bundle.
     */
    public ClientChannelOptionsV2(ClientChannelOptionsV2 options) {
        connectMediumType = options.getConnectMediumType();
        trustLevel = options.getTrustLevel();
        timeout = options.getTimeout();
        protocolType = options.getProtocolType();
        mExFlag = options.mExFlag;
        userData = options.userData;
        optionalValues = null;
        packageName = options.packageName;
    }

    // The length prefix and version have already been read by the creator
    public ClientChannelOptionsV2(Parcel src, int externalVer) {
        connectMediumType = src.readInt();
        trustLevel = src.readInt();
        timeout = src.readInt();
        protocolType = src.readInt();
        userData = src.readString();
        optionalValues = src.readBundle();
        mExFlag = 0;
        packageName = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getConnectMediumType() {
        return connectMediumType;
    }

    public int getExFlag() {
        return mExFlag;
    }

    /**
     * Creates and stores an empty Bundle on first access, so the result is never null and callers
     * can fill it in place. After this call writeToParcel writes that empty Bundle instead of a
     * null one, and toString reports its size.
     */
    public Bundle getOptionalValues() {
        if (optionalValues == null) {
            optionalValues = new Bundle();
        }
        return optionalValues;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getTrustLevel() {
        return trustLevel;
    }

    public String getUserData() {
        return userData;
    }

    public ClientChannelOptionsV2 setConnectMediumType(int connectMediumType) {
        this.connectMediumType = connectMediumType;
        return this;
    }

    public void setExFlag(int exFlag) {
        mExFlag = exFlag;
    }

    @Deprecated
    public ClientChannelOptionsV2 setOptionalValues(Bundle optionalValues) {
        this.optionalValues = optionalValues;
        return this;
    }

    public ClientChannelOptionsV2 setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public ClientChannelOptionsV2 setProtocolType(int protocolType) {
        this.protocolType = protocolType;
        return this;
    }

    public ClientChannelOptionsV2 setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public ClientChannelOptionsV2 setTrustLevel(int trustLevel) {
        this.trustLevel = trustLevel;
        return this;
    }

    public ClientChannelOptionsV2 setUserData(String userData) {
        this.userData = userData;
        return this;
    }

    /**
     * Only the four int fields shared with ClientChannelOptions survive; user data, the Bundle,
     * the flag and the package name are dropped.
     */
    public ClientChannelOptions toClientChannelOptions() {
        ClientChannelOptions options = new ClientChannelOptions();
        options.setConnectMediumType(connectMediumType);
        options.setTrustLevel(trustLevel);
        options.setTimeout(timeout);
        options.setProtocolType(protocolType);

        return options;
    }

    @Override
    public String toString() {
        // Null user data, Bundle and package name are left out entirely, and the Bundle shows only
        // its entry count, not its contents.
        return "ChannelOptions{" +
                "connectMediumType=" + connectMediumType +
                ", trustLevel=" + trustLevel +
                ", timeout=" + timeout +
                ", protocolType=" + protocolType +
                (userData != null ? (", userData=" + userData) : "") +
                (optionalValues != null ? (", optionalValues=" + optionalValues.size()) : "") +
                (packageName != null ? (", packageName=" + packageName) : "") +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes a 0 placeholder for the length, then the version and fields, then seeks back to
        // patch the placeholder. The length counts from beginPos, just after the placeholder, so
        // it covers the version and fields but not itself: for example, beginPos 104 and endPos
        // 164 store 60.
        int oldPos = dest.dataPosition();
        dest.writeInt(0);
        int beginPos = dest.dataPosition();
        dest.writeInt(localVer); // for update
        dest.writeInt(connectMediumType);
        dest.writeInt(trustLevel);
        dest.writeInt(timeout);
        dest.writeInt(protocolType);
        dest.writeString(userData);
        dest.writeBundle(optionalValues);
        int endPos = dest.dataPosition();
        dest.setDataPosition(oldPos);
        dest.writeInt(endPos - beginPos);
        // Restoring the position to endPos means whatever the caller writes next follows this
        // object instead of overwriting its fields.
        dest.setDataPosition(endPos);
    }

}
