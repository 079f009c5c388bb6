package com.belretra.xml;

/**
 * A node of the document tree. A plain Node is a text node; Element extends it.
 */
public class Node {
	/**
	 * The element holding this node, null while detached.
	 */
	Element parent;

	/**
	 * The text of a text node.
	 */
	private String value;

	protected Node() {
	}

	/**
	 * Creates a text node.
	 */
	public Node(String value) {
		this.value = value;
	}

	public String getNodeName() {
		return "#text";
	}

	/**
	 * The text of a text node, null for an element.
	 */
	public String getNodeValue() {
		return value;
	}

	public Element getParentNode() {
		return parent;
	}
}
