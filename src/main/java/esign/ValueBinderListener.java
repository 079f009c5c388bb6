/*
 * When it visits a scene, it asks the binder to update its target from the scene's root.
 */
package esign;

final class ValueBinderListener implements ElementVisitor
{
   private ValueBinder binder;

   ValueBinderListener (ValueBinder binder)
   {
      this.binder = binder;
   }

   @Override
   public final void visit (Scene scene)
   {
      binder.update (binder.target, scene.getRoot ());
   }
}
