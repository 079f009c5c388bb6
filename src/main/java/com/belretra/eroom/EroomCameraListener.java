package com.belretra.eroom;

import com.belretra.x3d.CameraListener;

import esign.Orientation;
import esign.Vector3;

/**
 * Puts the eye of the 2D editor where the camera of the 3D view was moved to: 3D (x, z) is the
 * plan point, and the rotation about the y axis the direction of view.
 */
public class EroomCameraListener implements CameraListener
{
	private EroomViewer viewer;

	public EroomCameraListener(EroomViewer viewer)
	{
		this.viewer = viewer;
	}

	public void cameraChanged(Vector3 position, Orientation orientation)
	{
		double angle = viewer.getEyeAngle();
		if (orientation != null && Math.abs(orientation.y) > 1e-6 && Math.abs(orientation.x) < 1e-6
				&& Math.abs(orientation.z) < 1e-6) {
			double rotation = (orientation.y > 0) ? orientation.angle : -orientation.angle;
			// inverse of EroomViewer.toOrientation
			angle = -rotation - Math.PI / 2.0;
		}
		viewer.setEye(position.x, position.z, angle, false);
	}
}
