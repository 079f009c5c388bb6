package com.belretra.generic_client;

import com.belretra.x3d.X3DBrowser;
import com.belretra.x3d.ZoomEvent;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Controls of the 3D view: the zoom slider of the client. A slider value v stands for the zoom
 * v / 1000; every change is told to the zoom listeners of the client.
 */
public class X3DControl implements ChangeListener
{
	private static final int ZOOM_MIN = 1;
	private static final int ZOOM_MAX = 16000;

	private final B3DClient client;
	private final JSlider zoomSlider;

	public X3DControl(X3DBrowser browser, B3DClient client)
	{
		this.client = client;
		// the slider is logarithmic: it starts at the position of zoom 1
		int start = (int) Math.round(ZOOM_MIN + Math.log(1000.0 / ZOOM_MIN) * (ZOOM_MAX - ZOOM_MIN)
				/ Math.log((double) ZOOM_MAX / ZOOM_MIN));
		zoomSlider = new JSlider(JSlider.VERTICAL, ZOOM_MIN, ZOOM_MAX, start);
		zoomSlider.addChangeListener(this);
		client.zoomSlider = zoomSlider;
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		client.fireZoomChanged(new ZoomEvent(zoomSlider, zoomSlider.getValue()));
	}
}
