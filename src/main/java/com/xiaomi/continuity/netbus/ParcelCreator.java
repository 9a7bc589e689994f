/*
 * Decodes Binder parcels into many message classes from one creator, picking the class by an int
 * code fixed at construction. newArray and createFromParcel switch on the same code, so one
 * instance both sizes arrays for and decodes a single class, and the parcel holds no marker of
 * which. Decoders follow a few patterns: plain reads in fixed order, blocks framed by a size and a
 * version int that jump the cursor to the block end, size-framed blocks that read a field only
 * while bytes remain and check overflow in a finally, and delegation to the class's own reading
 * code.
 */
package com.xiaomi.continuity.netbus;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.ServiceInfoOption;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.trustservice.signature.IMiTrueDeviceSignResult;
import com.xiaomi.trustservice.unifiedencryptservice.AesKeyBag;
import com.xiaomi.trustservice.unifiedencryptservice.AesKeyBagParcel;

import vendor.xiaomi.hardware.aidl.mtdservice.MTServiceResult;
import vendor.xiaomi.hardware.misauth.SharedAuthResponse;
import vendor.xiaomi.hardware.miweaver.CpaceCipherSuiteYbPair;
import vendor.xiaomi.hardware.miweaver.CpaceSessionInitData;

public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Class selector shared by both methods; nothing checks it against the parcel contents, so the
     * caller must pass the code of the class that was actually written.
     */
    public final int type;

    /**
     * Type is fixed here. Values 0 to 24 (but 21) select the listed classes, and every other value,
     * negatives included, goes to the default branch.
     */
    public ParcelCreator(int type) {
        this.type = type;
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.type) {
            case 0:
                return new DiscoveryData[size];
            case 1:
                return new IpLinkAddress[size];
            case 2:
                return new P2pLinkAddress[size];
            case 3:
                return new PayloadInfo[size];
            case 4:
                return new PayloadOptions[size];
            case 5:
                return new ServerConnectionOptions[size];
            case 6:
                return new StartAdvertisingOptions[size];
            case 7:
                return new StartAdvertisingOptionsV2[size];
            case 8:
                return new StartDiscoveryOptions[size];
            case 9:
                return new StartDiscoveryOptionsV2[size];
            case 10:
                return new StopAdvertisingOptions[size];
            case 11:
                return new StopDiscoveryOptions[size];
            case 12:
                return new SystemDataRtm[size];
            case 13:
                return new WifiAwareLinkAddress[size];
            case 14:
                return new BusinessServiceInfo[size];
            case 15:
                return new com.xiaomi.continuity.networking.DeviceFilter[size];
            case 16:
                return new ServiceInfoOption[size];
            case 17:
                return new TrustedDeviceInfo[size];
            case 18:
                return new IMiTrueDeviceSignResult[size];
            case 19:
                return new AesKeyBag[size];
            case 20:
                return new AesKeyBagParcel[size];
            case 22:
                return new MTServiceResult[size];
            case 23:
                return new SharedAuthResponse[size];
            case 24:
                return new CpaceCipherSuiteYbPair[size];
            // Any type outside 0 to 24, and 21, lands here, the same class the default of createFromParcel
            // builds.
            default:
                return new CpaceSessionInitData[size];
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Used only by case 20; it starts false so a stored flag other than exactly 1 leaves the
        // key bag unencrypted.
        boolean encrypted = false;
        switch (this.type) {
            case 0:
                // Layout: medium type, data type, then two optional byte arrays, each preceded by
                // an explicit length int.
                DiscoveryData discoveryData = new DiscoveryData();
                discoveryData.mediumType = parcel.readInt();
                discoveryData.dataType = parcel.readInt();
                int dataLength = parcel.readInt();
                // A length of 0 or less reads nothing more for this array and leaves data at its
                // default, so the next int is taken as the extend-data length.
                if (dataLength > 0) {
                    byte[] dataBytes = new byte[dataLength];
                    discoveryData.data = dataBytes;
                    // readByteArray reads the array's own stored length and throws if it differs
                    // from the buffer size, so the outer length must match it; an outer 3 needs an
                    // inner array of exactly 3 bytes.
                    parcel.readByteArray(dataBytes);
                }
                int extendDataLength = parcel.readInt();
                // Same rule as data: a non-positive length means no extend-data bytes follow.
                if (extendDataLength > 0) {
                    byte[] extendDataBytes = new byte[extendDataLength];
                    discoveryData.extendData = extendDataBytes;
                    parcel.readByteArray(extendDataBytes);
                }
                return discoveryData;
            case 1:
                // The link address classes read their own fields in their parcel constructors.
                return new IpLinkAddress(parcel);
            case 2:
                return new P2pLinkAddress(parcel);
            case 3:
                // The size counts only the bytes after itself, because the start is taken once it
                // has been read; a size of 20 read at position 100 gives start 104 and a block end
                // of 124.
                int payloadInfoSize = parcel.readInt();
                int payloadInfoStart = parcel.dataPosition();
                int payloadInfoVersion = parcel.readInt();
                // The version tells the constructor which fields the writer included.
                PayloadInfo payloadInfo = new PayloadInfo(parcel, payloadInfoVersion);
                // Jumping to start plus size skips whatever the constructor left unread, so the
                // next value in the parcel is read from the right place even if the writer
                // appended fields.
                parcel.setDataPosition(payloadInfoStart + payloadInfoSize);
                return payloadInfo;
            case 4:
                PayloadOptions payloadOptions = new PayloadOptions();
                // Booleans travel as single bytes; any nonzero byte reads as true.
                payloadOptions.enableOnRestrict = parcel.readByte() != 0;
                payloadOptions.rfcommClassType = parcel.readInt();
                return payloadOptions;
            case 5:
                ServerConnectionOptions serverConnectionOptions = new ServerConnectionOptions();
                serverConnectionOptions.mediumType = parcel.readInt();
                serverConnectionOptions.confirm = parcel.readByte() != 0;
                serverConnectionOptions.trustLevel = parcel.readInt();
                return serverConnectionOptions;
            case 6:
                StartAdvertisingOptions startAdvertisingOptions = new StartAdvertisingOptions();
                startAdvertisingOptions.dataType = 1;
                startAdvertisingOptions.mediumType = parcel.readInt();
                startAdvertisingOptions.dataType = parcel.readInt();
                startAdvertisingOptions.frequency = parcel.readInt();
                return startAdvertisingOptions;
            case 7:
                // Framed like case 3: the size excludes itself, then a version int decides which
                // optional fields follow.
                int advOptionsSize = parcel.readInt();
                int advOptionsStart = parcel.dataPosition();
                StartAdvertisingOptionsV2 startAdvertisingOptionsV2 = new StartAdvertisingOptionsV2();
                // Defaults are set first so fields an older version did not write keep these
                // values.
                startAdvertisingOptionsV2.dataType = 1;
                startAdvertisingOptionsV2.waitForEnvSatisfied = false;
                startAdvertisingOptionsV2.workWhenScreenOff = false;
                startAdvertisingOptionsV2.advExtFlag = 0;
                int advOptionsVersion = parcel.readInt();
                startAdvertisingOptionsV2.mediumType = parcel.readInt();
                startAdvertisingOptionsV2.dataType = parcel.readInt();
                startAdvertisingOptionsV2.frequency = parcel.readInt();
                startAdvertisingOptionsV2.waitForEnvSatisfied = parcel.readByte() != 0;
                startAdvertisingOptionsV2.workWhenScreenOff = parcel.readByte() != 0;
                // Version 0 stops after the two flag bytes and leaves advExtFlag 0; version 1 or
                // higher also reads it.
                if (advOptionsVersion >= 1) {
                    startAdvertisingOptionsV2.advExtFlag = parcel.readInt();
                }
                // The jump to the block end skips any fields written beyond advExtFlag.
                parcel.setDataPosition(advOptionsStart + advOptionsSize);
                return startAdvertisingOptionsV2;
            case 8:
                StartDiscoveryOptions startDiscoveryOptions = new StartDiscoveryOptions();
                startDiscoveryOptions.dataType = 1;
                startDiscoveryOptions.mediumType = parcel.readInt();
                startDiscoveryOptions.dataType = parcel.readInt();
                startDiscoveryOptions.frequency = parcel.readInt();
                startDiscoveryOptions.sameAccount = parcel.readByte() != 0;
                startDiscoveryOptions.extraFlag = parcel.readByte() != 0;
                startDiscoveryOptions.auxFlag = parcel.readByte() != 0;
                startDiscoveryOptions.realtime = parcel.readByte() != 0;
                return startDiscoveryOptions;
            case 9:
                // Same framing as case 7, with two optional groups gated by the version.
                int discOptionsSize = parcel.readInt();
                int discOptionsStart = parcel.dataPosition();
                StartDiscoveryOptionsV2 startDiscoveryOptionsV2 = new StartDiscoveryOptionsV2();
                startDiscoveryOptionsV2.dataType = 1;
                startDiscoveryOptionsV2.waitForEnvSatisfied = false;
                startDiscoveryOptionsV2.workWhenScreenOff = false;
                startDiscoveryOptionsV2.rangeStrategy = 0;
                startDiscoveryOptionsV2.rangeGearType = 0;
                startDiscoveryOptionsV2.privacySecurity = 0;
                startDiscoveryOptionsV2.discExtFlag = 0;
                startDiscoveryOptionsV2.discAutoScanPeriod = 0;
                int discOptionsVersion = parcel.readInt();
                startDiscoveryOptionsV2.mediumType = parcel.readInt();
                startDiscoveryOptionsV2.dataType = parcel.readInt();
                startDiscoveryOptionsV2.frequency = parcel.readInt();
                startDiscoveryOptionsV2.sameAccount = parcel.readByte() != 0;
                startDiscoveryOptionsV2.extraFlag = parcel.readByte() != 0;
                startDiscoveryOptionsV2.auxFlag = parcel.readByte() != 0;
                startDiscoveryOptionsV2.realtime = parcel.readByte() != 0;
                startDiscoveryOptionsV2.waitForEnvSatisfied = parcel.readByte() != 0;
                startDiscoveryOptionsV2.workWhenScreenOff = parcel.readByte() != 0;
                // The checks are cumulative: version 0 reads only the fixed fields, version 1 adds
                // the two range ints, and version 2 or higher adds three more, so version 2 reads
                // five optional ints and leaves none at its default.
                if (discOptionsVersion >= 1) {
                    startDiscoveryOptionsV2.rangeStrategy = parcel.readInt();
                    startDiscoveryOptionsV2.rangeGearType = parcel.readInt();
                }
                if (discOptionsVersion >= 2) {
                    startDiscoveryOptionsV2.privacySecurity = parcel.readInt();
                    startDiscoveryOptionsV2.discExtFlag = parcel.readInt();
                    startDiscoveryOptionsV2.discAutoScanPeriod = parcel.readInt();
                }
                parcel.setDataPosition(discOptionsStart + discOptionsSize);
                return startDiscoveryOptionsV2;
            case 10:
                StopAdvertisingOptions stopAdvertisingOptions = new StopAdvertisingOptions();
                stopAdvertisingOptions.dataType = 1;
                stopAdvertisingOptions.mediumType = parcel.readInt();
                stopAdvertisingOptions.dataType = parcel.readInt();
                return stopAdvertisingOptions;
            case 11:
                StopDiscoveryOptions stopDiscoveryOptions = new StopDiscoveryOptions();
                stopDiscoveryOptions.dataType = 1;
                stopDiscoveryOptions.mediumType = parcel.readInt();
                stopDiscoveryOptions.dataType = parcel.readInt();
                return stopDiscoveryOptions;
            case 12:
                // Framed like case 3; SystemDataRtm reads its fields for the given version, and
                // the jump to start plus size realigns the cursor.
                int rtmSize = parcel.readInt();
                int rtmStart = parcel.dataPosition();
                int rtmVersion = parcel.readInt();
                SystemDataRtm systemDataRtm = new SystemDataRtm(parcel, rtmVersion);
                parcel.setDataPosition(rtmStart + rtmSize);
                return systemDataRtm;
            case 13:
                WifiAwareLinkAddress wifiAwareLinkAddress = new WifiAwareLinkAddress();
                int mediumType = parcel.readInt();
                wifiAwareLinkAddress.mMediumType = mediumType;
                // Only a medium type of 4096 is followed by WifiAware fields; any other value
                // reads nothing more and leaves wifiAware at its default.
                if (mediumType == 4096) {
                    wifiAwareLinkAddress.wifiAware = new WifiAwareLinkAddress.WifiAware(parcel);
                }
                return wifiAwareLinkAddress;
            case 14:
                BusinessServiceInfo businessServiceInfo = new BusinessServiceInfo();
                businessServiceInfo.serviceName = parcel.readString();
                businessServiceInfo.packageName = parcel.readString();
                // createByteArray reads a length and then the bytes, returning null when the
                // stored length is negative.
                businessServiceInfo.serviceData = parcel.createByteArray();
                return businessServiceInfo;
            case 15:
                // Size-framed like case 3; the version int is read and ignored, only the device id
                // list is decoded, and the jump past the block skips anything written after it.
                int filterSize = parcel.readInt();
                int filterStart = parcel.dataPosition();
                parcel.readInt();
                com.xiaomi.continuity.networking.DeviceFilter deviceFilter = new com.xiaomi.continuity.networking.DeviceFilter();
                deviceFilter.deviceIdList = parcel.createStringArrayList();
                parcel.setDataPosition(filterStart + filterSize);
                return deviceFilter;
            case 16:
                int optionSize = parcel.readInt();
                int optionStart = parcel.dataPosition();
                // The version is discarded as in case 15; syncCloud is the only field read.
                parcel.readInt();
                ServiceInfoOption serviceInfoOption = new ServiceInfoOption();
                serviceInfoOption.syncCloud = false;
                serviceInfoOption.syncCloud = parcel.readByte() != 0;
                parcel.setDataPosition(optionStart + optionSize);
                return serviceInfoOption;
            case 17:
                // No framing: fields are read back to back, so a writer that adds or reorders
                // fields shifts every later read.
                TrustedDeviceInfo trustedDeviceInfo = new TrustedDeviceInfo();
                trustedDeviceInfo.deviceId = parcel.readString();
                trustedDeviceInfo.deviceType = parcel.readInt();
                trustedDeviceInfo.deviceName = parcel.readString();
                trustedDeviceInfo.mediumTypes = parcel.readInt();
                trustedDeviceInfo.trustedTypes = parcel.readInt();
                return trustedDeviceInfo;
            case 18:
                IMiTrueDeviceSignResult iMiTrueDeviceSignResult = new IMiTrueDeviceSignResult();
                // Here the start is taken before the size int, so the size counts itself and can
                // never validly be below 4; a size of 8 covers the size int and resultCode only.
                int signResultStart = parcel.dataPosition();
                int signResultSize = parcel.readInt();
                try {
                    // A negative size also fails here, but the finally then sees Integer.MAX_VALUE
                    // - size wrap to a negative number and throws its overflow exception, which
                    // replaces this one.
                    if (signResultSize < 4) {
                        throw new BadParcelableException("Parcelable too small");
                    }
                    // A field is read only while fewer than size bytes have been consumed since
                    // start; with size 8, after resultCode 8 bytes are consumed, so signature
                    // keeps its default.
                    if (parcel.dataPosition() - signResultStart < signResultSize) {
                        iMiTrueDeviceSignResult.resultCode = parcel.readInt();
                        if (parcel.dataPosition() - signResultStart < signResultSize) {
                            iMiTrueDeviceSignResult.signature = parcel.readString();
                        }
                    }
                    return iMiTrueDeviceSignResult;
                } finally {
                    // The finally runs on the normal return and on a throw, checking that start
                    // plus size fits in an int before moving the cursor; start 100 with size
                    // Integer.MAX_VALUE - 50 gives 100 > 50 and throws.
                    if (signResultStart > Integer.MAX_VALUE - signResultSize) {
                        throw new BadParcelableException("Overflow in the size of parcelable");
                    }
                    // Moving to start plus size skips trailing fields beyond those read here,
                    // whether reading finished normally or not.
                    parcel.setDataPosition(signResultStart + signResultSize);
                }
            case 19:
                AesKeyBag aesKeyBag = new AesKeyBag();
                // Same size-framed scheme as case 18 with ten fields in fixed order; a size that
                // ends partway leaves the remaining fields at their defaults.
                int keyBagStart = parcel.dataPosition();
                int keyBagSize = parcel.readInt();
                try {
                    if (keyBagSize < 4) {
                        throw new BadParcelableException("Parcelable too small");
                    }
                    // Each check looks only at where the next field starts, so a string or array
                    // that begins inside the block is read whole; the finally then sets the cursor
                    // to start plus size wherever reading stopped.
                    if (parcel.dataPosition() - keyBagStart < keyBagSize) {
                        aesKeyBag.keyAlias = parcel.readString();
                        if (parcel.dataPosition() - keyBagStart < keyBagSize) {
                            aesKeyBag.version = parcel.readInt();
                            if (parcel.dataPosition() - keyBagStart < keyBagSize) {
                                aesKeyBag.kekAlias = parcel.readString();
                                if (parcel.dataPosition() - keyBagStart < keyBagSize) {
                                    aesKeyBag.label = parcel.readString();
                                    if (parcel.dataPosition() - keyBagStart < keyBagSize) {
                                        aesKeyBag.keyUsage = parcel.readInt();
                                        if (parcel.dataPosition() - keyBagStart < keyBagSize) {
                                            aesKeyBag.keyFlags = parcel.readInt();
                                            if (parcel.dataPosition() - keyBagStart < keyBagSize) {
                                                // Any nonzero int means encrypted here, unlike case
                                                // 20 which requires exactly 1.
                                                aesKeyBag.encrypted = parcel.readInt() != 0;
                                                if (parcel.dataPosition() - keyBagStart < keyBagSize) {
                                                    aesKeyBag.iv = parcel.createByteArray();
                                                    if (parcel.dataPosition() - keyBagStart < keyBagSize) {
                                                        aesKeyBag.keySize = parcel.readInt();
                                                        if (parcel.dataPosition() - keyBagStart < keyBagSize) {
                                                            aesKeyBag.cipherKey = parcel.createByteArray();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return aesKeyBag;
                } finally {
                    if (keyBagStart > Integer.MAX_VALUE - keyBagSize) {
                        throw new BadParcelableException("Overflow in the size of parcelable");
                    }
                    parcel.setDataPosition(keyBagStart + keyBagSize);
                }
            case 20:
                AesKeyBagParcel aesKeyBagParcel = new AesKeyBagParcel();
                // Same fields as case 19 but without size framing, so every field is read
                // unconditionally and the cursor ends after the last array.
                aesKeyBagParcel.keyAlias = parcel.readString();
                aesKeyBagParcel.version = parcel.readInt();
                aesKeyBagParcel.kekAlias = parcel.readString();
                aesKeyBagParcel.label = parcel.readString();
                aesKeyBagParcel.keyUsage = parcel.readInt();
                aesKeyBagParcel.keyFlags = parcel.readInt();
                // Only the value 1 sets encrypted; a stored 2 leaves it false here while case 19
                // reads it as true.
                if (parcel.readInt() == 1) {
                    encrypted = true;
                }
                aesKeyBagParcel.encrypted = encrypted;
                aesKeyBagParcel.iv = parcel.createByteArray();
                aesKeyBagParcel.keySize = parcel.readInt();
                aesKeyBagParcel.cipherKey = parcel.createByteArray();
                return aesKeyBagParcel;
            case 22:
                MTServiceResult mTServiceResult = new MTServiceResult();
                // Preset so that a block whose size covers only the size int, that is size 4,
                // returns resultCode 0 and no data.
                mTServiceResult.resultCode = 0;
                int mtResultStart = parcel.dataPosition();
                int mtResultSize = parcel.readInt();
                try {
                    if (mtResultSize < 4) {
                        throw new BadParcelableException("Parcelable too small");
                    }
                    if (parcel.dataPosition() - mtResultStart < mtResultSize) {
                        mTServiceResult.resultCode = parcel.readInt();
                        if (parcel.dataPosition() - mtResultStart < mtResultSize) {
                            mTServiceResult.data = parcel.createByteArray();
                        }
                    }
                    return mTServiceResult;
                } finally {
                    if (mtResultStart > Integer.MAX_VALUE - mtResultSize) {
                        throw new BadParcelableException("Overflow in the size of parcelable");
                    }
                    parcel.setDataPosition(mtResultStart + mtResultSize);
                }
            case 23:
                SharedAuthResponse sharedAuthResponse = new SharedAuthResponse();
                // Same framing as case 18; payload comes before status, so a size that ends after
                // the payload leaves status at its default.
                int responseStart = parcel.dataPosition();
                int responseSize = parcel.readInt();
                try {
                    if (responseSize < 4) {
                        throw new BadParcelableException("Parcelable too small");
                    }
                    if (parcel.dataPosition() - responseStart < responseSize) {
                        sharedAuthResponse.payload = parcel.createByteArray();
                        if (parcel.dataPosition() - responseStart < responseSize) {
                            sharedAuthResponse.status = parcel.readInt();
                        }
                    }
                    return sharedAuthResponse;
                } finally {
                    if (responseStart > Integer.MAX_VALUE - responseSize) {
                        throw new BadParcelableException("Overflow in the size of parcelable");
                    }
                    parcel.setDataPosition(responseStart + responseSize);
                }
            case 24:
                CpaceCipherSuiteYbPair cpaceCipherSuiteYbPair = new CpaceCipherSuiteYbPair();
                // Same framing: the suite string, then the yb bytes, each read only while the
                // block has bytes left.
                int pairStart = parcel.dataPosition();
                int pairSize = parcel.readInt();
                try {
                    if (pairSize < 4) {
                        throw new BadParcelableException("Parcelable too small");
                    }
                    if (parcel.dataPosition() - pairStart < pairSize) {
                        cpaceCipherSuiteYbPair.suite = parcel.readString();
                        if (parcel.dataPosition() - pairStart < pairSize) {
                            cpaceCipherSuiteYbPair.yb = parcel.createByteArray();
                        }
                    }
                    return cpaceCipherSuiteYbPair;
                } finally {
                    if (pairStart > Integer.MAX_VALUE - pairSize) {
                        throw new BadParcelableException("Overflow in the size of parcelable");
                    }
                    parcel.setDataPosition(pairStart + pairSize);
                }
            default:
                // The object parses itself through readFromParcel, so any size or version framing
                // lives in that class rather than here.
                CpaceSessionInitData cpaceSessionInitData = new CpaceSessionInitData();
                cpaceSessionInitData.readFromParcel(parcel);
                return cpaceSessionInitData;
        }
    }
}
