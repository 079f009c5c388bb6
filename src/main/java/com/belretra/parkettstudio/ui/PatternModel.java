package com.belretra.parkettstudio.ui;

import javax.swing.DefaultListModel;

/**
 * The patterns of the open document ("pattern-model"), as a list model for the views.
 */
public class PatternModel {
	private DefaultListModel patterns = new DefaultListModel();

	public final DefaultListModel getPatterns() {
		return patterns;
	}
}
