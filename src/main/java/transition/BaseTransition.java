/*
 * Abstract base that adds no members of its own to its superclass.
 */
package transition;

public abstract class BaseTransition extends com.xiaomi.continuity.ParcelUtils {}
