package com.belretra.parkettstudio.ui;

import esign.ProjectItem;

import java.text.Collator;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Represents a node of a tree.
 */
public final class ProjectTreeNode extends DefaultMutableTreeNode implements Comparable {

	/**
	 * Default-locale collator, so node names sort by language rules rather than by char code.
	 */
	private static Collator collator = Collator.getInstance();

	private boolean expanded = false;

	/** node name */
	private String name = null;

	private Icon icon = null;

	/**
	 * Creates a new tree node.
	 *
	 * @param object user object
	 */
	public ProjectTreeNode(final Object object) {
		super(object);
	}

	/**
	 * Returns the project item.
	 *
	 * @return project item, or null if the user object is none.
	 */
	public final ProjectItem getEntry() {
		if (userObject != null && userObject instanceof ProjectItem)
			return (ProjectItem) userObject;
		return null;
	}

	/**
	 * Returns the icon.
	 */
	public final Icon getIcon() {
		return icon;
	}

	/**
	 * Returns the name of the node.
	 *
	 * @return node name.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Sets the name of the node.
	 *
	 * @param name new node name.
	 */
	public final void setName(final String name) {
		this.name = name;
	}

	/**
	 * Returns whether the node is expanded.
	 *
	 * @return whether expanded.
	 */
	public final boolean isExpanded() {
		return expanded;
	}

	/**
	 * Marks the node as expanded; the argument is ignored.
	 *
	 * @param expanded ignored.
	 */
	public final void setExpanded(final boolean expanded) {
		this.expanded = true;
	}

	/**
	 * String representation of node.
	 */
	@Override
    public final String toString() {
		// The project item's name takes precedence over a name set with setName.
		final ProjectItem entry = getEntry();
		if (entry != null)
			return entry.getName();
		return name;
	}

	/**
	 * Sorts all children nodes.
	 */
	public final void sort() {
		// children stays null until a first child is added. All children must be ProjectTreeNode
		// instances, since compareTo casts its argument.
		if (children == null)
			return;
		Collections.sort((java.util.List) children);
	}

	/**
	 * Compares two nodes
	 *
	 * @param other other node
	 * @return order
	 */
	@Override
    public final int compareTo(final Object other) {
		final ProjectTreeNode node = (ProjectTreeNode) other;
		final String nodeName = node.toString();
		final String name = toString();
		// The identity check also covers both names being null. A null name sorts before any
		// non-null one.
		if (name == nodeName)
			return 0;
		if (name == null)
			return -1;
		if (nodeName == null)
			return 1;
		return collator.compare(name, nodeName);
	}
}
