package esign;

/**
 * Marker interface (an interface with no fields or methods).
 */
public interface Marker
{
}
