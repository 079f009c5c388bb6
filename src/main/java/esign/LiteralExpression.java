/*
 * A literal node in an expression tree that passes itself and the caller's data to the visitor's
 * matching visit overload.
 */
package esign;

public final class LiteralExpression extends ExpressionNode
{
   public LiteralExpression (int numArgs)
   {
      super (4);
   }

   @Override
   public final Object accept (NodeVisitor visitor, Object data) throws EvaluationException
   {
      return (visitor.visit (this, data));
   }
}
