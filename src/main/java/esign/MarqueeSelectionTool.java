package esign;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Selects the parts whose figures fall inside the rectangle dragged from the mouse-down point to
 * the current location.
 */
public class MarqueeSelectionTool extends EditTool {
	
	/**
	 * A <code>static</code> String constant used as the property key for setting the behaviour of the marquee.
	 */
	public static final Object PROPERTY_MARQUEE_BEHAVIOR = "marqueeBehavior"; //$NON-NLS-1$;
	
	/**
	 * Property value for specifying that a marquee should only select Nodes (and not Connections, if the target viewer
	 * contains any).
	 */
	private static int BEHAVIOR_NODES_ONLY = new Integer(1);

	/**
	 * Property value for specifying that a marquee should only select Connections (and not Nodes).
	 */
	public static final int BEHAVIOR_CONNECTIONS_ONLY = new Integer(2);	

	/**
	 * Property value for specifying that a marquee should select Nodes and also the Connections attached to them.
	 */
	public static final int BEHAVIOR_NODES_AND_CONNECTIONS = new Integer(3);
	
	/**
	 * The marquee visualization.
	 */
	private BaseComponent handle;

	/**
	 * The children of the target EditPart which can be selected.
	 */
	private Set selectedParts = new HashSet();

	/**
	 * The parts showing feedback while the marquee is dragged.
	 */
	private Collection draggedParts;

	/**
	 * The Request to send to each part being dragged.
	 */
	private Action request;

	/**
	 * The property determining the behaviour of the marquee.
	 * @see #PROPERTY_MARQUEE_BEHAVIOR
	 */
	private int marqueeBehaviour = BEHAVIOR_NODES_ONLY;

	/**
	 * The selection mode set on mouse down: 0 plain, 1 with Ctrl, 2 with shift.
	 */
	private int mode;

	/**
	 * One shared request serves both as the selectability probe and as the feedback request sent
	 * to dragged parts.
	 */
	private static final Action
	SELECTION_REQUEST = new Action("selection");	

	/**
	 * Default constructor.
	 */
	public MarqueeSelectionTool() {
		setDefaultCursor(Cursors.CROSSHAIR);
		setUnloadWhenFinished(false);
	}

	/**
	 * @see EditTool#setProperty(Object, Object)
	 */
	@Override
	protected final void setProperty(Object property,Object value){
		if(PROPERTY_MARQUEE_BEHAVIOR.equals(property)){
			// A non-Integer value for this key is ignored, and the behaviour stays unchanged.
			if (value instanceof Integer) {				
				int behaviour = ((Integer)value).intValue();
				// Only the three behaviour constants (1, 2, 3) are accepted; any other Integer
				// throws.
				if (behaviour == BEHAVIOR_CONNECTIONS_ONLY ||
					behaviour == BEHAVIOR_NODES_ONLY ||
					behaviour == BEHAVIOR_NODES_AND_CONNECTIONS)
					marqueeBehaviour = behaviour;
				else
					throw new IllegalArgumentException("Invalid marquee behaviour specified."); //$NON-NLS-1$							
			}
		} else
			super.setProperty(property, value);
	}

