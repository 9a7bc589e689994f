/*
 * Mirrors org.json's JSONObject in an ordered map, so keys keep the order in which they were
 * parsed or put. Parsing copies every key through fromOrgJson, which turns nested objects and
 * arrays into JsonObject and JsonArray. toString and toOrgJson walk the same tree back. The
 * getters throw JsonException on a missing key or on a value that can't be converted; optString
 * returns a fallback instead.
 */
package json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's JSON object over org.json. Unlike org.json, {@link #put(Object, String)} takes the
 * value first and the key second. The parsed or put values live in the public {@link #map};
 * nested objects and arrays are held as {@link JsonObject} and {@link JsonArray}.
 */
public class JsonObject {

    /**
     * Declared as a HashMap but built as a LinkedHashMap, so iteration and the written JSON follow
     * insertion order.
     */
    public final HashMap<String, Object> map = new LinkedHashMap<>();

    public JsonObject() {
    }

    /** Parses JSON text; bad text throws {@link JsonException}. */
    public JsonObject(String json) {
        try {
            copyFrom(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            throw new JsonException(String.valueOf(e.getMessage()));
        }
    }

    private JsonObject(JSONObject object) throws JSONException {
        copyFrom(object);
    }

    private void copyFrom(JSONObject object) throws JSONException {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // org.json's get returns its own JSON-null sentinel rather than Java null, so a null
            // entry is stored as that object and passes through fromOrgJson unchanged.
            map.put(key, fromOrgJson(object.get(key)));
        }
    }

    /**
     * Converts one org.json value into the app's types, and scalars pass through unchanged.
     * Recursion through the two constructors handles nesting of any depth.
     */
    static Object fromOrgJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return new JsonObject((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new JsonArray((JSONArray) value);
        }
        return value;
    }

    /**
     * Reverses fromOrgJson when writing out. Any other value goes to org.json as it is.
     */
    static Object toOrgJson(Object value) throws JSONException {
        if (value instanceof JsonObject) {
            return ((JsonObject) value).toOrgJson();
        }
        if (value instanceof JsonArray) {
            return ((JsonArray) value).toOrgJson();
        }
        return value;
    }

    JSONObject toOrgJson() throws JSONException {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            object.put(entry.getKey(), toOrgJson(entry.getValue()));
        }
        return object;
    }

    /** Value first, key second. As in org.json, a null value removes the key. */
    public void put(Object value, String key) {
        // The key is checked first, so a null key throws even when the value is null.
        if (key == null) {
            throw new JsonException("Names must be non-null");
        }
        if (value == null) {
            map.remove(key);
        } else {
            // Values are stored as given with no conversion, so an org.json object put here stays
            // an org.json object.
            map.put(key, value);
        }
    }

    public void putBoolean(String key, boolean value) {
        // Autoboxes the flag and passes it through put with put's value-first argument order.
        put(value, key);
    }

    public Object get(String key) {
        Object value = map.get(key);
        // put never stores null, so a null here always means the key is absent.
        if (value == null) {
            throw new JsonException("No value for " + key);
        }
        return value;
    }

    public String getString(String key) {
        // Any value is turned into text, so a number 5 gives "5" and a nested object gives its
        // JSON text.
        return String.valueOf(get(key));
    }

    public int getInt(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            // Truncates toward zero, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // A numeric string is parsed as a double and then truncated, so "7.5" gives 7. A
                // non-numeric string falls through to the mismatch error.
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        throw typeMismatch(key, value, "int");
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text is compared without regard to case, so "TRUE" gives true and "yes" throws a
        // mismatch.
        if ("true".equalsIgnoreCase(String.valueOf(value))) {
            return true;
        }
        if ("false".equalsIgnoreCase(String.valueOf(value))) {
            return false;
        }
        throw typeMismatch(key, value, "boolean");
    }

    public JsonObject getJsonObject(String key) {
        Object value = get(key);
        if (value instanceof JsonObject) {
            return (JsonObject) value;
        }
        throw typeMismatch(key, value, "JsonObject");
    }

    public JsonArray getJsonArray(String key) {
        Object value = get(key);
        if (value instanceof JsonArray) {
            return (JsonArray) value;
        }
        throw typeMismatch(key, value, "JsonArray");
    }

    public String optString(String key, String fallback) {
        Object value = map.get(key);
        // Unlike get, a missing key returns the fallback instead of throwing.
        return value != null ? String.valueOf(value) : fallback;
    }

    private static JsonException typeMismatch(String key, Object value, String type) {
        // Only called after get has returned, so value is never null here.
        return new JsonException("Value " + value + " at " + key + " of type "
                + value.getClass().getName() + " cannot be converted to " + type);
    }

    /** The JSON text of this object. */
    @Override
    public String toString() {
        try {
            return toOrgJson().toString();
        } catch (JSONException e) {
            // Returns null instead of throwing when org.json rejects a value, such as a NaN double
            // that was put directly.
            return null;
        }
    }
}
