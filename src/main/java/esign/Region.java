package esign;

import com.belretra.util.Log;

import java.util.ArrayList;
import java.util.Vector;

public final class Region {
    public Region next;
    private Region prev;
    public Polygon firstContour;

    /**
     * Coordinates are stored as ints scaled by 10^SCALE = 10000; inverseScale is 0.0001.
     */
    private static int SCALE = 4;
    private static double scaleFactor = Math.pow(10, SCALE);
    private static double inverseScale = 1 / scaleFactor;
    private static double[][][] sharedRing = new double[1][][];

    Region() {
        next = prev = this;
    }

    private void clear() {
        for (Polygon polygon = firstContour; polygon != null;) {
            // nextFree is read before delete so the rest of the chain is kept; firstContour ends
            // up null.
            firstContour = polygon.nextFree;
            polygon.delete();
            polygon = firstContour;
        }
    }

    /**
     * Unlinks and clears every other outline in the ring, leaving this one linked only to itself,
     * then clears this one.
     */
    private void delete() {
        for (Region outline = next; outline != this; outline = next) {
            outline.prev.next = outline.next;
            outline.next.prev = outline.prev;
            outline.clear();
        }
        clear();
    }

    /**
     * Contours are copied one by one through addHole, so each outer contour must come before its
     * holes. Returns null when no region has contours.
     */
    public final Region normalize() {
        Region outline = this;
        Region[] results = new Region[1];
        do {
            Region[] contour = new Region[1];
            for (Polygon polygon = outline.firstContour; polygon != null; polygon = polygon.nextFree)
                addHole(contour, polygon.copy(true));
            appendArea(results, contour[0]);
            outline = outline.next;
        } while (outline != this);
        return results[0];
    }

    /**
     * With one operand missing, types 0 and 3 keep the other, type 2 keeps only the first, and
     * type 1 yields null. This matches the whole-polygon rules in collectBoundaries. All work is
     * done on the copies from normalize, which are deleted before returning.
     */
    public static Region booleanOp(Region outline1, Region outline2, int booleanType) {
        if (outline1 == null && outline2 == null)
            return null;
        if (outline2 == null) {
            if (outline1 == null || (booleanType != 2 && booleanType != 3 && booleanType != 0))
                return null;
            else
                return outline1.normalize();
        }
        if (outline1 == null) {
            if (booleanType == 3 || booleanType == 0)
                return outline2.normalize();
            else
                return null;
        }
        Region leftArea = outline1.normalize();
        if (leftArea == null)
            return null;
        Region rightArea = outline2.normalize();
        if (rightArea == null) {
            leftArea.delete();
            return null;
        }

        Region[] resultArea = new Region[1];

        leftArea.setMarks(true);
        rightArea.setMarks(false);
        // Every vertex starts exactly one edge, so one anchor per vertex of both operands covers
        // every edge.
        int anchorCount = leftArea.vertexCount() + rightArea.vertexCount();
        Anchor[] anchors = new Anchor[anchorCount];
        for (int j = 0; j < anchorCount; j++)
            anchors[j] = new Anchor();
        int[] anchorRef = {0};
        leftArea.fillEdges(anchors, anchorRef);
        rightArea.fillEdges(anchors, anchorRef);

        ConnectorSegment left_chain;
        ConnectorSegment right_chain;
        ConnectionOwner owner = new ConnectionOwner();

        // Each edge gets a connector at each end, handleWidth 2 at the left end and 0 at the
        // right, with consecutive ids.
        for (int idx = 0; idx < anchorCount; idx++) {
            Anchor anchor = anchors[idx];
            left_chain = new ConnectorSegment(owner);
            right_chain = new ConnectorSegment(owner);
            left_chain.handleWidth = 2;
            right_chain.handleWidth = 0;
            left_chain.x = anchor.leftVertex.x;
            left_chain.y = anchor.leftVertex.y;
            right_chain.x = anchor.rightVertex.x;
            right_chain.y = anchor.rightVertex.y;
            left_chain.id = owner.idCounter++;
            right_chain.id = owner.idCounter++;
            right_chain.startAnchor = anchor;
            left_chain.startAnchor = anchor;
            owner.connectors.insert(left_chain);
            owner.connectors.insert(right_chain);
        }
        // handle all connectors sharing the same x together
        while (!owner.connectors.isEmpty()) {
            // The active anchor list is copied before this x is swept, so emitBoundary sees the
            // state from before the batch.
            Vector<Anchor> anchorCache = new Vector<>(32);
            for (Anchor cursor = owner.anchorList.head.nextAnchor; cursor != owner.anchorList.head; cursor = cursor.nextAnchor)
                anchorCache.addElement(cursor);
            left_chain = (ConnectorSegment) owner.connectors.elementAt(0);
            owner.connectors.removeElementAt(0);
            Vector<ConnectorSegment> contourPart = new Vector<>(8);
            contourPart.addElement(left_chain);
            owner.sweep(left_chain);
            while (!owner.connectors.isEmpty()
                    && ((ConnectorSegment) owner.connectors.elementAt(0)).x == left_chain.x) {
                left_chain = (ConnectorSegment) owner.connectors.elementAt(0);
                owner.connectors.removeElementAt(0);
                contourPart.addElement(left_chain);
                owner.sweep(left_chain);
            }
            owner.emitBoundary(contourPart, anchorCache);
        }
        Polygon[] orphanHoles = new Polygon[1];

        // Order matters. simplifyEdges fills dx, dy and the crossing marks that classifyContours
        // reads. Both operands must be classified before either is collected, because tracing
        // reads and marks vertices of the other operand.
        leftArea.simplifyEdges();
        rightArea.simplifyEdges();
        classifyContours(leftArea, rightArea);
        classifyContours(rightArea, leftArea);
        updateCounts(leftArea);
        updateCounts(rightArea);
        collectBoundaries(leftArea, resultArea, orphanHoles, booleanType);
        collectBoundaries(rightArea, resultArea, orphanHoles, booleanType);
        // Orphan holes are placed only after every outer contour is in resultArea, since addHole
        // needs a region that contains them.
        insertHoles(resultArea, orphanHoles);
        Region result = resultArea[0];
        leftArea.delete();
        rightArea.delete();
        return result;
    }

