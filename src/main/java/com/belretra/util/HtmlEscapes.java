package com.belretra.util;

/**
 * HTML entities for the characters that must not appear as plain text.
 */
public final class HtmlEscapes
{
	/**
	 * Pairs of entity and character. "&amp;" comes first, so escaping in array order does not
	 * escape the ampersands of the other entities again.
	 */
	public static final String[] REPLACEMENTS = {
		"&amp;", "&",
		"&lt;", "<",
		"&gt;", ">",
		"&quot;", "\"" };

	private HtmlEscapes()
	{
	}

	/**
	 * Replaces every occurrence of a text in the buffer. Replaced text is not searched again.
	 *
	 * @return true if anything was replaced
	 */
	public static boolean replace(StringBuffer sb, String from, String to)
	{
		boolean replaced = false;
		int index = sb.indexOf(from);
		while (index >= 0)
		{
			sb.replace(index, index + from.length(), to);
			replaced = true;
			index = sb.indexOf(from, index + to.length());
		}
		return replaced;
	}
}
