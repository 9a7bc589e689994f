/*
 * Plain holder for one frame's flags, status and type bytes plus its payload.
 */
package com.xiaomi.trustservice.remoteauthservice;

public final class RemoteAuthFrame {
    public byte flags;
    public byte status;
    public byte type;
    public byte[] payload;
}
