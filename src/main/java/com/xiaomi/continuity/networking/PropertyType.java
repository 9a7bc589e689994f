/*
 * Maps property kinds to integers by declaration order: toInteger returns the ordinal and
 * fromInteger(3) yields PropSupportP2P, so reordering the constants changes every code.
 */
package com.xiaomi.continuity.networking;

public enum PropertyType {
    PropIpAddr, //0
    PropBtAddr, //1
    PropP2PAddr, //2
    PropSupportP2P, //3
    PropSupportRfcomm, //4
    PropSupportNogroup, //5
    PropOSType, //6
    PropProductID, //7
    PropLyraVersion; //8

    public static PropertyType fromInteger(int x) {
        return values()[x];
    }
    public int toInteger() {
        return ordinal();
    }

}
