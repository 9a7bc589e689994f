/*
 * Builds the SDK's parcel types through one creator class, with kind choosing the type in both
 * createFromParcel and newArray. Kinds 5, 7, 9, 14, 20 through 25 and 29 are read as plain field
 * sequences and returned at once. Every other kind begins with an int size; the object is built,
 * then the read position is set to start plus size so the caller resumes after the whole record.
 * Unknown kinds throw IllegalArgumentException, and newArray must list exactly the kinds
 * createFromParcel accepts.
 */
package creators;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.channel.ChannelConfirmOptions;
import com.xiaomi.continuity.channel.ChannelFeatureInfo;
import com.xiaomi.continuity.channel.ChannelInfo;
import com.xiaomi.continuity.channel.ChannelInfoV2;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ConfirmInfoV2;
import com.xiaomi.continuity.channel.ServerChannelOptionsV2;
import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.messagecenter.MessageDataV2;
import com.xiaomi.continuity.messagecenter.MessageOptionsV2;
import com.xiaomi.continuity.messagecenter.MessageOptionsV3;
import com.xiaomi.continuity.messagecenter.TopicConfig;
import com.xiaomi.continuity.netbus.BtLinkAddress;
import com.xiaomi.continuity.netbus.ClientConnectionOptions;
import com.xiaomi.continuity.netbus.ConnectionInfo;
import com.xiaomi.continuity.netbus.ConnectionUserInfo;
import com.xiaomi.continuity.netbus.DeviceFilter;
import com.xiaomi.continuity.netbus.DeviceInfo;
import com.xiaomi.continuity.netbus.DeviceInfoV2;
import com.xiaomi.continuity.netbus.DevicePositionInfo;
import com.xiaomi.continuity.netbus.DeviceQosInfo;
import com.xiaomi.continuity.netbus.DisconnectionInfo;
import com.xiaomi.continuity.netbus.LinkAddress;
import com.xiaomi.continuity.netbus.ParcelWritable;

import java.util.List;

/**
 * One creator for the SDK's parcelables, chosen by kind. Records written with a size prefix are
 * read by their size: after the object is built the parcel is moved to the end of the record, so
 * fields a newer sender appended are skipped.
 */