    private void setMarks(boolean isLeft) {
        Region outline = this;
        do {
            for (Polygon polygon = outline.firstContour; polygon != null; polygon = polygon.nextFree) {
                // Every polygon and vertex is reset first: the vertex gets kind 5, which
                // classifyContours treats as unresolved, and loses its segments. Bit 16 is set for
                // the first operand and cleared for the second.
                polygon.setFlagBits(255, 2);
                Vertex vertex = polygon.vertices;
                do {
                    vertex.setFlagBits(255, 5);
                    if (isLeft)
                        vertex.flags |= 16;
                    else
                        vertex.flags &= -17;
                    vertex.secondSegment = null;
                    vertex.firstSegment = null;

                    vertex = vertex.next;
                } while (vertex != polygon.vertices);
            }
            outline = outline.next;
        } while (outline != this);
    }

    static void linkEdges(Segment[] ring, Vertex vertex) {
        // A vertex is linked at most once; a second call for it is ignored.
        if (vertex.firstSegment != null)
            return;
        Segment startSegment = new Segment();
        Segment endSegment = new Segment();
        startSegment.setFirst(true);
        startSegment.setInside(false);
        endSegment.setFirst(false);
        endSegment.setInside(false);
        endSegment.vertex = vertex;
        startSegment.vertex = vertex;
        // The new pair goes in just before the head, at the tail of the circular list, with the
        // start segment ahead of the end segment.
        if (ring[0] == null) {
            endSegment.prev = endSegment.next = endSegment;
            ring[0] = endSegment;
        } else {
            endSegment.prev = ring[0].prev;
            endSegment.prev.next = endSegment;
            endSegment.next = ring[0];
            endSegment.next.prev = endSegment;
        }
        startSegment.prev = endSegment.prev;
        startSegment.prev.next = startSegment;
        startSegment.next = endSegment;
        endSegment.prev = startSegment;
        vertex.firstSegment = startSegment;
        vertex.secondSegment = endSegment;
    }

    private static void updateCounts(Region outline) {
        Region current = outline;
        do {
            for (Polygon polygon = current.firstContour; polygon != null; polygon = polygon.nextFree) {
                Vertex start = polygon.vertices;
                int count = 0;
                do {
                    count++;
                    start = start.next;
                } while (start != polygon.vertices);
                polygon.count = count;
            }
            current = current.next;
        } while (current != outline);
    }

    /**
     * anchorRef[0] is a shared cursor, so the second operand's edges continue after the first's in
     * the same array.
     */
    private void fillEdges(Anchor[] anchors, int[] anchorRef) {
        Region outline = this;
        do {
            for (Polygon polygon = outline.firstContour; polygon != null; polygon = polygon.nextFree) {
                Vertex vertex = polygon.vertices;
                do {
                    Anchor anchor = anchors[anchorRef[0]];
                    anchorRef[0]++;
                    int n1x = vertex.x, n1y = vertex.y, n2x = vertex.next.x, n2y = vertex.next.y;
                    // Endpoints are ordered by x, then y. For (5,2) to (3,7), ascending is false,
                    // leftVertex is (3,7) and rightVertex is (5,2).
                    anchor.ascending = n1x < n2x || n1x == n2x && n1y < n2y;
                    if (anchor.ascending) {
                        anchor.leftVertex = vertex;
                        anchor.rightVertex = vertex.next;
                    } else {
                        anchor.rightVertex = vertex;
                        anchor.leftVertex = vertex.next;
                    }
                    vertex = vertex.next;
                } while (vertex != polygon.vertices);
            }
            outline = outline.next;
        } while (outline != this);
    }

    private int vertexCount() {
        int sum = 0;
        Region outline = this;
        do {
            for (Polygon polygon = outline.firstContour; polygon != null; polygon = polygon.nextFree) {
                Vertex vertex = polygon.vertices;
                do {
                    sum++;
                    vertex = vertex.next;
                } while (vertex != polygon.vertices);
            }
            outline = outline.next;
        } while (outline != this);
        return sum;
    }

    private static void detachEdge(Segment segment) {
        // A reversed segment stands for the edge vertex.prev to vertex, so that start vertex gets
        // kind 4 and firstSegment is cleared. Otherwise the edge starts at vertex and
        // secondSegment is cleared. classifyContours never hands kind 4 on to the next vertex.
        if (segment.isReversed()) {
            segment.vertex.prev.setFlagBits(7, 4);
            segment.vertex.firstSegment = null;
        } else {
            segment.vertex.setFlagBits(7, 4);
            segment.vertex.secondSegment = null;
        }
    }

