/*
 * Holds one resource ID value in a non-final static int field.
 */
package xms.resources;

public  abstract class ViewTreeIds {
    public static int view_tree_view_model_store_owner = 2131231246;
}
