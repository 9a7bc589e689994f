/*
 * Three modes; class initialization pairs each constant with its lowercase name in a NameMap.
 */
package com.xiaomi.continuity.netbus;

import java.util.AbstractMap;

public enum Mode {
    NONE,
    NORMAL,
    COMMAND;

    static {
        AbstractMap nameMap = new NameMap();
        nameMap.put(NONE, "none");
        nameMap.put(NORMAL, "normal");
        nameMap.put(COMMAND, "command");
    }
}
