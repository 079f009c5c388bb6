/*
 * Lays out a herringbone pattern of strips, each stripCount steps wide, over the bounds region.
 * layout sets the start vertex and an extra rotation, then moves the origin back until the pattern
 * covers the region. It adds paired segments along diagonal rows, sweeping rightward, then
 * leftward, with one progress step per row. Finally it builds the placement from the current
 * rotation.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.Log;
import com.belretra.x3d.Placement;
import com.belretra.x3d.X3DBrowser;

import java.awt.Color;

public final class HerringbonePattern extends PatternBase {
		
	private int stripCount = 1;
	
	public HerringbonePattern(int stripCount, X3DBrowser browser, InstallableItem item) {
		super(browser, item);
		new Color(1, 1, 1);
		this.stripCount = stripCount;
		
		this.closed = true;
		
	}

	public final Placement layout(final ProgressListener listener) {
		patternName = "Fischgr\u00e4t";

		// Start vertex lies back by half of ySteps[0] / √2, times stripCount. A single strip also
		// passes an offset derived from xSteps[0].
		Vector2d startVertex = new Vector2d(-ySteps[0] / Math.sqrt(2.0) / 2.0 * stripCount, 0.0);
		Double teilung = null;
		if (stripCount == 1) {
			teilung = new Double(-xSteps[0] / Math.sqrt(2.0));
		}
		
		alignStart(startVertex, false, teilung);

		// turn by three eighths of a full circle
		setRotation(rotation + 2.356194496154785);

		rotate(-rotation);
		
		Vector2d nw = new Vector2d(origin.x, origin.y);
		int distance_outofregion_x = 0, distance_outofregion_y = 0;
		float zaehler1;
		double stripe_width = ySteps[0] * stripCount;
		
		// Counts whole strip widths, plus one, by which the origin lies past the region minimum.
		// For example, origin.x 10 above minX with a strip width of 4 gives 10 / 4 → 2, plus one =
		// 3.
		if (origin.x > bounds.minX) {
			zaehler1 = (float) (origin.x - bounds.minX);
			distance_outofregion_x = (int) (zaehler1 / stripe_width) + 1;
		}

		if (origin.y > bounds.minY) {
			zaehler1 = (float) (origin.y - bounds.minY);
			distance_outofregion_y = (int) (zaehler1 / stripe_width) + 1;
		}
		
		int max_steps;
		
		// The larger count is used for both axes, so nw moves back along the diagonal by equal
		// amounts in x and y.
		if (distance_outofregion_x > distance_outofregion_y) {
			max_steps =  distance_outofregion_x;
		} else {
			max_steps = distance_outofregion_y;
		}
		
		nw.x = nw.x - max_steps * stripe_width;
		nw.y = nw.y - max_steps * stripe_width;
		
		// Row estimate from both spans in steps of xSteps[0]; only the progress listener receives
		// it.
		int max_iter_strips = (int) ((bounds.maxX - nw.x) / xSteps[0]) 
				+ (int) ((bounds.maxY - nw.y) / xSteps[0]) + 1;
		
		if (listener != null)
			listener.updateStatus("", max_iter_strips);
		
		int right_distance = 0;
		
		// Each row starts xSteps[0] further right and the same amount lower. The inner loop walks
		// the diagonal until either coordinate passes the region maximum.
		while (nw.x + right_distance * xSteps[0] < bounds.maxX) {
			float moveX = (float) (nw.x + right_distance * xSteps[0]);
			float moveY = (float) (nw.y - right_distance * xSteps[0]);
			
			if (Log.isEnabled(8L)) {
				Log.debug(8L, "----------------------------");
				Log.debug(8L,
						"------ Reihe nach rechts hinten: " + right_distance + " --------");
				Log.debug(8L, "----------------------------");
			}
			
			while (moveX <= bounds.maxX && moveY <= bounds.maxY) {
				
				for (int i = 0; i < stripCount; i++) {
					// For each step i in the strip, a segment flagged false, 0 is offset along y,
					// and one flagged true, 1 is offset along x at the strip's far edge.
					addSegment(moveX, (moveY + i * ySteps[0]), false, 0 ,2);
					addSegment((moveX + i * ySteps[0]), moveY + stripCount * ySteps[0], true, 1, 2);
				}
				moveX += stripCount * ySteps[0];
				moveY += stripCount * ySteps[0];

			}
			right_distance++;
			if (listener!= null) {
				listener.advance(1);
			}
		}
		
		// Starts at 1 because the row at distance 0 was already laid by the rightward sweep.
		int left_distance = 1;
		
		while (nw.y + left_distance * xSteps[0] < bounds.maxY) { 
			
			float moveX = (float) (nw.x - left_distance * xSteps[0]);
			float moveY = (float) (nw.y + left_distance * xSteps[0]);
			
			if (Log.isEnabled(8L)) {
				Log.debug(8L, "----------------------------");				
				Log.debug(8L,
						"------ Reihe nach links vorne: " + left_distance + " --------");
				Log.debug(8L, "----------------------------");
			}
			
			while (moveX <= bounds.maxX && moveY <= bounds.maxY) {

				for (int i = 0; i < stripCount; i++) {
					addSegment(moveX, moveY + i * ySteps[0], 
							false, 0, 2);
					addSegment((moveX + i * ySteps[0]), moveY + stripCount * ySteps[0], 
							true, 1, 2);
				}
				moveX += stripCount * ySteps[0];
				moveY += stripCount * ySteps[0];
			}
			
			left_distance++;
			if (listener != null) {
				listener.advance(1);
			}
		}
		
		if(listener != null)
			listener.done();
		
		Placement placement = createPlacement(rotation);
		setRotation(rotation);
		return placement;
	}

	/**
	 * Keeps the rotation field and the rotator transform about the y axis in step, so rotation is
	 * changed only through here.
	 */
	private void setRotation(double angle) {
		rotation = angle;
		rotator = CoordinateSystem.createRotation(new Orientation(0, 1, 0, (float) rotation));				
	}	
}
