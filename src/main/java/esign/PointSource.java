/*
 * Supplies a single ControlPoint through getPoint.
 */
package esign;

public interface PointSource {
    ControlPoint getPoint();
}
