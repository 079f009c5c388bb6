package esign;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The zoom factor of a view (1 = 100%) within a range; zooming out goes down in steps of 25%,
 * as the photo editor's zoom spinner does. Listeners hear of every change.
 */
public class ZoomController {

    private static final double STEP = 0.25;

    private double zoom = 1.0;
    private double minZoom = 0.01;
    private double maxZoom = 16.0;
    private ArrayList listeners = new ArrayList();

    public final double getZoom() {

        return zoom;
    }

    /**
     * Sets the zoom, kept within the range.
     */
    public final void setZoom(double value) {

        value = Math.max(minZoom, Math.min(maxZoom, value));
        if (value != zoom) {
            zoom = value;
            ChangeEvent event = new ChangeEvent(this);
            for (int i = 0; i < listeners.size(); i++) {
                ((ChangeListener)listeners.get(i)).stateChanged(event);
            }
        }
    }

    /**
     * @param range {minimum, maximum}; the zoom is moved into it
     */
    public final void setZoomRange(double[] range) {

        minZoom = range[0];
        maxZoom = range[1];
        setZoom(zoom);
    }

    public final boolean canZoomOut() {

        return zoom > minZoom;
    }

    /**
     * One step smaller, not below the minimum.
     */
    public final void zoomOut() {

        setZoom(zoom - STEP);
    }

    public final void addChangeListener(ChangeListener listener) {

        listeners.add(listener);
    }
}
