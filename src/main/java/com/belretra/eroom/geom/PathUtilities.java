package com.belretra.eroom.geom;

import esign.Polygon;
import esign.Region;
import esign.Vector2d;
import esign.Vertex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class PathUtilities {
	/** Converts an arbitrary area into closed paths */
	public static Path[] fromArea(Region area) {
		Region	r = area;
		ArrayList	list = new ArrayList();

		// Regions form a circular list that ends back at area. Each region becomes one Path with
		// one closed subpath per contour.
		do {
			esign.Polygon	p = r.firstContour;
			Path		path = new Path();

			do {
				boolean	first = true;
				Vertex	v = p.vertices;
				do {
					Vector2d	vert = new Vector2d(Region.fromScaled(v.x), Region.fromScaled(v.y));
					if (first) {
						path.moveTo(vert);
						first = false;
					} else
						path.lineTo(vert);
				} while ((v = v.next) != p.vertices);
				path.closePath();
			} while ((p = p.nextFree) != null);

			list.add(path);
		} while ((r = r.next) != area);

		return (Path[]) list.toArray(new Path[list.size()]);
	}

	/** Converts a closed path into an area */
	public static Region toArea(Path path) {
		return toArea(path, null);
	}

	/** Converts a closed path into an area */
	public static Region toArea(Path path, Vector invalidIndices) {
		PathIterator	it = path.getPathIterator();
		int			k = 0;
		Vector2d[]	seg = new Vector2d[3];
		Region[]		area = new Region[1];
		Polygon[]		c = new Polygon[] {null};
		int			numVert = 0;
		int			i = 0;
		boolean		added;
		PathIterator	contourStart = it;
		boolean		firstAdded = false;

		while (!it.isDone()) {
			switch (it.currentSegment(seg)) {
				case Path.MOVETO :
					if (c[0] != null)
						throw new IllegalStateException("Path is already open");
					Polygon.addVertex(c, Region.toScaled(seg[0].x), Region.toScaled(seg[0].y));
					numVert = 1;
					// Keep an iterator at this moveTo so the contour's segments can be replayed at
					// close.
					contourStart = (PathIterator) it.clone();
					break;

				case Path.LINETO :
					if (c[0] == null)
						throw new IllegalStateException("Missing moveTo");
					Polygon.addVertex(c, Region.toScaled(seg[0].x), Region.toScaled(seg[0].y));
					++numVert;
					break;

				case 2 : // quadTo
					throw new IllegalStateException("quadTo is not supported");

				case 3 : // cubicTo
					throw new IllegalStateException("cubeTo is not supported");

				case Path.CLOSE :
					if (c[0] == null)
						throw new IllegalStateException("Missing moveTo");
					if ((added = c[0].simplify())) {
						if (invalidIndices != null) {
							Vertex	firstVertex = c[0].vertices;
							// align the first vertex with the contour's moveTo point
							contourStart.currentSegment(seg);
							// Simplify may rotate the contour, so if its first vertex is not the
							// moveTo point, start at the vertex after it so the walk below lines up with
							// the path's own vertices.
							if (firstVertex.x != Region.toScaled(seg[0].x) || firstVertex.y != Region.toScaled(seg[0].y))
								c[0].vertices = firstVertex.next;
							// now find degenerate edges
							Vertex	p = c[0].vertices;
							// Walk the contour's original vertices in step with contourStart. A vertex
							// that does not match p was dropped by simplify, and its path-wide index
							// i + k is recorded as invalid.
							for (k = 0; k < numVert; ++k) {
								if (p.x == Region.toScaled(seg[0].x) && p.y == Region.toScaled(seg[0].y)) {
									if (c[0].vertices != p.next)
										p = p.next;
								} else
									invalidIndices.addElement(new Integer(i + k));
								contourStart.next();
								contourStart.currentSegment(seg);
							}
						}
						// The first contour that is kept is made positive and becomes the outline.
						// Every later contour is made negative and added as a hole.
						if (!firstAdded) {
							if (!c[0].isPositiveOrientation())
								c[0].invert();
							firstAdded = true;
						} else {
							if (c[0].isPositiveOrientation())
								c[0].invert();
						}
						added = Region.addHole(area, c[0]);
					}
					// A contour that could not be simplified or added marks all its vertices
					// invalid. The remove before the add keeps each index listed once.
					if (!added && invalidIndices != null) {
						for (k = 0; k < numVert; ++k) {
							Integer	index = new Integer(i + k);
							invalidIndices.remove(index);
							invalidIndices.addElement(index);
							contourStart.next();
						}
					}
					c[0] = null;
					// i is the path-wide index of the next contour's first vertex.
					i += numVert;
					break;

				default :
					throw new Error();
				}
			it.next();
		}
		// This stays null if no contour was added.
		return area[0];
	}

	/** Returns all the points along the given path i.e. for MOVETO, LINETO etc operations */
	public static Vector getPoints(Path path) {
		Vector	vec = new Vector();
		getPoints(path, vec);
		return vec;
	}
	/** Returns all the points along the given path i.e. for MOVETO, LINETO etc operations */
	public static void getPoints(Path path, Vector vec) {
		vec.clear();
		vec.ensureCapacity(path.getEdgeCount());
		PathIterator	it = path.getPathIterator();
		Vector2d[]	vertices = new Vector2d[3];
		// Only each segment's end point is kept. Control points are dropped, and close adds
		// nothing.
		while (!it.isDone()) {
			switch (it.currentSegment(vertices)) {
				case Path.MOVETO :
					vec.add(vertices[0]);
					break;
				case Path.CLOSE :
					break;
				case Path.LINETO :
					vec.add(vertices[0]);
					break;
				case 2 : // quadTo
					vec.add(vertices[1]);
					break;
				case 3 : // cubicTo
					vec.add(vertices[2]);
					break;
				default :
					throw new Error();
			}
			it.next();
		}
	}

	/**
	 * Finds all coincident edges between the given paths and returns an array
	 * of the edge indices in the given <code>other</code> path.  If a given
	 * edge does not coincide with another edge then -1 is given.
	 */
	public static int[] findCoincidentEdges(Path path, Path other) {
		int[]			eIndices = new int[path.getEdgeCount()];
		PathIterator	it1 = path.getPathIterator();
		int			typ1;
		Vector2d[]	seg1 = new Vector2d[3];
		Vector2d	p1 = null;
		int			eIdx = -1;

		while (!it1.isDone()) {
			typ1 = it1.currentSegment(seg1);

			if (typ1 != Path.MOVETO)
				++eIdx;

			// CLOSE should be treated as a LINETO
			if (typ1 == Path.CLOSE) {
				Arrays.fill(seg1, null);
				seg1[0] = null;
				typ1 = Path.LINETO;
			}

			if (eIdx != -1 && p1 != null)
				eIndices[eIdx] = findEdges(other, p1, typ1, seg1);

			switch (typ1) {
				case Path.MOVETO :
					p1 = seg1[0];
					break;
				case Path.CLOSE :
					p1 = null;
					break;
				case Path.LINETO :
					p1 = seg1[0];
					break;
				case 2 : // quadTo
					p1 = seg1[1];
					break;
				case 3 : // cubicTo
					p1 = seg1[2];
					break;
				default :
					throw new Error();
			}
			Arrays.fill(seg1, null);
			it1.next();
		}
		return eIndices;
	}
	/**
	 * Searches for the edge starting at point <code>p</code> with the following
	 * segment points being <code>seg</code> and the segment type being <code>segType</code>
	 */
	public static int findEdges(Path path, Vector2d p, int segType, Vector2d[] seg) {
		PathIterator	it2 = path.getPathIterator();
		int			typ2;
		Vector2d[]	seg2 = new Vector2d[3];
		Vector2d	p2 = null;
		int			eIdx = -1;

		while (!it2.isDone()) {
			typ2 = it2.currentSegment(seg2);

			if (typ2 != Path.MOVETO)
				++eIdx;

			// CLOSE should be treated as a LINETO
			if (typ2 == Path.CLOSE) {
				Arrays.fill(seg2, null);
				seg2[0] = null;
				typ2 = Path.LINETO;
			}

			if (	(typ2 == segType) &&
					p2 != null &&
					p2.equals(p) &&
					Arrays.equals(seg2, seg))
				return eIdx;

			switch (typ2) {
				case Path.MOVETO :
					p2 = seg2[0];
					break;
				case Path.CLOSE :
					p2 = null;
					break;
				case Path.LINETO :
					p2 = seg2[0];
					break;
				case 2 : // quadTo
					p2 = seg2[1];
					break;
				case 3 : // cubicTo
					p2 = seg2[2];
					break;
				default :
					throw new Error();
			}
			// Clear the segment so entries the next segment leaves unfilled compare as null in
			// Arrays.equals.
			Arrays.fill(seg2, null);
			it2.next();
		}
		return -1;
	}
}
