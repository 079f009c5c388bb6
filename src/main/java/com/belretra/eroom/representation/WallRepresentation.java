package com.belretra.eroom.representation;

/**
 * Marks a 2D representation whose drawing follows the walls (the floor outline is built from
 * them).
 */
public interface WallRepresentation {
}
