/*
 * Four priority levels whose ordinals rise from NONE to HIGH; class initialization pairs each with
 * its lowercase name in a NameMap.
 */
package com.xiaomi.continuity.netbus;

import java.util.AbstractMap;

public enum Priority {
    NONE,
    LOW,
    MEDIUM,
    HIGH;

    static {
        AbstractMap nameMap = new NameMap();
        nameMap.put(NONE, "none");
        nameMap.put(LOW, "low");
        nameMap.put(MEDIUM, "medium");
        nameMap.put(HIGH, "high");
    }
}
