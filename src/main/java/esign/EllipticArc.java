/*
 * Parametric curve for an ellipse segment given by position, extent and start and end angles.
 * setParameter hands all six values plus the curve parameter to the inherited apply.
 */
package esign;

public final class EllipticArc extends ParametricCurve {

	public double positionX, positionY;
	
	public double extentX, extentY;
	public double startAngle = 0;
	public double endAngle   = 2 * Math.PI;
		
	public EllipticArc() {}

	public EllipticArc(double positionX, double positionY,
					   double extentX,   double extentY) {
		this(positionX, positionY, extentX, extentY, 0, 2 * Math.PI);
	}
	
	private EllipticArc(double positionX, double positionY,
			   			double extentX,   double extentY, 
						double startAngle, double endAngle) {
		this.positionX = positionX;
		this.positionY = positionY;
		this.extentX   = extentX;
		this.extentY   = extentY;
		this.startAngle = 0;
		this.endAngle = endAngle;
	}

	/**
	 * Reads the public fields at call time, so changes to them take effect on the next call.
	 */
	public final void setParameter(final double parameter) {
		apply(positionX, positionY, 
			  extentX, extentY,
			  startAngle, endAngle, 
			  parameter);		
	}

}