	private void collectMarqueeHits(Collection hitNodes,Collection hitConns) {
		IntRectangle marqueeShape=getSelectionRectangle();
		// The candidate set is built once and reused for every drag and release until deactivate
		// clears it.
		if (selectedParts.isEmpty())
			collectChildren(getViewer().getRootPart(), selectedParts);
		Iterator iter = selectedParts.iterator();
		while (iter.hasNext()) {
			BendableModel child = (BendableModel)iter.next();
			Figure childFigure = child.getSource();
			// Skips children that hand selection to a different part.
			if (child.getTargetPart(SELECTION_REQUEST) != child)
				continue;
			Figure fig = childFigure;
			IntRectangle figureBounds=fig.getBounds().getCopy();
			// Clip the bounds by the bounds of all ancestors
			for (fig = fig.getParent(); !figureBounds.isEmpty() && fig != null; fig = fig.getParent()) {
				// Bounds move into the parent's coordinates before being clipped by the parent's
				// bounds. The loop stops once nothing is left, and such a figure is never a hit.
				fig.translateToParent(figureBounds);
				figureBounds.intersect(fig.getBounds());				
			}
			if (!figureBounds.isEmpty() && childFigure.isShowing()) {
				IntRectangle r = childFigure.getBounds().getCopy();
				childFigure.translateToAbsolute(r);
				boolean hit;
				// Segments need only touch the marquee: a bounding-box test comes first, then the
				// polyline is tested in the figure's own coordinates.
				if (child instanceof SegmentPart && marqueeShape.intersects(r)) {
					// Shared scratch rectangle, overwritten by setBounds before use.
					IntRectangle relativeMarquee = IntRectangle.TEMP;
					childFigure.translateToRelative(relativeMarquee.setBounds(marqueeShape));
					hit = ((LinkModel)childFigure).getPoints().intersects(relativeMarquee);
				} else
					hit = marqueeShape.contains(r);
				if (hit) {
					// With mode 1, already selected hits go to hitConns, which handleMouseUp
					// removes from the selection.
					if (child.getSelected() != 0 && mode == 1) {
						hitConns.add(child);
					} else 
						hitNodes.add(child);
				}
			}
		}
		if (marqueeBehaviour == BEHAVIOR_NODES_AND_CONNECTIONS) {
			// Should also select the segments whose other end is hit
			// or already selected
			Collection otherEditParts = new HashSet();
			// When the existing selection is kept, its non-segment parts count as segment ends
			// too, unless they are about to be deselected.
			if (mode != 0) {
				// Collect the already selected parts that are not segments
				// and are not about to be deselected.
				List allEditParts = getViewer().getSelectedEditParts();
				Iterator i = allEditParts.iterator();
				while (i.hasNext()) {
					EditPartHost nextPart = (EditPartHost) i.next();
					if (nextPart instanceof SegmentPart)
							continue;
					if (!hitConns.contains(nextPart))
						otherEditParts.add(nextPart);
				}
			}
			// Collect the unselected segments of the hit nodes whose other
			// end is a hit node or one of the other parts
			// Pre-condition: MarqueeBehaviour is BEHAVIOR_NODES_AND_CONNECTIONS
			Collection toAdd = new ArrayList();
			Iterator iterNodes = hitNodes.iterator();
			while (iterNodes.hasNext()) {
				BendableModel next = (BendableModel)iterNodes.next();
				List allChildren = next.getSourceSegments();
				Iterator iterChildren = allChildren.iterator();
				while (iterChildren.hasNext()) {
					SegmentPart segment = (SegmentPart)iterChildren.next();
					// Only unselected segments whose other end is a hit node or a kept part are
					// added. A segment seen from both ends can be added twice.
					if (segment.getSelected() == 0
						&& (hitNodes.contains(segment.getTargetNode())
							|| otherEditParts.contains(segment.getTargetNode()))) {
						toAdd.add(segment);
					}
				}
				List sources=next.getSegments();
				Iterator iterSources=sources.iterator();
				while(iterSources.hasNext()){
					SegmentPart segment=(SegmentPart)iterSources.next();
					if(segment.getSelected()==0 && (hitNodes.contains(segment.getSourceNode()) || otherEditParts.contains(segment.getSourceNode()))){
						toAdd.add(segment);
					}
				}
			}
			// Added after the loop so hitNodes is not changed while it is being iterated.
			hitNodes.addAll(toAdd);
	
			// Selected segments attached to parts being deselected are deselected with them.
			toAdd = new HashSet();
			iterNodes = hitConns.iterator();
			while (iterNodes.hasNext()) {
				BendableModel next = (BendableModel)iterNodes.next();
				List allChildren = next.getSourceSegments();
				Iterator iterChildren = allChildren.iterator();
				while (iterChildren.hasNext()) {
					SegmentPart segment = (SegmentPart)iterChildren.next();
					if (segment.getSelected() != 0)
						toAdd.add(segment);
				}
				List sources = next.getSegments();
				Iterator iterSources = sources.iterator();
				
				while(iterSources.hasNext()){
					SegmentPart segment=(SegmentPart)iterSources.next();
					if(segment.getSelected()!=0)
						toAdd.add(segment);
				}
			}
			hitConns.addAll(toAdd);
			
		}
	}

	@Override
	public final void deactivate() {
		// Marquee and feedback can exist only in state 4, the state entered on mouse down.
		if (inState(4)) {
			removeMarquee();
			eraseFeedback();
		}
		super.deactivate();
		// The cached candidates are dropped so the next activation re-reads the viewer's parts.
		selectedParts.clear();
		setState(1 << 30);			
	}

	/**
	 * Removes the marquee visualization from the feedback layer.
	 */
	private void removeMarquee() {
		if (handle != null) {
			removeFeedback(handle);
			handle = null;
		}
	}

	/**
	 * Erases the feedback of the dragged parts.
	 */
	private void eraseFeedback() {
		if (draggedParts == null)
			return;
		Iterator iter = draggedParts.iterator();
		while (iter.hasNext()) {
			EditPartHost editPart = (EditPartHost)iter.next();
			editPart.eraseTargetFeedback( getRequest());
		}
	}

	/**
	 * Collect the children of the target EditPart which should be available for selection.
	 * 
	 * @param container the target EditPart
	 * @param candidates the Collection in which to store valid children
	 */
	private void collectChildren(EditPartHost container, Set candidates) {
		List children = container.getChildren();
		for (int i = 0; i < children.size(); i++) {
			BendableModel nextPart = (BendableModel)children.get(i);
			if(marqueeBehaviour == BEHAVIOR_NODES_ONLY
					|| marqueeBehaviour == BEHAVIOR_NODES_AND_CONNECTIONS){
				candidates.add(nextPart);				
			}
			// Collect the connections of nodes in the viewer
			if (marqueeBehaviour == BEHAVIOR_CONNECTIONS_ONLY) {
				// Segments are gathered from both ends; the Set keeps each segment once.
				candidates.addAll(nextPart.getSourceSegments());
				candidates.addAll(nextPart.getSegments());
			}
			// Recurses through every level, so nested children are candidates too.
			collectChildren(nextPart, candidates);
		}
	}

