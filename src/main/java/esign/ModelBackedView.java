/*
 * A view whose children follow a container model. While it is active it listens for property
 * changes on that model, and it rebuilds its children when a child is added or removed. The model
 * must be both observable and a container, or the casts here fail.
 */
package esign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class ModelBackedView extends ModelView implements PropertyChangeListener
{
   @Override
   public final void activate ()
   {
      // The active check keeps the listener from being registered twice when activate is called
      // again.
      if (!isActive ())
      {
         super.activate ();
         ((ObservableModel)getModel ()).addPropertyChangeListener (this);
      }
   }

   @Override
   protected final void refreshLayout ()
   {
   }

   @Override
   protected ViewState createState ()
   {
      return (new ViewState ());
   }

   @Override
   public final void deactivate ()
   {
      // Only an active view unregisters, matching the single registration made in activate.
      if (isActive ())
      {
         super.deactivate ();
         ((ObservableModel)getModel ()).removePropertyChangeListener (this);
      }
   }

   @Override
   protected final List getModelChildren ()
   {
      return (((ContainerModel)getModel ()).getChildren ());
   }

   @Override
   public void propertyChange (PropertyChangeEvent event)
   {
      final String propertyName = event.getPropertyName ();

      // Other property names are ignored, so changes to a child's own values do not trigger a
      // rebuild.
      if ("childAdded".equals (propertyName) || "childRemoved".equals (propertyName))
      {
         refreshChildren ();
      }
   }
}
