/*
 * Parses the dotted text once into an int array and keeps the text for toString. Comparison,
 * equality and hashing all work on that array, padding the shorter one with zeros.
 */
package com.belretra.xml;

import java.util.StringTokenizer;

/**
 * A dotted version number such as "4.0". Versions compare part by part; missing parts count
 * as 0, so "4" equals "4.0".
 */
public final class Version implements Comparable {
	private final String text;

	private final int[] parts;

	public Version(String text) {
		this.text = text;
		StringTokenizer st = new StringTokenizer(text, ".");
		parts = new int[st.countTokens()];
		try {
			for (int i = 0; i < parts.length; i++) {
				// Each part is trimmed, so "4. 1" parses, while a non-numeric part such as "4.x"
				// raises IllegalArgumentException.
				parts[i] = Integer.parseInt(st.nextToken().trim());
			}
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid version: " + text);
		}
	}

	public int compareTo(Object o) {
		int[] other = ((Version) o).parts;
		int n = Math.max(parts.length, other.length);
		for (int i = 0; i < n; i++) {
			int a = (i < parts.length) ? parts[i] : 0;
			int b = (i < other.length) ? other[i] : 0;
			if (a != b) {
				// The first differing part decides the result: "4.10" against "4.9" gives 1,
				// because 10 > 9.
				return (a < b) ? -1 : 1;
			}
		}
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof Version) && compareTo(o) == 0;
	}

	@Override
	public int hashCode() {
		int h = 0;
		int n = parts.length;
		// Trailing zeros are dropped so that equal versions such as "4" and "4.0" get the same
		// hash.
		while (n > 0 && parts[n - 1] == 0) {
			n--;
		}
		for (int i = 0; i < n; i++) {
			h = 31 * h + parts[i];
		}
		return h;
	}

	@Override
	public String toString() {
		return text;
	}
}
