/*
 * Unchecked exception for the JSON wrappers that carries only a message. The public parsing
 * constructor turns org.json's checked JSONException into this type.
 */
package json;

/**
 * Thrown by {@link JsonObject} and {@link JsonArray} for bad JSON text, a missing key or a value of
 * the wrong type. Unchecked: callers catch it around methods that declare no throws clause.
 */
public class JsonException extends RuntimeException {

    public JsonException(String message) {
        super(message);
    }
}
