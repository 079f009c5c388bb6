/*
 * Replaces the top stack value with e raised to it. A Number gives a Double, and a ComplexNumber a
 * + bi gives e^a(cos b + i sin b), per Euler's formula.
 */
package esign;

import java.util.Stack;

public final class ExpOperator
extends Operator {
    public ExpOperator() {
        this.parameterCount = 1;
    }

    @Override
    public final void evaluate(Stack stack) throws EvaluationException {
        this.checkStack(stack);
        Object value = stack.pop();
        if (value instanceof ComplexNumber) {
            ComplexNumber complexNumber = (ComplexNumber)value;
            double real = complexNumber.getReal();
            double imaginary = complexNumber.getImaginary();
            double magnitude = Math.exp(real);
            value = new ComplexNumber(magnitude * Math.cos(imaginary), magnitude * Math.sin(imaginary));
        } else if (value instanceof Number) {
            value = new Double(Math.exp(((Number)value).doubleValue()));
        } else {
            throw new EvaluationException("Invalid parameter type");
        }
        stack.push(value);
    }
}
