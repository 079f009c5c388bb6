package esign;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the pattern library tree. Its children are the subfolders on disk; its keys are the
 * entries shown in the folder, in display order: keys of the patterns in the folder and names of
 * subfolders (e.g. the root lists "default" first).
 */
public final class PatternNode {
	private final String name;
	private final PatternNode parent;
	private final ArrayList children = new ArrayList();
	private final ArrayList keys = new ArrayList();

	PatternNode(String name, PatternNode parent) {
		this.name = name;
		this.parent = parent;
	}

	/**
	 * @return the folder name, "" for the root
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @return the path from the root, "/" for the root, e.g. "/objectflor/typa"
	 */
	final String getPath() {
		if (parent == null) {
			return "/";
		}
		String p = parent.getPath();
		return (p.endsWith("/") ? p : p + "/") + name;
	}

	/**
	 * @return the subfolder node, null if there is none of that name
	 */
	public final PatternNode getChild(String folder) {
		for (int i = 0; i < children.size(); i++) {
			PatternNode child = (PatternNode) children.get(i);
			if (child.name.equals(folder)) {
				return child;
			}
		}
		return null;
	}

	public final List getChildren() {
		return children;
	}

	final PatternNode addChild(String folder) {
		PatternNode child = getChild(folder);
		if (child == null) {
			child = new PatternNode(folder, this);
			children.add(child);
		}
		return child;
	}

	/**
	 * Appends the keys not listed yet, in the given order.
	 */
	public final void addKeys(String[] newKeys) {
		for (int i = 0; i < newKeys.length; i++) {
			if (newKeys[i] != null && !keys.contains(newKeys[i])) {
				keys.add(newKeys[i]);
			}
		}
	}

	/**
	 * @return the listed keys in display order
	 */
	public final String[] getKeys() {
		return (String[]) keys.toArray(new String[keys.size()]);
	}
}
