/*
 * Stand-in for com.belretra.x3d.ViewController of the VRML/X3D browser (a renderer, not in the sources).
 * Controls the 3D view on a viewpoint. The 2D viewer moves the viewpoint through viewerListener.
 * This stand-in shows no 3D view, so the camera is never moved in it and its camera listeners are
 * kept but never told.
 */
package com.belretra.x3d;

import esign.Orientation;
import esign.Vector3;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ViewController {

    /** Puts the 2D viewer's eye into the viewpoint. */
    public final ViewerListener viewerListener = new ViewerListener() {
        public void viewChanged(Vector3 position, Orientation orientation) {
            if (view != null) {
                view.setPosition(position);
                view.setOrientation(orientation);
            }
        }
    };

    private final X3DBrowser browser;
    private final ViewNode view;
    private boolean interactive;
    private boolean autoUpdate;
    private Color highlightColor;
    private boolean showStatistics;
    private final List cameraListeners = new ArrayList();

    /**
     * @param view the viewpoint to control, or null when the world has none
     */
    public ViewController(X3DBrowser browser, ViewNode view) {
        this.browser = browser;
        this.view = view;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setShowStatistics(boolean showStatistics) {
        this.showStatistics = showStatistics;
    }

    public void addCameraListener(CameraListener listener) {
        cameraListeners.add(listener);
    }
}
