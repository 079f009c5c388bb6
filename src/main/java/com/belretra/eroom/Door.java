package com.belretra.eroom;

/**
 * An opening through the wall down to the floor. The floor of each side runs into it up to the
 * middle of the wall.
 */
public class Door extends WallComponent
{
	public Door()
	{
	}

	public String getXMLTagName()
	{
		return "Door";
	}

	protected double getNicheDepth(int side)
	{
		double[] depthCoords = wall.getDepthCoords();
		return Math.abs(depthCoords[1] - depthCoords[0]) / 2.0;
	}
}
