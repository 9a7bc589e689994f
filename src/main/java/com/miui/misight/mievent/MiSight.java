/*
 * Builds a text command for an event from its id, the current time in whole seconds and its params
 * as JSON text. It then passes the command as UTF-8 bytes to a native method from the mievent
 * library, which is loaded when the class initializes.
 */
package com.miui.misight.mievent;

import event.MiSightEvent;

import android.util.Log;

import java.nio.charset.StandardCharsets;

import json.JsonObject;

public abstract class MiSight {
    static {
        System.loadLibrary("mievent");
    }

    public static void sendEvent(MiSightEvent miSightEvent) {
        Log.d("MiSightSdkMiSight:", " sendEvent id=" + miSightEvent.eventId);
        StringBuilder sb = new StringBuilder();
        sb.append("EventId ");
        sb.append(miSightEvent.eventId);
        sb.append(" -t ");
        sb.append(System.currentTimeMillis() / 1000);
        sb.append(" -paraList ");
        JsonObject jsonObject = (JsonObject) miSightEvent.params;
        // When params is null the text "null" is appended; a params value of any type other than
        // JsonObject fails the cast above.
        sb.append(jsonObject == null ? null : jsonObject.toString());
        nativeSendEvent(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static native int nativeSendEvent(byte[] bArr);
}
