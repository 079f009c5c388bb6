package esign;

/**
 * Node of a parsed formula.
 */
public abstract class ExpressionNode {

	/** Index into NodeNames.jjtNodeName. */
	private final int id;

	/** Value of a constant node. */
	private Object value;

	protected ExpressionNode(int id) {
		this.id = id;
	}

	public abstract Object accept(NodeVisitor visitor, Object data) throws EvaluationException;

	public final Object getValue() {
		return value;
	}

	public final void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return NodeNames.jjtNodeName[id];
	}
}
