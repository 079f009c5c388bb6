package com.belretra.eroom;

/**
 * Marks the objects that stand on their own in the room: the room writes them itself, while the
 * others (regions, wall components) are written by the object that owns them.
 */
public interface Standalone
{
}
