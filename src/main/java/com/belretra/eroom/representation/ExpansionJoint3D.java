/*
 * Builds a 3D scene node for an expansion joint and keeps it in step with the joint's size and
 * pose. The first update creates a placement holding one black four-point face in the XZ plane.
 * Every update then rescales, moves and rotates that placement from the joint's current width,
 * depth, translation and rotation.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.ExpansionJoint;
import com.belretra.x3d.Appearance;
import com.belretra.x3d.Coordinate;
import com.belretra.x3d.IndexedFaceSet;
import com.belretra.x3d.Material;
import com.belretra.x3d.Shape;

import esign.Orientation;
import esign.Vector3;

import java.awt.Color;

public class ExpansionJoint3D extends Representation3D {

	private ExpansionJoint expansionJoint;

	/**
	 * Unit quad in local coordinates: x from 0 to 1, y fixed at 0, z from -0.5 to 0.5. Scaling by
	 * width and depth stretches it to the joint's footprint, with the local origin at the midpoint
	 * of one short edge. The array is static, so every instance shares it.
	 */
	private static float[] outlineCoords = {
		0.0f, 0.0f, -0.5f,
		0.0f, 0.0f, 0.5f,
		1.0f, 0.0f, 0.5f,
		1.0f, 0.0f, -0.5f
	};
	private static int[] indices = {0, 1, 2, 3};

	public ExpansionJoint3D(ExpansionJoint expansionJoint) {
		super(expansionJoint);
		this.expansionJoint = expansionJoint;
	}

	@Override
	public void update() {
		// Scene nodes are built lazily, on the first update only; placement stays null until then.
		if (placement == null) {
			placement = scene.createPlacement();
			// outline
			Shape outlineShape = scene.createShape();
			IndexedFaceSet outlineFaceSet = scene.createGeometry();
			outlineShape.setGeometry(outlineFaceSet);
			Appearance outlineAppearance = scene.createAppearance();
			outlineShape.setAppearance(outlineAppearance);
			Material outlineMaterial = scene.createMaterial();
			outlineMaterial.setColor(new Color(0, 0, 0));
			outlineAppearance.setMaterial(outlineMaterial);
			Coordinate outlineCoordinate = scene.createCoordinate();
			outlineCoordinate.setPoints(outlineCoords);
			outlineFaceSet.setCoordinate(outlineCoordinate);
			outlineFaceSet.setCoordIndex(indices);
			placement.addChild(outlineShape);
			initNodes();
		}

		double width = expansionJoint.getWidthInternal();
		double depth = expansionJoint.getDepthInternal();
		// Y stays 1 because the face is flat; e.g. width 2 and depth 0.3 make the quad span x 0..2
		// and z -0.15..0.15.
		Vector3 scale = new Vector3((float)width, 1.0f, (float)depth);
		placement.setScale(scale);

		Vector3 translation = expansionJoint.getTranslation();
		placement.setTranslation(translation);

		Orientation orientation = expansionJoint.getRotation();
		placement.setRotation(orientation);
	}
}
