/*
 * Maps an index to the two-digit lowercase hex string of the byte at that index.
 */
package authmodel;

import java.util.function.IntFunction;

public final class HexFormatter implements IntFunction {
    public final byte[] bytes;

    public HexFormatter(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * For example, a byte of -1 is masked to 255 and formatted as "ff"; an index outside the array
     * throws.
     */
    @Override
    public final Object apply(int value) {
        // (0xff & b) -> 00~ff
        return String.format("%02x", 0xff & this.bytes[value]);
    }
}
