/*
 * A Swing action with a settable string id. Every action event calls the subclass's run method,
 * and the event itself is ignored.
 */
package esign;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class IdentifiedAction extends AbstractAction
{
   private String id;

   public final String getId ()
   {
      return (id);
   }

   public final void setId (String id)
   {
      this.id = id;
   }

   @Override
   public void actionPerformed (ActionEvent event)
   {
      run ();
   }
   
   public abstract void run ();
}
