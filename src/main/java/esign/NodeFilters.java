/*
 * Static helpers for trimming edit-part lists. One keeps only selected parts that have no selected
 * ancestor. The other removes, in place, the parts that do not match a request.
 */
package esign;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class NodeFilters {
	/**
	 * For example, with a parent and its child both selected, only the parent is returned.
	 */
	public static List withoutDescendants(final PaletteContext builder) {
		final List nodes = builder.getSelectedEditParts();
		final List result = new ArrayList();
		for(int i = 0; i < nodes.size(); ++i) {
			final BendableModel current = (BendableModel) nodes.get(i);
			if (!hasAncestorIn(nodes, current)) {
				result.add(current);
			}
		}
		return result;
	}
	
	public static void retainMatching(final List nodes, final Action request) {
		for(final Iterator j = nodes.iterator(); j.hasNext(); ) {
			final EditPartHost current = (EditPartHost) j.next();
			boolean matches = current.matches(request);
			if (!matches) {
				j.remove();
			}
		}
	}

	private static boolean hasAncestorIn(final Collection nodes, final EditPartHost node) {
		EditPartHost parent = node.getParent();
		while(parent!=null) {
			if (nodes.contains(parent)) {
				return true;
			} else {
				parent = parent.getParent();
			}
		}
		return false;
	}

}
