/*
 * An empty interface: implementing it adds no methods or behaviour.
 */
package esign;

public interface MarkerInterface {
}
