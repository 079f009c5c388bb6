package esign;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Plane sweep of Region.booleanOp over the edges of both operands. Edges that cross or touch are
 * split by new vertices, and the vertices meeting at one point are joined through
 * Region.linkEdges.
 */
final class ConnectionOwner {
    int idCounter;
    /** Edge ends still to come, sorted by x. */
    final ConnectorQueue connectors = new ConnectorQueue();
    /** Edges crossing the current sweep position. */
    final AnchorList anchorList = new AnchorList();
    /** Vertices by point (x in the high, y in the low half of the key), joined once swept. */
    private final TreeMap meetingPoints = new TreeMap();

    ConnectionOwner() {
    }

    /**
     * A left end (handleWidth 2) makes its edge active, a right end (handleWidth 0) ends it.
     */
    void sweep(ConnectorSegment connector) {
        Anchor anchor = connector.startAnchor;
        Anchor head = anchorList.head;
        if (connector.handleWidth == 2) {
            anchor.nextAnchor = head.nextAnchor;
            head.nextAnchor = anchor;
            addMeetingPoint(anchor.leftVertex);
        } else {
            for (Anchor cursor = head; cursor.nextAnchor != head; cursor = cursor.nextAnchor) {
                if (cursor.nextAnchor == anchor) {
                    cursor.nextAnchor = anchor.nextAnchor;
                    anchor.nextAnchor = null;
                    break;
                }
            }
            addMeetingPoint(anchor.rightVertex);
        }
    }

    /**
     * Ends the batch of edge ends sharing one x. Edges starting here are tested against each other
     * and against the edges active before the batch (which include those ending here). Edges
     * ending here get their split vertices, and all points up to this x are joined.
     */
    void emitBoundary(Vector<ConnectorSegment> batch, Vector<Anchor> activeBefore) {
        Vector fresh = new Vector();
        for (int i = 0; i < batch.size(); i++) {
            ConnectorSegment connector = batch.elementAt(i);
            if (connector.handleWidth == 2)
                fresh.addElement(connector.startAnchor);
        }
        for (int i = 0; i < fresh.size(); i++) {
            Anchor anchor = (Anchor) fresh.elementAt(i);
            for (int j = 0; j < activeBefore.size(); j++)
                intersect(anchor, activeBefore.elementAt(j));
            for (int j = 0; j < i; j++)
                intersect(anchor, (Anchor) fresh.elementAt(j));
        }
        for (int i = 0; i < batch.size(); i++) {
            ConnectorSegment connector = batch.elementAt(i);
            if (connector.handleWidth == 0)
                insertSplitVertices(connector.startAnchor);
        }
        // Split points never lie left of the batch that finds them, so every point up to here is
        // complete.
        Map done = meetingPoints.headMap(pointKey(batch.elementAt(0).x, Integer.MAX_VALUE), true);
        for (Iterator it = done.values().iterator(); it.hasNext();) {
            Vector vertices = (Vector) it.next();
            if (vertices.size() > 1) {
                Segment[] ring = new Segment[1];
                for (int i = 0; i < vertices.size(); i++)
                    Region.linkEdges(ring, (Vertex) vertices.elementAt(i));
            }
        }
        done.clear();
    }

    private static long pointKey(int x, int y) {
        return ((long) x << 32) + ((long) y - Integer.MIN_VALUE);
    }

    private void addMeetingPoint(Vertex vertex) {
        Long key = Long.valueOf(pointKey(vertex.x, vertex.y));
        Vector vertices = (Vector) meetingPoints.get(key);
        if (vertices == null) {
            vertices = new Vector(2);
            meetingPoints.put(key, vertices);
        }
        if (!vertices.contains(vertex))
            vertices.addElement(vertex);
    }

    /**
     * Twice the signed area of the triangle a, b, c: positive when c lies left of a to b, 0 when c
     * lies within half a grid step of that line.
     */
    static long orientation(Vertex a, Vertex b, Vertex c) {
        long area = (long) (b.x - a.x) * (c.y - a.y) - (long) (b.y - a.y) * (c.x - a.x);
        return 4.0 * area * area <= Math.pow(b.x - a.x, 2) + Math.pow(b.y - a.y, 2) ? 0 : area;
    }

    /** For c on the line through a and b: whether it lies within the edge. */
    static boolean within(Vertex a, Vertex b, Vertex c) {
        return Math.min(a.x, b.x) <= c.x && c.x <= Math.max(a.x, b.x) && Math.min(a.y, b.y) <= c.y
                && c.y <= Math.max(a.y, b.y);
    }