    private void simplifyEdges() {
        Region outline = this;
        do {
            for (Polygon polygon = outline.firstContour; polygon != null; polygon = polygon.nextFree) {
                Vertex vertex = polygon.vertices;
                do {
                    // Inside this do-while, continue jumps to the loop condition, which still
                    // advances vertex.
                    if (vertex.firstSegment == null && vertex.secondSegment == null)
                        continue;
                    Segment segStart;
                    if (vertex.firstSegment == null) {
                        segStart = vertex.secondSegment;
                    } else {
                        // A ring holding only this vertex's own two segments means no other edge
                        // meets here, so its links are dropped.
                        if (vertex.secondSegment != null && vertex.secondSegment.next == vertex.firstSegment
                                && vertex.secondSegment.prev == vertex.firstSegment) {
                            vertex.firstSegment = null;
                            vertex.secondSegment = null;
                            continue;
                        }
                        segStart = vertex.firstSegment;
                    }
                    // Setting polygon kind 3 sends this polygon down the per-vertex paths of
                    // classifyContours and collectBoundaries instead of the whole-contour test.
                    if ((segStart.flags & 2) > 0) {
                        polygon.setFlagBits(3, 3);
                        continue;
                    }
                    Segment segment = segStart;
                    do {
                        // dx and dy give the edge direction leaving this point: toward vertex.prev
                        // for a reversed segment, otherwise toward vertex.next. Bit 4 mirrors
                        // segment.vertex.isFirst(), so the pair check below can compare operands.
                        Vertex neighbour = segment.isReversed() ? segment.vertex.prev : segment.vertex.next;
                        segment.dx = neighbour.x - vertex.x;
                        segment.dy = neighbour.y - vertex.y;
                        if (segment.vertex.isFirst())
                            segment.flags |= 4;
                        else
                            segment.flags &= -5;
                        segment = segment.next;
                    } while (segment != segStart);
                    // open the ring into a null-terminated list
                    segStart.prev.next = null;

                    Segment sortedHead = segStart;
                    if (sortedHead.next != null) {
                        // bottom-up merge sort, alternating between two pairs of scratch heads
                        Segment[] heads = { new Segment(), new Segment(), new Segment(), new Segment() };
                        // Items are dealt alternately onto heads[0] and heads[1], so each list
                        // starts as runs of length one. Example: a,b,c,d,e is dealt as a,c,e and
                        // b,d.
                        Segment evenTail = sortedHead;
                        heads[0].next = evenTail;
                        Segment oddTail = evenTail.next;
                        heads[1].next = oddTail;
                        Segment item;
                        for (item = oddTail.next; item != null; item = item.next) {
                            evenTail.next = item;
                            evenTail = item;
                            if ((item = item.next) == null)
                                break;
                            oddTail.next = item;
                            oddTail = item;
                        }
                        oddTail.next = null;
                        evenTail.next = null;

                        // left and right count what remains of the current run on each input: 0
                        // means the run is used up, -1 means that input list is exhausted. On ties
                        // (compareSegments <= 0) the item from first is taken, so equal segments
                        // keep their order.
                        int run = 1;
                        Segment first;
                        while (true) {
                            first = heads[0].next;
                            Segment second = heads[1].next;
                            // An empty second input means every item already sits in one list, and
                            // that list is the sorted result.
                            if (second == null)
                                break;
                            Segment tail0 = heads[2];
                            Segment tail1 = heads[3];
                            int left = run;
                            int right = run;
                            while (true) {
                                Segment tail = tail0;
                                while (true) {
                                    if (left > 0 && (right < 1 || Segment.compareSegments(first, second) <= 0)) {
                                        tail.next = first;
                                        tail = first;
                                        if ((first = first.next) == null) {
                                            left = -1;
                                            continue;
                                        }
                                        left--;
                                        continue;
                                    }
                                    if (right < 1)
                                        break;
                                    tail.next = second;
                                    tail = second;
                                    if ((second = second.next) == null) {
                                        right = -1;
                                        continue;
                                    }
                                    right--;
                                }
                                tail0 = tail;
                                // After a pair of runs goes to one output, the counters are
                                // refilled for the next pair. A side already at -1 stays
                                // exhausted.
                                if (left < 0) {
                                    if (right < 0)
                                        break;
                                    right = run;
                                } else {
                                    left = run;
                                    if (right >= 0)
                                        right = run;
                                }
                                tail = tail1;
                                while (true) {
                                    if (left > 0 && (right < 1 || Segment.compareSegments(first, second) <= 0)) {
                                        tail.next = first;
                                        tail = first;
                                        if ((first = first.next) == null) {
                                            left = -1;
                                            continue;
                                        }
                                        left--;
                                        continue;
                                    }
                                    if (right < 1)
                                        break;
                                    tail.next = second;
                                    tail = second;
                                    if ((second = second.next) == null) {
                                        right = -1;
                                        continue;
                                    }
                                    right--;
                                }
                                tail1 = tail;
                                if (left >= 0) {
                                    left = run;
                                    if (right >= 0)
                                        right = run;
                                    continue;
                                }
                                if (right < 0)
                                    break;
                                right = run;
                            }
                            tail1.next = null;
                            tail0.next = null;

                            // This half merges runs of twice the length back into heads[0] and
                            // heads[1], so run grows fourfold per outer iteration. Example: a,c,e
                            // / b,d becomes ab,e / cd, then abcd / e, then abcde.
                            int doubled = run << 1;
                            first = heads[2].next;
                            second = heads[3].next;
                            if (second == null)
                                break;
                            tail0 = heads[0];
                            tail1 = heads[1];
                            left = doubled;
                            right = doubled;
                            while (true) {
                                Segment tail = tail0;
                                while (true) {
                                    if (left > 0 && (right < 1 || Segment.compareSegments(first, second) <= 0)) {
                                        tail.next = first;
                                        tail = first;
                                        if ((first = first.next) == null) {
                                            left = -1;
                                            continue;
                                        }
                                        left--;
                                        continue;
                                    }
                                    if (right < 1)
                                        break;
                                    tail.next = second;
                                    tail = second;
                                    if ((second = second.next) == null) {
                                        right = -1;
                                        continue;
                                    }
                                    right--;
                                }
                                tail0 = tail;
                                if (left < 0) {
                                    if (right < 0)
                                        break;
                                    right = doubled;
                                } else {
                                    left = doubled;
                                    if (right >= 0)
                                        right = doubled;
                                }
                                tail = tail1;
                                while (true) {
                                    if (left > 0 && (right < 1 || Segment.compareSegments(first, second) <= 0)) {
                                        tail.next = first;
                                        tail = first;
                                        if ((first = first.next) == null) {
                                            left = -1;
                                            continue;
                                        }
                                        left--;
                                        continue;
                                    }
                                    if (right < 1)
                                        break;
                                    tail.next = second;
                                    tail = second;
                                    if ((second = second.next) == null) {
                                        right = -1;
                                        continue;
                                    }
                                    right--;
                                }
                                tail1 = tail;
                                if (left >= 0) {
                                    left = doubled;
                                    if (right >= 0)
                                        right = doubled;
                                    continue;
                                }
                                if (right < 0)
                                    break;
                                right = doubled;
                            }
                            tail1.next = null;
                            tail0.next = null;
                            run = doubled << 1;
                        }
                        sortedHead = first;
                    }

                    // drop neighbouring pairs that run in the same direction
                    Segment previous = new Segment();
                    // Only pairs next to each other in sorted order are removed. After a removal
                    // previous stays put, so the pair that now follows it is checked from the same
                    // point.
                    previous.next = sortedHead;
                    Segment current;
                    while ((current = previous.next) != null) {
                        boolean sameDirection = false;
                        if (current.next != null) {
                            Segment following = current.next;
                            sameDirection = current.dx == following.dx && current.dy == following.dy
                                    && current.isFirst() == following.isFirst();
                        }
                        if (!sameDirection) {
                            previous = current;
                            continue;
                        }
                        polygon.setFlagBits(3, 3);
                        detachEdge(current);
                        detachEdge(current.next);
                        previous.next = current.next.next;
                        if (current == sortedHead)
                            sortedHead = previous.next;
                    }
                    // Exactly two surviving segments stay a plain pair, closed into a ring of two.
                    // Three or more form a junction, so the polygon is marked crossing and the list
                    // is closed back into a ring with prev links.
                    if (sortedHead != null) {
                        if (sortedHead.next.next == null) {
                            sortedHead.prev = sortedHead.next;
                            sortedHead.next.next = sortedHead;
                            sortedHead.next.prev = sortedHead;
                        } else {
                            polygon.setFlagBits(3, 3);
                            Segment tail;
                            Segment following;
                            for (tail = sortedHead; (following = tail.next) != null; tail = tail.next) {
                                tail.setInside(true);
                                following.prev = tail;
                            }
                            sortedHead.prev = tail;
                            tail.next = sortedHead;
                        }
                    }
                } while ((vertex = vertex.next) != polygon.vertices);
            }
            outline = outline.next;
        } while (outline != this);
    }

