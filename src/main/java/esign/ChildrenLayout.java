/*
 * Turns resize, align and add requests on child figures into command groups. Each child's bounds
 * are taken to absolute coordinates, transformed by the request, mapped back into relative
 * coordinates and offset by the client-area origin. The subclass's toResult then builds a layout
 * result, which a layoutNode hook wraps in a command; both hooks return null unless overridden.
 */
package esign;

import java.util.List;

public abstract class ChildrenLayout extends LayoutPolicy {
	/**
	 * Hook for add requests; receives the child and its computed result.
	 */
	protected Command layoutNode(final EditPartHost node, final Object result) {
		return null;
	}
	protected Command layoutNode(final EditCommand command, final EditPartHost source, final Object target) {
		return null;
	} 

	protected final AbstractEditPolicy createModel() {
		return new ChildrenEditPolicy();
	}

	/**
	 * Each child's bounds are copied first, because translateToAbsolute changes its argument in
	 * place and would otherwise move the child's own bounds. The copy then goes through
	 * resize.insert and into this element's relative frame before attach.
	 */
	protected final Command createAddCommand(final Action request) {
		final EditCommand resize = (EditCommand) request;
		final List children = resize.getEditParts();
		final CommandGroup group = new CommandGroup();
		for(int i = 0; i < children.size(); ++i) {
			final BendableModel source = (BendableModel) children.get(i);
			final IntRectangle oldDimension = source.getSource().getBounds().getCopy(); 
			source.getSource().translateToAbsolute(oldDimension);
			final IntRectangle dimension = resize.insert(oldDimension);
			element().translateToRelative(dimension);
			element().attach(dimension);
			// Offsets the rectangle by the client-area origin from getDefaultFrame, as every
			// result in this class is.
			dimension.translate(getDefaultFrame().getFrame());
			final Object result = toResult(dimension);
			group.add(layoutNode(source, result));
		}
		return group.build();
	}

	protected abstract Object toResult(IntRectangle rectangle);
	protected abstract Object toResult(ControlPoint controlPoint);

	/**
	 * Unlike createAddCommand, the new bounds are added to the child's own source instead of this
	 * element.
	 */
	protected Object layoutChild(final EditCommand command, final BendableModel source) {
		final PreciseRectangle oldDimension = new PreciseRectangle(source.getSource().getBounds());
		source.getSource().translateToAbsolute(oldDimension);
		final IntRectangle dimension = command.insert(oldDimension);
		source.getSource().translateToRelative(dimension);
		dimension.translate(getDefaultFrame().getFrame());
		return toResult(dimension);
	}

	/**
	 * Request type strings are matched exactly; any other type goes to the superclass.
	 */
	public final Command createCommand(final Action request) {
		if ("resize children".equals(request.getType())) {
			return layoutChildren((EditCommand) request);
		} else if ("align children".equals(request.getType())) {
			return layoutChildren((AlignRequest) request);
		}
		return super.createCommand(request);
	}

	/**
	 * Works like createAddCommand, but measures each child through layoutChild and passes the
	 * request on to the three-argument layoutNode hook.
	 */
	private Command layoutChildren(final EditCommand resize) {
		final CommandGroup commands = new CommandGroup();
		final List children = resize.getEditParts();
		for(int i = 0; i < children.size(); ++i) {
			final BendableModel source = (BendableModel) children.get(i);
			final Object result = layoutChild(resize, source);
			commands.add(layoutNode(resize, source, result));
		}
		return commands.build();
	}

	protected final Command layoutChildren(final Action request) {
		return layoutChildren((EditCommand) request);
	}

	/**
	 * With no dimension, or an empty one, the result is just the mapped location. Otherwise the
	 * end corner is mapped into this element the same way, and the two points form the rectangle.
	 */
	protected final Object createShape(final ShapeRequest request) {
		final Figure root = element();
		final ControlPoint location = request.getLocation();
		final IntDimension dimension = request.getDimension();
		root.translateToRelative(location);
		root.attach(location);
		location.setFrame(getDefaultFrame().getFrame());
		if (dimension == null || dimension.isEmpty()) {
			return toResult(location);
		} else {
			final IntDimension end = dimension.getEnd();
			root.translateToRelative(end);
			root.attach(end);
			return toResult(new IntRectangle(location, end));
		}
	}

	/**
	 * Origin of the element's client area, used as the offset for computed results.
	 */
	protected ControlPoint getDefaultFrame() {
		final IntRectangle context = element().getClientArea(new IntRectangle());
		final ControlPoint base = context.getLocation();
		return base;
	}
	
}
