package com.belretra.eroom.geom;

import esign.Vector2d;

import java.util.Vector;

/**
 * A position on the points of a Path (the end points of its moveTos and lineTos, in path
 * order, as PathUtilities.getPoints lists them). Within a subpath the position wraps around.
 */
public class PathPoint {
	private Vector points = new Vector();
	/** per point: position of the first point of its subpath, Integer */
	private Vector starts = new Vector();
	/** per point: position of the last point of its subpath, Integer */
	private Vector ends = new Vector();
	private int position;

	public PathPoint() {
	}

	/** Reads the points of the path and goes to the first one. */
	public void set(Path path) {
		// new lists, since a PathPoint set from this one shares them
		points = new Vector();
		starts = new Vector();
		ends = new Vector();
		int start = 0;
		for (int i = 0; i < path.size(); i++) {
			int type = path.getType(i);
			if (type == Path.MOVETO)
				start = points.size();
			if (type != Path.CLOSE) {
				points.addElement(path.points.elementAt(i));
				starts.addElement(new Integer(start));
			}
			// the subpath ends before the next moveTo or at the end of the path
			if (i + 1 == path.size() || path.getType(i + 1) == Path.MOVETO) {
				Integer end = new Integer(points.size() - 1);
				while (ends.size() < points.size())
					ends.addElement(end);
			}
		}
		position = 0;
	}

	public void set(PathPoint pathPoint) {
		points = pathPoint.points;
		starts = pathPoint.starts;
		ends = pathPoint.ends;
		position = pathPoint.position;
	}

	public Vector2d getPoint() {
		return (Vector2d) points.elementAt(position);
	}

	public int getPosition() {
		return position;
	}

	/** Goes to the given position; one out of range goes to the nearest point. */
	public void goTo(int position) {
		this.position = Math.max(0, Math.min(position, points.size() - 1));
	}

	/** The next point of the path, across subpaths, wrapping at the end. */
	public void next() {
		position = (position + 1) % points.size();
	}

	public void nextInSubpath() {
		position = (position == end()) ? start() : position + 1;
	}

	public void previousInSubpath() {
		position = (position == start()) ? end() : position - 1;
	}

	private int start() {
		return ((Integer) starts.elementAt(position)).intValue();
	}

	private int end() {
		return ((Integer) ends.elementAt(position)).intValue();
	}
}
