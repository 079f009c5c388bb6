/*
 * Cuts the band between an outer region and its inset into polygon pieces and lays a bar pattern
 * in each. generateFries picks the corner style from context.referenceSegmentIndex: 0 splits the
 * band along lines from the inner corners, 1 uses staircase ends at each corner, and 2 pairs
 * corners across the two rings. Styles 1 and 2 fall back to generateBorderFries when they fail
 * with an errorCode other than 512. Each generator appends PlacedPiece entries to
 * context.layerItemsUnused and then calls generateParkett. generateParkett rejects overlapping,
 * empty or boundary-crossing pieces with code 512, lays the rest in ring order passing each Joint
 * on, and sums their figures into context.borderRegion.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.parquet.pattern.PatternStrip;
import com.belretra.x3d.Placement;
import com.belretra.x3d.Surface;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class BorderFriesGenerator
{
    private static Logger log = Logger.getLogger("com.belretra.parquet.Randfries");

    /**
     * Shared builder: its fields supply every setting read here, and the methods write their
     * results into it (borderRegion, layerItemsUnused, errorCode and the installed bar lists).
     */
    private ParquetFloorBuilder context;


    public BorderFriesGenerator(ParquetFloorBuilder context)
    {
        this.context = context;
    }

    /**
     * Ignores its last argument, converts inset through context.insetRegion and delegates.
     */
    public final boolean generateFries(Surface surface, Region region,
                                       Region inset, boolean unused)
    {
        return generateFries(surface, region, context.insetRegion(inset));
    }

    /**
     * Returns true once pieces have been laid, false otherwise, with the reason left in
     * context.errorCode by the called steps. A referenceSegmentIndex other than 0, 1 or 2 returns
     * false without building any piece.
     */
    public final boolean generateFries(Surface surface, Region region, Region inset)
    {
        if (log.isLoggable(Level.FINE))
            log.fine("**************** Generate Fries *************");

        // Fresh accumulator: generateParkett adds each laid piece's totals into it, so it is reset
        // before any generator runs.
        context.borderRegion = new LayingState();

        region.toPointArrays();
        inset.toPointArrays();

        switch (context.referenceSegmentIndex) {
        case 0:
          return generateBorderFries(surface, region, inset);

        // A braided failure flagged 512 by generateParkett ends here. Any other failure, such as
        // code 8 for a corner that is not right, retries with generateBorderFries.
        case 1: // braided corners
            if (generateBraidedFries(surface, region, inset))
                return true;

            if (context.errorCode != 512)
                return generateBorderFries(surface, region, inset);

            return false;

        case 2: // butt-jointed corners
        {
            // Base and Grenze are the outer ring, High and Rand the inner (inset) ring; only ring
            // 0 of each region is used.
            double[][][] arrBase = region.toPointArrays();
            int numBase = arrBase[0].length;
            double[][][] arrHigh = inset.toPointArrays();
            int numHigh = arrHigh[0].length;

            // extent of the outer boundary
            double[][] leiste = arrBase[0];
            int nLeiste = leiste.length;


            // extent holds the width and height of the outer ring's bounding box. It is the start
            // value of measureClearance, so a side with no facing outer edge reports the full
            // width or height.
            double[] extent;
            if (nLeiste == 0) {
              extent = new double[] { 0.0D, 0.0D };
            } else {

              double xmin = leiste[0][0];
              double xmax = leiste[0][0];
              double ymin = leiste[0][1];
              double ymax = leiste[0][1];

              int i = 0;
              while (i < nLeiste) {
                if (leiste[i][0] < xmin) {
                  xmin = leiste[i][0];
                } else if (leiste[i][0] > xmax) {
                  xmax = leiste[i][0];
                }
                if (leiste[i][1] < ymin) {
                  ymin = leiste[i][1];
                } else if (leiste[i][1] > ymax) {
                  ymax = leiste[i][1];
                }
                i++;
              }

              extent = new double[] { xmax - xmin, ymax - ymin };
            }

            double[][] Rand = arrHigh[0];
            double[][] Grenze = arrBase[0];
            // interval is the tolerance for the axis-parallel tests and for matching predicted
            // corners against outer vertices.
            double interval = 0.001D;

            // Indexed by outer vertex: true for each outer vertex lying where an inner corner,
            // pushed out by its measured clearances, would land.
            boolean[] segCornerHigh;

            if ((Rand != null) && (Grenze != null)) {

              int n = Grenze.length;
              int m = Rand.length;
              boolean[] vorhanden = new boolean[n];
              double[] expectedCorner = new double[2];
              // Shoelace sum over the inner ring. For the unit square listed (0,0), (1,0), (1,1),
              // (0,1), the terms are 0, -1, -1, 0, so the sum is -2 and rechtsherum is false. The
              // same square listed in the opposite order gives +2.
              double signedArea = 0.0D;

              for (int i = 0; i < m; i++) {
                signedArea += Rand[((i + 1) % m)][0] * Rand[i][1] - Rand[i][0] * Rand[((i + 1) % m)][1];
              }

              // orientation of the inner ring
              boolean rechtsherum = signedArea > 0.0D;


              // For each inner vertex pip1, the edges pi-pip1 and pip1-pip2 are offset by their
              // clearance to the outer ring to predict the facing outer corner. The two branches
              // differ only in the signs chosen by the ring's winding.
              for (int i = 0; i < m; i++) {

                if (rechtsherum) {
                  double[] pi = Rand[i];
                  double[] pip1 = Rand[((i + 1) % m)];
                  double[] pip2 = Rand[((i + 2) % m)];


                  double h = extent[0];
                  double v = extent[1];



                  // expectedCorner is reused for every vertex. The matching loop below reads it
                  // before the next vertex overwrites it.
                  if (isWithinTolerance(pi[0], pip1[0], interval))
                  {
                    double abst = measureClearance(h, pi, pip1, true, Grenze, interval);
                    expectedCorner[0] = (pip1[1] > pi[1] ? pip1[0] - abst : pip1[0] + abst);


                    // Both edges have constant x, so pip1 is a straight-through point and its y is
                    // kept; the mirrored case further down keeps x.
                    if (isWithinTolerance(pip1[0], pip2[0], interval))
                    {
                      expectedCorner[1] = pip1[1];
                    }
                    else {
                      abst = measureClearance(v, pip1, pip2, false, Grenze, interval);
                      expectedCorner[1] = (pip2[0] > pip1[0] ? pip1[1] + abst : pip1[1] - abst);
                    }
                  }
                  else
                  {
                    double abst = measureClearance(v, pi, pip1, false, Grenze, interval);
                    expectedCorner[1] = (pip1[0] > pi[0] ? pip1[1] + abst : pip1[1] - abst);

                    if (isWithinTolerance(pip1[0], pip2[0], interval))
                    {
                      abst = measureClearance(h, pip1, pip2, true, Grenze, interval);
                      expectedCorner[0] = (pip2[1] > pip1[1] ? pip1[0] - abst : pip1[0] + abst);
                    }
                    else {
                      expectedCorner[0] = pip1[0];
                    }
                  }
                }
                else {
                  double[] pi = Rand[i];
                  double[] pip1 = Rand[((i + 1) % m)];
                  double[] pip2 = Rand[((i + 2) % m)];


                  double h = extent[0];
                  double v = extent[1];


                  // Example: inner ring (0,0),(1,0),(1,1),(0,1) inside the outer square from
                  // (-1,-1) to (2,2), at pi=(1,0), pip1=(1,1), pip2=(0,1). The clearance of
                  // pi-pip1 to the edge x=2 is 1, so expectedCorner[0] is 2. pip2 lies left of
                  // pip1 and the clearance to y=2 is 1, so expectedCorner[1] is 2, matching outer
                  // vertex (2,2).
                  if (isWithinTolerance(pi[0], pip1[0], interval))
                  {
                    double abst = measureClearance(h, pi, pip1, true, Grenze, interval);
                    expectedCorner[0] = (pip1[1] > pi[1] ? pip1[0] + abst : pip1[0] - abst);


                    if (isWithinTolerance(pip1[0], pip2[0], interval))
                    {
                      expectedCorner[1] = pip1[1];
                    }
                    else {
                      abst = measureClearance(v, pip1, pip2, false, Grenze, interval);
                      expectedCorner[1] = (pip2[0] > pip1[0] ? pip1[1] - abst : pip1[1] + abst);
                    }
                  }
                  else
                  {
                    double abst = measureClearance(v, pi, pip1, false, Grenze, interval);
                    expectedCorner[1] = (pip1[0] > pi[0] ? pip1[1] - abst : pip1[1] + abst);

                    if (isWithinTolerance(pip1[0], pip2[0], interval))
                    {
                      abst = measureClearance(h, pip1, pip2, true, Grenze, interval);
                      expectedCorner[0] = (pip2[1] > pip1[1] ? pip1[0] + abst : pip1[0] - abst);
                    }
                    else {
                      expectedCorner[0] = pip1[0];
                    }
                  }
                }
                // Only the first outer vertex inside the interval box around expectedCorner is
                // marked; an inner vertex with no match marks nothing.
                for (int i2 = 0; i2 < n; i2++) {
                  double[] pB = Grenze[i2];
                  double xA = expectedCorner[0];
                  double yA = expectedCorner[1];
                  double xB = pB[0];
                  double yB = pB[1];

                  boolean ecke = (xB > xA - interval) && (xB < xA + interval) && (yB > yA - interval) && (yB < yA + interval);
                  if (ecke) {
                    vorhanden[i2] = true;

                    break;
                  }
                }
              }
              segCornerHigh = vorhanden;
            }
            else
            {
              segCornerHigh = null;
            }



            // computeAngles returns false unless every inner corner is right, straight or
            // reversing; corner receives the sign of each turn.
            double[] winkelHigh = new double[numHigh];
            boolean[] corner = new boolean[numHigh];
            boolean success = computeAngles(arrHigh[0], winkelHigh, corner);


            Vector verkettetHigh = new Vector();
            int[] segEinzelHigh = new int[numHigh];


            // First pass: for each flagged inner corner, the inner edge ending there is extended
            // to the outer ring and the hit is inserted into a copy of that ring. segEinzelHigh
            // receives the insert position per inner vertex (-1 if none), and indexZurueck the
            // final position of each original outer vertex.
            double[][][] xPunkteHigh = new double[1][][];
            int[] indexZurueck = new int[numBase];
            xPunkteHigh[0] = insertIntersections(verkettetHigh, 
              null, arrHigh[0], arrBase[0], corner, 
              null, segEinzelHigh, true, indexZurueck);


            // Maps each position in xPunkteHigh back to its original outer vertex, or -1 for an
            // inserted point.
            int[] segZurueckhighRev = invertIndex(indexZurueck, xPunkteHigh[0].length);


            double[] winkelBase = new double[numBase];
            boolean[] segCornerBase = new boolean[numBase];
            boolean successBase = computeAngles(arrBase[0], winkelBase, segCornerBase);


            Vector verkettetBase = new Vector();
            int[] segEinzelBase = new int[numBase];


            // Second pass with the rings swapped: outer vertices flagged in segCornerHigh but not
            // in segCornerBase extend their incoming edge onto the inner ring. A point is inserted
            // only on a segment that starts at an unflagged inner vertex.
            double[][][] xPunkteBase = new double[1][][];
            int[] indexZurueckBase = new int[numHigh];
            xPunkteBase[0] = insertIntersections(verkettetBase, 
              segCornerHigh, arrBase[0], arrHigh[0], segCornerBase, 
              corner, segEinzelBase, false, indexZurueckBase);


            int[] segZurueckHighBase = invertIndex(indexZurueckBase, xPunkteBase[0].length);


            // xPunkteHigh holds outer-ring points and xPunkteBase holds inner-ring points. For
            // each position in xPunkteBase, fuer0 gives the xPunkteHigh position inserted for that
            // original inner vertex (-1 if none), or -2 for an inserted point. fuer1 is the same
            // for xPunkteHigh against xPunkteBase.
            int[] fuer0 = mapIndices(segEinzelHigh, segZurueckHighBase);
            int[] fuer1 = mapIndices(segEinzelBase, segZurueckhighRev);


            // Code 16 is not 512, so a ring that fails the angle test still falls back to
            // generateBorderFries below.
            boolean done;
            if (!success) {
              log.info("Stumpfe Eckverbindung ist nur bei rechten Winkeln möglich!");
              context.errorCode = 16;
              done = false;
            }
            else if (!successBase) {
              log.info("Stumpfe Eckverbindung ist nur bei rechten Winkeln möglich!");
              context.errorCode = 16;
              done = false;
            }
            else {
              int countPoints = xPunkteBase[0].length;
              int startPoint = 0;

              int numHigh2 = xPunkteHigh[0].length;
              int passes = 0;


              int segCount = Math.max(countPoints, numHigh2);
              // Walks the points of xPunkteBase and builds one ring per partnered point. passes
              // caps the number of passes at the length of the longer list.
              while ((startPoint < countPoints) && (passes < segCount)) {
                passes++;


                Vector ring = new Vector();

                int index;

                // An original inner vertex without a partner on the outer ring starts no piece.
                if (fuer0[startPoint] == -1) {
                  startPoint++;
                } else {

                  // The piece starts with the inner point and the outer point inserted for it.
                  if (fuer0[startPoint] >= 0) {

                    ring.addElement(xPunkteBase[0][startPoint]);
                    index = fuer0[startPoint];

                    ring.addElement(xPunkteHigh[0][index]);

                  }
                  else {
                    // An inserted inner point (-2) is paired with the outer position whose fuer1
                    // entry names it.
                    index = indexOf(startPoint, fuer1);
                    if (index == -1) {
                      if (log.isLoggable(Level.FINE))
                        log.fine("Fehlender zugehöriger Aussenpunkt");
                      break;
                    }

                    ring.addElement(xPunkteBase[0][startPoint]);
                    ring.addElement(xPunkteHigh[0][index]);
                  }
                  // walk along the inner points until the next matched one
                  while (true) {
                    // Unpartnered outer originals (-1) are added and passed. An inserted outer
                    // point (-2) is added and ends the walk. A partnered original (>= 0) ends the
                    // walk without being added.
                    index = (index + 1) % numHigh2;
                    if (fuer1[index] < 0)
                    {
                      ring.addElement(xPunkteHigh[0][index]);
                    }
                    if (fuer1[index] == -1) {
                      continue;
                    }
                    break;
                  }
                  int next;
                  // Closing at a partnered outer vertex adds its inner partner and the inner point
                  // before it. Closing at an inserted outer point adds nothing more and takes as
                  // next the inner position whose fuer0 names it.
                  if (fuer1[index] >= 0) {
                    next = fuer1[index];

                    ring.addElement(xPunkteBase[0][next]);
                    int beforeNext = (next - 1 + countPoints) % countPoints;
                    ring.addElement(xPunkteBase[0][beforeNext]);
                  } else {
                    next = indexOf(index, fuer0);
                  }

                  int numRand = ring.size();
                  double[][][] ringPoints = new double[1][numRand][2];
                  for (int i2 = 0; i2 < numRand; i2++) {
                    ringPoints[0][i2] = ((double[])ring.elementAt(i2));
                  }

                  Region flatRand;
                  if ((flatRand = Region.fromRings(ringPoints)) != null) {

                    Region newRand = ParquetFloorBuilder.simplifyRegion(flatRand);


                    // zweit, the last ring index, becomes the piece's edge, and the offset starts
                    // at the first ring point, which is an inner point.
                    int zweit = ringPoints[0].length - 1;
                    Vector2d offset = new Vector2d(ringPoints[0][0][0], ringPoints[0][0][1]);


                    // Mode 1 moves the offset by halfCell(cellSize) along the direction from the
                    // last ring point to the first.
                    if (context.mode == 1) {
                      Vector2d rand = new Vector2d(ringPoints[0][0][0] - ringPoints[0][zweit][0], ringPoints[0][0][1] - ringPoints[0][zweit][1]);
                      Vector2d richtung = rand.normalizeVector();


                      double halbe = EnglishBondPattern.halfCell(context.cellSize);

                      Vector2d delta = new Vector2d(richtung.x * halbe, richtung.y * halbe);
                      offset = new Vector2d(offset.x + delta.x, offset.y + delta.y);
                    }

                    context.layerItemsUnused.addElement(new PlacedPiece(newRand, zweit, offset));
                  }

                  // Stops when the start wraps back to position 0 or 1 after having been past 0.
                  int previous = startPoint;
                  startPoint = next;
                  if ((previous > 0) && (startPoint < 2))
                    break;
                }
              }
              done = generateParkett(surface, inset);
            }

            if (done) {
              return true;
            }

            // Overlap failures (512) end the call; any other failure retries with
            // generateBorderFries.
            if (context.errorCode != 512)
              return generateBorderFries(surface, region, inset);

            return false;
        }
        }

        return false;
    }


    /**
     * Validates the pieces queued in context.layerItemsUnused, then lays a pattern in each. It
     * sets errorCode 512 and returns false when two pieces, or a piece and boundary, give a
     * booleanOp result (operation 1) with area above 0.001, or when a piece's own area is below
     * 0.001. Laying then starts at the piece with an axis-aligned edge nearest context.origin and
     * continues in queue order, wrapping around.
     */
    private boolean generateParkett(Surface surface, Region boundary)
    {
        int pieceCount = context.layerItemsUnused.size();

        // With fewer than two pieces this pairwise check does nothing.
        for (int i = 0; i < pieceCount - 1; i++) {
            Region region = ((PlacedPiece)context.layerItemsUnused.elementAt(i)).outline;

            for (int j = i + 1; j < pieceCount; j++) {
                Region inter;
                if ((inter = Region.booleanOp(region, ((PlacedPiece)context.layerItemsUnused.elementAt(j)).outline, 1)) != null)
                {
                    double area;
                    if ((area = ParquetFloorBuilder.getArea(inter)) > 0.001D) {
                        context.errorCode = 512;
                        return false;
                    }
                }
            }
        }


        for (int i = 0; i < pieceCount; i++) {
            Region piece = ((PlacedPiece)context.layerItemsUnused.elementAt(i)).outline;

            double area;
            if ((area = ParquetFloorBuilder.getArea(piece)) < 0.001D) {
                context.errorCode = 512;
                return false;
            }

            Region inter2;
            if ((inter2 = Region.booleanOp(piece, boundary, 1)) != null)
            {
                double area2;
                if ((area2 = ParquetFloorBuilder.getArea(inter2)) > 0.001D) {
                    context.errorCode = 512;
                    return false;
                }
            }
        }

        // erg starts at 10000, so only a qualifying edge closer than that can move the start away
        // from piece 0.
        double erg = 10000.0D;


        int idx = 0;

        // start with the piece that has an edge along the axis closest to the origin
        for (int i = 0; i < pieceCount; i++) {
            double[][][] ecken = ((PlacedPiece)context.layerItemsUnused.elementAt(i)).outline.toPointArrays();
            int nEcken = ecken[0].length;

            for (int j = 0; j < nEcken; j++) {
                double vecX = ecken[0][j][0] - ecken[0][((j + 1) % nEcken)][0];
                double vecZ = ecken[0][j][1] - ecken[0][((j + 1) % nEcken)][1];
                Vector3 vec = new Vector3((float)vecX, 0.0F, (float)vecZ);

                // An edge qualifies when its angle to context.axis is within 0.01 rad of 0 or pi;
                // its distance is taken to the origin's x and z.
                double winkel = Vector3.angle(vec, context.axis);

                if ((Math.abs(winkel) >= 0.01D) && 
                    (Math.abs(Math.PI - winkel) >= 0.01D)) continue;

                LineSegment strecke = new LineSegment(new Vector2d(ecken[0][j][0], ecken[0][j][1]), 
                    new Vector2d(ecken[0][((j + 1) % nEcken)][0], ecken[0][((j + 1) % nEcken)][1]));




                double distance;

                if ((distance = strecke.distanceTo(new Vector2d(context.origin.x, context.origin.z))) < erg)
                {
                    erg = distance;
                    idx = i;
                }
            }

        }


        // Each piece's closing Joint is handed to the next piece's setJoint, so the laying order
        // matters.
        Joint joint = null;
        int time = 0;
        int pieceIndex = idx;
        while (time < pieceCount) {
            PlacedPiece piece = (PlacedPiece)context.layerItemsUnused.elementAt(pieceIndex);


            LayingState state = new LayingState();

            Region region = piece.outline;
            int segment = piece.edge;
            Vector2d offset = piece.offset;


            // isEven alternates every two pieces: time 0 and 1 give true, 2 and 3 false, 4 and 5
            // true.
            boolean isEven = time / 2 % 2 == 0;


            LayingResult result;

            build:
            {
                Pattern pat;
                PatternStrip strip;
                // A pattern without strips, a first strip without a pattern, or a pattern without
                // a definition leaves result null, and the method returns false.
                if (context.pattern.getStripCount() == 0)
                    result = null;

                else if ((pat = (strip = context.pattern.getStrip(0)).getPattern()) == null)
                {
                    result = null;
                }
                else
                {

                    InstallableItem item = pat.getItem(0);
                    PatternDefinition definition;
                    if ((definition = pat.getDefinition()) == null) {
                        result = null;
                    }
                    else
                    {
                        PatternBase laying;
                        // A definition key unknown to getPatternIndex gets ShapeLaying and
                        // installs the pattern's first item; a known key chooses a laying class by
                        // patternIndexBorder.
                        if (ParquetFloorBuilder.getPatternIndex(definition.getKey()) == -1) {
                            laying = new ShapeLaying(context.x3dBrowser, context);
                            ((ShapeLaying) laying).setPattern(pat);

                            InstallableItem tile = pat.getItem(0);

                            context.installItem(tile.getLength(), tile.getWidth(), tile.getKey(), tile.getLabel(), tile.loadLines(context.getTextureDirectory()), null, tile.getAlignment() == 3, tile.getIndex());
                        }
                        else
                        {
                            // Mode 1 overwrites context.patternIndexBorder with 10, which later
                            // steps, such as the barsAlt choice, also read.
                            if (context.mode == 1) {
                                context.patternIndexBorder = 10;
                            }
                            switch (context.patternIndexBorder) {
                            case 3:
                                laying = new TileLayingItem(context.x3dBrowser, 0, item);
                                // isEven is passed on as the finished mark, so pairs of
                                // consecutive pieces alternate.
                                if (isEven) {
                                    ((TileLayingItem)laying).markFinished();
                                }
                                ((TileLayingItem)laying).setCentered(context.centered);
                                break;

                            case 4:
                                laying = createLayingItem(0, isEven, item);
                                break;
                            case 5:
                                laying = createLayingItem(1, isEven, item);
                                break;
                            case 6:
                                laying = createLayingItem(2, isEven, item);
                                break;
                            case 7:
                                laying = createLayingItem(3, isEven, item);
                                break;
                            case 10:
                                laying = new EnglishBondPattern(context.x3dBrowser, item);
                                break;

                            // Any other patternIndexBorder leaves the block with a null result, so
                            // the method returns false.
                            default:
                                log.severe("Boden.generateParkett: Unbekannte Verlegeart");
                                result = null;
                                break build;
                            }
                        }
                        // The piece's outline and edge index set the laying's frame; offset and
                        // joint are applied only when present.
                        laying.setRegion(region);
                        laying.setEdge(0, segment);
                        laying.initBars(context.cellSize, context.stepSize, context.textureNames, context.materials, context.cycle, context.beigeColor);


                        laying.setLightmap(context.lightmap);


                        laying.setReversed(false);
                        laying.setTolerance(context.tolerance);
                        laying.setSmooth(true);
                        laying.setSpacing(context.spacingX, context.spacingY);

                        if (offset != null) {
                            laying.setPosition(offset, false);
                        }
                        if (joint != null) {
                            laying.setJoint(joint);
                        }


                        // Shading is created only with a renderer; the 50 progress units are split
                        // across the pieces.
                        Shading shading = null;
                        if (context.renderer != null)
                        {
                            // split the progress share evenly, the first piece takes the remainder
                            int progressShare = 50 / pieceCount;

                            // Example: with 3 pieces, each gets 16 and the first gets 16 + 2 = 18,
                            // 50 in total. pieceCount is at least 1 inside this loop.
                            if (time == 0)
                                progressShare += 50 - progressShare * pieceCount;
                            shading = new Shading(context.renderer, progressShare);
                        }

                        Placement placement = laying.createPlacement(shading);

                        // Only the last piece in laying order gets finish().
                        if (time == pieceCount - 1) {
                            laying.finish();
                        }
                        state.addItem(laying);


                        if (!context.succeeded) {
                            result = null;
                        } else {
                            // The three installed lists grow together, one entry per piece, so
                            // their indices stay aligned. barsAlt is null except for pattern 10,
                            // where it holds that laying's elements.
                            context.installedBars.addElement(laying.bars);
                            context.installedBarsRef.addElement(laying.barsRef);


                            Vector barsAlt = null;

                            if (context.patternIndexBorder == 10) {
                                barsAlt = ((EnglishBondPattern)laying).getElements();
                            }

                            context.installedBarsAlt.addElement(barsAlt);

                            result = new LayingResult(placement, laying.getJoint());
                        }
                    }
                }
            }
            if (!context.succeeded || result == null) {
                return false;
            }


            // The placement is attached to the surface only when a browser is present.
            if (context.x3dBrowser != null) surface.addPlacement(result.placement);

            if (!context.succeeded) {
                return false;
            }

            // progress, rounds and phase keep the last piece's values, while totalLength and the
            // four offsets and extents add up over all pieces. The first piece's arrays are taken
            // over by reference, so later sums are added into them in place.
            LayingState sLast = context.borderRegion;

            sLast.progress = state.progress;
            sLast.rounds = state.rounds;
            sLast.totalLength += state.totalLength;
            sLast.phase = state.phase;

            if ((sLast.offsets == null) || (sLast.extents == null)) {
                sLast.offsets = state.offsets;
                sLast.extents = state.extents;
            } else {

                for (int i2 = 0; i2 < 4; i2++) {
                    sLast.offsets[i2] += state.offsets[i2];
                    sLast.extents[i2] += state.extents[i2];
                }
            }


            joint = result.joint;

            // Advances cyclically, so the pieces are visited exactly pieceCount times from idx.
            time++; pieceIndex = (pieceIndex + 1) % pieceCount;
        }

        return true;
    }


    /**
     * Wraps EdgeLayingItem of the given type; generateParkett maps patternIndexBorder 4 to 7 onto
     * types 0 to 3 and passes isEven as isReversed, which sets the finished mark.
     */
    private PatternBase createLayingItem(int type, boolean isReversed, InstallableItem installableItem)
    {
        EdgeLayingItem item = new EdgeLayingItem(type, 0, context.x3dBrowser, installableItem);

        if (isReversed) {
            item.markFinished();
        }
        item.setCentered(context.centered);
        return item;
    }


    /**
     * Ties each inner corner either to an outer vertex near the line from that corner or to a new
     * point inserted on the outer ring. Each pair of consecutive tied corners then bounds one
     * piece of inner and outer points. Corners marked -2 are skipped. Returns false when every
     * corner is skipped; otherwise it returns generateParkett's result.
     */
    private boolean generateBorderFries(Surface surface, Region boundary, Region inset)
    {
        double[][][] outerRing = boundary.toPointArrays();
        int nOuter = outerRing[0].length;

        double[][][] innerRing = inset.toPointArrays();
        int nInner = innerRing[0].length;

        // Example: a getMaxDiameter result of 10 gives epsilon 0.02, the largest distance at which
        // an outer vertex counts as lying on a corner line.
        double epsilon = ParquetFloorBuilder.getMaxDiameter(innerRing[0]) / 500.0D;

        // Starts as the outer ring and grows as the second pass inserts points.
        Vector newOuterPoints = new Vector();
        int i;
        for ( i = 0; i < nOuter; i++) {
            newOuterPoints.addElement(outerRing[0][i]);
        }

        int[] intersectionIndex = new int[nInner];
        int unmatchedCount = 0;

        // match each inner corner to an outer point along its bisector; -2 marks corners to skip
        for ( i = 0; i < nInner; i++)
        {
            intersectionIndex[i] = -1;


            int im1 = (i - 1 + nInner) % nInner;
            int ip1 = (i + 1) % nInner;
            Vector2d v1 = new Vector2d( innerRing[0][i][0] -  innerRing[0][im1][0],  innerRing[0][i][1] -  innerRing[0][im1][1]);
            Vector2d v2 = new Vector2d( innerRing[0][ip1][0] -  innerRing[0][i][0],  innerRing[0][ip1][1] -  innerRing[0][i][1]);

            Vector2d norm1 = v1.normalizeVector();
            Vector2d norm2 = v2.normalizeVector();


            // Example: incoming (1,0) and outgoing (0,1) give kreuz -1, f -1 and tangent (-1,1). A
            // right turn, incoming (1,0) and outgoing (0,-1), gives kreuz 1 and tangent (1,1). For
            // a given ring, both turn directions therefore point to the same side of it.
            double kreuz = norm2.x * norm1.y - norm2.y * norm1.x;
            double f = kreuz >= 0.0D ? 1.0D : -1.0D;


            Vector2d tangent = new Vector2d((norm1.x - norm2.x) * f, (norm1.y - norm2.y) * f);


            // The segment runs from the corner along tangent; its length is |norm1 - norm2|, about
            // 1.41 at a right angle.
            LineSegment segment = new LineSegment(new Vector2d( innerRing[0][i][0],  innerRing[0][i][1]), new Vector2d( innerRing[0][i][0] + tangent.x,  innerRing[0][i][1] + tangent.y));


            double t = -1.0D;
            boolean first = true;


            for (int j = 0; j < nOuter; j++)
            {
                Vector2d vpoint = new Vector2d(outerRing[0][j][0], outerRing[0][j][1]);

                double dist = segment.distanceToSegment(vpoint);



                // c is the projection of the outer point onto the segment's line as a multiple of
                // its length. Example: p1 (0,0), tangent (-1,1) and point (-2,2) give c = 4 / 2 =
                // 2.
                double c = -1.0D;


                double dx = segment.p2.x - segment.p1.x;
                double dy = segment.p2.y - segment.p1.y;
                double len2 = dx * dx + dy * dy;

                if (len2 == 0.0D)
                    c = -1.0D; else {
                    c = -((segment.p1.x - vpoint.x) * dx + (segment.p1.y - vpoint.y) * dy) / len2;
                }




                // tOuter and tInner are the smallest parameters at which the corner line meets the
                // outer and the inner ring. Inner hits at 0.001 or below are ignored so the
                // corner's own edges do not count; 100000 stands for no hit.
                double tOuter = 100000.0D;

                for ( int k = 0; k < nOuter; k++) {

                    Vector2d l1 = new Vector2d(outerRing[0][k][0], outerRing[0][k][1]);
                    Vector2d l2 = new Vector2d(outerRing[0][((k + 1) % nOuter)][0], outerRing[0][((k + 1) % nOuter)][1]);

                    LineSegment outerSegment = new LineSegment(l1, l2);
                    double t_temp;
                    if ((t_temp = LineSegment.intersectionParameter(outerSegment, segment)) != -1.0D) {
                        if (tOuter > t_temp) {
                            tOuter = t_temp;
                        }
                    }
                }


                double tInner = 100000.0D;

                for ( int k = 0; k < nInner; k++) {

                    Vector2d l1 = new Vector2d(innerRing[0][k][0], innerRing[0][k][1]);
                    Vector2d l2 = new Vector2d(innerRing[0][((k + 1) % nInner)][0], innerRing[0][((k + 1) % nInner)][1]);

                    LineSegment innerSegment = new LineSegment(l1, l2);
                    double t_temp; if (((t_temp = LineSegment.intersectionParameter(innerSegment, segment)) != -1.0D) && 
                        (t_temp > 0.001D)) {
                        if (tInner > t_temp) {
                            tInner = t_temp;
                        }
                    }
                }


                // An inner hit comes before every outer hit, so the corner is marked -2 and the
                // scan stops.
                if (tInner < tOuter)
                {
                    intersectionIndex[i] = -2;
                    break;
                }

                // A candidate lies within epsilon of the line, and its c is no farther than both
                // first crossings. Among candidates with c >= 0, the smallest c wins. The trailing
                // else belongs to if (first).
                if ((dist < epsilon) && 
                    (dist != -1.0D) && 
                    (tOuter + 0.001D >= c) && 
                    (tInner >= c)) if (first) {
                    if (c >= 0.0D) {
                        t = c;
                        first = false;
                        intersectionIndex[i] = j;
                    }


                }
                else if ((c >= 0.0D) && (c < t)) {
                    t = c;
                    intersectionIndex[i] = j;
                }
            }

            if (intersectionIndex[i] == -1) {
                unmatchedCount++;
            }
        }


        // unmatched corners get a new point inserted on the outer ring
        for ( i = 0; i < nInner; i++)
        {
            if (intersectionIndex[i] == -1) {
                int im1 = (i - 1 + nInner) % nInner;
                int ip1 = (i + 1) % nInner;
                Vector2d v1 = new Vector2d( innerRing[0][i][0] -  innerRing[0][im1][0],  innerRing[0][i][1] -  innerRing[0][im1][1]);
                Vector2d v2 = new Vector2d( innerRing[0][ip1][0] -  innerRing[0][i][0],  innerRing[0][ip1][1] -  innerRing[0][i][1]);

                Vector2d norm1 = v1.normalizeVector();
                Vector2d norm2 = v2.normalizeVector();

                double kreuz = norm2.x * norm1.y - norm2.y * norm1.x;
                double f = kreuz >= 0.0D ? 1.0D : -1.0D;

                Vector2d tangent = new Vector2d((norm1.x - norm2.x) * f, (norm1.y - norm2.y) * f);



                LineSegment segment = new LineSegment(new Vector2d( innerRing[0][i][0],  innerRing[0][i][1]), new Vector2d( innerRing[0][i][0] + tangent.x,  innerRing[0][i][1] + tangent.y));


                int ins = -1;
                Vector2d newPoint = null;

                // The scan runs over the growing newOuterPoints, so points inserted for earlier
                // corners can be hit.
                int nin = newOuterPoints.size();
                double t = -1.0D;

                boolean first = true; int loc = -1;

                for (int j = 0; j < nin; j++) {

                    double[] a_old = (double[])newOuterPoints.elementAt(j);
                    double[] b_old = (double[])newOuterPoints.elementAt((j + 1) % nin);

                    Vector2d a = new Vector2d(a_old[0], a_old[1]);
                    Vector2d b = new Vector2d(b_old[0], b_old[1]);



                    LineSegment out = new LineSegment(a, b);


                    Vector2d ipTemp = LineSegment.lineIntersection(out, segment);





                    if (first) {
                        // Keeps the hit with the smallest x among results with y in [0,1] and x >=
                        // 0.
                        if ((ipTemp != null) && (ipTemp.y >= 0.0D) && (ipTemp.y <= 1.0D) && (ipTemp.x >= 0.0D))
                        {
                            t = ipTemp.x;
                            loc = j;
                            first = false;
                        }
                    } else if ((ipTemp != null) && (ipTemp.y >= 0.0D) && (ipTemp.y <= 1.0D) && (ipTemp.x >= 0.0D) && (ipTemp.x < t))
                    {
                        t = ipTemp.x;
                        loc = j;
                    }
                }

                if (loc >= 0)
                {
                    double[] a_old = (double[])newOuterPoints.elementAt(loc);
                    double[] b_old = (double[])newOuterPoints.elementAt((loc + 1) % nin);

                    Vector2d a = new Vector2d(a_old[0], a_old[1]);
                    Vector2d b = new Vector2d(b_old[0], b_old[1]);


                    LineSegment out = new LineSegment(a, b);





                    // A null rayIntersection is logged and leaves ins at -1.
                    if ((newPoint = LineSegment.rayIntersection(out, segment)) == null) {
                        log.severe("newPoint ist null.");
                    } else {
                        ins = loc + 1;

                        newOuterPoints.insertElementAt(new double[] { newPoint.x, newPoint.y }, ins);
                    }
                }



                // Stored positions at or after ins move up by one so they still name the same
                // outer points. Example: with ins 3, an entry 3 becomes 4 and an entry 2 stays.
                int length = intersectionIndex.length;
                for (int j2 = 0; j2 < length; j2++) {
                    if (ins >= 0 && intersectionIndex[j2] >= ins) {
                        ++intersectionIndex[j2];
                    }
                }
                // A corner that got no outer point is skipped like those marked -2.
                intersectionIndex[i] = (ins >= 0) ? ins : -2;
            }
        }

        // Sized for the outer points with those inserted for unmatched corners.
        double[][][] newOuterPointsArray = new double[1][newOuterPoints.size()][2];

        if (log.isLoggable(Level.FINE)) {
            log.fine("newOuterPoints size: " + newOuterPoints.size());
        }


        for (int j = 0; j < newOuterPointsArray[0].length; j++) {
            newOuterPointsArray[0][j] = ((double[])newOuterPoints.elementAt(j));
        }

        // Builds one piece per pair of consecutive tied corners; anzahl counts every corner
        // visited, skipped ones included, and limits the walk to one circuit.
        i = 0;
        int anzahl = 0;

        while (anzahl < nInner) {

            while (intersectionIndex[i] == -2)
            {
                if (++anzahl > nInner) return false;
                i = (i + 1) % nInner;
            }
            int a0 = i;
            anzahl++;
            i = (i + 1) % nInner;
            while (intersectionIndex[i] == -2) {
                anzahl++;
                i = (i + 1) % nInner;
            }
            int a = i;



            // Example: nInner 4, a0 3 and a 0 give 0 - 3 + 1 = -2, wrapped to 2 inner points,
            // corners 0 and 3. The outer count wraps the same way over newOuterPoints.
            int anzahlInner0 = i - a0 + 1;
            if (anzahlInner0 < 0) anzahlInner0 += nInner;
            int aUser0 = intersectionIndex[a0];

            int aUser1 = intersectionIndex[a];
            int anzahlOuter0 = aUser1 - aUser0 + 1;
            if (anzahlOuter0 < 0) anzahlOuter0 += newOuterPoints.size();
            double[][][] rand = new double[1][anzahlOuter0 + anzahlInner0][2];


            // Inner points run backward from a to a0, then outer points run forward from aUser0 to
            // aUser1, closing one ring.
            int ringIndex = a;
            for (int j = 0; j < anzahlInner0; j++) {
                rand[0][j] = innerRing[0][ringIndex];
                ringIndex = (ringIndex - 1 + innerRing[0].length) % innerRing[0].length;
            }

            ringIndex = aUser0;
            for ( int j = anzahlInner0; j < anzahlOuter0 + anzahlInner0; j++) {
                rand[0][j] = newOuterPointsArray[0][ringIndex];
                ringIndex++;
                ringIndex %= newOuterPointsArray[0].length;
            }

            Region region;
            if ((region = Region.fromRings(rand)) != null) {
                Region newRand = ParquetFloorBuilder.simplifyRegion(region);





                // The offset is the midpoint of the first two ring points, corner a and the inner
                // point before it. The sums are cast to float before halving.
                int zweit = 0;
                Vector2d offset = new Vector2d((float)(rand[0][0][0] + rand[0][(zweit + 1)][0]) / 2.0F, (float)(rand[0][0][1] + rand[0][(zweit + 1)][1]) / 2.0F);


                // Here the mode 1 shift is half of halfCell(cellSize), along the first ring edge.
                if (context.mode == 1) {
                    Vector2d rand1 = new Vector2d(rand[0][(zweit + 1)][0] - rand[0][zweit][0], rand[0][(zweit + 1)][1] - rand[0][zweit][1]);
                    Vector2d richtung = rand1.normalizeVector();


                    double halbe = EnglishBondPattern.halfCell(context.cellSize) / 2.0D;

                    Vector2d delta = new Vector2d(richtung.x * halbe, richtung.y * halbe);
                    offset = new Vector2d(offset.x + delta.x, offset.y + delta.y);
                }

                // Edge 0 is the inner edge whose midpoint is the offset.
                context.layerItemsUnused.addElement(new PlacedPiece(newRand, 0, offset));
            }
        }

        return generateParkett(surface, inset);
    }


  /**
   * Builds one piece per inner edge konf to konf+1. Each end is bounded by a staircase of stepSize
   * steps, turned to the edge direction and run until it crosses the outer ring. The outer
   * vertices between the two crossings close the piece. If any inner corner fails computeAngles,
   * it sets errorCode 8 and returns false without building any piece.
   */
  private boolean generateBraidedFries(Surface surface, Region region, Region inset)
  {
    double[][][] arrRegion = region.toPointArrays();

    double[][][] arrInset = inset.toPointArrays();

    // Example: a getMaxDiameter result of 10 with stepSize 3 gives steps 3 and count 8.
    double maxlen = ParquetFloorBuilder.getMaxDiameter(arrRegion[0]) / context.stepSize;
    int steps = (int)maxlen;
    int count = (steps << 1) + 2;

    // staircase line of steps starting at the origin
    double[][] gleishand = new double[count][2];

    // With step s the points are (0,0), (-s,0), (-s,-s), (-2s,-s), (-2s,-2s) and so on,
    // alternating a step in x and a step in y.
    for (int i = 0; i < count / 2; i++) {
      gleishand[i << 1][0] = -i * context.stepSize;
      gleishand[i << 1][1] = -i * context.stepSize;
      gleishand[(i << 1) + 1][0] = -(i + 1) * context.stepSize;
      gleishand[(i << 1) + 1][1] = -i * context.stepSize;
    }


    int nInset = arrInset[0].length;

    int nRegion = arrRegion[0].length;


    double[] winkelInset = new double[nInset];
    boolean[] segCornerInset = new boolean[nInset];

    boolean success = computeAngles(arrInset[0], winkelInset, segCornerInset);

    if (!success) {
      log.info("Geflochtene Eckverbindung ist nur bei rechten Winkeln möglich!");
      context.errorCode = 8;
      return false;
    }
    else {

      for (int konf = 0; konf < nInset; konf++) {
        double[][] xPunkteInnen = new double[count][2];
        int k2 = 0;
        boolean secondFound = false;
        int seg1 = -1;
        int last = count - 1;
        // At a flagged corner the staircase starts at its first point and is turned by the
        // previous vertex's angle. Otherwise it starts at its second point with the vertex's own
        // angle. k1 makes both cases store from index 0.
        int index = segCornerInset[konf] ? 0 : 1;

        // staircase at the start corner until it hits the outer boundary
        for (int i = index; i < last; i++)
        {


          Vector2d vl0 = new Vector2d(gleishand[i][0], gleishand[i][1]);
          Vector2d vl1 = new Vector2d(gleishand[(i + 1)][0], gleishand[(i + 1)][1]);


          Transform2d rotApply = new Transform2d();

          if (segCornerInset[konf])
            rotApply.setToRotation(winkelInset[((konf - 1 + nInset) % nInset)]);
          else
            rotApply.setToRotation(winkelInset[konf]);
          rotApply.transform(vl0, vl0);
          rotApply.transform(vl1, vl1);
          vl0.x += arrInset[0][konf][0];
          vl0.y += arrInset[0][konf][1];
          vl1.x += arrInset[0][konf][0];
          vl1.y += arrInset[0][konf][1];

          int k1 = segCornerInset[konf] ? i : i - 1;
          xPunkteInnen[k1][0] = vl0.x;
          xPunkteInnen[k1][1] = vl0.y;
          k2++;


          // Only the first outer edge crossing the current staircase segment counts: its index
          // becomes seg1 and the crossing point ends this staircase.
          LineSegment trans = new LineSegment(vl0, vl1);


          for (int k = 0; k < nRegion; k++)
          {
            Vector2d r0 = new Vector2d(arrRegion[0][k][0], arrRegion[0][k][1]);
            Vector2d r1 = new Vector2d(arrRegion[0][((k + 1) % nRegion)][0], arrRegion[0][((k + 1) % nRegion)][1]);


            LineSegment baseLine = new LineSegment(r0, r1);


            Vector2d ipos;
            if ((ipos = LineSegment.segmentIntersection(baseLine, trans)) != null) {
              k1++;
              xPunkteInnen[k1][0] = ipos.x;
              xPunkteInnen[k1][1] = ipos.y;
              seg1 = k;
              k2++;
              secondFound = true;
              break;
            }
          }
          if (secondFound)
          {
            break; }
        }
        double[][] xPunkteInnen2 = new double[count][2];
        int seg2 = -1;
        int k5 = 0;


        secondFound = false;


        // staircase at the end corner until it hits the outer boundary
        for (int i = 0; i < count - 1; i++)
        {

          Vector2d vl0 = new Vector2d(gleishand[i][0], gleishand[i][1]);
          Vector2d vl1 = new Vector2d(gleishand[(i + 1)][0], gleishand[(i + 1)][1]);


          Transform2d rotApply = new Transform2d();

          // The first rotation is always replaced: winkelInset[konf] is used when vertex konf+1 is
          // flagged, winkelInset[konf+1] otherwise. This staircase always starts at point 0, the
          // vertex itself.
          rotApply.setToRotation(winkelInset[konf]);
          if (segCornerInset[((konf + 1) % nInset)])
            rotApply.setToRotation(winkelInset[konf]);
          else {
            rotApply.setToRotation(winkelInset[((konf + 1) % nInset)]);
          }
          rotApply.transform(vl0, vl0);
          rotApply.transform(vl1, vl1);
          vl0.x += arrInset[0][((konf + 1) % nInset)][0];
          vl0.y += arrInset[0][((konf + 1) % nInset)][1];
          vl1.x += arrInset[0][((konf + 1) % nInset)][0];
          vl1.y += arrInset[0][((konf + 1) % nInset)][1];

          int k4 = i;
          xPunkteInnen2[k4][0] = vl0.x;
          xPunkteInnen2[k4][1] = vl0.y;

          k5++;


          LineSegment trans = new LineSegment(vl0, vl1);


          for (int k = 0; k < nRegion; k++)
          {
            Vector2d r0 = new Vector2d(arrRegion[0][k][0], arrRegion[0][k][1]);
            Vector2d r1 = new Vector2d(arrRegion[0][((k + 1) % nRegion)][0], arrRegion[0][((k + 1) % nRegion)][1]);


            LineSegment baseLine = new LineSegment(r0, r1);


            Vector2d ipos;
            if ((ipos = LineSegment.segmentIntersection(baseLine, trans)) != null) {
              k4++;
              xPunkteInnen2[k4][0] = ipos.x;
              xPunkteInnen2[k4][1] = ipos.y;
              seg2 = k;
              k5++;

              secondFound = true;
              break;
            }
          }
          if (secondFound)
          {
            break;
          }
        }



        // Outer vertices seg1+1 through seg2 lie between the crossings. Example: nRegion 4, seg1 3
        // and seg2 1 give -2 + 4 = 2 vertices, indices 0 and 1.
        int anzahl01 = seg2 - seg1;
        if (anzahl01 < 0) anzahl01 += nRegion;
        // The ring is the first staircase forward, those outer vertices, then the second staircase
        // backward.
        double[][] echterRand = new double[k2 + k5 + anzahl01][2];

        for (int i = 0; i < k2; i++) {
          echterRand[i] = xPunkteInnen[i];
        }

        int i = k2;

        for (int k = 0; k < anzahl01; k++)
        {
          echterRand[i] = arrRegion[0][((seg1 + 1 + k) % nRegion)];
          i++;
        }

        for (int k = k5 - 1; k >= 0; k--)
        {
          echterRand[i] = xPunkteInnen2[k];
          i++;
        }

        if (log.isLoggable(Level.FINE)) {
          log.fine("\n\n****************************************");
          log.fine("********* generate Randfries " + konf + " *********");
          log.fine("****************************************\n");
        }


        Region randregion;

        if ((randregion = Region.fromRing(echterRand)) != null)
        {


          Region newRand = ParquetFloorBuilder.simplifyRegion(randregion);
          double[][][] arrRand = newRand.toPointArrays();



          // The simplified ring's last index becomes the piece's edge, and the offset is the
          // unsimplified ring's first point.
          int letztes = arrRand[0].length - 1;
          Vector2d offset = new Vector2d(echterRand[0][0], echterRand[0][1]);


          // The last ring point is vertex konf+1, so mode 1 shifts the offset by
          // halfCell(cellSize) along the direction from that vertex to the first point.
          if (context.mode == 1) {
            Vector2d rand = new Vector2d(echterRand[0][0] - echterRand[(k2 + k5 + anzahl01 - 1)][0], echterRand[0][1] - echterRand[(k2 + k5 + anzahl01 - 1)][1]);
            Vector2d richtung = rand.normalizeVector();


            double halbe = EnglishBondPattern.halfCell(context.cellSize);

            Vector2d delta = new Vector2d(richtung.x * halbe, richtung.y * halbe);
            offset = new Vector2d(offset.x + delta.x, offset.y + delta.y);
          }

          context.layerItemsUnused.addElement(new PlacedPiece(newRand, 
            letztes, offset));
        }
      }
    }

    return generateParkett(surface, inset);
  }


    /**
     * True only for b strictly inside (a - eps, a + eps). Example: a 1 and eps 0.001 accept 1.0005
     * and reject 1.002.
     */
    private static boolean isWithinTolerance(double a, double b, double eps)
    {
        boolean result = false;

        if ((b > a - eps) && (b < a + eps))
            result = true;
        return result;
    }


    /**
     * Returns the smallest distance along axis i0 from p0 to an outer edge that is constant in i0
     * (within eps) and overlaps p0-p1 in the other axis. It returns start when no such edge is
     * closer. isHorizontal true compares x values, for inner edges of constant x.
     */
    private double measureClearance(double start, double[] p0, double[] p1,
                                    boolean isHorizontal,
                                    double[][] outerRing, double eps)
    {
        double dist = start;
        int n = outerRing.length;

        int i0 = isHorizontal ? 0 : 1;
        int i1 = isHorizontal ? 1 : 0;


        for (int i = 0; i < n; i++) {

            int ip1 = (i + 1) % n;

            if (isWithinTolerance(outerRing[i][i0], outerRing[ip1][i0], eps))
            {
                double high1, low1, high2, low2, delta;

                if (outerRing[i][i1] > outerRing[ip1][i1]) {
                    high1 = outerRing[i][i1];
                    low1 = outerRing[ip1][i1];
                } else {

                    high1 = outerRing[ip1][i1];
                    low1 = outerRing[i][i1];
                }


                if (p0[i1] > p1[i1]) {
                    high2 = p0[i1];
                    low2 = p1[i1];
                } else {

                    high2 = p1[i1];
                    low2 = p0[i1];
                }

                // The ranges are closed, so edges that only touch at an end still count.
                if ((high1 >= low2) && (low1 <= high2))
                {
                    delta = p0[i0] - outerRing[i][i0];

                    if (delta < 0.0D) {
                        delta = -delta;
                    }

                    if (delta < dist)
                        dist = delta;
                }
            }
        }
        return dist;
    }


    /**
     * Copies outerRing into newOuterPoints. For each selected inner vertex, it extends the inner
     * edge ending there to the nearest outer segment and inserts the hit after that segment. A
     * vertex is selected when innerValues[i] equals flag and, when flag is false, outerValues[i]
     * is true. intersectionIndex receives each inner vertex's insert position or -1, and
     * addedIndex each original outer vertex's final position.
     */
    private double[][] insertIntersections(Vector newOuterPoints,
                                                  boolean[] outerValues,
                                                  double[][] innerRing,
                                                  double[][] outerRing,
                                                  boolean[] innerValues,
                                                  boolean[] outerTurnFlags,
                                                  int[] intersectionIndex,
                                                  boolean flag, int[] addedIndex)
    {
        int nInner = innerRing.length;
        int nOuter = outerRing.length;

        for (int i = 0; i < nOuter; i++) {
            addedIndex[i] = i;
        }



        for (int i = 0; i < nOuter; i++) {
            newOuterPoints.addElement(outerRing[i]);
        }

        int add = 0;

        for (int i = 0; i < nInner; i++)
        {
            // When flag is set outerValues is never read, so it may be null.
            if ((!flag) && (!outerValues[i])) {
                intersectionIndex[i] = -1;
            }
            else if (innerValues[i] != flag) {
                intersectionIndex[i] = -1;
            }
            else {
                int im1 = (i - 1 + nInner) % nInner;
                LineSegment segment = new LineSegment(new Vector2d(innerRing[im1][0], innerRing[im1][1]), new Vector2d(innerRing[i][0], innerRing[i][1]));


                int ins = -1;

                Vector2d newPoint = null;

                int nin = newOuterPoints.size();
                double t = -1.0D;
                int loc = -1; boolean first = true;

                for (int j = 0; j < nin; j++) {
                    double[] a_old = (double[])newOuterPoints.elementAt(j);
                    double[] b_old = (double[])newOuterPoints.elementAt((j + 1) % nin);

                    Vector2d a = new Vector2d(a_old[0], a_old[1]);
                    Vector2d b = new Vector2d(b_old[0], b_old[1]);




                    LineSegment out = new LineSegment(a, b);


                    Vector2d ipTemp = LineSegment.lineIntersection(out, segment);





                    if (first) {
                        if ((ipTemp != null) && (ipTemp.y >= 0.0D) && (ipTemp.y <= 1.0D) && (ipTemp.x >= 0.0D))
                        {
                            t = ipTemp.x;
                            loc = j;
                            first = false;
                        }
                    } else if ((ipTemp != null) && (ipTemp.y >= 0.0D) && (ipTemp.y <= 1.0D) && (ipTemp.x >= 0.0D) && (ipTemp.x < t))
                    {
                        t = ipTemp.x;
                        loc = j;
                    }
                }

                if (loc >= 0) {
                    double[] a_old = (double[])newOuterPoints.elementAt(loc);
                    double[] b_old = (double[])newOuterPoints.elementAt((loc + 1) % nin);

                    Vector2d a = new Vector2d(a_old[0], a_old[1]);
                    Vector2d b = new Vector2d(b_old[0], b_old[1]);




                    LineSegment out = new LineSegment(a, b);






                    if ((newPoint = LineSegment.rayIntersection(out, segment)) == null) {
                        log.severe("newPoint ist null.");
                    } else {

                        // outerVertexAt maps a list position back to an original outer vertex, with
                        // -1 for a point inserted earlier in this call. Without flag, a hit is
                        // inserted only on a segment that starts at an original vertex whose
                        // outerTurnFlags entry is false. So outerTurnFlags may be null only when
                        // flag is set.
                        int[] outerVertexAt = invertIndex(addedIndex, nin);

                        if ((flag) || (
                            (outerVertexAt[loc] >= 0) && 
                            (!outerTurnFlags[outerVertexAt[loc]]))) { ins = loc + 1;
                            add++; intersectionIndex[i] = loc;


                            // Inserted points carry a third value of 0.
                            newOuterPoints.insertElementAt(new double[] { newPoint.x, newPoint.y, 0.0D }, ins); }
                    }
                }


                // addedIndex is shifted as well, so the invertIndex call for the next inner vertex
                // still finds the original outer vertices.
                if (ins >= 0) {
                    int length = intersectionIndex.length;
                    for (int j2 = 0; j2 < length; j2++) {
                        if (intersectionIndex[j2] >= ins) {
                            ++intersectionIndex[j2];
                        }
                    }
                    int length2 = addedIndex.length;
                    for (int j2 = 0; j2 < length2; j2++) {
                        if (addedIndex[j2] >= ins) {
                            ++addedIndex[j2];
                        }
                    }
                }
                // Overwrites the loc stored above with the insert position, or -1 when nothing was
                // inserted.
                intersectionIndex[i] = ins;
            }
        }



        // Equals newOuterPoints.size(), since add counts every insertion.
        int nCorner = nOuter + add;


        double[][] result = new double[nCorner][2];

        for (int i = 0; i < nCorner; i++) {
            result[i] = ((double[])newOuterPoints.elementAt(i));
        }

        return result;
    }


    /**
     * result[i] is the first j with originalIndex[j] == i, or -1. Example: {0, 2, 3} with size 4
     * gives {0, -1, 1, 2}.
     */
    private static int[] invertIndex(int[] originalIndex, int size)
    {
        int[] invertedIndex = new int[size];
        int nshort = originalIndex.length;

        for (int i = 0; i < size; i++) {
            int found = -1;
            for (int j = 0; j < nshort; j++) {
                if (originalIndex[j] == i) {
                    found = j;
                    break;
                }
            }
            if (found == -1)
                invertedIndex[i] = -1;
            else {
                invertedIndex[i] = found;
            }
        }
        return invertedIndex;
    }


    /**
     * Composes for1Inv with for0. A -1 in for1Inv becomes -2, so -2 marks points with no original
     * vertex, while a -1 taken from for0 marks an original vertex with no partner.
     */
    private static int[] mapIndices(int[] for0, int[] for1Inv)
    {
        int size = for1Inv.length;
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            if (for1Inv[i] == -1)
                result[i] = -2;
            else
                result[i] = for0[for1Inv[i]];
        }
        return result;
    }


    /**
     * Linear search returning the first position holding akt, or -1.
     */
    private static int indexOf(int akt, int[] of)
    {
        int size = of.length;
        for (int i = 0; i < size; i++) {
            if (of[i] == akt)
                return i;
        }
        return -1;
    }


    /**
     * Accepts a vertex only when its turn is within 0.025 rad of 90, 180 or 0 degrees, and returns
     * false at the first that is not, leaving later entries unset. Points lie in x and z, so the
     * cross product's y gives the turn sign stored in segCorner. angles[i] measures the outgoing
     * edge from the -x axis: 0 along -x, pi along +x, otherwise -axisAngle or -(2pi - axisAngle)
     * by the cross sign. An empty ring returns true.
     */
    private boolean computeAngles(double[][] region, double[] angles,
                                  boolean[] segCorner)
    {
        int n = region.length;

        for (int i = 0; i < n; i++)
        {
            Vector3 previous = new Vector3( (float)region[((i - 1 + n) % n)][0], 
                                    0.0F, 
                                     (float)region[((i - 1 + n) % n)][1]);


            Vector3 current = new Vector3( (float)region[i][0], 0.0F,  (float)region[i][1]);



            Vector3 next = new Vector3( (float)region[((i + 1) % n)][0], 
                                    0.0F, 
                                     (float)region[((i + 1) % n)][1]);

            Vector3 incoming = current.subtract(previous);
            Vector3 outgoing = next.subtract(current);

            double winkelarc = Vector3.angle(incoming, outgoing);



            // only right, straight or reversing corners are allowed
            if ((Math.abs(Math.PI / 2 - winkelarc) <= 0.025D) || 
                (Math.abs( Math.PI - winkelarc) <= 0.025D) || 
                (Math.abs(winkelarc) <= 0.025D)) {
              Vector3 kreuz = incoming.cross(outgoing);
              boolean links = kreuz.y > 0.0F;
              segCorner[i] = links;
              Vector3 negXAxis = new Vector3(-1.0F, 0.0F, 0.0F);
              double axisAngle;



              if (Math.abs(axisAngle = Vector3.angle(outgoing, negXAxis)) < 0.001D) {
                angles[i] = 0.0D;
              }
              else if (Math.abs( Math.PI - axisAngle) < 0.001D) {
                angles[i] =  Math.PI;
              }
              else
              {
                Vector3 kreuz2 = outgoing.normalized().cross(negXAxis);




                if (kreuz2.y < 0.0F)
                  angles[i] = (-axisAngle);
                else {
                  angles[i] = (-(2.0D *  Math.PI - axisAngle));
                }
              }
            }
            else
            {
              return false; }
        }

        return true;
    }
}
