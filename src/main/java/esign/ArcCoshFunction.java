/*
 * Pops one operand and pushes its inverse hyperbolic cosine, real when possible and complex
 * otherwise; other operand types raise EvaluationException.
 */
package esign;

import java.util.Stack;

/**
 * Arcus Cosinus Hyperbolicus
 * 
 *
 */
public final class ArcCoshFunction extends Operator {

	/**
	 * Creates a new ArcCoshFunction object.
	 */
	public ArcCoshFunction() {
		parameterCount = 1;
	}

	@Override
	public final void evaluate(Stack calcStack) throws EvaluationException {
		checkStack(calcStack);

		Object result;
		Object operand = calcStack.pop();

		if (operand instanceof ComplexNumber) {
			// Complex input gives the complex principal value.
			result = ((ComplexNumber) operand).acosh();
		}
		else if (operand instanceof Number) {
			double v = ((Number) operand).doubleValue();

			// Real acosh needs v >= 1; e.g. v = 1 gives log(1 + 0) = 0.
			if (v >= 1) {
				double acosh = Math.log(v + Math.sqrt((v * v) - 1));
				result = new Double(acosh);
			}
			else {
				// Below 1 the result is complex, so v becomes v + 0i.
				ComplexNumber cn = new ComplexNumber(((Number) operand).doubleValue(), 0);
				result = cn.acosh();
			}
		}
		else {
			throw new EvaluationException("Invalid parameter type");
		}

		calcStack.push(result);
	}
}
