package esign;

import java.util.List;

/**
 * A figure: a rectangular graphical element in a tree of figures. A figure's bounds are given in
 * its parent's coordinates; a figure that uses local coordinates gives its children coordinates
 * relative to its client area.
 */
public interface Figure
{
    /**
     * The bounds (the live rectangle; copy it before changing it).
     */
    IntRectangle getBounds();

    void setBounds(IntRectangle rect);

    IntDimension getSize();

    IntDimension getPreferredSize();

    /**
     * The space the border takes on each side.
     */
    Bounds getInsets();

    /**
     * Writes the area inside the insets, in the children's coordinates, into out.
     */
    IntRectangle getClientArea(IntRectangle out);

    Figure getParent();

    List getChildren();

    void add(Figure child);

    void remove(Figure child);

    /**
     * Sets the layout constraint of a child (e.g. its bounds rectangle).
     */
    void setConstraint(Figure child, Object constraint);

    /**
     * True if this figure and all its ancestors are visible.
     */
    boolean isShowing();

    void validate();

    /**
     * Invalidates this figure and its ancestors so that the next validate lays them out again.
     */
    void revalidate();

    void repaint();

    /**
     * The deepest visible figure at the point (given in this figure's parent coordinates), or
     * null.
     */
    Figure findFigureAt(int x, int y);

    /**
     * Converts from this figure's child coordinates to its own (the parent's) coordinates.
     */
    void translateToParent(Translatable t);

    /**
     * Converts from this figure's own (the parent's) coordinates to its child coordinates.
     */
    void attach(Translatable t);

    /**
     * Converts from this figure's coordinates to the coordinates of the root figure.
     */
    void translateToAbsolute(Translatable t);

    /**
     * Converts from the root figure's coordinates to this figure's coordinates.
     */
    void translateToRelative(Translatable t);

    /**
     * The widget is revalidated whenever this figure or one of its ancestors moves.
     */
    void register(AbstractWidget widget);

    void unregister(AbstractWidget widget);

    void paint(Painter painter);
}
