package com.belretra.util;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * Colour conversions for documents and settings.
 */
public final class ColorUtilities
{
	private ColorUtilities()
	{
	}

	/**
	 * Parses "rgb(r, g, b)", "rgb(r, g, b, a)" or a number as read by {@link Color#decode}
	 * (e.g. "#ff8000").
	 *
	 * @return the colour, or null if the text is not a colour
	 */
	public static Color parseColor(String value)
	{
		if (value == null)
			return null;
		String s = value.trim();
		try
		{
			if (s.startsWith("rgb(") && s.endsWith(")"))
			{
				StringTokenizer t = new StringTokenizer(s.substring(4, s.length() - 1), ",");
				int n = t.countTokens();
				if (n != 3 && n != 4)
					return null;
				int[] c = new int[4];
				c[3] = 255;
				for (int i = 0; i < n; i++)
					c[i] = Integer.parseInt(t.nextToken().trim());
				return new Color(c[0], c[1], c[2], c[3]);
			}
			return Color.decode(s);
		}
		catch (IllegalArgumentException e)
		{
			// also NumberFormatException and out-of-range components
			return null;
		}
	}
}
