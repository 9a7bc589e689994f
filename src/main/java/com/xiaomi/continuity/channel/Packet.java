/*
 * Declares the packet contract exchanged over a channel and gathers static factories that build
 * packets from bytes, streams, files or Uris by delegating to NPacket. Several members have
 * defaults. An implementation that overrides none of them reports exFlag 0, packet id 0 and
 * traffic class TRAFFIC_BE, and it ignores the matching setters. The Uri factory picks its stream
 * source by scheme and returns null if the file cannot be opened.
 */
package com.xiaomi.continuity.channel;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.xiaomi.continuity.ContinuityUtils;
import com.xiaomi.continuity.netbus.utils.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public interface Packet {

    String TAG = "Packet";

    int GetMsgId();

    Bundle getExtras();

    default int getExFlag() {
        return 0;
    }

    void putExtras(Bundle bundle);

    InputStream asInputStream();

    default void setExFlag(int i) {
    }

    default void setTrafficClass(int i) {
    }

    default void setPacketId(int i) {
    }

    void setPreferSharedMemory(boolean preferSharedMemory);

    void setSecurity(boolean security);

    boolean isDiscarded();

    void discard();

    byte[] asBytes();

    long asNativePointer();

    void asFile(File destFile);

    default void asFile(Uri destUri) {
        asFile(new File(destUri.getPath()));
    }

    default void asFile(FileDescriptor fd) {
        // Writing goes through asOutput, using a stream opened on the given descriptor.
        asOutput(new FileOutputStream(fd));
    }

    void asOutput(OutputStream outputStream);

    long getContentLength();

    String getFilename();

    boolean isReceived();

    int getMsgType();

    int getPacketType();

    default int getPacketId() {
        return 0;
    }

    String getTag();

    default int getTrafficClass() {
        return Packet.TRAFFIC_BE;
    }

    int TRAFFIC_BK = 1;
    int TRAFFIC_BE = 2;
    int TRAFFIC_VI = 3;
    int TRAFFIC_VO = 4;

    static Packet fromMessage(byte[] message, int exFlag) {
        return NPacket.fromMessage(message, exFlag);
    }

    /**
     * The shorter factories fill in omitted arguments. They use 0 for exFlag and for start, the
     * array length for size, and an empty string for tag, filename and MIME type.
     */
    static Packet fromMessage(byte[] message) {
        return fromMessage(message, 0);
    }

    static Packet fromNaiveMessage(long data, int size, int exFlag) {
        return NPacket.fromNativeMessage(data, size, exFlag);
    }

    static Packet fromNaiveMessage(long data, int size) {
        return fromNaiveMessage(data, size, 0);
    }

    static Packet fromNaiveBytes(long data, int size) {
        return NPacket.fromNaiveBytes(data, size);
    }

    static Packet fromBytes(byte[] message, int start, int size) {
        return NPacket.fromBytes(message, start, size);
    }

    static Packet fromBytes(byte[] message, int size) {
        return NPacket.fromBytes(message, 0, size);
    }

    static Packet fromBytes(byte[] message) {
        // message.length is read directly, so a null array fails here with NullPointerException.
        return NPacket.fromBytes(message, 0, message.length);
    }

    static Packet fromUri(Uri fileUri, String tag) {
        Log.i(TAG, "fromUri:fileUri = " + fileUri + ", tag = " + tag);
        try {
            String mimeType = ContinuityUtils.getMimeType(fileUri);
            String fileName = ContinuityUtils.getFileName(fileUri);
            Packet packet;
            // A file Uri is opened straight from its path; any other scheme goes through the app
            // context's content resolver.
            if ("file".equals(fileUri.getScheme())) {
                packet = NPacket.fromInputStream(
                        new FileInputStream(fileUri.getPath()), -1L, fileName, mimeType, tag);
            } else {
                ContentResolver resolver = ContinuityUtils.getContext().getContentResolver();
                packet = NPacket.fromInputStream(resolver.openInputStream(fileUri),
                        -1L, fileName, mimeType, tag);
            }
            return packet;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "fromUri:" + e.getMessage());
            return null;
        }
    }

    static Packet fromUri(Uri fileUri) {
        return fromUri(fileUri, "");
    }

    static Packet fromFileStream(InputStream inputStream, String mimeType, String tag) {
        return NPacket.fromInputStream(inputStream, -1L, "", mimeType, tag);
    }

    static Packet fromFileStream(InputStream inputStream, String tag) {
        return NPacket.fromInputStream(inputStream, -1L, "", "", tag);
    }

    static Packet fromFileStream(InputStream inputStream) {
        return NPacket.fromInputStream(inputStream, -1L, "", "", "");
    }

    static Packet fromFile(FileDescriptor fd, String tag) {
        // The descriptor is wrapped in a new stream, so the filename and MIME type are left empty.
        return fromFileStream(new FileInputStream(fd), tag);
    }

    static Packet fromFile(FileDescriptor fd) {
        return fromFileStream(new FileInputStream(fd));
    }

    static Packet fromFile(File file, String tag) {
        Packet packet = NPacket.fromFile(file, tag);
        return packet;
    }

    static Packet fromFile(File file) {
        return fromFile(file, "");
    }
}
