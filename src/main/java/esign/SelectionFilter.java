/*
 * Decides for each control point whether it may be selected and whether it may be dragged.
 */
package esign;

public interface SelectionFilter
{
   boolean isDraggable (ControlPoint controlPoint);
   boolean isSelectable (ControlPoint controlPoint);
}
