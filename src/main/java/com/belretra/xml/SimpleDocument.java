package com.belretra.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of a saved document (alias "floorstudio"): a list of top-level objects, written
 * and read by DocumentConverter.
 */
public class SimpleDocument {
	private final List objects = new ArrayList();

	public void add(Object object) {
		objects.add(object);
	}

	public List getObjects() {
		return objects;
	}
}
