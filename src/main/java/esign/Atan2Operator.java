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
        // The top of the stack is the second operand (x), the one beneath it is y.
        Object object2 = stack.pop();
        Object object = stack.pop();
        if ((object instanceof Number) && (object2 instanceof Number)) {
            double d = ((Number)object).doubleValue();
            double d2 = ((Number)object2).doubleValue();
            // atan2(y, x): operands pushed as 1 then 0 give π/2.
            stack.push(new Double(Math.atan2(d, d2)));
            return;
        }
        // Both operands are already popped when this is thrown.
        throw new EvaluationException("Invalid parameter type");
    }
}
