package com.belretra.arcon;

/**
 * One floor area request of the ArCon CAD host and the parquet sent back.
 */
public class ArconData {

	/** In: the rings of the floor area, each a flat x, y, x, y, ... array. */
	public double[][] floorArea;

	/** Out: one vertex array per bar quad. */
	public float[][] bars;

	/** Out: per bar, its index in textureNames. */
	public int[] barTextureIndex;

	/** Out: the texture names of the bars. */
	public String[] textureNames;
}
