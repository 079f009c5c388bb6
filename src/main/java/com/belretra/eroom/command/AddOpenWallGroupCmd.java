package com.belretra.eroom.command;

/**
 * Adds a chain of walls, one per click, each starting where the last ended. A right or double
 * click ends the chain; a click on the start of the chain closes it into a room.
 */
public class AddOpenWallGroupCmd extends AddWallCmd
{
	public AddOpenWallGroupCmd()
	{
		super("Add Wall Group", null);
	}

	protected boolean isChain()
	{
		return true;
	}
}
