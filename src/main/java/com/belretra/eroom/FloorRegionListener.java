/*
 * Receives region vertex moves and notice before a vertex joins another.
 */
package com.belretra.eroom;

import esign.Vector2d;

public interface FloorRegionListener
{
	public void pointMoved(int index, double oldX, double oldY, double x, double y);
	public void floorSnappingChanging(Vector2d from, Vector2d to);
}