    private static boolean swapLinks(Segment segment1, Segment segment2) {
        // Equal dx and dy put both edges on the same line from the shared point, so they overlap.
        // Type 2 marks overlaps running the same way and type 3 overlaps running opposite ways.
        // The vertex chosen on each side is the start of its edge.
        if (segment1.dx == segment2.dx && segment1.dy == segment2.dy) {
            int type;
            Vertex vertex2;
            Vertex vertex1;
            if (segment2.isReversed() == segment1.isReversed()) {
                type = 2;
                if (segment2.isReversed()) {
                    vertex2 = segment2.vertex.prev;
                    vertex1 = segment1.vertex.prev;
                } else {
                    vertex2 = segment2.vertex;
                    vertex1 = segment1.vertex;
                }
            } else {
                type = 3;
                if (segment2.isReversed()) {
                    vertex2 = segment2.vertex.prev;
                    vertex1 = segment1.vertex;
                } else {
                    vertex2 = segment2.vertex;
                    vertex1 = segment1.vertex.prev;
                }
            }
            vertex2.setFlagBits(7, type);
            vertex1.setFlagBits(7, type);
            // partner links each overlapping edge to the other, so collectBoundaries can mark both
            // visited when it walks one.
            if (vertex2.secondSegment != null)
                vertex2.secondSegment.partner = vertex1;
            if (vertex1.secondSegment != null)
                vertex1.secondSegment.partner = vertex2;
            return true;
        }
        return false;
    }

