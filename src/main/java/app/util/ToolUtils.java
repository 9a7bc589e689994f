/*
 * Provides static helpers that hash an app's first signing certificate, convert between hex, DER
 * and 64-byte P1363 signature forms, run scrypt, read range-checked numeric system properties,
 * store app locales in an XML record file, and frame records into Parcels. Most helpers stand
 * alone. The links between them are the static application field guarded by getApplication, the
 * one locale file name shared by the save and load methods, toDerInteger feeding p1363ToDer, and
 * getLongProperty backing getIntProperty. Parcel writers put an int marker before each optional
 * value, so readers must consume values in the same order. The instance methods at the end are
 * capture and drag callbacks that subclasses implement; no static helper here calls them.
 */
package app.util;

import authmodel.ByteHolder;

import xms.bridge.ProxyListener;
import xms.bridge.ObjectProxyHandler;

import json.JsonException;
import json.JsonObject;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;
import android.util.Slog;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.continuity.ParcelUtils;
import com.xiaomi.continuity.messagecenter.MessageDataV2;
import com.xiaomi.continuity.messagecenter.MessageOptionsV3;
import com.xiaomi.continuity.messagecenter.ParcelRecord;
import com.xiaomi.continuity.netbus.StartAdvertisingOptionsV2;
import com.xiaomi.continuity.netbus.StartDiscoveryOptionsV2;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import org.bouncycastle.crypto.generators.SCrypt;

/**
 * Static helpers for signatures, hex and DER bytes, scrypt, parcels and app locales;
 * subclasses supply the view capture and drag callbacks declared at the end.
 */
public abstract class ToolUtils {

    /**
     * Shared, publicly writable process-wide reference; getApplication throws until something
     * assigns it.
     */
    public static Application application;

