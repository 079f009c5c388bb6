/*
 * Tests Length parsing and formatting under the German locale, where the comma is the decimal
 * separator. The unit settings are shared across the program, so the display unit is reset to mm
 * after each test.
 */
package com.belretra.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LengthTest {

	private Locale oldLocale;

	@Before
	public void setUp() {
		oldLocale = Locale.getDefault();
		// Set before parsing so "12,5" is read with a decimal comma.
		Locale.setDefault(Locale.GERMANY);
	}

	@After
	public void tearDown() {
		// Length.getSettings is shared, so the unit set by a test would otherwise leak into other
		// tests.
		Length.getSettings().setDisplayUnit("mm");
		Locale.setDefault(oldLocale);
	}

	@Test
	public void parsesInOneUnitAndFormatsInAnother() throws ParseException {
		UnitSettings settings = Length.getSettings();
		settings.setDisplayUnit("cm");
		UnitValue value = settings.parse("12,5");
		// 12,5 cm is stored as 0.125, an amount in metres.
		assertEquals(0, new BigDecimal("0.125").compareTo(value.getAmount()));

		settings.setDisplayUnit("mm");
		assertEquals("125 mm", settings.format(value));
		assertEquals(125.0, settings.toNumber(value).doubleValue(), 1e-9);
		settings.setDisplayUnit("m");
		// 124,6 mm is 0.1246 m, rounded to 0,125 for display.
		assertEquals("0,125 m", settings.format(settings.parse("124,6 mm")));
	}

	@Test
	public void rejectsUnknownSymbol() {
		try {
			// "kg" is not a length unit, so parse must throw ParseException.
			Length.getSettings().parse("12 kg");
			fail();
		} catch (ParseException e) {
			// expected
		}
	}
}