    private static void classifyContours(Region outline, Region otherArea) {
        Region current = outline;
        do {
            for (Polygon polygon = current.firstContour; polygon != null; polygon = polygon.nextFree) {
                // Polygons without the crossing mark are classified whole. They get 1 if they lie
                // in some region of otherArea and outside all of that region's holes, and 0
                // otherwise.
                if ((polygon.flags & 3) != 3) {
                    Region candidate = otherArea;
                    boolean inside;
                    while (true) {
                        Polygon contour = candidate.firstContour;
                        if (contour.containsPolygon(polygon)) {
                            boolean inHole = false;
                            while ((contour = contour.nextFree) != null) {
                                if (contour.containsPolygon(polygon)) {
                                    inHole = true;
                                    break;
                                }
                            }
                            if (!inHole) {
                                inside = true;
                                break;
                            }
                        }
                        if ((candidate = candidate.next) == otherArea) {
                            inside = false;
                            break;
                        }
                    }
                    polygon.setFlagBits(3, inside ? 1 : 0);
                } else {
                    Vertex vertex = polygon.vertices;
                    do {
                        // A vertex still at kind 5 is resolved from the nearest segments of the
                        // other operand around the segment ring of its edge.
                        if ((vertex.flags & 7) == 5) {
                            Segment segStart = null;
                            if (vertex.secondSegment != null)
                                segStart = vertex.secondSegment;
                            else if (vertex.next.firstSegment != null)
                                segStart = vertex.next.firstSegment;
                            if (segStart != null) {
                                Segment forward = null;
                                for (Segment seg = segStart.next; seg != segStart; seg = seg.next) {
                                    if (seg.isFirst() != segStart.isFirst()) {
                                        forward = seg;
                                        break;
                                    }
                                }
                                boolean resolved;
                                if (forward != null) {
                                    Segment backward = null;
                                    // forward was found in this same ring, so the backward scan
                                    // finds at least that segment and backward is never null here.
                                    for (Segment seg = segStart.prev; seg != segStart; seg = seg.prev) {
                                        if (seg.isFirst() != segStart.isFirst()) {
                                            backward = seg;
                                            break;
                                        }
                                    }
                                    if (!swapLinks(segStart, forward) && !swapLinks(segStart, backward)) {
                                        // For vertices, kind 0 means inside the other operand and
                                        // 1 means outside. This is the reverse of the polygon
                                        // flags set above, as the point test below also shows.
                                        vertex.setFlagBits(7, forward.isReversed() && !backward.isReversed() ? 0 : 1);
                                    }
                                    resolved = true;
                                } else
                                    resolved = false;
                                // continue goes to the loop condition and advances vertex.
                                if (resolved)
                                    continue;
                            }
                            // The walk follows next, so the previous vertex is normally classified
                            // already. Kinds 4 and 5 carry no answer, and then a point test
                            // against otherArea decides. The first vertex's predecessor is visited
                            // last, so the first vertex usually falls back to the point test.
                            int previousType = vertex.prev.flags & 7;
                            vertex.setFlagBits(7,
                                    previousType != 5 && previousType != 4 ? previousType
                                            : otherArea.contains(vertex.x, vertex.y) ? 0 : 1);
                        }
                    } while ((vertex = vertex.next) != polygon.vertices);
                }
            }
            current = current.next;
        } while (current != outline);
    }

    private static void collectBoundaries(Region outline, Region[] resultArea, Polygon[] orphanHoles, int booleanType) {
        Region current = outline;

        do {
            for (Polygon polygon = current.firstContour; polygon != null; polygon = polygon.nextFree) {
                int[] startSide = new int[1];
                // Crossing polygons are rebuilt by tracing. The trace starts at each unvisited
                // vertex that canLink accepts and follows edges: side 0 walks along next, side 1
                // along prev. At each junction it switches to an edge in another direction that
                // canLink also accepts.
                if ((polygon.flags & 3) == 3) {
                    Vertex sv = polygon.vertices;
                    do {
                        if (sv.isMarked() || !canLink(booleanType, sv, startSide))
                            continue;

                        Polygon[] newContour = new Polygon[1];
                        // v1 is the vertex whose flags describe the edge being walked: v0 itself
                        // going forward, v0.prev going backward.
                        Vertex v0 = startSide[0] == 0 ? sv : sv.next;
                        Vertex v1 = startSide[0] == 0 ? v0 : v0.prev;
                        int[] side = { startSide[0] };
                        do {
                            Polygon.addVertex(newContour, v0.x, v0.y);
                            v1.markVisited();
                            // Overlapping edges (kinds 2 and 3) are emitted once. Marking the
                            // partner as well keeps the other copy from starting a second contour.
                            if ((v1.flags & 7) == 2 || (v1.flags & 7) == 3) {
                                if (v1.secondSegment != null && v1.secondSegment.partner != null)
                                    v1.secondSegment.partner.markVisited();
                            }
                            Vertex v2 = side[0] == 0 ? v0.next : v0.prev;
                            Vertex newVertex;
                            search: {
                                Segment segStart = side[0] == 0 ? v2.firstSegment : v2.secondSegment;
                                if (segStart != null) {
                                    for (Segment seg = segStart.prev; seg != segStart; seg = seg.prev) {
                                        if ((segStart.dx != seg.dx || segStart.dy != seg.dy)
                                                && (seg.isReversed() && canLink(booleanType, seg.vertex.prev, side)
                                                        || !seg.isReversed() && canLink(booleanType, seg.vertex, side))) {
                                            newVertex = seg.vertex;
                                            break search;
                                        }
                                    }
                                }
                                newVertex = v2;
                            }
                            v0 = newVertex;
                        } while (!(v1 = side[0] == 0 ? v0 : v0.prev).isMarked());
                        // Contours that fail simplify are discarded. The rest are released with
                        // resultArea and orphanHoles, and holes gathered in orphanHoles are placed
                        // later by insertHoles.
                        if (newContour[0].simplify())
                            newContour[0].release(resultArea, orphanHoles);
                        else
                            newContour[0].delete();
                    } while ((sv = sv.next) != polygon.vertices);
                } else {
                    // Whole polygons are kept or dropped by type. Type 0 keeps those outside the
                    // other operand and type 1 those inside. Type 2 keeps first-operand polygons
                    // outside and second-operand polygons inside. Type 3 keeps both. startSide 1
                    // inverts the copy before release.
                    boolean keep = false;
                    if (booleanType == 0) {
                        if ((polygon.flags & 3) == 0) {
                            startSide[0] = 0;
                            keep = true;
                        }
                    } else if (booleanType == 1) {
                        if ((polygon.flags & 3) == 1) {
                            startSide[0] = 0;
                            keep = true;
                        }
                    } else if (booleanType == 2) {
                        if (polygon.vertices.isFirst()) {
                            if ((polygon.flags & 3) == 0) {
                                startSide[0] = 0;
                                keep = true;
                            }
                        } else if ((polygon.flags & 3) == 1) {
                            startSide[0] = 1;
                            keep = true;
                        }
                    } else if (booleanType == 3) {
                        if ((polygon.flags & 3) == 0) {
                            startSide[0] = 0;
                            keep = true;
                        } else if ((polygon.flags & 3) == 1) {
                            startSide[0] = 1;
                            keep = true;
                        }
                    }
                    if (keep) {
                        Polygon newPolygon = polygon.copy(false);
                        if (!newPolygon.simplify())
                            newPolygon.delete();
                        else {
                            if (startSide[0] == 1)
                                newPolygon.invert();
                            newPolygon.release(resultArea, orphanHoles);
                        }
                    }
                }
            }
            current = current.next;
        } while (current != outline);
    }

