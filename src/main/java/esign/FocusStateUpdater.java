/*
 * Copies the part host's selected part and focus flag into the editor host on every focus change.
 */
package esign;

final class FocusStateUpdater extends EventAdapter
{
   private EditorHost target;
   
   FocusStateUpdater (EditorHost host)
   {
      target = host;
   }

   @Override
   public final void onFocusChanged (EditPartHost part)
   {
      target.setFocusedPart (part.getSelected ());
      target.setHasFocus (part.hasFocus ());
   }
}
