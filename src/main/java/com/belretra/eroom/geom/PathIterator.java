package com.belretra.eroom.geom;

import esign.Vector2d;

/**
 * Walks the segments of a Path. The segment types are 0 moveTo, 1 lineTo, 2 quadTo, 3 cubicTo
 * and 4 close; Path itself holds only moveTo, lineTo and close.
 */
public class PathIterator implements Cloneable {
	private Path path;
	private int index;

	PathIterator(Path path) {
		this.path = path;
	}

	public boolean isDone() {
		return index >= path.size();
	}

	public void next() {
		++index;
	}

	/**
	 * Puts the end point of the current segment (the stored instance) into seg[0] and returns the
	 * segment type.
	 */
	public int currentSegment(Vector2d[] seg) {
		int type = path.getType(index);
		if (type != Path.CLOSE)
			seg[0] = (Vector2d) path.points.elementAt(index);
		return type;
	}

	/** The end point of the current segment, null for close. */
	public Vector2d currentSegmentTo() {
		return (Vector2d) path.points.elementAt(index);
	}

	/**
	 * Removes the current segment from the path. The iterator steps back, so next() reaches the
	 * segment that followed. A lineTo that follows a removed moveTo becomes the moveTo.
	 */
	public void removeSegment() {
		int type = path.getType(index);
		path.types.removeElementAt(index);
		path.points.removeElementAt(index);
		if (type == Path.MOVETO && index < path.size()) {
			if (path.getType(index) == Path.LINETO) {
				path.types.setElementAt(new Integer(Path.MOVETO), index);
			} else if (path.getType(index) == Path.CLOSE) {
				// nothing left of this subpath
				path.types.removeElementAt(index);
				path.points.removeElementAt(index);
			}
		}
		--index;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
