package com.belretra.eroom;

import com.belretra.eroom.representation.ExpansionJoint3D;
import com.belretra.eroom.representation.Floor2D;
import com.belretra.eroom.representation.FloorRegion2D;
import com.belretra.eroom.representation.FloorRegion3D;
import com.belretra.eroom.representation.Representation2D;
import com.belretra.eroom.representation.Representation3D;

import java.util.Vector;

/**
 * Makes the 2D and 3D representations of room objects. Either kind can be switched off, e.g.
 * without a 3D view or while a room is built in one go.
 */
public class RepresentationFactory
{
	private static RepresentationFactory instance;

	private boolean createRepresentation2D = true;
	private boolean createRepresentation3D = true;

	public static synchronized RepresentationFactory getInstance()
	{
		if (instance == null)
			instance = new RepresentationFactory();
		return instance;
	}

	public boolean isCreateRepresentation2D()
	{
		return createRepresentation2D;
	}

	public void setCreateRepresentation2D(boolean createRepresentation2D)
	{
		this.createRepresentation2D = createRepresentation2D;
	}

	public boolean isCreateRepresentation3D()
	{
		return createRepresentation3D;
	}

	public void setCreateRepresentation3D(boolean createRepresentation3D)
	{
		this.createRepresentation3D = createRepresentation3D;
	}

	/**
	 * The representations of the kinds switched on that exist for the object's class.
	 */
	public Vector createRepresentations(RoomObject object)
	{
		Vector representations = new Vector();
		Object representation;
		if (createRepresentation2D && (representation = create2D(object)) != null)
			representations.addElement(representation);
		if (createRepresentation3D && (representation = create3D(object)) != null)
			representations.addElement(representation);
		return representations;
	}

	/**
	 * A representation of the given class for the object, null if that class does not
	 * represent objects of its kind.
	 */
	public Object createRepresentation(RoomObject object, Class type)
	{
		Object representation = null;
		if (Representation2D.class.isAssignableFrom(type))
			representation = create2D(object);
		else if (Representation3D.class.isAssignableFrom(type))
			representation = create3D(object);
		return (representation != null && representation.getClass() == type) ? representation : null;
	}

	public void updateRepresentation(Object representation)
	{
		if (representation instanceof Representation2D)
			((Representation2D)representation).refresh();
		else if (representation instanceof Representation3D)
			((Representation3D)representation).refresh();
	}

	/**
	 * Takes the representation out of the 2D drawing or the 3D scene.
	 */
	public void removeRepresentation(Object representation)
	{
		if (representation instanceof Representation2D)
			((Representation2D)representation).dispose();
		else if (representation instanceof Representation3D)
			((Representation3D)representation).unregisterUse();
	}

	private Representation2D create2D(RoomObject object)
	{
		if (object instanceof Floor)
			return new Floor2D((Floor)object);
		if (object instanceof FloorRegion)
			return new FloorRegion2D((FloorRegion)object);
		return null;
	}

	/**
	 * The 3D representation, shown at the root of the room's scene.
	 */
	private Representation3D create3D(RoomObject object)
	{
		Representation3D representation = null;
		if (object instanceof FloorRegion)
			representation = new FloorRegion3D((FloorRegion)object);
		else if (object instanceof ExpansionJoint)
			representation = new ExpansionJoint3D((ExpansionJoint)object);
		if (representation != null && object.room != null && object.room.getScene() != null)
			representation.registerUse(object.room.getScene(), null);
		return representation;
	}
}
