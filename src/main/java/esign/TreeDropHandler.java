package esign;

import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Handles drops of parts onto a tree.
 */
final class TreeDropHandler extends DropHandlerBase {
	
	/**
	 * Creates a new TreeDropHandler object with the given PaletteContext.
	 * @param context the PaletteContext
	 */
	public TreeDropHandler(PaletteContext context) {
		super(context);
		markCommandRequired(true);
	}
	
	/**
	 * Returns the transferred parts as a list, or null if no supported flavor is offered.
	 */
	private Object getObject(){
		// Only the PARTS flavor is read, and the first match wins. Every call builds a new list
		// from the transferable.
		final Transferable t=getSupport().getTransferable();
		final DataFlavor[] flavors=t.getTransferDataFlavors();
		try{
			for(int i=0;i<flavors.length;i++){
				final DataFlavor flavor=flavors[i];
				if(PartFlavors.PARTS.equals(flavor))
					return Arrays.asList(((PartTransferData)t.getTransferData(flavor)).getParts());
			}
		}catch(final Exception e){
			// Any failure reading the transfer data is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return null;
	}
	
	/**
	 * @see DropHandlerBase#isSupportedFlavor(DataFlavor)
	 */
	@Override
	protected final boolean isSupportedFlavor(DataFlavor flavor){
		if(PartFlavors.PARTS.equals(flavor)) return true;
		return false;
	}
	
	/**
	 * Computes the drop point from the drop location in the tree.
	 */
	@Override
	protected final ControlPoint computeDropPoint(){
		JTree tree = (JTree) getContext().getControl();
		ControlPoint dropPoint=super.computeDropPoint();
		JTree.DropLocation location = (JTree.DropLocation) getSupport().getDropLocation();
		int index = location.getChildIndex();
		// An index of -1 means the drop is onto the node itself, so the point goes to the vertical
		// middle of its row.
		if (index != -1) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) location.getPath().getLastPathComponent();
			boolean lastChild = false;
			// An index past the last child is clamped to it, and the point moves to that row's
			// bottom edge. For example, with 3 children, index 3 uses child 2 at y plus its
			// height.
			if (index >= parent.getChildCount()) {
				index = parent.getChildCount() - 1;
				lastChild = true;
			}
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(index);
			Rectangle childBounds = tree.getPathBounds(new TreePath(child.getPath()));
			dropPoint.y = childBounds.y;
			if (lastChild)
				dropPoint.y += childBounds.height;
		} else {
			Rectangle nodeBounds = tree.getPathBounds(location.getPath());
			dropPoint.y = nodeBounds.y + nodeBounds.height / 2;
		}
		return dropPoint;
	}

	/**
	 * @see DropHandlerBase#createRequest()
	 */
	@Override
	protected final Action createRequest(){
		EditCommand request=new EditCommand("move");
		request.setEditParts((List)getObject());
		return request;
	}
	
	@Override
	public final boolean importData(TransferHandler.TransferSupport info){
		// Only drag-and-drop is accepted; pasted transfers are refused.
		if(!info.isDrop()) return false;
		return super.importData(info);
	}
	
	/**
	 * @see DropHandlerBase#createCommand()
	 */
	@Override
	protected final Command createCommand() {
		CommandGroup group=new CommandGroup();
		List children=(List)getObject();
		Iterator iter=children.iterator();
		Action request=getRequest();
		// The shared request is first sent to each dropped part as "move" or "orphan", and only
		// then retyped for the host.
		request.setType(isMoveWithinParent()?"move":"orphan");
		while(iter.hasNext()){
			EditPartHost child=(EditPartHost)iter.next();
			group.add(child.createCommand(request));
		}
		if(!isMoveWithinParent()){
			request.setType("add children");
			// Without a host, a non-executable command is added so the whole group cannot run.
			if(getTarget()==null)
				group.add(NonExecutableEdit.INSTANCE);
			else
				group.add(getTarget().createCommand(getRequest()));
		}
		return group;
	}
	
	/**
	 * @see DropHandlerBase#getAllSelectedNodes()
	 */
	@Override
	protected final Collection getAllSelectedNodes() {
		List selection = getContext().getSelectedEditParts();
		List all = new ArrayList(selection);
		// Descendants are appended after the selection. A part nested under two selected parts
		// appears more than once.
		all.addAll(collectDescendants(selection));
		return all;
	}
	
	/**
	 * Returns the descdendants for all of the members of the given List.
	 * @param selection a List of EditPartHosts
	 * @return the descdendants for all of the members of the given List.
	 */
	private List collectDescendants(List selection) {
		List descendants = new ArrayList();
		for (int i = 0; i < selection.size(); i++) {
			EditPartHost part = (EditPartHost)selection.get(i);
			List children = part.getChildren();
			descendants.addAll(children);
			descendants.addAll(collectDescendants(children));
		}
		return descendants;
	}

	/**
	 * @see DropHandlerBase#canImport(TransferHandler.TransferSupport)
	 */
	@Override
	public final boolean canImport(TransferHandler.TransferSupport info) {
	    if (info.isDrop()) {
	        // A drop is allowed only as a MOVE action.
	        if(info.getDropAction()!=TransferHandler.MOVE) return false;
	    }
	    return super.canImport(info);
	}

	/**
	 * Returns <code>true</code> if all dropped parts share the same target and that target is the host.
	 * @return <code>true</code> if all dropped parts share the same target and that target is the host.
	 */
	private boolean isMoveWithinParent() {
		EditPartHost first=null;
		List objects=(List)getObject();
		if(objects!=null && !objects.isEmpty() && objects.get(0) instanceof EditPartHost)
			first=(EditPartHost)objects.get(0);
		List selParts=(List)getObject();
		for(int i=0;i<selParts.size();i++){
			EditPartHost child=(EditPartHost)selParts.get(i);
			if(child.getParent()!=first.getParent())
				return false;
		}
		// True only when every dropped part has the same target, and that target is the host.
		if(first.getParent()==getTarget())
			return true;
		return false;
	}

	@Override
	protected final void prepareRequest(){
		EditCommand request=(EditCommand)getRequest();
		request.setLocation(computeDropPoint());
		// The type is recomputed on every call, since it depends on the current transfer and host.
		request.setType(isMoveWithinParent() ? "move" : "add children");
	}
	
}
