package com.xiaomi.continuity.channel;

/**
 * Progress of one packet transfer, as handed to ChannelListener.onChannelTransferProgressUpdate.
 */
public class PacketTransferProgress {
}
