/*
 * A single shared sentinel whose identity marks a Lazy whose value has not been computed.
 */
package util.functional;

public final class UninitializedValue {
    public static final UninitializedValue UNINITIALIZED_VALUE = new UninitializedValue();
}
