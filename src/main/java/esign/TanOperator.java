/*
 * Pops one operand and pushes its tangent; plain numbers are taken in radians.
 */
package esign;

import java.util.Stack;

/**
 * Operator that returns the tangent value of an angle.
 */
public final class TanOperator extends Operator {
  public TanOperator() {
    parameterCount = 1;
  }

  @Override
  public final void evaluate(Stack stack) throws EvaluationException {
    checkStack(stack);
    Object operand = stack.pop();
    Object result;
    // ComplexNumber is tested before Number, so complex operands use their own tan; any other type
    // is rejected after it has been popped.
    if (operand instanceof ComplexNumber) {
      result = ((ComplexNumber) operand).tan();
    }
    else if (operand instanceof Number) {
      result = new Double(Math.tan(((Number) operand).doubleValue()));
    }
    else {
      throw new EvaluationException("Invalid parameter type");
    }
    stack.push(result);
  }
}
