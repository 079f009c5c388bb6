/*
 * Evaluates + on the operand stack by popping two operands and pushing their sum, which is either
 * a Double or a ComplexNumber.
 */
package esign;

import java.util.Stack;

/**
 * The + operator, for numbers and complex numbers.
 */
public final class Adder extends Operator {

	public Adder() {
		parameterCount = 2;
	}

	@Override
	public final void evaluate(Stack stack) throws EvaluationException {
		checkStack(stack);
		// The right operand is on top, so it is popped first.
		Object right = stack.pop();
		Object left = stack.pop();
		stack.push(add(left, right));
	}

	public final Object add(Object left, Object right) throws EvaluationException {
		// Two plain numbers always give a Double: 2 + 3 pushes 5.0.
		if (left instanceof Number && right instanceof Number) {
			return new Double(((Number) left).doubleValue() + ((Number) right).doubleValue());
		}
		ComplexNumber a = ComplexNumber.valueOf(left);
		ComplexNumber b = ComplexNumber.valueOf(right);
		// A null from valueOf on either side means the type is unsupported.
		if (a == null || b == null) {
			throw new EvaluationException("Invalid parameter type");
		}
		// Complex sums add the parts separately: (1+2i) + (3+4i) = 4+6i.
		return new ComplexNumber(a.getReal() + b.getReal(), a.getImaginary() + b.getImaginary());
	}
}
