/*
 * Checks UnitField's parsing, clamping and display under the German default locale, which reads
 * "12,5" with a decimal comma, and with millimetres as the length display unit. Both are global
 * settings changed in setUp; the locale is put back in tearDown.
 */
package com.belretra.parkettstudio.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belretra.unit.Length;
import com.belretra.unit.UnitValue;

import esign.UnitField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Locale;

import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UnitFieldTest {

	private Locale oldLocale;

	/**
	 * Counts the action events the field fires; an input it cannot read must leave the count
	 * unchanged.
	 */
	private int events;

	@Before
	public void setUp() {
		oldLocale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		Length.getSettings().setDisplayUnit("mm");
	}

	@After
	public void tearDown() {
		Locale.setDefault(oldLocale);
	}

	/**
	 * Builds a value in Length.getUnit(), the unit in which 12.5 cm reads back as 0.125.
	 */
	private static UnitValue metres(String amount) {
		UnitValue v = new UnitValue(Length.getUnit());
		v.setAmount(new BigDecimal(amount));
		return v;
	}

	/**
	 * postActionEvent fires the field's action as pressing Enter would, so the text is parsed.
	 */
	private void enter(UnitField field, String text) {
		field.setText(text);
		field.postActionEvent();
	}

	@Test
	public void readsTextInAnyUnitAndShowsTheDisplayUnit() {
		UnitField field = new UnitField(6);
		field.setActionEventPolicy(false);
		field.setMinValue(metres("0.01"));
		field.setMaxValue(metres("1"));
		field.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				events++;
			}
		});

		// 12.5 cm is 0.125 in the base unit and shows as 125 mm; entering 125 mm gives the same
		// amount and still fires an event, so three entries give three events.
		enter(field, "12,5 cm");
		assertEquals(0, new BigDecimal("0.125").compareTo(field.getValue().getAmount()));
		assertEquals("125 mm", field.getText());
		enter(field, "125 mm");
		assertEquals(0, new BigDecimal("0.125").compareTo(field.getValue().getAmount()));

		// above the limit: the limit
		enter(field, "5 m");
		assertEquals("1000 mm", field.getText());
		assertEquals(3, events);

		// no value: the field is marked, the value stays and no event is fired
		enter(field, "zwölf");
		// The value stays at 1, the clamp from "5 m", while the field's background no longer
		// matches the look-and-feel default.
		assertEquals(0, BigDecimal.ONE.compareTo(field.getValue().getAmount()));
		assertEquals(3, events);
		assertFalse(UIManager.getColor("TextField.background").equals(field.getBackground()));
	}
}
