/*
 * Tests Percent parsing and formatting under the German locale, where the display shows one
 * decimal place.
 */
package com.belretra.unit;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Locale;

import org.junit.Test;

public class PercentTest {

	@Test
	public void parsesAndFormatsToTenthOfPercent() throws ParseException {
		Locale oldLocale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			UnitSettings settings = Percent.getSettings();
			UnitValue value = settings.parse("33,35 %");
			// The parsed value keeps both decimals, 33.35.
			assertEquals(33.35, settings.toNumber(value).doubleValue(), 1e-9);
			// Only the display rounds, 33,35 to 33,4.
			assertEquals("33,4 %", settings.format(value));

			value.setAmount(new BigDecimal("1600"));
			// A whole amount is shown without a decimal place.
			assertEquals("1600 %", settings.format(value));
		} finally {
			Locale.setDefault(oldLocale);
		}
	}
}
