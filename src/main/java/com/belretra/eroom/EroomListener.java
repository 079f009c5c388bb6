package com.belretra.eroom;

/**
 * Told about changes of the room as a whole.
 */
public interface EroomListener
{
	/**
	 * All objects were removed from the room.
	 */
	void cleared();
}
