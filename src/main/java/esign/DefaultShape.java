package esign;

import java.awt.Polygon;

/**
 * A closed outline built point by point with addPoint; behaves like java.awt.Polygon.
 */
public class DefaultShape extends Polygon
{
    public DefaultShape()
    {
    }
}