public final class ParcelableCreator implements Parcelable.Creator {
    /**
     * Fixed at construction. Gaps such as 11, 12 and 16 match no type and throw in both methods.
     */
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // The kinds handled here consume no size prefix. Their reads must match the writer's field
        // order exactly, since nothing realigns the position afterwards.
        switch (this.kind) {
            case 5:
                return new ChannelInfo(parcel, 0);
            case 7:
                return new ClientChannelOptions(parcel, 0);
            case 9:
                return new ConfirmInfo(parcel);
            case 14:
                // Each array is preceded by its length, then written with its own length prefix.
                MessageData messageData = new MessageData();
                // The outer length is discarded; createByteArray reads its own prefix and returns
                // null for a null array.
                parcel.readInt();
                messageData.content = parcel.createByteArray();
                parcel.readInt();
                messageData.attachment = parcel.createByteArray();
                return messageData;
            case 20:
                return new BtLinkAddress(parcel);
            case 21:
                ClientConnectionOptions clientOptions = new ClientConnectionOptions();
                clientOptions.mediumType = parcel.readInt();
                clientOptions.connectionTimeout = parcel.readLong();
                // Each boolean travels as one byte; any non-zero byte reads as true.
                clientOptions.confirm = parcel.readByte() != 0;
                clientOptions.trustLevel = parcel.readInt();
                // The nested parcelable carries its own class name, which readParcelable resolves
                // with this class loader.
                clientOptions.linkAddress = parcel.readParcelable(LinkAddress.class.getClassLoader());
                clientOptions.privateData = parcel.createByteArray();
                return clientOptions;
            case 22:
                ConnectionInfo connectionInfo = new ConnectionInfo();
                connectionInfo.deviceInfo = parcel.readParcelable(DeviceInfo.class.getClassLoader());
                connectionInfo.mediumType = parcel.readInt();
                connectionInfo.connectionId = parcel.readString();
                connectionInfo.trustLevel = parcel.readInt();
                connectionInfo.comparisonNumber = parcel.readString();
                connectionInfo.privateData = parcel.createByteArray();
                // publishResult comes last, so a failing lookup throws after every other field has
                // been read.
                connectionInfo.publishResult = readPublishResult(parcel);
                return connectionInfo;
            case 23:
                ConnectionUserInfo userInfo = new ConnectionUserInfo();
                userInfo.acceptCode = parcel.readInt();
                userInfo.privateData = parcel.createByteArray();
                return userInfo;
            case 24:
                DeviceFilter deviceFilter = new DeviceFilter();
                // Three flags, then mediumTypes: for example, bytes 1, 0, 0 followed by the int 3
                // give sameAccount true, sameGroup and sameNoGroup false, and mediumTypes 3.
                deviceFilter.sameAccount = parcel.readByte() != 0;
                deviceFilter.sameGroup = parcel.readByte() != 0;
                deviceFilter.sameNoGroup = parcel.readByte() != 0;
                deviceFilter.mediumTypes = parcel.readInt();
                return deviceFilter;
            case 25:
                // Kinds 5, 9, 20 and 25 hand the parcel to a Parcel constructor, which fixes their
                // field order.
                return new DeviceInfo(parcel);
            case 29:
                DisconnectionInfo disconnectionInfo = new DisconnectionInfo();
                disconnectionInfo.deviceInfo = parcel.readParcelable(DeviceInfo.class.getClassLoader());
                disconnectionInfo.mediumType = parcel.readInt();
                disconnectionInfo.connectionId = parcel.readString();
                disconnectionInfo.errCode = parcel.readInt();
                return disconnectionInfo;
            default:
                break;
        }
        // Size-prefixed records: the size counts the bytes after itself, the version included.
        int size = parcel.readInt();
        // start is the position just after the size, the point from which the size is measured.
        int start = parcel.dataPosition();
        Object result;
        switch (this.kind) {
            case 3:
                // The constructor reads the version itself.
                result = new ChannelConfirmOptions(parcel, 0);
                break;
            case 4:
                result = new ChannelFeatureInfo(parcel);
                break;
            case 6:
                // The version is read and dropped, and the constructor is passed zeros instead.
                parcel.readInt();
                result = new ChannelInfoV2(parcel, 0, 0);
                break;
            case 8:
                // Java evaluates the readInt argument before the constructor body runs, so the
                // constructor starts reading after the version.
                result = new ClientChannelOptionsV2(parcel, parcel.readInt());
                break;
            case 10:
                result = new ConfirmInfoV2(parcel, parcel.readInt());
                break;
            case 13:
                result = new ServerChannelOptionsV2(parcel, parcel.readInt());
                break;
            case 15:
                // The version is dropped, then each array is read as in kind 14, followed by type.
                parcel.readInt();
                MessageDataV2 messageDataV2 = new MessageDataV2();
                parcel.readInt();
                messageDataV2.content = parcel.createByteArray();
                parcel.readInt();
                messageDataV2.attachment = parcel.createByteArray();
                messageDataV2.type = parcel.readInt();
                result = messageDataV2;
                break;
            case 17:
                parcel.readInt();
                MessageOptionsV2 optionsV2 = new MessageOptionsV2();
                optionsV2.priority = parcel.readInt();
                optionsV2.ttl = parcel.readInt();
                // The cast throws ClassCastException if the serialized object isn't a List; null
                // stays null.
                optionsV2.tags = (List) parcel.readSerializable();
                optionsV2.flags = parcel.readInt();
                result = optionsV2;
                break;
            case 18:
                parcel.readInt();
                MessageOptionsV3 optionsV3 = new MessageOptionsV3();
                optionsV3.priority = parcel.readInt();
                optionsV3.ttl = parcel.readInt();
                optionsV3.tags = (List) parcel.readSerializable();
                // V3 adds targets between tags and flags, so the two readers differ only there.
                optionsV3.targets = (List) parcel.readSerializable();
                optionsV3.flags = parcel.readInt();
                result = optionsV3;
                break;
            case 19:
                parcel.readInt();
                TopicConfig topicConfig = new TopicConfig();
                topicConfig.topic = parcel.readString();
                result = topicConfig;
                break;
            case 26:
                // The version is passed to the constructor as its second argument, with 0 as the
                // third.
                result = new DeviceInfoV2(parcel, parcel.readInt(), 0);
                break;
            case 27:
                parcel.readInt();
                DevicePositionInfo positionInfo = new DevicePositionInfo();
                positionInfo.rangeType = parcel.readInt();
                positionInfo.rangeGear = parcel.readInt();
                positionInfo.distance = parcel.readInt();
                result = positionInfo;
                break;
            case 28:
                // The constructor reads the version itself.
                result = new DeviceQosInfo(parcel, 0);
                break;
            default:
                throw new IllegalArgumentException("unknown parcelable kind " + this.kind);
        }
        // Realigns to the record's end whatever the constructor read. With size 20 and start 100,
        // the next read is at 120 whether 12 or 20 bytes were consumed.
        parcel.setDataPosition(start + size);
        return result;
    }

    @Override
    public Object[] newArray(int size) {
        // Must cover the same kinds as createFromParcel, so that typed arrays of every type can be
        // built.
        switch (this.kind) {
            case 3:
                return new ChannelConfirmOptions[size];
            case 4:
                return new ChannelFeatureInfo[size];
            case 5:
                return new ChannelInfo[size];
            case 6:
                return new ChannelInfoV2[size];
            case 7:
                return new ClientChannelOptions[size];
            case 8:
                return new ClientChannelOptionsV2[size];
            case 9:
                return new ConfirmInfo[size];
            case 10:
                return new ConfirmInfoV2[size];
            case 13:
                return new ServerChannelOptionsV2[size];
            case 14:
                return new MessageData[size];
            case 15:
                return new MessageDataV2[size];
            case 17:
                return new MessageOptionsV2[size];
            case 18:
                return new MessageOptionsV3[size];
            case 19:
                return new TopicConfig[size];
            case 20:
                return new BtLinkAddress[size];
            case 21:
                return new ClientConnectionOptions[size];
            case 22:
                return new ConnectionInfo[size];
            case 23:
                return new ConnectionUserInfo[size];
            case 24:
                return new DeviceFilter[size];
            case 25:
                return new DeviceInfo[size];
            case 26:
                return new DeviceInfoV2[size];
            case 27:
                return new DevicePositionInfo[size];
            case 28:
                return new DeviceQosInfo[size];
            case 29:
                return new DisconnectionInfo[size];
            default:
                throw new IllegalArgumentException("unknown parcelable kind " + this.kind);
        }
    }

    /**
     * The publish result is written as its class name, then its own fields; the class named
     * (RemoteAddress or MultiRoleHolder) is built with its Parcel constructor.
     */
    private static ParcelWritable readPublishResult(Parcel parcel) {
        String className = parcel.readString();
        try {
            // Passing initialize false defers static initialization until an instance is made,
            // which happens only after the type check.
            Class<?> cls = Class.forName(className, false, ParcelableCreator.class.getClassLoader());
            // Only ParcelWritable subclasses are built; any other named class throws
            // BadParcelableException before any of its code runs.
            if (!ParcelWritable.class.isAssignableFrom(cls)) {
                throw new BadParcelableException("not a ParcelWritable: " + className);
            }
            // The class needs a public constructor taking a Parcel, which reads the remaining
            // fields itself.
            return (ParcelWritable) cls.getConstructor(Parcel.class).newInstance(parcel);
        } catch (ReflectiveOperationException e) {
            // A missing class, a missing constructor or an exception from the constructor all
            // surface as BadParcelableException.
            throw new BadParcelableException(e);
        }
    }
}
