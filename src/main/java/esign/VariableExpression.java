/*
 * An expression node that names a variable symbol. It accepts a visitor by double dispatch and
 * exposes the symbol's name.
 */
package esign;

public final class VariableExpression extends ExpressionNode
{
   private VariableSymbol variable = null;

   public VariableExpression (int argumentCount)
   {
      super (3);
   }

   @Override
   public final Object accept (NodeVisitor visitor, Object data) throws EvaluationException
   {
      return (visitor.visit (this, data));
   }

   public final void setVariable (VariableSymbol variable)
   {
      this.variable = variable;
   }

   public final VariableSymbol getVariable ()
   {
      return (variable);
   }

   /**
    * A symbol must have been set with setVariable before getName or toString is called, otherwise
    * they throw on the null field.
    */
   public final String getName ()
   {
      return (variable.getName ());
   }

   @Override
   public final String toString ()
   {
      return ("Variable: \"" + variable.getName () + "\"");
   }
}
