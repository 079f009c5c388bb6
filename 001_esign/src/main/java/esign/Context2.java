package esign;

/**
 * The context a ConfigState is made in.
 */
public class Context2 {
}
