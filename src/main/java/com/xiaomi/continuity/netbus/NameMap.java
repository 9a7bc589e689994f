/*
 * Plain HashMap from ConnectionMode to String that adds no behavior of its own.
 */
package com.xiaomi.continuity.netbus;

import java.util.HashMap;

public final class NameMap extends HashMap<ConnectionMode, String> {
}
