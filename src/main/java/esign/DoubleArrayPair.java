/*
 * Holds two coordinate arrays, four entries each by default, that the TransformableShape base
 * transforms together. currentFactor caches the last factor, so repeating a factor does nothing.
 */
package esign;

public final class DoubleArrayPair extends TransformableShape {
  //Koordinaten
  private double[] xCoords = new double[4];
  private double[] yCoords = new double[4];

  public DoubleArrayPair() {
  }

  /**
   * Interne Referenzen auf die neuen Arrays setzen
   */
  public final void setValues( double[] xCoords, double[] yCoords) {
    // Resetting the cached factor to -1 makes the next transform call apply even if its factor
    // equals the previous one; the given arrays are stored as they are.
    currentFactor = -1.;
    this.xCoords = xCoords;
    this.yCoords = yCoords;
  }

  @Override
  public final void transform( double newValue) {
    if( currentFactor != newValue) {
      currentFactor = newValue;
      transformArrays(
        new double[][]{
          xCoords,
          yCoords
        },
        newValue);
    }
  }
}
