/*
 * Mutable box holding one boolean flag, which starts false until set.
 */
package com.xiaomi.continuity.netbus;

public final class FlagHolder {

    public boolean enabled;
}
