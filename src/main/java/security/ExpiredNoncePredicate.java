/*
 * Tells a removeIf pass over NonceGenerator.timestamps whether an entry's Long value is older than
 * the generator's expiry, measured from a fixed cutoff time.
 */
package security;

import java.util.Map;
import java.util.function.Predicate;

public final class ExpiredNoncePredicate implements Predicate {
    public final NonceGenerator generator;
    public final long cutoffTime;

    public ExpiredNoncePredicate(NonceGenerator generator, long cutoffTime) {
        this.generator = generator;
        this.cutoffTime = cutoffTime;
    }

    @Override
    public final boolean test(Object obj) {
        NonceGenerator nonceGenerator = this.generator;
        nonceGenerator.getClass();
        // The comparison is strict: with expiry 300000 and cutoff 1000000, a value of 600000 (age
        // 400000) is removed, but 700000 (age exactly 300000) is kept.
        return this.cutoffTime - ((Long) ((Map.Entry) obj).getValue()).longValue()
                > nonceGenerator.expiryMillis;
    }
}
