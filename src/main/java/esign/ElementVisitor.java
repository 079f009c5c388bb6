/*
 * Callback with one visit method for Scene elements.
 */
package esign;

public interface ElementVisitor
{
    // methods
    
    public void visit(final Scene element);
}
