/*
 * Tests PatternDefinition formulas, copying, comparison, drawing order and XML conversion.
 * Formulas are resolved in stages: validateAll checks the expressions, evaluateReferences resolves
 * material sizes against the given items, and evaluateDimensions resolves the geometry that
 * copyResolvedTo hands out. Items are matched to elements by position, so item "a" feeds e0 and
 * "b" feeds e1. Errors are written to a MessageLog, whose text quotes the bad formula.
 */
package com.belretra.parquet.pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;

import esign.MessageLog;
import esign.PatternElementConverter;
import esign.PatternItem;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class PatternDefinitionTest {

	// e0 a plain bar; e1 twice as long as e0's item, starting at half its own length, with a
	// shape as long as its item.
	private static PatternDefinition definition() {
		PatternDefinition def = new PatternDefinition();
		def.setKey("test");
		PatternElement e0 = new PatternElement();
		e0.setMaterialWidth(1.0);
		def.addElement(e0);
		PatternElement e1 = new PatternElement();
		e1.getMaterial().setXExpression("e0.length*2");
		e1.setStartPoint(e1.parsePoint("length/2", "0"));
		GeneralPath shape = new GeneralPath();
		shape.moveTo(0f, 0f);
		shape.lineTo((float) e1.parseValue("length"), 0f);
		shape.quadTo(0.1f, 0.2f, 0f, 0.3f);
		shape.closePath();
		e1.setShape(shape);
		def.addElement(e1);
		return def;
	}

	private static InstallableItem[] items() {
		// From the assertions below, item "a" gives e0 a length of 0.9 and item "b" gives e1 a
		// length of 0.5.
		return new InstallableItem[] {new PatternItem("a", 0.9, 0.1), new PatternItem("b", 0.5, 0.07)};
	}

	@Test
	public void formulasValidateAndResolveForConcreteItems() {
		PatternDefinition def = definition();
		MessageLog log = new MessageLog();
		assertTrue(log.getText(), def.validateAll(log));

		assertTrue(def.evaluateReferences(items(), log));
		// e0.length × 2 = 0.9 × 2 = 1.8.
		assertEquals(1.8, def.getElement(1).getMaterialWidth(), 1e-12);
		assertTrue(def.getElement(1).hasValidX());

		assertTrue(def.evaluateDimensions(items(), log));
		PatternElement resolved = new PatternElement();
		def.getElement(1).copyResolvedTo(resolved);
		// length/2 with e1's item length 0.5 gives 0.25.
		assertEquals(0.25, resolved.getStartPoint().x, 1e-12);
		Rectangle2D bounds = resolved.getShape().getBounds2D();
		// The shape's first line runs to length, so the bounds are 0.5 wide. The quad curve
		// reaches only x 0.1.
		assertEquals(0.5, bounds.getWidth(), 1e-6);
	}

	@Test
	public void invalidFormulaIsReported() {
		PatternDefinition def = definition();
		// forward reference: e0 may only use e0's own item
		def.getElement(0).getMaterial().setYExpression("e1.width");
		// An incomplete expression. It is reported only after the forward reference is removed,
		// and the log is cleared between the two checks.
		def.getElement(1).addParameter(-9005, "2*");
		MessageLog log = new MessageLog();
		assertFalse(def.validateAll(log));
		// The log quotes the rejected formula in single quotes.
		assertTrue(log.getText(), log.getText().indexOf("'e1.width'") >= 0);

		def.getElement(0).getMaterial().setYExpression(null);
		log.clear();
		assertFalse(def.validateAll(log));
		assertTrue(log.getText(), log.getText().indexOf("'2*'") >= 0);
	}

	@Test
	public void copyCompareAndDrawOrder() {
		PatternDefinition def = definition();
		// e2 is hidden and shares e0's material: drawn as e0
		PatternElement e2 = new PatternElement();
		e2.setMaterial(def.getElement(0).getMaterial());
		e2.setVisible(false);
		def.addElement(e2);
		// The hidden e2 shares e0's material and is drawn with index 0.
		assertArrayEquals(new int[] {0, 1, 0}, def.computeDrawOrder(false));

		PatternDefinition copy = new PatternDefinition();
		def.copyTo(copy);
		assertTrue(copy.isSameAs(def));
		// The copy keeps the material sharing between its own elements.
		assertSame(copy.getElement(0).getMaterial(), copy.getElement(2).getMaterial());
		// the copy is validated on its own
		assertTrue(copy.validateAll(new MessageLog()));
		assertTrue(copy.evaluateReferences(items(), null));
		// Evaluating the copy leaves the original's e1 width at 0.0, so the two definitions hold
		// separate elements.
		assertEquals(0.0, def.getElement(1).getMaterialWidth(), 0);

		copy.getElement(1).markMaterialIndex(3, true);
		assertFalse(copy.isSameAs(def));
		copy.getElement(1).markMaterialIndex(3, false);
		// The width must also be restored, because evaluating the copy set its e1 width to 1.8.
		copy.getElement(1).setMaterialWidth(def.getElement(1).getMaterialWidth());
		assertTrue(copy.isSameAs(def));
		copy.getElement(1).setShape(new GeneralPath());
		assertFalse(copy.isSameAs(def));
		// a shape that ends after the first line of e1's
		copy.getElement(1).setShape(new Line2D.Float(0f, 0f, (float) copy.getElement(1).parseValue("length"), 0f));
		// Compared in the other direction: the original must notice the copy's shorter shape.
		assertFalse(def.isSameAs(copy));
	}

	@Test
	public void elementRoundTripsThroughConverter() {
		PatternElement element = definition().getElement(1);
		element.setLocked(true);
		element.setLayer(2);
		element.setRotation(0.5);
		XStream xs = XMLUtilities.createXStream();
		xs.registerConverter(new PatternElementConverter());
		xs.alias("element", PatternElement.class);
		String xml = xs.toXML(element);
		// The converter's output for this element contains tailored-item set to true.
		assertTrue(xml, xml.indexOf("<tailored-item>true</tailored-item>") >= 0);

		PatternElement read = (PatternElement) xs.fromXML(xml);
		// Round-tripping must keep the lock, layer and rotation set above.
		assertTrue(xml, element.isSameAs(read));
	}
}
