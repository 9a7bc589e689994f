/*
 * Adapts an NInputReader to java.io.InputStream by forwarding bulk reads, single-byte reads and
 * skip to it, returning whatever the reader returns.
 */
package com.xiaomi.continuity.jni;

import java.io.InputStream;

public class NInputStream extends InputStream {
    private final NInputReader mNReader;

    public NInputStream(NInputReader reader) {
        mNReader = reader;
    }

    @Override
    public int read(byte[] jBuffer, int offset, int len) {
        return mNReader.read(jBuffer, offset, len);
    }

    @Override
    public int read() {
        return mNReader.read();
    }

    @Override
    public long skip(long n) {
        return mNReader.skip(n);
    }
}
