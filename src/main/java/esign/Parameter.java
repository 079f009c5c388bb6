package esign;

/**
 * One layer of meshes for the offscreen renderer: the textured bars and a flat outline.
 */
public class Parameter {

    /** Per bar its vertices, 5 floats each: x, z, y, u, v. A bar of 20 floats is a quad. */
    public float[][] vertexData;
    /** Per bar the vertex count of each of its contours (bars that are not quads). */
    public int[][] contourCounts;
    /** Per bar the index of its texture in textureNames. */
    public int[] barTextureIndex;
    /** The texture names, keys of the image cache. */
    public String[] textureNames;
    /** outline[contour][point] = {x, z} on the y = 0 plane; null for none. */
    public float[][][] outline;
    /** r, g, b (0..1) of the outline when no texture colour is known; null for none. */
    public float[] color;

    public Parameter(float[][] vertexData, int[][] contourCounts, int[] barTextureIndex,
            String[] textureNames, float[][][] outline) {

        this.vertexData = vertexData;
        this.contourCounts = contourCounts;
        this.barTextureIndex = barTextureIndex;
        this.textureNames = textureNames;
        this.outline = outline;
    }
}
