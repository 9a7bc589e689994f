/*
 * Checks that the shared Parcelable creators read back exactly what each class writes. Each object
 * is written with an end marker after it, marshalled to bytes, unmarshalled into a fresh parcel
 * and read with its creator, and the marker must follow at once.
 */
package com.xiaomi.continuity.netbus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.messagecenter.MessageDataV2;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.trustservice.unifiedencryptservice.AesKeyBagParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared creators read back what the project's parcelables write, and leave the parcel at its end. */
@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorTest {
    /**
     * A creator that stops early or reads too far lands on some other int instead of this marker.
     */
    private static final int END = 0x5a5a;

    /** Writes the object and an end marker, unmarshalls the bytes as the services do, reads it back. */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel out = Parcel.obtain();
        value.writeToParcel(out, 0);
        out.writeInt(END);
        // The bytes are copied out before recycling, so the reading parcel does not depend on the
        // writer.
        byte[] bytes = out.marshall();
        out.recycle();
        Parcel in = Parcel.obtain();
        in.unmarshall(bytes, 0, bytes.length);
        // Rewinds to the first byte before the creator reads.
        in.setDataPosition(0);
        T result = creator.createFromParcel(in);
        assertEquals("parcel left at the object's end", END, in.readInt());
        in.recycle();
        return result;
    }

    /** unifiedEncryptService stores a key as a marshalled AesKeyBagParcel; the trusted-device list carries TrustedDeviceInfo. */
    @Test
    public void appParcelablesReadBack() {
        AesKeyBagParcel bag = new AesKeyBagParcel();
        bag.keyAlias = "app_key";
        bag.version = 2;
        bag.kekAlias = "kek";
        bag.label = "label";
        bag.keyUsage = 3;
        bag.keyFlags = 4;
        bag.encrypted = true;
        bag.iv = new byte[] {1, 2, 3};
        bag.keySize = 256;
        bag.cipherKey = new byte[] {9, 8};
        AesKeyBagParcel back = roundTrip(bag, AesKeyBagParcel.CREATOR);
        assertEquals("app_key", back.keyAlias);
        assertEquals(2, back.version);
        assertEquals("label", back.label);
        assertTrue(back.encrypted);
        assertArrayEquals(new byte[] {1, 2, 3}, back.iv);
        assertEquals(256, back.keySize);
        assertArrayEquals(new byte[] {9, 8}, back.cipherKey);

        TrustedDeviceInfo device = new TrustedDeviceInfo();
        device.deviceId = "peer";
        device.deviceType = 2;
        device.deviceName = "Pad";
        device.mediumTypes = 5;
        device.trustedTypes = 1;
        // assertEquals relies on TrustedDeviceInfo.equals, so the comparison covers the fields
        // that method compares.
        assertEquals(device, roundTrip(device, TrustedDeviceInfo.CREATOR));
    }

    /** Size-framed records skip to their end; ConnectionInfo's publish result is rebuilt from its class name. */
    @Test
    public void sdkParcelablesReadBack() {
        MessageDataV2 message = new MessageDataV2();
        message.type = 7;
        message.content = new byte[] {4, 5};
        MessageDataV2 messageBack = roundTrip(message, MessageDataV2.CREATOR);
        assertEquals(7, messageBack.type);
        assertArrayEquals(new byte[] {4, 5}, messageBack.content);
        // An attachment that was never set comes back as an empty array, not null.
        assertEquals(0, messageBack.attachment.length);

        DeviceInfoV2 deviceV2 = new DeviceInfoV2(new DeviceInfo());
        // A DeviceInfoV2 wrapping a default DeviceInfo reads screen state 0.
        assertEquals(0, roundTrip(deviceV2, DeviceInfoV2.CREATOR).getScreenState());

        ConnectionInfo connection = new ConnectionInfo();
        connection.deviceInfo = new DeviceInfo();
        connection.connectionId = "c1";
        connection.trustLevel = 48;
        // publishResult is written with its class name so the reader can rebuild the same type;
        // the toString check below shows a RemoteAddress came back.
        connection.publishResult = new RemoteAddress("peer:9000");
        ConnectionInfo back = roundTrip(connection, ConnectionInfo.CREATOR);
        assertEquals("c1", back.connectionId);
        assertEquals(48, back.trustLevel);
        assertEquals("RemoteAddress{mRemote='peer:9000'}", back.publishResult.toString());
    }
}
