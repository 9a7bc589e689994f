package authmodel;

/**
 * A mutable pair of a one-byte code and a byte-array payload, with no behavior.
 */
public final class ByteHolder {
    public byte   code;
    public byte[] payload;
}
