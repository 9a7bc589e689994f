/*
 * Tests of JsonObject, whose put takes the value first and the key second. A mixed object is
 * written with toString, parsed back with the String constructor and read with the typed getters.
 * A null value leaves no key behind, so optString falls back to its default. Malformed or null
 * text, a missing key or a value of the wrong type all throw JsonException.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class JsonObjectTest {

    /** What one side puts (value first, key second) the other side reads back from the text. */
    @Test
    public void valueFirstPutRoundTripsThroughText() {
        JsonObject extra = new JsonObject();
        extra.put("A", "device_id_A");
        JsonObject sent = new JsonObject();
        sent.put(577, "event_id");
        sent.put("B", "device_id_B");
        sent.putBoolean("external_call", true);
        sent.put(extra, "extra");
        sent.put(new JsonArray(Arrays.asList("c1", "c2")), "cert_chain");
        sent.put(null, "version");

        JsonObject got = new JsonObject(sent.toString());

        assertEquals(577, got.getInt("event_id"));
        // With value-first puts, device_id_B is the key and B the value, so the read goes by
        // device_id_B.
        assertEquals("B", got.getString("device_id_B"));
        assertTrue(got.getBoolean("external_call"));
        assertEquals("A", got.getJsonObject("extra").getString("device_id_A"));
        assertEquals("c2", got.getJsonArray("cert_chain").getString(1));
        assertFalse(got.map.containsKey("version"));
        assertEquals("none", got.optString("version", "none"));
    }

    /** Bad text and missing or mistyped keys throw the unchecked JsonException the handlers catch. */
    @Test
    public void badInputThrowsUncheckedJsonException() {
        assertThrows(JsonException.class, () -> new JsonObject("{not json"));
        assertThrows(JsonException.class, () -> new JsonObject((String) null));
        JsonObject got = new JsonObject("{\"error_code\":\"x\"}");
        assertThrows(JsonException.class, () -> got.getString("missing"));
        // error_code holds the string x, so getInt and getJsonObject throw rather than convert it.
        assertThrows(JsonException.class, () -> got.getInt("error_code"));
        assertThrows(JsonException.class, () -> got.getJsonObject("error_code"));
    }
}
