/*
 * Formula node for a call: it keeps the called name, the operator and the argument nodes, and
 * passes itself to a visitor, which does the evaluation or walking.
 */
package esign;

/**
 * Formula node calling an operator or a function with its argument nodes.
 */
public final class FunctionExpression extends ExpressionNode {

	private final String name;
	private final Operator operator;
	private final ExpressionNode[] arguments;

	public FunctionExpression(String name, Operator operator, ExpressionNode[] arguments) {
		// Id 2 indexes NodeNames.jjtNodeName; toString below shows the function name instead.
		super(2);
		this.name = name;
		this.operator = operator;
		this.arguments = arguments;
	}

	@Override
	public final Object accept(NodeVisitor visitor, Object data) throws EvaluationException {
		return visitor.visit(this, data);
	}

	public final Operator getOperator() {
		return operator;
	}

	/**
	 * Returns the stored array itself, so changes by a caller change this node.
	 */
	public final ExpressionNode[] getArguments() {
		return arguments;
	}

	@Override
	public final String toString() {
		return "Function \"" + name + "\"";
	}
}
