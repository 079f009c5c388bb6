package esign;

/**
 * The separator after the tools of a palette group.
 */
public final class Divider extends SeparatorNode {
}
