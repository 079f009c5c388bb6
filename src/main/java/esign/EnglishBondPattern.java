/*
 * Lays out a brick pattern over a region in two parts: an edge item and a grid of tiles. The edge
 * item is built from the first style, texture, label and color entries, and its placement is what
 * layout returns. layout fixes cellWidth, rowStep and a stepped outline polygon, then walks tiles
 * across the bounds by startByLength and up by ySteps[0]. addBars clips each bar polygon against
 * that outline and stores the pieces, so outline and cellWidth hold values only after layout has
 * run. setVectors and setPosition keep their arguments so that the next layout can hand them to
 * the edge item.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.Log;
import com.belretra.x3d.Placement;
import com.belretra.x3d.X3DBrowser;

import java.util.Vector;

public final class EnglishBondPattern extends LayingItem
{

    private Region outline;
    private EdgeLayingItem edgeLayingItem;
    /**
     * Static and not final, so columns and rows are shared by every instance and by halfCell.
     */
    private static int columns = 4;
    /**
     * rows << 2 sizes the outline ring, so 12 rows give 48 points.
     */
    private static int rows = 12;

    /**
     * Passed as the last argument of addSegment for every tile.
     */
    private int cellType = 4;
    private double cellWidth;
    private double rowStep;
    /**
     * Multiplied by cellWidth to give the period handed to the edge item; with cellWidth 200 the
     * period is 2400.
     */
    private double offsetFactor = 12.0;
    /**
     * These stay null until setVectors or setPosition is called, and layout forwards them to the
     * edge item only when they are set.
     */
    private Vector3 scaleVector = null;
    private Vector3 shiftVector = null;
    private Vector2d position = null;
    private boolean centered;


    /**
     * Uses the same divisor as cellWidth in layout and then halves the result, so it gives half a
     * cell for that laying width; for 900 it returns 900 / 4.5 / 2 = 100.
     */
    public static double halfCell(final double pLayingWidth)
    {
        return pLayingWidth / (columns + 0.5) / 2.0f;
    }

    /**
     * constructor: constructor of this object
     *
     * @param pInstallableItem :
     * @param pBrowser :
     */
    public EnglishBondPattern(X3DBrowser pBrowser, InstallableItem pInstallableItem)
    {
        super(pBrowser, pInstallableItem);
    }

    /**
     * getElements :
     */
    public final Vector getElements()
    {
        // edgeLayingItem is created in layout, so calling this before layout throws
        // NullPointerException.
        return edgeLayingItem.bars;
    }

    @Override
    public final Placement layout(final ProgressListener listener)
    {

        patternName = "Englischer Verband";

        // For example, with xSteps[0] = 900 and ySteps[0] = 1200: cellWidth = 200 and rowStep =
        // 100.
        cellWidth = xSteps[0] / (columns + 0.5f);
        rowStep = ySteps[0] / rows;

        // The horizontal repeat of the tiles, half a cell short of xSteps[0]: 900 - 100 = 800. It
        // is passed to alignStart and is also the x step of the tile loop below.
        double startByLength = xSteps[0] - (cellWidth / 2.0f);
        double periodLength = offsetFactor * cellWidth;
        double step = rowStep;

        // beginning pattern
        edgeLayingItem = new EdgeLayingItem(4, 2, browser, item);
        edgeLayingItem.setRegion(region);
        edgeLayingItem.initBars(periodLength, step, styles[0], textures[0],
                labelTexts[0], barColors[0]);
        // Forwarded only when setPosition was called beforehand, together with centered.
        if (position != null)
        {
            edgeLayingItem.setPosition(position, centered);
        }
        edgeLayingItem.setEdge(edgeContour, edgeSegment);
        edgeLayingItem.setTolerance(tolerance);
        edgeLayingItem.setReversed(reversed);
        edgeLayingItem.setSmooth(smooth);

        // Only scaleVector is tested; shiftVector is forwarded with it as stored.
        if (scaleVector != null)
            edgeLayingItem.setVectors(scaleVector, shiftVector);

        // The start point is shifted left by a quarter cell, the same shift that alignStart
        // applies below.
        Vector2d startPoint = new Vector2d(-cellWidth / 4.0, 0.0f);
        edgeLayingItem.setStartPoint(startPoint);
        // The edge item is laid out without a listener, and its placement is this method's result;
        // the tile loop below only adds bars.
        Placement result = edgeLayingItem.layout(null);

        // Outline exactly bounding the given 'per-rotation-angle-arrangement'
        double[][] pattern = new double[rows << 2][2];
        // The ring has 4 points per row. The first loop climbs the left stepped edge, alternating
        // between x = cellWidth/2 and x = 0. The second loop descends the right edge. Each half
        // covers rows/2 * 2 * rowStep = ySteps[0], so both edges meet at the same heights only
        // while rows is even.
        double x0 = 0.0f;
        double y0 = 0.0f;
        int i;
        // Each pass writes four points and climbs two rowSteps, so rows/2 passes reach ySteps[0].
        for (i = 0; i < rows / 2; i++)
        {
            // botom up
            pattern[i << 2][0] = x0 + (cellWidth / 2.0f);
            pattern[i << 2][1] = y0;                            //0
            pattern[(i << 2) + 1][0] = x0 + (cellWidth / 2.0f);
            pattern[(i << 2) + 1][1] = y0 + rowStep;          //1
            pattern[(i << 2) + 2][0] = x0;
            pattern[(i << 2) + 2][1] = y0 + rowStep;          //2
            pattern[(i << 2) + 3][0] = x0;
            pattern[(i << 2) + 3][1] = y0 + 2 * rowStep;      //3
            y0 += 2 * rowStep;
        }

        // The right edge is at 4.5 * cellWidth, which equals xSteps[0]. For example, 4.5 * 200 =
        // 900.
        x0 = (columns + 0.5f) * cellWidth;
        y0 = ySteps[0];
        for (i = rows / 2; i < rows; i++)
        {
            // top down
            pattern[i << 2][0] = x0 - (cellWidth / 2.0f);
            pattern[i << 2][1] = y0;                             //0
            pattern[(i << 2) + 1][0] = x0 - (cellWidth / 2.0f);
            pattern[(i << 2) + 1][1] = y0 - rowStep;           //1
            pattern[(i << 2) + 2][0] = x0;
            pattern[(i << 2) + 2][1] = y0 - rowStep;           //2
            pattern[(i << 2) + 3][0] = x0;
            pattern[(i << 2) + 3][1] = y0 - 2 * rowStep;       //3
            y0 -= 2 * rowStep;

        }

        // addBars clips against this ring, which is rebuilt on each layout call from the new
        // cellWidth and rowStep.
        outline = Region.fromRing(pattern);

        // now build the actual pattern
        alignStart(new Vector2d(-cellWidth / 4.0f, 0.0f), true, new Double(startByLength));

        // addBars turns its output geometry with rotator whenever rotation is non-zero.
        rotate(-rotation);

        Vector2d currentDrawingPosition = new Vector2d(origin.x, origin.y);
        // Move the start position to the left of and below the bounds.
        if(origin.x + (cellWidth / 2.0f) > bounds.minX)
        {
            // Example with origin.x 0, cellWidth 200, bounds.minX -1000 and startByLength 800: d =
            // 1100 and n = 1 + 2 = 3, so x starts at -2400. The start then lies at least one full
            // period left of minX.
            double d = origin.x + (cellWidth / 2.0f) - bounds.minX;
            int n = (int) (d / startByLength) + 2;
            currentDrawingPosition.x -= n * startByLength;
        }
        if(origin.y > bounds.minY)
        {
            // For example, with d = 1500 and ySteps[0] = 1200: n = 2, and y moves down by 2400.
            double d = origin.y - bounds.minY;
            int n = (int) (d / ySteps[0]) + 1;
            currentDrawingPosition.y -= n * ySteps[0];
        }

        // Row count for the progress listener, matching the passes of the while loop. Example: a
        // start y of -2400, maxY 1000 and ySteps[0] 1200 give 2 + 1 = 3 rows, at -2400, -1200 and
        // 0.
        int numRows = (int) ((bounds.maxY - currentDrawingPosition.y) / ySteps[0]) + 1;

        if (listener != null)
            listener.updateStatus("", numRows);
        // Each row restarts at this x, so all rows begin at the same column.
        double tempStartPosX = currentDrawingPosition.x;
        i = 1;
        while (currentDrawingPosition.y <= bounds.maxY)
        {
            if (Log.isEnabled(8L))
            {
                Log.log(8L, "----------------------------");
                Log.log(8L, "------ Reihe " + i + " --------");
                Log.log(8L, "----------------------------");
            }
            // The do-while places at least one tile per row, even when the start already lies past
            // maxX, because x is advanced inside the loop condition.
            do
            {
                addSegment(currentDrawingPosition.x, currentDrawingPosition.y, false, 0, cellType);
            }
            while ((currentDrawingPosition.x += startByLength) <= bounds.maxX);
            currentDrawingPosition.y += ySteps[0];
            currentDrawingPosition.x = tempStartPosX;
            i++;
            // One advance per row, matching the total given to updateStatus.
            if (listener != null) listener.advance(1);
        }
        if (listener != null) listener.done();
        return result;
    }

    @Override
    protected final void addBars(double polyVec[],
                                 boolean rotated,
                                 int visInfo,
                                 int idx,
                                 int edgeIdx,
                                 double offsetX,
                                 double offsetY)
    {

        double barWidth;
        double barLength;
        // polyVec holds x, y, z triples. Only x and z are read, with z serving as the second 2D
        // coordinate, and these loops find their bounding box.
        double x0 = polyVec[0];
        double y0 = polyVec[2];
        for (int i = 3; i < polyVec.length; i += 3)
        {
            if (x0 > polyVec[i]) x0 = polyVec[i];
            if (y0 > polyVec[i + 2]) y0 = polyVec[i + 2];
        }
        double x1 = polyVec[0];
        double y1 = polyVec[2];
        for (int i = 3; i < polyVec.length; i += 3)
        {
            if (x1 < polyVec[i]) x1 = polyVec[i];
            if (y1 < polyVec[i + 2]) y1 = polyVec[i + 2];
        }
        LayingBounds processingBounds = new LayingBounds(x0, x1, y0, y1);
        // Length is the x extent and width the z extent; rotated swaps them, so a 200 by 100 bar
        // gives (100, 200).
        barLength = processingBounds.maxX - processingBounds.minX;
        barWidth = processingBounds.maxY - processingBounds.minY;
        Vector2d vect2D = (!rotated) ? new Vector2d(barLength, barWidth) : new Vector2d(barWidth, barLength);

        int n = polyVec.length / 3;
        double pv[][] = new double[n][2];
        for (int i = 0; i < n; i++)
        {
            // Points are taken relative to offsetX and offsetY before clipping, because the
            // outline's points run from 0 to xSteps[0] and ySteps[0]; the offsets are added back
            // after clipping.
            pv[i][0] = polyVec[i * 3] - offsetX;
            pv[i][1] = polyVec[(i * 3) + 2] - offsetY;
        }

        Region pvOutline = Region.fromRing(pv);

        // intersect the bar with the pattern outline
        Region clippedOutline = Region.booleanOp(pvOutline, outline, 1);
        // A null result yields no bars for this polygon.
        if (clippedOutline != null)
        {
            Region part = clippedOutline;
            // The pieces of the result are linked in a ring through next, and the loop stops on
            // returning to the first one. Each piece becomes its own BarInfo, built from the first
            // point array of that piece only.
            do
            {
                float[] geo3D;
                double[][][] segments = part.toPointArrays();
                geo3D = new float[segments[0].length * 3];
                int j;
                for (j = 0; j < segments[0].length; j++)
                {
                    geo3D[j * 3] = (float) (segments[0][j][0] + offsetX);
                    // Points are rebuilt in the y = 0 plane before rotation.
                    geo3D[(j * 3) + 1] = 0.0f;
                    geo3D[(j * 3) + 2] = (float) (segments[0][j][1] + offsetY);
                }
                if (rotation != 0.0f)
                    geo3D = rotator.rotate(geo3D);

                double[][] geo2D = new double[2][segments[0].length];
                for (j = 0; j < segments[0].length; j++)
                {
                    geo2D[0][j] = geo3D[j * 3];
                    geo2D[1][j] = geo3D[(j * 3) + 2];
                }

                int modes = 32;
                if (highlight) modes = 40;
                // A single entry: the point count of the one contour in geo2D.
                int[] len = new int[1];
                len[0] = geo2D[0].length;
                BarInfo bar = new BarInfo(labelTexts[idx],
                                          vect2D,
                                          geo2D,
                                          len,
                                          barColors[idx],
                                          modes,
                                          edgeIdx,
                                          null,
                                          null,
                                          null,
                                          item);
                // Each piece goes into both this item's bars and allBars.
                bars.addElement(bar);
                allBars.addElement(bar);
                part = part.next;
            } while (part != clippedOutline);
        }
    }

    @Override
    public final void setVectors(Vector3 scale, Vector3 shift)
    {
        // Kept so the next layout forwards the same vectors to the edge item.
        scaleVector = scale;
        shiftVector = shift;
        super.setVectors(scale, shift);
    }

    @Override
    public final void setPosition(Vector2d pos, boolean ctr)
    {
        // Kept so the next layout forwards position and centered to the edge item.
        position = pos;
        centered = ctr;
        super.setPosition(pos, ctr);
    }

    @Override
    protected final double offsetForCycle(Double cyclusParam, double position, double threshold)
    {
        // Unboxing throws NullPointerException if cyclusParam is null. Java's % keeps the sign of
        // position, so a negative position gives a negative reference. For example, with cycle
        // 800, cellWidth 200, position 100 and threshold 0: reference = 50, which is > 0 and <
        // 300, so the result is 400.
        double cyclus = cyclusParam;
        double d = position / 2.0f;
        double reference = d % Math.abs(cyclus);
        double half_cellWidth = cellWidth / 2.0f;
        // Half the cycle is returned when reference lies within the last half cell of the cycle,
        // or above threshold and below half the cycle less half a cell; the result takes the sign
        // of cyclus. Example: with cycle 800 and position 1500, reference 750 > 700, so the result
        // is 400.
        if (reference > Math.abs(cyclus) - half_cellWidth ||
            (reference > threshold &&
             reference < Math.abs(cyclus) / 2.0f - half_cellWidth))
        {
            return cyclus / 2.0f;
        }
        return 0.0f;
    }


}
