/*
 * A Java-only Packet that holds either a byte array or an input stream with its declared length.
 * The factories choose the form, and byte arrays are copied so the caller can reuse its own.
 * asBytes turns a stream packet into a byte packet the first time it is called. asFile and
 * asOutput copy whichever form the packet holds. discard drops both forms, and the extras Bundle
 * only gathers what putExtras adds.
 */
package com.xiaomi.continuity.channel;

import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;

/**
 * Stands in for the packet the client's native library builds: a packet of bytes, or of a file
 * stream that is read when the packet is used. Memory behind a native pointer can't be reached
 * from Java, so the native-pointer factories refuse.
 */
class NPacket implements Packet {
    private byte[] mBytes;
    private InputStream mStream;
    /**
     * For a stream this is the declared length; for bytes it is the array length when the packet
     * is built.
     */
    private final long mLength;
    private final String mFilename;
    private final String mTag;
    private final int mPacketType;
    private final boolean mReceived;
    private Bundle mExtras = new Bundle();
    private int mExFlag;
    private boolean mDiscarded;

    NPacket(byte[] bytes, boolean received) {
        mBytes = bytes;
        mLength = bytes.length;
        mFilename = "";
        mTag = "";
        mPacketType = PacketType.BYTES;
        mReceived = received;
    }

    private NPacket(InputStream stream, long length, String filename, String tag) {
        mStream = stream;
        mLength = length;
        mFilename = filename;
        mTag = tag;
        mPacketType = PacketType.FILE;
        mReceived = false;
    }

    static Packet fromMessage(byte[] message, int exFlag) {
        // The message is cloned, so later changes to the caller's array do not reach the packet.
        NPacket packet = new NPacket(message.clone(), false);
        packet.mExFlag = exFlag;
        return packet;
    }

    static Packet fromNativeMessage(long data, int size, int exFlag) {
        throw new UnsupportedOperationException("no native memory in this client");
    }

    static Packet fromNaiveBytes(long data, int size) {
        throw new UnsupportedOperationException("no native memory in this client");
    }

    static Packet fromBytes(byte[] message, int start, int size) {
        // Example: start 2 and size 3 copy bytes 2 to 4. If start plus size runs past the end of
        // the array, copyOfRange pads the copy with zeros, and a start past the end throws.
        return new NPacket(Arrays.copyOfRange(message, start, start + size), false);
    }

    static Packet fromInputStream(InputStream stream, long length, String filename, String mimeType, String tag) {
        return new NPacket(stream, length, filename, tag);
    }

    static Packet fromFile(File file, String tag) {
        try {
            // The file's length and name are read now, so a file that grows afterwards still
            // reports its old length.
            return new NPacket(new FileInputStream(file), file.length(), file.getName(), tag);
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public int GetMsgId() {
        return 0;
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    @Override
    public int getExFlag() {
        return mExFlag;
    }

    @Override
    public void setExFlag(int exFlag) {
        mExFlag = exFlag;
    }

    @Override
    public void putExtras(Bundle bundle) {
        // Entries are merged into the existing Bundle, and a key that appears again overwrites the
        // earlier value.
        mExtras.putAll(bundle);
    }

    @Override
    public InputStream asInputStream() {
        return mStream != null ? mStream : new ByteArrayInputStream(mBytes);
    }

    @Override
    public void setPreferSharedMemory(boolean preferSharedMemory) {
    }

    @Override
    public void setSecurity(boolean security) {
    }

    @Override
    public boolean isDiscarded() {
        return mDiscarded;
    }

    @Override
    public void discard() {
        mDiscarded = true;
        mBytes = null;
        mStream = null;
    }

    /** A stream packet is read to its end on first use. */
    @Override
    public byte[] asBytes() {
        // The read consumes and closes the stream, so the stream is dropped and the bytes are kept
        // for every later read.
        if (mBytes == null && mStream != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            asOutput(out);
            mBytes = out.toByteArray();
            mStream = null;
        }
        return mBytes;
    }

    @Override
    public long asNativePointer() {
        return 0;
    }

    @Override
    public void asFile(File destFile) {
        try (FileOutputStream out = new FileOutputStream(destFile)) {
            asOutput(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void asOutput(OutputStream outputStream) {
        // try-with-resources closes the source stream afterwards, so a stream packet written this
        // way cannot be read from the stream a second time.
        try (InputStream in = asInputStream()) {
            in.transferTo(outputStream);
            outputStream.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public long getContentLength() {
        // Example: a stream packet declared as 100 bytes reports 100 before and after asBytes, and
        // after asBytes the value comes from the array actually read.
        return mBytes != null ? mBytes.length : mLength;
    }

    @Override
    public String getFilename() {
        return mFilename;
    }

    @Override
    public boolean isReceived() {
        return mReceived;
    }

    @Override
    public int getMsgType() {
        return mPacketType;
    }

    @Override
    public int getPacketType() {
        return mPacketType;
    }

    @Override
    public String getTag() {
        return mTag;
    }
}
