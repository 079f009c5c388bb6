package com.belretra.xml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * An element with attributes (kept in the order they were set) and child nodes.
 */
public class Element extends Node {
	/**
	 * The child nodes, null until the first child is inserted.
	 */
	protected Vector children;

	/**
	 * Attribute name to value, in insertion order.
	 */
	final Map attributes = new LinkedHashMap();

	private String name;

	private Document ownerDocument;

	public Element() {
	}

	public Element(String name, Document ownerDocument) {
		this.name = name;
		this.ownerDocument = ownerDocument;
	}

	@Override
	public String getNodeName() {
		return name;
	}

	@Override
	public String getNodeValue() {
		return null;
	}

	public Document getOwnerDocument() {
		return ownerDocument;
	}

	/**
	 * Returns the value of the attribute, or null if it is not set.
	 */
	public String getAttribute(String name) {
		return (String) attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
		changed();
	}

	public int getChildCount() {
		return (children == null) ? 0 : children.size();
	}

	public Node getChild(int index) {
		if (children == null) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return (Node) children.elementAt(index);
	}

	/**
	 * Returns the first child element with the given name, or null.
	 */
	public Element getChildElement(String name) {
		for (int i = 0; i < getChildCount(); i++) {
			Node node = getChild(i);
			if (node instanceof Element && name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	/**
	 * Appends a new empty child element with the given name and returns it.
	 */
	public Element addChildElement(String name) {
		Element child = new Element(name, ownerDocument);
		insertChild(child, -1);
		return child;
	}

	/**
	 * Inserts a node before the child at index. A negative index counts from the end:
	 * -1 appends, -2 inserts before the last child. A node still held by another element
	 * is moved.
	 */
	public void insertChild(Node child, int index) {
		if (child.parent != null) {
			child.parent.removeChild(child);
		}
		if (children == null) {
			children = new Vector();
		}
		int size = children.size();
		if (index < 0) {
			index = Math.max(0, size + 1 + index);
		} else if (index > size) {
			index = size;
		}
		children.insertElementAt(child, index);
		child.parent = this;
		changed();
	}

	public void removeChild(Node child) {
		if (children != null && children.removeElement(child)) {
			child.parent = null;
			changed();
		}
	}

	private void changed() {
		if (ownerDocument != null) {
			ownerDocument.setChanged(true);
		}
	}
}
