package com.belretra.util;

import java.util.Locale;

/**
 * Formats a postal address as lines. Empty parts are left out. In the United States and
 * Canada the town line reads "city, state postalCode", elsewhere "postalCode city" with the
 * state on a line of its own.
 */
public final class AddressFormat
{
	private String lineSeparator = System.getProperty("line.separator");

	public final void setLineSeparator(String lineSeparator)
	{
		this.lineSeparator = lineSeparator;
	}

	/**
	 * @param country ISO code or name (in the default language or English) of the country
	 * @return the address lines joined by the line separator
	 */
	public final String format(String name, String company, String street, String postalCode,
			String city, String state, String district, String country)
	{
		StringBuffer sb = new StringBuffer();
		appendLine(sb, name);
		appendLine(sb, company);
		appendLine(sb, street);
		appendLine(sb, district);
		if (isNorthAmerican(country))
		{
			StringBuffer town = new StringBuffer(trim(city));
			if (trim(state).length() > 0)
			{
				if (town.length() > 0)
					town.append(", ");
				town.append(trim(state));
			}
			if (trim(postalCode).length() > 0)
			{
				if (town.length() > 0)
					town.append(' ');
				town.append(trim(postalCode));
			}
			appendLine(sb, town.toString());
		}
		else
		{
			String town = trim(postalCode);
			if (town.length() > 0 && trim(city).length() > 0)
				town += " ";
			appendLine(sb, town + trim(city));
			appendLine(sb, state);
		}
		appendLine(sb, country);
		return sb.toString();
	}

	private void appendLine(StringBuffer sb, String line)
	{
		line = trim(line);
		if (line.length() == 0)
			return;
		if (sb.length() > 0)
			sb.append(lineSeparator);
		sb.append(line);
	}

	private static String trim(String s)
	{
		return s == null ? "" : s.trim();
	}

	private static boolean isNorthAmerican(String country)
	{
		String c = trim(country);
		if (c.length() == 0)
			return false;
		Locale[] locales = { Locale.US, Locale.CANADA };
		for (int i = 0; i < locales.length; i++)
		{
			if (c.equalsIgnoreCase(locales[i].getCountry())
					|| c.equalsIgnoreCase(locales[i].getDisplayCountry())
					|| c.equalsIgnoreCase(locales[i].getDisplayCountry(Locale.ENGLISH)))
				return true;
		}
		return false;
	}
}