    /**
     * Splices outline in before the head, at the tail of the ring. Its own links are overwritten,
     * so it must be a single outline.
     */
    private static void appendArea(Region[] resultArea, Region outline) {
        if (outline == null)
            return;
        if (resultArea[0] == null) {
            resultArea[0] = outline;
            return;
        }
        outline.prev = resultArea[0].prev;
        outline.prev.next = outline;
        outline.next = resultArea[0];
        outline.next.prev = outline;
    }

    /**
     * A positively oriented polygon starts a new region as its outer contour. A hole goes to the
     * innermost region whose outer contour contains it, after that region's last hole. resultArea
     * must already hold a region; when none contains the hole, a line is logged and false is
     * returned.
     */
    public static boolean addHole(Region[] resultArea, Polygon polygon) {
        Region part;
        if (polygon.isPositiveOrientation()) {
            part = new Region();
            appendArea(resultArea, part);
        } else {
            part = null;
            Region fromPart = resultArea[0];
            do {
                if (fromPart.firstContour.containsPolygon(polygon)
                        && (part == null || part.firstContour.containsPolygon(fromPart.firstContour))) {
                    part = fromPart;
                }
            } while ((fromPart = fromPart.next) != resultArea[0]);
            if (part == null) {
                Log.log("includeLine:found no area for hole");
                return false;
            }
        }
        if (polygon.isPositiveOrientation())
            part.firstContour = polygon;
        else {
            Polygon polygonToUse;
            for (polygonToUse = part.firstContour; polygonToUse.nextFree != null; polygonToUse = polygonToUse.nextFree)
                ;
            polygonToUse.nextFree = polygon;
        }
        return true;
    }

    /**
     * A point counts when it lies in some region's outer contour and in none of that region's
     * holes.
     */
    public final boolean contains(int x, int y) {
        Region area = this;
        do {
            Polygon contour = area.firstContour;
            if (contour.contains(x, y)) {
                boolean inHole = false;
                while ((contour = contour.nextFree) != null) {
                    if (contour.contains(x, y)) {
                        inHole = true;
                        break;
                    }
                }
                if (!inHole)
                    return true;
            }
            area = area.next;
        } while (area != this);
        return false;
    }

    private static void insertHoles(Region[] resultArea, Polygon[] orphanHoles) {

        if (orphanHoles[0] == null)
            return;
        if (resultArea[0] == null) {
            Log.log("InsertHoles:area is empty, no hole can be created");
            return;
        }

        while (true) {
            if (orphanHoles[0] == null)
                break;
            // Each orphan is detached before addHole, which appends it as the last hole and would
            // otherwise carry the rest of the chain along. Holes with no containing region are
            // dropped.
            Polygon nextHole = orphanHoles[0].nextFree;
            orphanHoles[0].nextFree = null;
            addHole(resultArea, orphanHoles[0]);
            orphanHoles[0] = nextHole;
        }
    }

