package esign;

import java.awt.geom.Rectangle2D;

/**
 * The floor plane (y = 0) of the photo renderer: its extent, the bounds of the floor region, and
 * the picking of points on it.
 */
public final class FloorPlane {

    private final OffscreenRenderer renderer;
    public Vector3 minCorner = new Vector3(-2, 0, -2);
    public Vector3 maxCorner = new Vector3(2, 0, 2);

    FloorPlane(OffscreenRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Takes the bounds of the region (x, z) as the extent.
     */
    final void setRegion(Region region) {
        double[][][] polygons = region.getPolygons();
        Rectangle2D bounds = null;
        for (int i = 0; i < polygons.length; i++) {
            for (int j = 0; j < polygons[i].length; j++) {
                if (bounds == null) {
                    bounds = new Rectangle2D.Double(polygons[i][j][0], polygons[i][j][1], 0, 0);
                } else {
                    bounds.add(polygons[i][j][0], polygons[i][j][1]);
                }
            }
        }
        if (bounds != null) {
            minCorner = new Vector3((float) bounds.getMinX(), 0, (float) bounds.getMinY());
            maxCorner = new Vector3((float) bounds.getMaxX(), 0, (float) bounds.getMaxY());
        }
    }

    /**
     * @param x image x
     * @param y image y, downwards
     * @param system the system of the plane
     * @return the point of the plane seen at the image point, null if the plane is not seen there
     */
    public final Vector3 unproject(int x, int y, CoordinateSystem system) {
        return renderer.screenToPlane(x, renderer.getHeight() - y, system);
    }
}
