package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.Log;
import com.belretra.x3d.Placement;
import com.belretra.x3d.X3DBrowser;

/**
 * A floor pattern ("Würfel") which lays alternating groups of vertical and horizontal tiles
 *
 */
public final class CubePattern extends PatternBase {
    
    /**
     * fillAll and patternWidth always change together in setFillMode: fill mode uses width 4,
     * free-area mode uses width 6.
     */
    private boolean fillAll = true;
    private int patternWidth = 4;
    public int halfCount = 0;
    private boolean alternate;
    
    
    public CubePattern(X3DBrowser browser, InstallableItem item) {
        super(browser, item);
    }
    
    /**
     * if set, every tile is placed without checking whether its area is free
     * @param fill
     */
    public final void setFillMode(boolean fill) {
        patternWidth = fill ? 4 : 6;
        fillAll = fill;
    }
    
    
    @Override
    public final Placement layout(ProgressListener listener) {
        
        patternName = "Würfel";
        closed = true;
        
        
        // Tiles per group are the tile size divided by the spacing, rounded; e.g. size 60 and
        // spacing 15 give 4 tiles.
        int tilesPerSide = Math.round((float) xSteps[0] / (float) ySteps[0]);
        // The outline check in isFree is used only when a group holds at most one tile.
        boolean outline = tilesPerSide > 1 ? false : true;
        
        // alternate is true only in free-area mode (width 6). It flips which half of the period
        // gets the half-tile offset in offsetForCycle and halfOffset.
        alternate = patternWidth == 6;
        
        Double prototype = new Double(xSteps[0]);
        alignStart(null, true, prototype); // initialize the layer
        
        rotate(-rotation);
        
        Vector2d firstTile = new Vector2d(origin.x, origin.y);
        
        // move the first tile to the left of and above the bounds
        if (origin.x > bounds.minX) {
            // Steps back by whole periods of two tile widths, plus one more, so the start is left
            // of bounds.minX and keeps its phase; e.g. delta 130 and size 60 move it by 240.
            double signedDelta = origin.x - bounds.minX;
            double diameter = xSteps[0] * 2.0d;
            firstTile.x -= (((int) (signedDelta / diameter)) + 1) * diameter;
            
        }
        
        if (origin.y > bounds.minY) {
            double signedDelta = origin.y - bounds.minY;
            // Same rule vertically, but the period is one tile height.
            firstTile.y -= (((int) (signedDelta / xSteps[0])) + 1) * xSteps[0];
            
        }

        // Rows from the shifted start to the bottom edge, used only as the progress total; e.g.
        // distance 250 and size 60 give 5.
        int rowCount = (int) ((bounds.maxY - firstTile.y) / xSteps[0]) + 1;
        if (listener != null)
            listener.updateStatus("", rowCount);
    
        double x = firstTile.x;
        double y = firstTile.y;
        int row = 1;
        
        while (y <= bounds.maxY) {
            
            if (Log.isEnabled(8L)) {
                Log.log(8L,  "----------------------------");
                Log.log(8L,  "------ Reihe " + row + " --------"); 
                Log.log(8L,  "----------------------------");   
            }
            double endX;
            do {
                
                // 1. Falls; piece goes down then right
                
                double endY = y + tilesPerSide * ySteps[0];
                // The vertical group is tilesPerSide tiles stacked downward at ySteps[0] in a
                // column one tile wide.
                if (fillAll || isFree(x, y, x + xSteps[0], endY, outline)) {

                    for (int j = 0; j < tilesPerSide; j++)
                        addSegment(x, y + j * ySteps[0], false, 0, patternWidth); 
                }
                
                endX = x + xSteps[0];
                double endY2 = y + xSteps[0];
                
                // The horizontal group sits right next to the vertical one and steps along x by
                // ySteps[1].
                if (fillAll || isFree(endX, y, endX + tilesPerSide * ySteps[1], endY2, outline)) {

                    for (int j = 0; j < tilesPerSide; j++) {
                        double xTile = endX + j * ySteps[1];
                        addSegment(xTile, y, true, 1, patternWidth); 
                        
                    }
                    
                }
                
                
                // One period is a vertical group plus a horizontal group, two tile widths in all.
                x = endX + xSteps[0];
                
            } while (x <= bounds.maxX);
            
            y += xSteps[0];
            // Each row restarts left of bounds.minX, with the same phase as the first row. Even
            // rows move one more tile width left so the groups alternate. E.g. offset 130 and size
            // 60 give bounds.minX - 110, or - 170 on row 2.
            x = bounds.minX + (((origin.x - bounds.minX) % (xSteps[0] * 2)) -  (xSteps[0] * 2));
            if (++row % 2 == 0)
                x -= xSteps[0];

            if (listener != null)
                listener.advance(1);
        }
        
        
        if (result != null) {
            
            // only a single region (linked to itself) is kept:
            if (result.next != result)
                result = null;
            else {

                // sum up lengths of sides
                
                double length = 0;
                double[][][] all = result.toPointArrays();
                int polys = all[0].length;
                for (int i = 0; i < polys; i++) {
                    /* N Seiten bei einem N-eck, wobei jede Seite durch 2 Punkte definiert ist
                     *  Seite1: x1,y1 x2,y2
                     *  Seite2: x2,y2 x3,y3
                     *  Seite3: x3,y3 x4,y4
                     *  Seite4: x4,y4 x1,y1  (n4 -> n1)
                     */
                    
                    Vector2d p1 = new Vector2d(all[0][i][0], all[0][i][1]);
                    // The modulo joins the last corner back to the first so the closing side is
                    // counted.
                    Vector2d p2 = new Vector2d(all[0][(i+1) % polys][0], all[0][(i+1)%polys][1]);
                    Vector2d v = new Vector2d(p1.x - p2.x, p1.y - p2.y);

                    double sideLength = v.getEuklidNorm();
                    
                    length += sideLength;
                    
                } 
                // halfCount is the perimeter in tile lengths, truncated and then halved; e.g. 500
                // / 60 gives 8, which halves to 4.
                halfCount = (int) (length / xSteps[0]);
                halfCount /= 2;
                
                
              result = buildResult(result, rotation);
            }
        }
        if (listener != null)
            listener.done();
        
        return createPlacement(rotation);
    }
   