    /**
     * Hashes only the first APK contents signer. Any exception, such as missing signing info, an
     * empty signer array or an unsupported algorithm name, yields "" rather than propagating.
     */
    public static String signatureSha256Hex(PackageInfo packageInfo) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA256");
            digest.update(packageInfo.signingInfo.getApkContentsSigners()[0].toByteArray());
            final byte[] certificateEncoded = digest.digest();
            // "%02x" zero-pads each byte and prints negative bytes as their unsigned value, e.g.
            // 0x0A becomes "0a" and (byte) 0xF3 becomes "f3", so a 32-byte digest gives 64
            // lowercase characters.
            return IntStream.range(0, certificateEncoded.length)
                    .mapToObj(i -> String.format("%02x", certificateEncoded[i]))
                    .collect(Collectors.joining());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same digest as signatureSha256Hex, but rendered as uppercase pairs joined by colons; 32
     * bytes give 32 pairs and 31 colons, 95 characters in all.
     */
    public static String signatureSha256Colon(PackageInfo packageInfo) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA256");
            digest.update(packageInfo.signingInfo.getApkContentsSigners()[0].toByteArray());
            final StringBuilder stringBuilder = new StringBuilder();
            for (byte element : digest.digest()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(":");
                }
                // Adding 256 forces exactly three hex digits, and substring(1) drops the leading
                // "1": (byte) 0x0A gives 10 + 256 = 266, which is "10a" and then "0a".
                stringBuilder.append(Integer.toString((element & 255) + 256, 16).substring(1));
            }
            return stringBuilder.toString().toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True only when every bit of src is set in the event source; a src with two bits set needs
     * both, and src 0 always matches.
     */
    public static boolean isSourceOf(MotionEvent event, int src) {
        return (event.getSource() & src) == src;
    }

    public static MappedByteBuffer mapFileToBuffer(Context context, Uri fileUri) {
        // Opens the URI read-only through the content resolver; a null descriptor or any
        // IOException from opening, sizing or mapping returns null.
        try (ParcelFileDescriptor fileDescriptor =
                     context.getContentResolver().openFileDescriptor(fileUri, "r", null)) {
            if (fileDescriptor == null) {
                return null;
            }
            try (FileInputStream inputStream =
                         new FileInputStream(fileDescriptor.getFileDescriptor())) {
                FileChannel fileChannel = inputStream.getChannel();
                long fileSize = fileChannel.size();
                // The whole file is mapped from offset 0. The mapping stays valid after the
                // try-with-resources blocks close the stream and descriptor, because a mapped
                // buffer does not depend on its channel staying open.
                return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, fileSize);
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static void findFocusableParent(InputConnection fallbackInputConnection, EditorInfo fallbackEditorInfo, TextView editText) {
        if (fallbackInputConnection != null && fallbackEditorInfo.hintText == null) {
            ViewParent parent = editText.getParent();
            while (parent instanceof View) {
                parent = parent.getParent();
            }
        }
    }

    /**
     * Left-pads with '0' to 16 characters, e.g. "abc" becomes thirteen zeros then "abc"; input of
     * 16 or more characters is returned unchanged. A null argument throws at length().
     */
    public static String padProtectorId(String in) {
        int inLen = in.length();
        for (int i = inLen; i < 16; ++i) {
            in = "0" + in;
        }
        Slog.d("toolClass", "protectorId is " + in);
        return in;
    }

    /**
     * Writes the same file name that loadAppLocales reads, which is the record file name used by
     * AndroidX AppCompat's locale storage.
     */
    public static void saveAppLocales(Context context, String appLocales) {
        // An empty string means "no app locales" and removes the record instead of writing an
        // empty attribute; a null argument throws here.
        if (appLocales.equals("")) {
            context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            return;
        }
        FileOutputStream fos;
        try {
            fos = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            Log.w(
                    "AppLocalesStorageHelper",
                    "Storing App Locales : FileNotFoundException: Cannot open file androidx.appcompat.app.AppCompatDelegate.application_locales_record_file for writing ");
            return;
        }
        // Produces a one-element UTF-8 standalone document of the form <locales
        // application_locales="..."/>; serializer failures are logged and the stream is still
        // closed in finally.
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fos, null);
            serializer.startDocument("UTF-8", Boolean.TRUE);
            serializer.startTag(null, "locales");
            serializer.attribute(null, "application_locales", appLocales);
            serializer.endTag(null, "locales");
            serializer.endDocument();
            Log.d(
                    "AppLocalesStorageHelper",
                    "Storing App Locales : app-locales: "
                            + appLocales
                            + " persisted successfully.");
        } catch (Exception e) {
            Log.w(
                    "AppLocalesStorageHelper",
                    "Storing App Locales : Failed to persist app-locales: " + appLocales,
                    e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Returns "" when the file is missing or unparsable. Otherwise it returns the
     * application_locales attribute of the first "locales" element found.
     */
    public static String loadAppLocales(Context context) {
        String appLocales = "";
        FileInputStream fis;
        try {
            fis = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
        } catch (FileNotFoundException e) {
            Log.w(
                    "AppLocalesStorageHelper",
                    "Reading app Locales : Locales record file not found: androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            return appLocales;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, "UTF-8");
            // Depth is 0 before the first next() call, so the inner loop runs until the end of the
            // document or an end tag back at the top level.
            int outerDepth = parser.getDepth();
            while (true) {
                int type;
                while ((type = parser.next()) != XmlPullParser.END_DOCUMENT && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                    // Only start tags are examined; end tags and text nodes are skipped while
                    // scanning for the "locales" element.
                    if (type != XmlPullParser.END_TAG && type != XmlPullParser.TEXT) {
                        String tagName = parser.getName();
                        if (tagName.equals("locales")) {
                            appLocales =
                                    parser.getAttributeValue(null, "application_locales");
                            // Stops at the first matching element, so any later "locales" elements
                            // are ignored.
                            break;
                        }
                    }
                }
                // Leaves the outer loop after a single pass, so the file is scanned at most once.
                break;
            }
        } catch (XmlPullParserException | IOException e) {
            Log.w(
                    "AppLocalesStorageHelper",
                    "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignore) {
                }
            }
        }

        // Success is judged only by a non-empty result. A file that failed to parse or had no
        // "locales" element is deleted, so the next load takes the file-not-found path.
        if (!appLocales.isEmpty()) {
            Log.d(
                    "AppLocalesStorageHelper",
                    "Reading app Locales : Locales read from file: androidx.appcompat.app.AppCompatDelegate.application_locales_record_file , appLocales: "
                            + appLocales);
        } else {
            context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
        }
        return appLocales;
    }

    /**
     * The first byte becomes the code and the rest the payload, e.g. {5, 1, 2} gives code 5 and
     * payload {1, 2}. Null gives code -128 with no payload, and an empty array throws at bytes[0].
     */
    public static ByteHolder wrapBytes(byte[] bytes) {
        final ByteHolder byteHolder = new ByteHolder();
        if (bytes == null) {
            byteHolder.code = -128;
        } else {
            byteHolder.code = bytes[0];
            byteHolder.payload = Arrays.copyOfRange(bytes, 1, bytes.length);
        }
        return byteHolder;
    }

    /**
     * Reads a decimal long property and checks it against the inclusive range [min, max]. An unset
     * or unreadable property returns defaultValue without a range check; a malformed or
     * out-of-range value throws IllegalStateException.
     */
    public static final long getLongProperty(final String name, final long defaultValue,
                                             final long min, final long max) {
        String systemProp;
        try {
            // A SecurityException is treated like an unset property, so the caller gets
            // defaultValue.
            systemProp = System.getProperty(name);
        } catch (SecurityException ignored) {
            systemProp = null;
        }
        if (systemProp != null) {
            // Decimal parse that accumulates negatively so Long.MIN_VALUE fits; null when malformed or out of range
            Long x = null;
            int length = systemProp.length();
            if (length != 0) {
                int index = 0;
                boolean negative = false;
                boolean valid = true;
                // Digits are subtracted from result, so the bound is negative: -Long.MAX_VALUE for
                // positive input and Long.MIN_VALUE for input with '-', which lets
                // "-9223372036854775808" parse without overflow.
                long limit = -Long.MAX_VALUE;
                char firstChar = systemProp.charAt(0);
                // Only a leading '+' or '-' followed by at least one more character is accepted. A
                // lone sign or any other character below '0' is rejected and ends in the
                // unrecognized-value exception.
                if (firstChar < '0') {
                    if (length == 1) {
                        valid = false;
                    } else if (firstChar == '-') {
                        negative = true;
                        limit = Long.MIN_VALUE;
                        index = 1;
                    } else if (firstChar == '+') {
                        index = 1;
                    } else {
                        valid = false;
                    }
                }
                if (valid) {
                    // Starts with a coarse pre-multiplication bound. The first time result drops
                    // below it, the exact bound limit / 10 is computed once, and dropping below
                    // that too means multiplying by 10 would overflow.
                    final long limitForMaxRadix = -256204778801521550L;
                    long limitBeforeMul = limitForMaxRadix;
                    long result = 0L;
                    while (index < length) {
                        int digit = Character.digit((int) systemProp.charAt(index), 10);
                        if (digit < 0) {
                            valid = false;
                            break;
                        }
                        if (result < limitBeforeMul) {
                            if (limitBeforeMul != limitForMaxRadix) {
                                valid = false;
                                break;
                            }
                            limitBeforeMul = limit / 10;
                            if (result < limitBeforeMul) {
                                valid = false;
                                break;
                            }
                        }
                        result *= 10;
                        // Checked before subtracting the digit, so result never passes limit. For
                        // "+42" the steps are 0, then -4, then -42, and the sign flip returns 42.
                        if (result < limit + digit) {
                            valid = false;
                            break;
                        }
                        result -= digit;
                        index++;
                    }
                    if (valid) {
                        x = negative ? result : -result;
                    }
                }
            }
            if (x != null) {
                // Both ends are inclusive. With min 1 and max 100, "0" and "101" throw while "1"
                // and "100" are returned.
                if (min > x.longValue() || x.longValue() > max) {
                    throw new IllegalStateException(("System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + x + '\'').toString());
                }
                return x.longValue();
            }
            throw new IllegalStateException(("System property '" + name + "' has unrecognized value '" + systemProp + '\'').toString());
        } else {
            return defaultValue;
        }
    }

    /**
     * Uses a minimum of 1 and a maximum chosen by flag bit 8: Integer.MAX_VALUE when set, 2097150
     * otherwise. With flags 0, a property value of 3000000 therefore throws, while an unset
     * property returns defaultValue even if it is 0.
     */
    public static int getIntProperty(int defaultValue, int flags, String key) {
        final int max = (flags & 8) != 0 ? Integer.MAX_VALUE : (2097151 - 1);
        final long tmp = getLongProperty(key, defaultValue, 1L, max);
        return (int) tmp;
    }

    /**
     * Decodes pairs of hex digits, case-insensitively, into bytes: "ab12" gives {(byte) 0xAB,
     * 0x12}. The result holds length / 2 bytes, and null input returns null.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null){
            Slog.d("MiTrustService/toolClass", "hexString null");
            return null;
        }
        hexString = hexString.toLowerCase();
        final int len = hexString.length();
        int k = 0;
        byte[] bytes = new byte[len >> 1];
        byte char1;
        byte char2;
        for (int i = 0; i < hexString.length(); i++) {
            // k advances two characters per output byte, so the loop ends once every pair is
            // consumed, long before i reaches the string length.
            if (k > hexString.length() - 1) {
                return bytes;
            }
            char1 = (byte) (Character.digit((int) hexString.charAt(k), 16) & 0xff);
            char2 = (byte) (Character.digit((int) hexString.charAt(k + 1), 16) & 0xff);
            bytes[i] = (byte) ((char1) << 4 | char2);
            k += 2;
        }
        return bytes;
    }

    /**
     * Produces two lowercase digits per byte, negatives included, e.g. {(byte) 0xFF, 0x01} gives
     * "ff01"; null input throws.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Encodes an unsigned big-endian value as a DER INTEGER with a one-byte short-form length.
     * This is enough for the 32-byte halves that p1363ToDer passes in, which give at most 33
     * content bytes.
     */
    public static byte[] toDerInteger(byte[] value) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // When the top bit is set, a 0x00 byte is prepended so the value is not read as negative:
        // a 32-byte value starting with 0x80 becomes 02 21 00 followed by the 32 bytes, 35 bytes
        // in all.
        if ((value[0] & 0x80) != 0) {
            // 正数
            bos.write(0x02); // INTEGER类型
            bos.write(value.length + 1);
            bos.write(0x00); // 添加前导零
            bos.write(value, 0, value.length);
        } else {
            // Reading the value as a positive BigInteger drops redundant leading zero bytes,
            // giving a minimal encoding: a 32-byte value starting 0x00 0x7F encodes as 02 1F
            // followed by the last 31 bytes.
            BigInteger bigInt = new BigInteger(1, value);
            byte[] encodedValue = bigInt.toByteArray();
            bos.write(0x02); // INTEGER类型
            bos.write(encodedValue.length);
            bos.write(encodedValue, 0, encodedValue.length);
        }

        return bos.toByteArray();
    }

    /**
     * Writes an int length placeholder, then the record's fields chosen by parcelRecord.id, and
     * finally back-fills the placeholder with the byte count written to this parcel after it.
     */
    public static void writeOptionsToParcel(Parcel parcel, int options, ParcelRecord parcelRecord) {
        int pos1 = parcel.dataPosition();
        // Reserves four bytes at pos1 for the length that is filled in after the body is written.
        parcel.writeInt(0);
        int pos2 = parcel.dataPosition();
        // The id decides the cast: 0 is message data, 1 message options, 2 advertising options and
        // any other id discovery options. A parcelable of a different type throws
        // ClassCastException, and a null one throws from requireNonNull.
        switch (parcelRecord.id) {
            case 0:
                MessageDataV2 output = (MessageDataV2) parcelRecord.parcelable;
                Objects.requireNonNull(output);
                // In this case the leading 0 goes into the outer parcel, while the fields below go
                // to parcelRecord.parcel; the other cases write their leading tag (0, 1 or 2) into
                // the record's own parcel.
                parcel.writeInt(0);
                Parcel parcel0 = parcelRecord.parcel;
                // Null or oversized content (1048576 bytes or more) is replaced by an empty array
                // on the object itself, so the caller's object is also changed. Each array is
                // written with an explicit int length before writeByteArray.
                if (output.content == null || output.content.length >= 1048576) {
                    output.content = new byte[0];
                }
                parcel0.writeInt(output.content.length);
                parcel0.writeByteArray(output.content);
                if (output.attachment == null || output.attachment.length >= 1048576) {
                    output.attachment = new byte[0];
                }
                parcel0.writeInt(output.attachment.length);
                parcel0.writeByteArray(output.attachment);
                parcel0.writeInt(output.type);
                break;
            case 1:
                MessageOptionsV3 output2 = (MessageOptionsV3) parcelRecord.parcelable;
                Objects.requireNonNull(output2);
                Parcel p = parcelRecord.parcel;
                p.writeInt(0);
                p.writeInt(output2.priority);
                p.writeInt(output2.ttl);
                p.writeSerializable((Serializable) output2.tags);
                p.writeSerializable((Serializable) output2.targets);
                p.writeInt(output2.flags);
                break;
            case 2:
                StartAdvertisingOptionsV2 output3 = (StartAdvertisingOptionsV2) parcelRecord.parcelable;
                Objects.requireNonNull(output3);
                Parcel p1 = parcelRecord.parcel;
                p1.writeInt(1);
                p1.writeInt(output3.mediumType);
                p1.writeInt(output3.dataType);
                p1.writeInt(output3.frequency);
                // Booleans are written as single bytes, 1 for true and 0 for false, so a reader
                // must use readByte in the same order.
                p1.writeByte(output3.waitForEnvSatisfied ? (byte) 1 : (byte) 0);
                p1.writeByte(output3.workWhenScreenOff ? (byte) 1 : (byte) 0);
                p1.writeInt(output3.advExtFlag);
                break;
            default:
                StartDiscoveryOptionsV2 output4 = (StartDiscoveryOptionsV2) parcelRecord.parcelable;
                Objects.requireNonNull(output4);
                Parcel p2 = parcelRecord.parcel;
                p2.writeInt(2);
                p2.writeInt(output4.mediumType);
                p2.writeInt(output4.dataType);
                p2.writeInt(output4.frequency);
                p2.writeByte(output4.sameAccount ? (byte) 1 : (byte) 0);
                p2.writeByte(output4.extraFlag ? (byte) 1 : (byte) 0);
                p2.writeByte(output4.auxFlag ? (byte) 1 : (byte) 0);
                p2.writeByte(output4.realtime ? (byte) 1 : (byte) 0);
                p2.writeByte(output4.waitForEnvSatisfied ? (byte) 1 : (byte) 0);
                p2.writeByte(output4.workWhenScreenOff ? (byte) 1 : (byte) 0);
                p2.writeInt(output4.rangeStrategy);
                p2.writeInt(output4.rangeGearType);
                p2.writeInt(output4.privacySecurity);
                p2.writeInt(output4.discExtFlag);
                p2.writeInt(output4.discAutoScanPeriod);
        }
        // Back-fills the length and restores the position. The stored value is pos3 - pos2, for
        // example 4 when a single int landed in this parcel, so it covers the record fields only
        // when parcelRecord.parcel is this same parcel.
        int pos3 = parcel.dataPosition();
        parcel.setDataPosition(pos1);
        parcel.writeInt(pos3 - pos2);
        parcel.setDataPosition(pos3);
    }

    /**
     * Reads the int presence marker written by writeParcelable or writeParcelableWithFlags: 0
     * gives null, and any other value hands the parcel to the creator at the current position.
     */
    public static Object readParcelableOrNull(Parcel parcel, Parcelable.Creator tCreator) {
        return parcel.readInt() != 0 ? tCreator.createFromParcel(parcel) : null;
    }

    /**
     * Writes marker 1 and then the value with the given flags, or marker 0 alone for null, so
     * readParcelableOrNull can tell the two cases apart.
     */
    public static void writeParcelableWithFlags(int flags, Parcel dest, Parcelable val) {
        if (val != null) {
            dest.writeInt(1);
            val.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Same framing as writeParcelableWithFlags, with flags fixed to 0.
     */
    public static void writeParcelable(Parcel dest, Parcelable val) {
        if (val != null) {
            dest.writeInt(1);
            val.writeToParcel(dest, 0);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Wraps target in a dynamic proxy whose calls go through an ObjectProxyHandler built from
     * target and l. A null target, or any failure creating the proxy, returns null, and failures
     * are logged.
     */
    public static Object createProxy(Object target, ProxyListener l, Class... classes) {
        try {
            if (target == null) {
                return null;
            }
            Class cls = target.getClass();
            ObjectProxyHandler h = new ObjectProxyHandler(target, l);
            // Without explicit classes, only interfaces declared directly by the target's class
            // are used; interfaces implemented only by its superclasses are not proxied.
            Class[] cs = classes.length == 0 ? cls.getInterfaces() : classes;
            Object obj = Proxy.newProxyInstance(cls.getClassLoader(), cs, h);
            return obj;
        } catch (Exception e) {
            ParcelUtils.logError("ObjectProxy", "create error", e);
            return null;
        }
    }

    /**
     * Returns x limited to [min, max], e.g. clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives
     * 0.
     */
    public static int clamp(final int x, final int min, final int max) {
        return x < min ? min : (x > max ? max : x);
    }

    //ECDSA
    public static byte[] p1363ToDer(byte[] p1363Signature) {
        // P1363格式通常是两个32字节的整数（r和s）
        if (p1363Signature.length != 64) {
            throw new IllegalArgumentException("P1363签名必须是64字节");
        }

        // The first 32 bytes are r and the last 32 are s; each is DER-encoded separately by
        // toDerInteger.
        byte[] r = new byte[32];
        byte[] s = new byte[32];

        System.arraycopy(p1363Signature, 0, r, 0, 32);
        System.arraycopy(p1363Signature, 32, s, 0, 32);

        byte[] rDer = toDerInteger(r);
        byte[] sDer = toDerInteger(s);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(0x30); // SEQUENCE类型
        // Each INTEGER is at most 35 bytes, so the body is at most 70 bytes and always fits the
        // one-byte short-form length after the 0x30 SEQUENCE tag.
        bos.write(rDer.length + sDer.length);
        bos.write(rDer, 0, rDer.length);
        bos.write(sDer, 0, sDer.length);

        return bos.toByteArray();
    }

    /**
     * scrypt key derivation (password, salt, cost N, block size r, parallelism p, key length);
     * RemotePasswordAuth looks this up by name.
     */
    public static byte[] generate(byte[] password, byte[] salt, int n, int r, int p, int dkLen) {
        return SCrypt.generate(password, salt, n, r, p, dkLen);
    }

    /**
     * Maps 0 to 6 to fixed scale types. The value 4 and any unlisted value, such as 7 or -1, give
     * CENTER because case 4 shares the default branch.
     */
    public static ImageView.ScaleType toScaleType(int value) {
        switch (value) {
            case 0:
                return ImageView.ScaleType.FIT_XY;
            case 1:
                return ImageView.ScaleType.FIT_START;
            case 2:
                return ImageView.ScaleType.FIT_CENTER;
            case 3:
                return ImageView.ScaleType.FIT_END;
            case 4:
            default:
                return ImageView.ScaleType.CENTER;
            case 5:
                return ImageView.ScaleType.CENTER_CROP;
            case 6:
                return ImageView.ScaleType.CENTER_INSIDE;
        }
    }

    /**
     * The byte is widened to int keeping its sign, so (byte) 0xFF is stored as -1. A JsonException
     * gives "{}" instead of a partial object.
     */
    public static String errorCodeToJson(byte errorCode) {
        final JsonObject obj = new JsonObject();
        try {
            obj.put((int) errorCode, "error_code");
        } catch (JsonException e) {
            return "{}";
        }
        return obj.toString();
    }

    /**
     * Fails fast with IllegalStateException until the static application field has been assigned.
     */
    public static Application getApplication() {
        if (application == null) {
            throw new IllegalStateException("Need call XmsBase.init() first!");
        }
        return application;
    }

    /**
     * 根据pid获取packageName
     *
     * @param context Context
     * @param pid     进程id
     * @return packageName
     */
    public static String getPackageNameForPid(Context context, int pid) {
        // Calls getPackageNameByPid(int) by reflection on the "security" system service. Any
        // failure, including a null service, a missing method or a non-String result, is logged
        // and returns "".
        Object service = context.getSystemService("security");
        try {
            String str = (String) service.getClass().getMethod("getPackageNameByPid", int.class).invoke(service, Integer.valueOf(pid));
            return str;
        } catch (Exception e) {
            Slog.e("MiTrustService", "", e);
            return "";
        }
    }

    /**
     * Instance callbacks that subclasses implement for view capture, edge touches, position
     * changes and release; the static helpers in this class never call them.
     */
    public abstract boolean isCaptureEnabled();

    public void onViewCaptured(View view, int activePointerId) {}

    public abstract View findChildAt(int index);

    public abstract void onEdgeTouched(final int edgeFlags);

    /**
     * Subclasses that do not override these report a drag range of 0 on both axes.
     */
    public int getViewVerticalDragRange() {
        return 0;
    }

    public int getViewHorizontalDragRange(View child) {
        return 0;
    }

    public abstract void onViewPositionChanged(View changedView, int left, int top);

    public abstract void onViewReleased(View releasedChild, float xvel, float yvel);

    public abstract boolean tryCaptureView(View child, int pointerId);

    public abstract int clampViewPositionHorizontal(View child, int left);

    public abstract int clampViewPositionVertical(View child, int top);
}
