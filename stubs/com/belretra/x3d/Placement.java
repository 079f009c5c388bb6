/*
 * Stand-in for com.belretra.x3d.Placement of the VRML/X3D browser (a renderer, not in the sources).
 * A transform group: translation, rotation and scale applied to its children.
 */
package com.belretra.x3d;

import esign.Orientation;
import esign.Vector3;

import java.util.ArrayList;
import java.util.List;

public class Placement extends SceneChild {

    private Vector3 translation = new Vector3(0, 0, 0);
    private Orientation rotation;
    private Vector3 scale = new Vector3(1, 1, 1);
    private final List children = new ArrayList();

    public Placement() {
    }

    public Vector3 getTranslation() {
        return translation;
    }

    public void setTranslation(Vector3 translation) {
        this.translation = translation;
    }

    /** @return the rotation, or null for none */
    public Orientation getRotation() {
        return rotation;
    }

    public void setRotation(Orientation rotation) {
        this.rotation = rotation;
    }

    public Vector3 getScale() {
        return scale;
    }

    public void setScale(Vector3 scale) {
        this.scale = scale;
    }

    public void addChild(SceneChild child) {
        children.add(child);
    }

    public void removeChild(SceneChild child) {
        children.remove(child);
    }

    /** Replaces all children by the given ones. */
    public void setChildren(SceneChild[] newChildren) {
        children.clear();
        for (int i = 0; i < newChildren.length; i++) {
            children.add(newChildren[i]);
        }
    }

    public void removeAllChildren() {
        children.clear();
    }

    public SceneChild[] getChildren() {
        return (SceneChild[])children.toArray(new SceneChild[children.size()]);
    }
}
