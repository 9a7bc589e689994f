/*
 * Holds one telemetry event as a public id and a parameter object. handleException only logs a
 * failed parameter put, so the event goes on without that parameter.
 */
package event;

import android.util.Log;

import json.JsonException;

/**
 * One MiSight telemetry event: its id and its parameters (a json.JsonObject).
 */
public final class MiSightEvent {
    public int eventId;
    public Object params;

    /** A parameter that could not be put is logged and left out of the event. */
    public static void handleException(JsonException e) {
        Log.e("MiSightSdkMiSight:", "put event parameter failed", e);
    }
}
