/*
 * Exposes one non-final static int identifier, so its value can be reassigned.
 */
package resources;

public abstract class ResourceIds {
    public static int view_tree_lifecycle_owner = 0x7f08020b;
}
