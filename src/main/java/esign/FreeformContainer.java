/*
 * Composite figure that registers each child with a Tracker when it is set and unregisters it on
 * removal; the tracker's bounds serve as the grid area. It also keeps a list of Refreshable
 * listeners that refreshAll notifies.
 */
package esign;

import java.util.Iterator;

public class FreeformContainer extends Composite implements LayoutBuilder {

	private final Tracker tracker;
	
	public FreeformContainer() {
		tracker = new Tracker(this);
	}

	public void setProperty(final Figure figure, final Object value, final int order) {
		super.setProperty(figure, value, order);
		tracker.track(figure);
	}
	
	/**
	 * Untracks before the superclass removes the figure, the reverse of the order in setProperty.
	 */
	public void remove(final Figure figure) {
		tracker.untrack(figure);
		super.remove(figure);
	}

	public final void setFreeformBounds(final IntRectangle bounds) {
		tracker.setBounds(bounds);
	}
	
	/**
	 * Moves only the origin of the bounds field; no child is touched here.
	 */
	public final void translate(final int x, final int y) {
		bounds.x += x;
		bounds.y += y;
	}
	
	public IntRectangle createGrid() {
		return tracker.getBounds();
	}
	
	public final void add(final Refreshable layoutListener) {
		add(Refreshable.class, layoutListener);	
	}

	public final void refreshAll() {
		for (Iterator i = itemsOf(Refreshable.class); i.hasNext(); ) {
			((Refreshable) i.next()).refresh();
		}
	}
	
	public final void remove(final Refreshable layoutListener) {
		remove(Refreshable.class, layoutListener);
	}

	protected final void reset(){
	
	}

}
