/*
 * Stand-in for com.belretra.x3d.ViewerListener of the VRML/X3D browser (a renderer, not in the sources).
 * Told by the 2D viewer where its eye (the camera) is, in 3D terms; ViewController.viewerListener
 * moves the 3D view there.
 */
package com.belretra.x3d;

import esign.Orientation;
import esign.Vector3;

import java.util.EventListener;

public interface ViewerListener extends EventListener {

    void viewChanged(Vector3 position, Orientation orientation);
}
