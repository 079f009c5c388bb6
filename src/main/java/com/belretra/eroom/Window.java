package com.belretra.eroom;

/**
 * An opening through the wall above the floor; it does not change the floor.
 */
public class Window extends WallComponent
{
	public Window()
	{
		height = 1.2;
		elevation = 0.9;
	}

	public String getXMLTagName()
	{
		return "Window";
	}

	protected double getNicheDepth(int side)
	{
		return 0.0;
	}
}