    /**
     * Sets side only when it returns true and leaves it unchanged on false; collectBoundaries
     * relies on this while probing candidate edges. Type 0 takes kinds 1 and 2 forward. Type 1
     * takes kinds 0 and 2 forward. Type 2 takes first-operand kinds 1 and 3 forward and
     * second-operand kinds 0 and 3 backward. Type 3 takes kind 1 forward and kind 0 backward.
     */
    private static boolean canLink(int operation, Vertex vertex, int[] side) {
        boolean result = false;

        if (operation == 0) {
            result = false;
            if ((vertex.flags & 7) == 1) {
                result = true;
                side[0] = 0;
            } else if ((vertex.flags & 7) == 2) {
                result = true;
                side[0] = 0;
            }
        } else if (operation == 1) {
            result = false;
            if ((vertex.flags & 7) == 0) {
                result = true;
                side[0] = 0;
            } else if ((vertex.flags & 7) == 2) {
                result = true;
                side[0] = 0;
            }
        } else if (operation == 2) {
            result = false;
            if (vertex.isFirst()) {
                if ((vertex.flags & 7) == 1) {
                    result = true;
                    side[0] = 0;
                } else if ((vertex.flags & 7) == 3) {
                    result = true;
                    side[0] = 0;
                }
            } else if ((vertex.flags & 7) == 0) {
                result = true;
                side[0] = 1;
            } else if ((vertex.flags & 7) == 3) {
                result = true;
                side[0] = 1;
            }
        } else if (operation == 3) {
            result = false;
            if ((vertex.flags & 7) == 1) {
                result = true;
                side[0] = 0;
            } else if ((vertex.flags & 7) == 0) {
                result = true;
                side[0] = 1;
            }
        }
        return result;
    }

    /**
     * Truncates toward zero: 1.23456 gives 12345 and -1.23456 gives -12345, while fromScaled(12345)
     * gives 1.2345. Values past about ±214748.3647 clamp to the int limits under Java's cast
     * rules.
     */
    public static final int toScaled(double value) {
        return (int) (value * scaleFactor);
    }

    public static final double fromScaled(int value) {
        return value * inverseScale;
    }

    /**
     * Points come out in prev order, the reverse of the stored order, starting at
     * polygon.vertices. The capacity hint uses polygon.count.
     */
    private static void appendContourPoints(Polygon polygon, ArrayList pointList) {
        Vertex currentVertex = polygon.vertices;
        pointList.ensureCapacity(pointList.size() + polygon.count + 1);

        do {
            int px = currentVertex.x;
            int py = currentVertex.y;
            pointList.add(new Vector2d(px * inverseScale, py * inverseScale));
            currentVertex = currentVertex.prev;
        } while (currentVertex != polygon.vertices);
    }

    /**
     * Each region becomes one flat list: the outer ring, then for each hole the outer's first
     * point, the hole's points and the hole's first point again. Example: outer A,B,C,D with hole
     * P,Q,R gives A,B,C,D,A,P,Q,R,P.
     */
    public final ArrayList toPointLists() {
        ArrayList result = new ArrayList();
        Region region = this;
        do {
            ArrayList subList = new ArrayList();
            Polygon mainContour = region.firstContour;
            appendContourPoints(mainContour, subList);
            Vector2d closePoint = (Vector2d) subList.get(0);
            mainContour = mainContour.nextFree;
            while (mainContour != null) {
                // The same Vector2d object is added again.
                subList.add(closePoint);
                int insertPos = subList.size();
                appendContourPoints(mainContour, subList);
                subList.add(subList.get(insertPos));
                mainContour = mainContour.nextFree;
            }
            result.add(subList);
            region = region.next;
        } while (region != this);
        return result;
    }

    /**
     * holesTreeInfo needs at least one element; holesTreeInfo[0] receives, per region, the point
     * count of each contour, outer first. Array sizes come from contour.count, which must match
     * the vertex rings. Example: an outer of 4 points and a hole of 3 give a 7 by 2 array and
     * counts {4, 3}.
     */
    public final double[][][] toArraysWithCounts(int[][][] holesTreeInfo) {
        Region region = this;
        int shapeCount = 0;

        do {
            shapeCount++;
            region = region.next;
        } while (region != this);

        double[][][] resultData = new double[shapeCount][][];
        int[][] resultHolesTree = new int[shapeCount][];
        int shapeIndex = 0;

        region = this;
        do {
            int contourCount = 0;
            int pointCount = 0;

            for (Polygon contour = region.firstContour; contour != null; contour = contour.nextFree) {
                contourCount++;
                pointCount += contour.count;
            }

            double[][] ring = new double[pointCount][2];
            int[] shapeHolesTree = new int[contourCount];
            int currentHoleIdx = 0, currentPointIdx = 0;

            for (Polygon contour = region.firstContour; contour != null; contour = contour.nextFree) {
                Vertex currentVertex = contour.vertices;
                int m = 0;
                do {
                    ring[currentPointIdx][0] = currentVertex.x * inverseScale;
                    ring[currentPointIdx][1] = currentVertex.y * inverseScale;
                    m++;
                    currentPointIdx++;
                    currentVertex = currentVertex.prev;
                } while (currentVertex != contour.vertices);
                shapeHolesTree[currentHoleIdx] = m;
                currentHoleIdx++;
            }

            resultData[shapeIndex] = ring;
            resultHolesTree[shapeIndex] = shapeHolesTree;
            shapeIndex++;

            region = region.next;
        } while (region != this);
        holesTreeInfo[0] = resultHolesTree;
        return resultData;
    }

    /**
     * Covers only this region's outer contour and holes, each as its own array; other outlines in
     * the ring are not visited.
     */
    public final double[][][] toPointArrays() {
        Region region = this;
        ArrayList shapesList = new ArrayList();
        Polygon mainContour = region.firstContour;

        do {
            ArrayList pointsList = new ArrayList();
            appendContourPoints(mainContour, pointsList);
            shapesList.add(pointsList);
            mainContour = mainContour.nextFree;
        } while (mainContour != null);

        double[][][] result = new double[shapesList.size()][][];

        for (int i = 0; i < shapesList.size(); i++) {
            ArrayList pointsList = (ArrayList) shapesList.get(i);
            result[i] = new double[pointsList.size()][2];
            for (int j = 0; j < pointsList.size(); j++) {
                Vector2d point = (Vector2d) pointsList.get(j);
                result[i][j][0] = point.x;
                result[i][j][1] = point.y;
            }
        }
        return result;
    }

