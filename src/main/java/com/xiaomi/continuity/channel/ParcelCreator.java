package com.xiaomi.continuity.channel;

/**
 * An empty abstract base class that declares no members.
 */
public abstract class ParcelCreator {
}
