package com.belretra.xml;

/**
 * A document: the root element and a flag telling whether the tree was modified.
 */
public class Document {
	private Element documentElement;

	private boolean changed;

	public Element createElement(String name) {
		return new Element(name, this);
	}

	public Element getDocumentElement() {
		return documentElement;
	}

	public void setDocumentElement(Element documentElement) {
		this.documentElement = documentElement;
		changed = true;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
}
