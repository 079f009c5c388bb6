package esign;

/**
 * Implementers receive only the new average scale, not the previous one.
 */
public interface ViewerScaleListener {

	/**
	 * the average viewport scale has changed to the given new value
	 * 
	 * @param newScale
	 */
	void viewerScaleChanged(double newScale);

}
