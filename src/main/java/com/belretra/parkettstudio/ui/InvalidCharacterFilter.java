/*
 * Blocks a whole insertion or replacement when any of its characters appears in
 * Utilities.invalidCharacters, so pasting text that holds one such character inserts nothing at
 * all. Text with no such character passes through unchanged.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.util.Utilities;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

final class InvalidCharacterFilter extends DocumentFilter {

	InvalidCharacterFilter(SortListener owner) {

	}

	@Override
	public final void replace(final DocumentFilter.FilterBypass fb, final int offset, final int length, final String str, final AttributeSet attrs) throws BadLocationException {
		// do not insert invalid characters
		if (str != null)
			for (int i = 0; i < str.length(); i++) {
				final char c = str.charAt(i);
				for (int j = 0; j < Utilities.invalidCharacters.length; j++) {
					if (Utilities.invalidCharacters[j] == c) {
						// One match is enough to drop the entire string, not just the offending
						// character.
						return;
					}
				}
			}
		// Reached only when no character matched. A null string also lands here and goes to the
		// default replacement unchanged.
		super.replace(fb, offset, length, str, attrs);
	}
}
