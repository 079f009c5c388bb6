/*
 * Pops its counted arguments, folds them with an Adder and pushes the single sum.
 */
package esign;

import java.util.Stack;

/**
 * Sums all fields values.
 */
public final class SumFunction extends Operator {

    private Adder combiner;

    public SumFunction() {

        combiner = new Adder();
        parameterCount = -1;
    }

    @Override
    public final void evaluate(Stack evaluationStack) throws EvaluationException {

        // countArguments fills argumentCount, and zero arguments throws. The top value seeds the
        // result and each deeper one is added in front: with c above b above a, three arguments
        // give add(a, add(b, c)).
        countArguments(evaluationStack);
        if (argumentCount < 1) {
            throw new EvaluationException("No arguments for Sum");
        }
        Object fieldValue = evaluationStack.pop();
        Object result = fieldValue;
        for (int i = 1; i < argumentCount; ++i) {
            fieldValue = evaluationStack.pop();
            result = combiner.add(fieldValue, result);
        }
        evaluationStack.push(result);
    }
}