    /**
     * Every contour of every region in the ring, outer contours before their holes, in the format
     * of toPointArrays.
     */
    public final double[][][] getPolygons() {
        ArrayList contours = new ArrayList();
        Region region = this;
        do {
            double[][][] part = region.toPointArrays();
            for (int i = 0; i < part.length; i++)
                contours.add(part[i]);
            region = region.next;
        } while (region != this);
        return (double[][][]) contours.toArray(new double[contours.size()][][]);
    }

    public static Region fromRing(double[][] ring) {
        // The static wrapper keeps a reference to ring after the call.
        sharedRing[0] = ring;
        return fromRings(sharedRing);
    }

    /**
     * The first ring that simplifies becomes the outer contour with positive orientation. Every
     * later one is forced negative and added as a hole, so at most one region is built. Rings that
     * fail simplify are skipped. A hole that fits no region makes the whole result null.
     */
    public static Region fromRings(double[][][] rings) {
        Region[] result = { null };
        Polygon[] tempOrphans = new Polygon[1];
        boolean outerSeen = false;

        for (int idx = 0; idx < rings.length; idx++) {
            tempOrphans[0] = null;
            for (int j = 0; j < rings[idx].length; j++) {
                double px = rings[idx][j][0];
                double py = rings[idx][j][1];
                // Truncated the same way as toScaled.
                Polygon.addVertex(tempOrphans, (int) (px * scaleFactor), (int) (py * scaleFactor));
            }
            if (tempOrphans[0].simplify()) {
                if (outerSeen) {
                    if (tempOrphans[0].isPositiveOrientation()) {
                        tempOrphans[0].invert();
                    }
                } else {
                    if (!tempOrphans[0].isPositiveOrientation()) {
                        tempOrphans[0].invert();
                    }
                    outerSeen = true;
                }
                if (!addHole(result, tempOrphans[0])) {
                    result[0] = null;
                    break;
                }
            }
        }

        return result[0];
    }

    public static Region fromRect(double rx, double ry, double rw, double rh) {
        // A non-positive width or height gives null. Corners are truncated separately, e.g. rx 0.5
        // and rw 0.25 give x1 5000 and x2 7500.
        if (rw <= 0 || rh <= 0) {
            return null;
        }
        Region[] result = { null };
        Polygon[] tempOrphans = new Polygon[1];
        int x1 = (int) (rx * scaleFactor);
        int x2 = (int) ((rx + rw) * scaleFactor);
        int y1 = (int) (ry * scaleFactor);
        int y2 = (int) ((ry + rh) * scaleFactor);

        Polygon.addVertex(tempOrphans, x1, y1);
        Polygon.addVertex(tempOrphans, x2, y1);
        Polygon.addVertex(tempOrphans, x2, y2);
        Polygon.addVertex(tempOrphans, x1, y2);

        if (tempOrphans[0].simplify()) {
            if (!tempOrphans[0].isPositiveOrientation()) {
                tempOrphans[0].invert();
            }
            if (!addHole(result, tempOrphans[0])) {
                result[0] = null;
            }
        }

        return result[0];
    }

    /**
     * p[0] holds x and p[1] holds y. Edge j, from point j to j+1, is tested against every later
     * edge from k = j+2 on, including the closing edge back to point 0. r and s are positions
     * along the two edges, and only strictly interior crossings count. Edges meeting at a shared
     * point give 0 or 1 and parallel edges give den 0, so neither is reported.
     */
    private static boolean crossesItself(double p[][]) {
        int i = p[0].length - 1;
        int j, k;
        double a1, a2, b1, b2, c1, c2;
        double r, s;
        double den;

        for (j = 0; j < i; j++) {
            for (k = j + 2; k < p[0].length; k++) {
                a1 = p[0][j + 1] - p[0][j];
                a2 = p[0][(k + 1) % p[0].length] - p[0][k];
                b1 = p[1][j + 1] - p[1][j];
                b2 = p[1][(k + 1) % p[0].length] - p[1][k];
                c1 = p[0][k] - p[0][j];
                c2 = p[1][k] - p[1][j];
                den = a2 * b1 - a1 * b2;
                if (den != 0) {
                    r = (a2 * c2 - b2 * c1) / den;
                    s = (a1 * c2 - b1 * c1) / den;
                    if (r > 0 && s > 0 && r < 1 && s < 1) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Each contour is tested on its own. Crossings between an outer contour and its holes, or with
     * other regions, are not examined.
     */
    public final boolean hasSelfCrossing() {
        Region outline = this;
        ArrayList shapePoints = new ArrayList();
        Polygon contour = outline.firstContour;
        do {
            appendContourPoints(contour, shapePoints);
            double[][] points = new double[2][shapePoints.size()];
            for (int i = 0; i < shapePoints.size(); i++) {
                Vector2d point = (Vector2d) shapePoints.get(i);
                points[0][i] = point.x;
                points[1][i] = point.y;
            }
            if (crossesItself(points)) {
                return true;
            }
            shapePoints.clear();
            contour = contour.nextFree;
        } while (contour != null);
        return false;
    }
}