    @Override
    protected final double offsetForCycle(Double prototype, double start, double limit) {
        // The offset is half a prototype only when half of start, taken modulo its size, exceeds
        // limit. That value must also lie below half the size, or above it when alternate. E.g.
        // start 100, size 60, limit 40: mod is 50, so the offset is 30 only if alternate.
        double maxSize = prototype;
        double offset;
        double absMaxSize = Math.abs(maxSize);
        double mod = (start / 2.0) % absMaxSize;
        if (mod > limit) {
            if ( (!alternate && mod < absMaxSize / 2.0) || alternate && mod > absMaxSize / 2.0) 
                offset = maxSize / 2.0d;
            else
                offset = 0.0d;
        }
        else
            offset = 0.0d;  
        return offset;
    }
    
    
    
    @Override
    protected final double halfOffset(double start, double limit) {
        
        // Same rule as offsetForCycle, but using the tile size without taking its absolute value.
        double maxSize = xSteps[0]; // height for Y
        double offset;

        double mod = (start / 2.0) % maxSize;
        
        if (mod > limit) {
            
            if ( (!alternate && mod < maxSize / 2.0) || (alternate && mod > maxSize / 2.0) )
                offset = maxSize / 2.0d;
            else
                offset = 0.0d;
        }
        else
            offset = 0.0d;  
        return offset;
    }
    
    
    /**
     * Null when nothing was rendered or more than one region resulted.
     */
    public final Region getResult() {
        return result; 
    }
   
}
