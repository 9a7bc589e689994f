package xms.resources;

/**
 * Adds no members; every id comes from ResourceIdsBase.
 */
public final class ResourceIds extends ResourceIdsBase {
}
