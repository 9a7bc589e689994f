package com.xiaomi.continuity.channel;

/**
 * Passed with a send that wants progress reports; this client reports none.
 */
public interface PacketTransferProgressCallback {
}