    /**
     * An end of one edge lying on the other splits the other there. A proper crossing splits both
     * at the crossing point rounded to the int grid.
     */
    private void intersect(Anchor a, Anchor b) {
        Vertex p1 = a.leftVertex, p2 = a.rightVertex, q1 = b.leftVertex, q2 = b.rightVertex;
        if (Math.max(p1.y, p2.y) < Math.min(q1.y, q2.y) || Math.max(q1.y, q2.y) < Math.min(p1.y, p2.y)
                || p2.x < q1.x || q2.x < p1.x)
            return;
        long d1 = orientation(q1, q2, p1);
        long d2 = orientation(q1, q2, p2);
        long d3 = orientation(p1, p2, q1);
        long d4 = orientation(p1, p2, q2);
        if (d1 == 0 && within(q1, q2, p1))
            split(b, p1.x, p1.y);
        if (d2 == 0 && within(q1, q2, p2))
            split(b, p2.x, p2.y);
        if (d3 == 0 && within(p1, p2, q1))
            split(a, q1.x, q1.y);
        if (d4 == 0 && within(p1, p2, q2))
            split(a, q2.x, q2.y);
        if (d1 != 0 && d2 != 0 && d3 != 0 && d4 != 0 && (d1 > 0) != (d2 > 0) && (d3 > 0) != (d4 > 0)) {
            double t = (double) d1 / ((double) d1 - d2);
            int x = (int) Math.round(p1.x + t * (p2.x - p1.x));
            int y = (int) Math.round(p1.y + t * (p2.y - p1.y));
            split(a, x, y);
            split(b, x, y);
        }
    }

    /**
     * Records a vertex at (x, y) for the edge unless one of its own vertices is there already.
     */
    private void split(Anchor anchor, int x, int y) {
        Vertex left = anchor.leftVertex, right = anchor.rightVertex;
        if (left.x == x && left.y == y || right.x == x && right.y == y)
            return;
        if (anchor.splitVertices == null)
            anchor.splitVertices = new Vector(2);
        for (int i = 0; i < anchor.splitVertices.size(); i++) {
            Vertex vertex = (Vertex) anchor.splitVertices.elementAt(i);
            if (vertex.x == x && vertex.y == y)
                return;
        }
        Vertex vertex = new Vertex(x, y);
        // unresolved, of the edge's operand
        vertex.setFlagBits(255, 5 | left.flags & 16);
        anchor.splitVertices.addElement(vertex);
        addMeetingPoint(vertex);
    }

    /** Links the split vertices into the ring between the edge's ends, in order along the edge. */
    private static void insertSplitVertices(Anchor anchor) {
        Vector vertices = anchor.splitVertices;
        if (vertices == null)
            return;
        anchor.splitVertices = null;
        Vertex start = anchor.ascending ? anchor.leftVertex : anchor.rightVertex;
        Vertex end = anchor.ascending ? anchor.rightVertex : anchor.leftVertex;
        long ex = end.x - start.x, ey = end.y - start.y;
        long[] along = new long[vertices.size()];
        for (int i = 0; i < along.length; i++) {
            Vertex vertex = (Vertex) vertices.elementAt(i);
            along[i] = (vertex.x - start.x) * ex + (vertex.y - start.y) * ey;
        }
        Vertex last = start;
        for (int n = 0; n < along.length; n++) {
            int nearest = -1;
            for (int i = 0; i < along.length; i++) {
                if (vertices.elementAt(i) != null && (nearest < 0 || along[i] < along[nearest]))
                    nearest = i;
            }
            Vertex vertex = (Vertex) vertices.elementAt(nearest);
            vertices.setElementAt(null, nearest);
            vertex.linkAfter(last);
            last = vertex;
        }
    }

    /** Queue of edge ends sorted by x; ends with equal x keep their insertion order. */
    static final class ConnectorQueue extends Vector {
        void insert(ConnectorSegment connector) {
            int low = 0, high = size();
            while (low < high) {
                int mid = (low + high) >>> 1;
                if (((ConnectorSegment) elementAt(mid)).x <= connector.x)
                    low = mid + 1;
                else
                    high = mid;
            }
            insertElementAt(connector, low);
        }
    }

    /** Circular list of active edges behind a sentinel head. */
    static final class AnchorList {
        final Anchor head = new Anchor();

        AnchorList() {
            head.nextAnchor = head;
        }
    }
}
