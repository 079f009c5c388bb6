package esign;

import java.awt.Color;

/**
 * The drawn state of a shape: its bounds on its plane and the colour of its outline in the
 * editor's 2D view (null: the plain outline colour).
 */
public class ShapeState extends ViewState {

    private BoundsInfo bounds;
    private CoordinateSystem mask;
    private Color color;

    public ShapeState() {
    }

    public final void setBounds(BoundsInfo bounds) {
        this.bounds = bounds;
    }

    /**
     * @param mask the system of the shape's plane, null for the floor
     */
    public final void setMask(CoordinateSystem mask) {
        this.mask = mask;
    }

    /**
     * @param color the colour, null for none
     */
    public final void setColor(Color color) {
        this.color = color;
    }

    public final Color getColor() {
        return color;
    }
}
