package esign;

/**
 * Visitor over the nodes of a parsed formula.
 */
public interface NodeVisitor {

	Object visit(LiteralExpression node, Object data) throws EvaluationException;

	Object visit(VariableExpression node, Object data) throws EvaluationException;

	Object visit(FunctionExpression node, Object data) throws EvaluationException;
}
