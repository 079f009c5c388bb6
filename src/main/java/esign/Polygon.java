/*
 * Closed polygon stored as a circular, doubly linked ring of Vertex nodes, with a cached bounding
 * box and count, built point by point through addVertex. simplify drops collinear vertices,
 * rebuilds the bounds and records orientation in flag bit 0x100, which invert flips together with
 * the ring direction. release either chains the polygon onto a free list through nextFree or
 * passes it to Region.addHole, depending on orientation.
 */
package esign;

public final class Polygon {
	
	public Vertex vertices = null;

	public int count = 0;
	
	public Polygon nextFree = null;
	
	int flags = 0;
	
	public int minX, minY, maxX, maxY;
	
	private Polygon(int x, int y) {
		vertices = new Vertex(x, y);
		minX = maxX = x;
		minY = maxY = y;
		count = 1;
	}
	
	public final boolean isPositiveOrientation() {
		return (flags & 0x100) == 0x100;
	}
	
	/**
	 * Unlinks every vertex after the head, leaving the head alone in its ring; count and bounds
	 * are left as they were.
	 */
	public final void delete() {
		Vertex head = vertices;
		for (Vertex v; (v = head.next) != head; ) {
			v.unlink();
		}
	}
	
	public final Polygon copy(boolean positiveOrientation) {
		Vertex vertex = vertices;
		Polygon[] holder = { null };
		do {
			addVertex(holder, vertex.x, vertex.y);
		} while((vertex = vertex.next) != vertices);
		Polygon out = holder[0];
		out.count = count;
		out.flags = flags;
		out.minX  = minX; out.maxX = maxX;
		out.minY  = minY; out.maxY = maxY;
		return out;
	}

	private void updateBounds(int x, int y) {
		if (minX > x) minX = x;
		if (minY > y) minY = y;
		if (maxX < x) maxX = x;
		if (maxY < y) maxY = y;
	}
	
	// even-odd test: toggles for every edge crossed by a ray from the point
	public final boolean contains(int x, int y) {
		// Points on or outside the bounding-box edges are rejected before the ring is walked.
		if ((x <= minX ||
			 y <= minY ||
			 x >= maxX ||
			 y >= maxY) == true) {
			return false;	
		}
		boolean out = false;
		
		Vertex v = vertices;
		do {
			final int v1x = v.x, v1y = v.y,
					  v2x = v.prev.x, v2y = v.prev.y;
			// Products are taken in long so large coordinates cannot overflow int. Each branch
			// covers one edge direction and flips the result when the edge spans the point's row
			// on the tested side.
			if (v1y <= y && y < v2y && (long)(v2y - v1y) * (x - v1x) <
				(long)(y - v1y) * (v2x - v1x) ||
				v2y <= y && y < v1y && (long)(v2y - v1y) * (x - v1x) >
				(long)(y - v1y) * (v2x - v1x) ) out = !out;
		} while((v = v.next) != vertices);
		return out;
	}
	
	public final boolean containsPolygon(Polygon p) {
		if ((p.minX < minX ||
			p.minY < minY ||
			p.maxX > maxX ||
			p.maxY > maxY) == true) {
			return false;
		}
		Vertex v = p.vertices;
		do {
			// A vertex lying on this polygon's outline still counts as inside.
			if (!contains(v.x, v.y) && !onBorder(v)) return false;
		} while((v = v.next) != p.vertices);
		return true;
	}

	// whether the point lies on an edge, so a hole may touch its outline there
	private boolean onBorder(Vertex point) {
		Vertex v = vertices;
		do {
			if (ConnectionOwner.orientation(v, v.next, point) == 0 && ConnectionOwner.within(v, v.next, point))
				return true;
		} while((v = v.next) != vertices);
		return false;
	}
	
	public final boolean simplify() {
		minX = maxX = vertices.x;
		minY = maxY = vertices.y;
		// removes vertices lying on a straight line between their neighbours
		Vertex prev = vertices, v = prev.next;
		// Removing a vertex steps back to prev, so limit grows to cover the repeated visit, and by
		// one more when the removal happens at the wrap to the head.
		int limit = count;
		for (int i = 0; i < limit; i++) {
			final Vertex next = v.next;
			if ((long) (v.x - prev.x) * (next.y - v.y) ==
				(long) (v.y - prev.y) * (next.x - v.x)) {
				++limit;
				if (next == vertices)  {
					++limit;
				}
				// Fewer than three vertices enclose no area, so the polygon is reported as
				// degenerate.
				if (--count < 3) return false;
				// Moves the head to prev before unlinking, so vertices never refers to a removed
				// node.
				if (v == vertices) vertices = prev;
				v.unlink();
				v    = prev;
				prev = prev.prev;
			} else {
				prev = v;
				v    = next;
			}
		}
		Vertex v2 = vertices.prev; v = vertices; 
		long area = 0;
		do {
			// Twice the signed area, summed over edges. For example, the ring (0,0), (1,0), (1,1),
			// (0,1) sums to 2, so the 0x100 bit is set.
			area += (long) (v2.x - v.x) * (v2.y + v.y);
			updateBounds(v.x, v.y);
			v2 = v;
		} while((v = v.next) != vertices);
		if (area == 0) return false;
		setFlagBits(0x100, area < 0 ? 0 : 0x100);
		return true;
	}

	final void setFlagBits(int mask, int bits) {
		flags = flags & ~mask | (bits & mask);
	}
	
	/**
	 * Swaps next and prev on every vertex, reversing traversal, and toggles the orientation bit to
	 * match; the head node stays the same.
	 */
	public final void invert() {
		Vertex v = vertices;
		Vertex newPrev;
		do {
			newPrev = v.next;
			v.next = v.prev;
			v.prev = newPrev;
			v      = newPrev;
		} while(newPrev != vertices);
		flags ^= 0x100;	
	}
	
	/**
	 * Polygons without the orientation bit are pushed onto the free list at polyCache[0]; the
	 * others go to Region.addHole.
	 */
	final void release(Region[] cached, Polygon[] polyCache) {
		if (!isPositiveOrientation()) {
			nextFree = polyCache[0];
			polyCache[0] = this;
		} else {
			Region.addHole(cached, this);
		}	
	}
	
	public final String toString() {
		return "Line("+ super.toString() + "): next=" + 
				(nextFree != null ? nextFree.identityString() : null) +
				", head=" + vertices.describe() + ", Count=" + count +
				", Flags=" + flags + ", x_min=" + minX + ", y_min" + minY +
				", x_max=" + maxX + ", y_max=" + maxY;
	}

	private String identityString() {
		return super.toString();
	}
	
	/**
	 * The holder array lets the first call create the polygon. Later calls link each new vertex
	 * after the current last one, at the tail of the ring, and grow count and bounds.
	 */
	public static void addVertex(Polygon[] holder, int x, int y) {
		if (holder[0] == null) {
			holder[0] = new Polygon(x, y);
		} else {
			(new Vertex(x, y)).linkAfter(holder[0].vertices.prev);
			holder[0].count++;
			holder[0].updateBounds(x, y);
		}	
	}
}
