/*
 * Tests ExpressionEvaluator on built-in functions, operator precedence, reuse of a compiled
 * formula and error reporting. evaluator installs the functions and operators before any parse,
 * and value parses a formula, fails with the collected errors if there are any, and returns the
 * result as a double. One test compiles a formula with automatic evaluation off and evaluates it
 * through a second evaluator that shares the scope, and another checks the messages left by bad
 * formulas.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExpressionEvaluatorTest {

	private static ExpressionEvaluator evaluator() {
		ExpressionEvaluator evaluator = new ExpressionEvaluator();
		evaluator.installFunctions();
		evaluator.installOperators();
		return evaluator;
	}

	private static double value(ExpressionEvaluator evaluator, String formula) {
		evaluator.parse(formula);
		assertFalse(formula + ": " + evaluator.getErrors(), evaluator.hasError());
		return ((Number) evaluator.getResult()).doubleValue();
	}

	@Test
	public void functionsAndOperators() {
		ExpressionEvaluator evaluator = evaluator();
		assertEquals(6, value(evaluator, "sum(1,2,3)"), 1e-12);
		assertEquals(Math.PI / 4, value(evaluator, "atan2(1,1)"), 1e-12);
		// acosh(2) is ln(2 + √3), about 1.3169578969248166.
		assertEquals(1.3169578969248166, value(evaluator, "acosh(2)"), 1e-12);
		// -2^2 = -(2^2), 2^3^2 = 2^9
		assertEquals(-4 + 512 - 1, value(evaluator, "-2^2 + 2^3^2 - (3 - 2)"), 1e-12);
	}

	@Test
	public void compiledFormulaUsesCurrentScopeValues() {
		ExpressionEvaluator evaluator = evaluator();
		// With automatic evaluation off, parse only compiles the formula, so the zero values set
		// here are never used.
		evaluator.setAutoEvaluate(false);
		evaluator.getScope().setVariable("e1.length", new Double(0));
		evaluator.getScope().setVariable("width", new Double(0));
		evaluator.parse("e1.length*2+width");
		assertFalse(evaluator.hasError());
		ExpressionNode compiled = evaluator.getExpression();

		// The second evaluator shares the first one's scope, so it sees the values set after
		// compiling.
		ExpressionEvaluator other = new ExpressionEvaluator(evaluator.getScope());
		evaluator.getScope().setVariable("e1.length", new Double(100));
		evaluator.getScope().setVariable("width", new Double(7.5));
		other.setExpression(compiled);
		other.evaluate();
		// 100 × 2 + 7.5 = 207.5, computed from the scope values at evaluation time, not at parse
		// time.
		assertEquals(207.5, ((Number) other.getResult()).doubleValue(), 1e-12);
	}

	@Test
	public void errorsAreCollected() {
		ExpressionEvaluator evaluator = evaluator();
		evaluator.parse("2*(3+");
		assertTrue(evaluator.hasError());
		// A formula that fails to parse leaves no compiled expression.
		assertNull(evaluator.getExpression());
		assertEquals("Syntax error: unexpected end of formula", evaluator.getErrors().get(0));

		evaluator.parse("e9.width + atan2(1)");
		// The earlier syntax error is not carried over, and both problems in this formula are
		// reported from a single parse.
		assertEquals(2, evaluator.getErrors().size());
		assertEquals("Unknown variable \"e9.width\"", evaluator.getErrors().get(0));

		// a complex result is no length
		evaluator.parse("acosh(0.5)");
		assertTrue(evaluator.hasError());
		// The failed evaluation leaves no result.
		assertNull(evaluator.getResult());
	}
}
