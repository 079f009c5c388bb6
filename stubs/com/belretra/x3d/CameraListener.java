/*
 * Stand-in for com.belretra.x3d.CameraListener of the VRML/X3D browser (a renderer, not in the sources).
 * Told when the 3D camera is moved in the 3D view.
 */
package com.belretra.x3d;

import esign.Orientation;
import esign.Vector3;

import java.util.EventListener;

public interface CameraListener extends EventListener {

    void cameraChanged(Vector3 position, Orientation orientation);
}
