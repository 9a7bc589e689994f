/*
 * Unchecked exception that carries only a message, for a channel call that returned no packet.
 */
package exceptions;

/**
 * Thrown when a channel call that must answer with a packet got none.
 */
public class NullResponseException extends RuntimeException {
    public NullResponseException(String message) {
        super(message);
    }
}
