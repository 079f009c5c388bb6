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
        Object object = stack.pop();
        // Tested before Number so a ComplexNumber keeps its imaginary part.
        if (object instanceof ComplexNumber) {
            ComplexNumber complexNumber = (ComplexNumber)object;
            double d = complexNumber.getReal();
            double d2 = complexNumber.getImaginary();
            double d3 = Math.exp(d);
            // e^(a+bi) = e^a(cos b + i sin b); exp(πi) comes out near -1.
            object = new ComplexNumber(d3 * Math.cos(d2), d3 * Math.sin(d2));
        } else if (object instanceof Number) {
            object = new Double(Math.exp(((Number)object).doubleValue()));
        } else {
            // The operand is already popped when this is thrown.
            throw new EvaluationException("Invalid parameter type");
        }
        stack.push(object);
    }
}
