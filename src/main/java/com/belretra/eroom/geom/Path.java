package com.belretra.eroom.geom;

import esign.Vector2d;

import java.util.Vector;

/**
 * A path of closed or open subpaths. The points are kept by reference, so moving a Vector2d
 * moves the path; a clone has its own segment list but the same points.
 */
public class Path implements Cloneable {
	static final int MOVETO = 0;
	static final int LINETO = 1;
	static final int CLOSE = 4;

	/** segment types, Integer */
	Vector types = new Vector();
	/** end point of each segment, null for close */
	Vector points = new Vector();

	public Path() {
	}

	public void moveTo(Vector2d point) {
		add(MOVETO, point);
	}

	public void lineTo(Vector2d point) {
		add(LINETO, point);
	}

	public void closePath() {
		add(CLOSE, null);
	}

	private void add(int type, Vector2d point) {
		types.addElement(new Integer(type));
		points.addElement(point);
	}

	public PathIterator getPathIterator() {
		return new PathIterator(this);
	}

	/** Number of segments that are edges, i.e. all but the moveTos. */
	public int getEdgeCount() {
		int count = 0;
		for (int i = 0; i < types.size(); i++) {
			if (getType(i) != MOVETO)
				++count;
		}
		return count;
	}

	int getType(int index) {
		return ((Integer) types.elementAt(index)).intValue();
	}

	int size() {
		return types.size();
	}

	public Object clone() {
		try {
			Path path = (Path) super.clone();
			path.types = (Vector) types.clone();
			path.points = (Vector) points.clone();
			return path;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
