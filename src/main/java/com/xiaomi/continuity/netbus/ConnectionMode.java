package com.xiaomi.continuity.netbus;

import java.util.AbstractMap;

/**
 * Declaration order fixes ordinal(): NONE is 0, NORMAL 1, COMMAND 2.
 */
public enum ConnectionMode {
    NONE,
    NORMAL,
    COMMAND;

    static {
        // Name table built at class load; it is not kept afterwards.
        AbstractMap<ConnectionMode, String> map = new NameMap();
        map.put(NONE, "none");
        map.put(NORMAL, "normal");
        map.put(COMMAND, "command");
    }
}
