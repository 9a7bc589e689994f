/*
 * Final, concrete subclass of BaseTransition that adds no fields or methods.
 */
package transition;

public final class DefaultTransition extends BaseTransition {
}
