/*
 * Each evaluation pops its operands, the right one first, and pushes one result. With one
 * parameter, only the top value is negated. With two, plain numbers are combined as doubles;
 * anything else is converted to complex numbers, and the symbol picks the operation.
 */
package esign;

import java.util.Stack;

/**
 * The operators - * / ^ of two operands and the unary minus ('-' with one operand). Powers take
 * numbers only; the others also complex numbers.
 */
public final class ArithmeticOperator extends Operator {

	private final char symbol;

	public ArithmeticOperator(char symbol, int parameterCount) {
		this.symbol = symbol;
		this.parameterCount = parameterCount;
	}

	@Override
	public final void evaluate(Stack stack) throws EvaluationException {
		checkStack(stack);
		Object right = stack.pop();
		if (parameterCount == 1) {
			stack.push(negate(right));
			return;
		}
		Object left = stack.pop();
		if (left instanceof Number && right instanceof Number) {
			double l = ((Number) left).doubleValue();
			double r = ((Number) right).doubleValue();
			double value;
			switch (symbol) {
				case '-':
					value = l - r;
					break;
				case '*':
					value = l * r;
					break;
				case '/':
					// Double division: dividing by zero gives infinity or NaN, not an exception.
					value = l / r;
					break;
				// Any symbol other than - * / lands here, so ^ becomes Math.pow: 2 ^ 3 gives 8.0.
				default:
					value = Math.pow(l, r);
			}
			stack.push(new Double(value));
			return;
		}
		ComplexNumber a = ComplexNumber.valueOf(left);
		ComplexNumber b = ComplexNumber.valueOf(right);
		// Complex powers are refused.
		if (a == null || b == null || symbol == '^') {
			throw new EvaluationException("Invalid parameter type");
		}
		double ar = a.getReal(), ai = a.getImaginary(), br = b.getReal(), bi = b.getImaginary();
		switch (symbol) {
			case '-':
				stack.push(new ComplexNumber(ar - br, ai - bi));
				break;
			case '*':
				// (1+2i)(3+4i) = (3-8) + (4+6)i = -5+10i.
				stack.push(new ComplexNumber(ar * br - ai * bi, ar * bi + ai * br));
				break;
			// Divides by multiplying with b's conjugate over |b|². For (1+2i)/(3+4i), d = 25,
			// giving (11+2i)/25.
			default:
				double d = br * br + bi * bi;
				stack.push(new ComplexNumber((ar * br + ai * bi) / d, (ai * br - ar * bi) / d));
		}
	}

	/**
	 * Numbers become Doubles. Only a ComplexNumber is accepted besides them; no valueOf conversion
	 * happens here.
	 */
	private static Object negate(Object o) throws EvaluationException {
		if (o instanceof Number) {
			return new Double(-((Number) o).doubleValue());
		}
		if (o instanceof ComplexNumber) {
			ComplexNumber c = (ComplexNumber) o;
			return new ComplexNumber(-c.getReal(), -c.getImaginary());
		}
		throw new EvaluationException("Invalid parameter type");
	}
}
