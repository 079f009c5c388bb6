/*
 * Closed four-point outline centred on the origin: parameter 0 sets its height and parameter 1 its
 * width, so values 10 and 4 give the corners (-2,-5), (-2,5), (2,5) and (2,-5).
 */
package esign;

public class PairedFigure extends ParametricShape
{
    public PairedFigure() {
        primaryParams.addElement(new SampleParams(0));
        secondaryParams.addElement(new SampleParams(1));
        paramCount = 2;
    }
    
    @Override
    protected boolean isClosed() {
        return true;
    }
    
    @Override
    protected void updateShape() {
        final double halfHeight = getParam(0).value / 2.0;
        final double halfWidth = getParam(1).value / 2.0;
        points = new double[][] { { -halfWidth, -halfWidth, halfWidth, halfWidth }, { -halfHeight, halfHeight, halfHeight, -halfHeight } };
    }
    
    @Override
    public void resetPoint(int index) {
    }
}
