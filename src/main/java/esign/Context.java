package esign;

/**
 * The context a ConfigState or a NullHandler is made in.
 */
public class Context {
}
