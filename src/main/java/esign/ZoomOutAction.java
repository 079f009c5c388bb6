package esign;

/**
 * @noextend This class is not intended to be subclassed by clients.
 */
public final class ZoomOutAction extends ZoomAction {

	/**
	 * Creates a ZoomOutAction and associates it with the given zoomManager.
	 * 
	 * @param zoomManager the zoom manager
	 */
	public ZoomOutAction(ZoomController zoomManager) {
		super(null, zoomManager);
		// The action is identified by this fixed id string.
		setId("org.eclipse.gef.zoom_out");
		putValue("ShortDescription", null); //$NON-NLS-1$
	}

	/**
	 * @see ZoomAction#run()
	 */
	@Override
	public final void run() {
		zoomManager.zoomOut();
	}
	
	/**
	 * @see ZoomAction#updateEnabledState()
	 */
	@Override
	public final void updateEnabledState() {
		// Enabled only while the zoom controller reports that it can zoom out further.
		setEnabled(zoomManager.canZoomOut());
	}

}
