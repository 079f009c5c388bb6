/*
 * Pops one operand and pushes its inverse hyperbolic tangent. Complex operands use their own
 * atanh. Reals strictly inside (-1, 1) get a real result, and every other real is promoted to a
 * complex number with zero imaginary part.
 */
package esign;

import java.util.Stack;

public final class AtanhFunction extends Operator {
	public AtanhFunction() {
		this.parameterCount = 1;
	}
	
	public final void evaluate(final Stack stack) throws EvaluationException {
		checkStack(stack);
		final Object operand = stack.pop();
		Object result = null;
		if (operand instanceof ComplexNumber) {
			final ComplexNumber operandComplex = (ComplexNumber) operand;
			result = operandComplex.atanh();
		} else if (operand instanceof Number) {
			final double operandReal = ((Number) operand).doubleValue();
			// Selector 0 picks the real formula. For example, 0.5 gives ln(1.5 / 0.5) / 2 = ln 3 /
			// 2 ≈ 0.549, while 1 and -1 fall to the complex branch.
			switch ((operandReal > -1 && operandReal < 1) ? 0 : 1) {
	    		case 0: {
	    			final double atanh =
			    		(Math.log(
			    			(operandReal + 1) / (1 - operandReal)
						)) / 2;
		    		result = new Double(atanh);
	    			break;
	    		}
	    		
	    		default: {
		    		result = new ComplexNumber(operandReal, 0).atanh();
	    		}
    		}
		} else {
			throw new EvaluationException("Invalid parameter type");
		}
		stack.push(result);
	}
}