	/**
	 * @see EditTool#getCommandName()
	 */
	@Override
	protected final String getCommandName() {
		return "selection";
	}

	/**
	 * Return the marquee visualization.
	 * 
	 * @return the marquee visualization 
	 */
	private Figure getMarquee() {
		// Created and added to the feedback layer once per drag; removeMarquee clears it so the
		// next drag builds a fresh one.
		if (handle == null) {
			handle = new MarqueeFigure(this);
			addFeedback(handle);
		}
		return handle;
	}
	
	/**
	 * Return the bounding rectangle for the selection events.
	 */
	private IntRectangle getSelectionRectangle() {
		return new IntRectangle(getAnchorPoint(), createEditModel());
	}

	/**
	 * Return the Request to be sent to each EditPart.
	 * 
	 * @return the Request
	 */
	private Action getRequest() {
		if (request == null)
			request = SELECTION_REQUEST;
		return request;
	}
	
	/**
	 * @see EditTool#handleMouseDown(int)
	 */
	@Override
	protected final boolean handleMouseDown(int button) {
		if (!(getViewer() instanceof GraphicalViewer))
			return true;
		// For a non-primary button the state moves away from 1, so the transition below fails and
		// mode keeps its previous value.
		if( button != MouseEvent.BUTTON1) {
			setState(1 << 3);
			executeDefault();
		}
		if (tryTransition(1,4)) {
			// Ctrl takes precedence over shift.
			if (getEventState().hasModifier( InputEvent.CTRL_DOWN_MASK))
				mode = 1;
			else
				if (getEventState().event.isShiftDown())
					mode = 2;
				else
					mode = 0;
		}				
		return true;
	}
	
	/**
	 * @see EditTool#handleRelease(int)
	 */
	@Override
	protected final boolean handleRelease(int button) {
		if (tryTransition(4, (1 << 30))) {
			eraseFeedback();
			removeMarquee();
			PaletteContext viewer = getViewer();			
			// LinkedHashSet keeps the hit order in the new selection.
			Collection hitNodes=new LinkedHashSet();
			Collection hitConns=new HashSet();
			collectMarqueeHits(hitNodes,hitConns);
			if (mode != 0) {
				// In modes 1 and 2 the existing selection is kept; the parts toggled off in mode 1
				// are then removed.
				hitNodes.addAll(viewer.getSelectedEditParts());hitNodes.removeAll(hitConns);
			}
			Selection selection = new Selection(hitNodes.toArray());
			viewer.setSelection(selection);
		}
		handleFinished();
		return true;
	}

	/**
	 * @see EditTool#finishDrag()
	 */
	@Override
	protected final boolean finishDrag() {
		if (inState(6)) {
			IntRectangle framed = getSelectionRectangle().getCopy();
			getMarquee().translateToRelative(framed);
			getMarquee().setBounds(framed);				
			// Old feedback is erased before the hits are recomputed, so parts that left the
			// marquee lose it.
			eraseFeedback();
			draggedParts = new ArrayList();
			// Only hitNodes gets feedback; the second list is discarded, so in mode 1 already
			// selected hits show none.
			collectMarqueeHits(draggedParts,new ArrayList());
			showFeedback();
		}
		return true; 
	}
	
	/**
	 * @see EditTool#handleDragCancel()
	 */
	@Override
	protected final boolean handleDragCancel() {
		if (inState(6)) {
			handleFinished();
			return true;
		}
		return false;
	}
	
	/**
	 * @see EditTool#executeDefault()
	 */
	@Override
	protected final boolean executeDefault() {
		eraseFeedback();
		removeMarquee();
		return true;
	}

	/**
	 * @see EditTool#handleKey(KeyEvent)
	 */
	@Override
	protected final boolean handleKey(KeyEvent evt) {
		if (super.handleKey(evt))
			return true;
		// Keys the tool does not consume go to the viewer's key handler, if there is one.
		if (getViewer().getKeyHandler() != null)
			return getViewer().getKeyHandler().keyPressed(evt);
		return false;
	}

	/**
	 * @see EditTool#acceptsViewer(PaletteContext)
	 */
	@Override
	protected final boolean acceptsViewer(PaletteContext viewer) {
		return viewer instanceof GraphicalViewer;
	}
	
	/**
	 * @see EditTool#setViewer(PaletteContext)
	 */
	@Override
	public final void setViewer(PaletteContext viewer) {
		// Same viewer: nothing to do, and the cursor is kept.
		if (viewer == getViewer())
			return;
		super.setViewer(viewer);
		if (viewer instanceof GraphicalViewer)
			setDefaultCursor(Cursors.CROSSHAIR);			
		else
			setDefaultCursor(Cursors.NOT_ALLOWED);			
	}

	/**
	 * Shows the feedback of the dragged parts.
	 */
	private void showFeedback() {
		Iterator iter = draggedParts.iterator();
		while (iter.hasNext()) {
			EditPartHost editPart = (EditPartHost) iter.next();
			editPart.showTargetFeedback( getRequest());
		}
	}

}
