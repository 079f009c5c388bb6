package com.belretra.util;

/**
 * Source of the localized messages that converters and panels show.
 */
public interface MessageResources
{
	/**
	 * @param key message key
	 * @return the localized message, or the key when there is none
	 */
	String getString(String key);
}
