/*
 * Wraps an org.json array as a plain list. Nested objects and arrays are converted to JsonObject
 * and JsonArray in both directions through JsonObject's static fromOrgJson and toOrgJson, so the
 * whole tree uses the app's types.
 */
package json;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The app's JSON array over org.json. Elements are kept in {@link #values}; nested objects and
 * arrays are held as {@link JsonObject} and {@link JsonArray}.
 */
public class JsonArray {

    public final ArrayList<Object> values;

    public JsonArray(Collection values) {
        // The collection is copied, so later changes to the caller's collection do not reach this
        // array.
        this.values = new ArrayList<>(values);
    }

    JsonArray(JSONArray array) throws JSONException {
        this.values = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Each element is converted recursively, so an org.json object at any depth becomes a
            // JsonObject.
            values.add(JsonObject.fromOrgJson(array.get(i)));
        }
    }

    public String getString(int index) {
        if (index < 0 || index >= values.size()) {
            throw new JsonException("Index " + index + " out of range [0.." + values.size() + ")");
        }
        Object value = values.get(index);
        if (value == null) {
            throw new JsonException("Value at " + index + " is null.");
        }
        // Any non-null element is accepted, so a number 3 gives "3" rather than a type error.
        return String.valueOf(value);
    }

    JSONArray toOrgJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(JsonObject.toOrgJson(value));
        }
        return array;
    }

    @Override
    public String toString() {
        try {
            return toOrgJson().toString();
        } catch (JSONException e) {
            // Returns null instead of throwing when org.json rejects a stored value.
            return null;
        }
    }
}
