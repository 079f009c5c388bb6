package esign;

public final class MouseEventRequest extends FigureInputEvent {
	
	/**
	 * The x value for the location object.
	 */
	private int x;
	
	/**
	 * The y value for the location object.
	 */
	private int y;
	
	/**
	 * Creates a new MouseEventRequest.
	 */
	MouseEventRequest(int x,int y,EventDispatcher source,Figure target,int modifiers,int button){
		super(target,modifiers);
		// The shared ControlPoint is reused, so x and y are copied into fields before any later
		// use can overwrite it.
		ControlPoint location=ControlPoint.TEMP;
		location.setLocation(x,y);
		target.translateToRelative(location);		
		this.x=location.x;
		this.y=location.y;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public final String toString() {
		return "MouseEvent(" + x + ',' + y + ") to Figure: " + source; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

}
