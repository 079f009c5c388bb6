/*
 * Stand-in for com.belretra.x3d.Light of the VRML/X3D browser (a renderer, not in the sources).
 * A spot light: location, radius, attenuation, intensity and cut-off angle.
 */
package com.belretra.x3d;

import esign.Vector3;

public class Light extends SceneChild {

    private Vector3 location = new Vector3(0, 0, 0);
    private float radius;
    private Vector3 attenuation = new Vector3(1, 0, 0);
    private float intensity = 1;
    private float cutOffAngle;

    public Light() {
    }

    public Vector3 getLocation() {
        return location;
    }

    public void setLocation(Vector3 location) {
        this.location = location;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** @return constant, linear and quadratic attenuation */
    public Vector3 getAttenuation() {
        return attenuation;
    }

    public void setAttenuation(Vector3 attenuation) {
        this.attenuation = attenuation;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /** @return the cut-off angle in radians */
    public float getCutOffAngle() {
        return cutOffAngle;
    }

    public void setCutOffAngle(float cutOffAngle) {
        this.cutOffAngle = cutOffAngle;
    }
}
