/*
 * Pops two numeric operands and pushes the angle atan2(y, x) as a Double; the top of the stack is
 * x and the entry below it is y.
 */
package esign;

import java.util.Stack;

public final class Atan2Operator
extends Operator {
    public Atan2Operator() {
        this.parameterCount = 2;
    }

    @Override
    public final void evaluate(Stack stack) throws EvaluationException {
        this.checkStack(stack);
        // Both operands are popped before the type check, so a non-numeric pair leaves the stack
        // two entries shorter when the exception is thrown.
        Object xOperand = stack.pop();
        Object yOperand = stack.pop();
        if ((yOperand instanceof Number) && (xOperand instanceof Number)) {
            double y = ((Number)yOperand).doubleValue();
            double x = ((Number)xOperand).doubleValue();
            stack.push(new Double(Math.atan2(y, x)));
            return;
        }
        throw new EvaluationException("Invalid parameter type");
    }
}
