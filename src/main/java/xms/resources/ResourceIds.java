package xms.resources;

/**
 * Declares no members.
 */
public final class ResourceIds {
}
