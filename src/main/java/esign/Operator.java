package esign;

import java.util.Stack;

/**
 * Operator or function of a formula. A call gets a stack that holds exactly its arguments (the
 * last one on top) and leaves its single result on it.
 */
public abstract class Operator {

	/** Number of arguments the operator takes, -1 for any number. */
	protected int parameterCount;

	/** Number of arguments of the current call, set by countArguments. */
	protected int argumentCount;

	public abstract void evaluate(Stack stack) throws EvaluationException;

	protected final void countArguments(Stack stack) throws EvaluationException {
		if (stack == null) {
			throw new EvaluationException("No argument stack");
		}
		argumentCount = stack.size();
	}

	/**
	 * Counts the arguments and checks them against the fixed parameter count.
	 */
	protected final void checkStack(Stack stack) throws EvaluationException {
		countArguments(stack);
		if (parameterCount >= 0 && argumentCount != parameterCount) {
			throw new EvaluationException("Wrong number of arguments: " + argumentCount
					+ " instead of " + parameterCount);
		}
	}
}
