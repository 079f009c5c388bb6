package esign;

import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Forwards the component's focus, key and mouse events to its controller.
 */
public final class ComponentEventRouter implements
FocusListener,
KeyListener,
MouseListener,
MouseMotionListener,
MouseWheelListener
{
   /**
    * The component and controller are looked up through owner on every event.
    */
   final InteractiveComponent owner;
   private boolean pendingExit;
   private boolean dragged;

   protected ComponentEventRouter (InteractiveComponent component)
   {
      owner = component;
   }

   @Override
   public final void focusGained (FocusEvent event)
   {
      owner.getController ().handleFocusGained (event);
   }

   @Override
   public final void focusLost (FocusEvent event)
   {
      owner.getController ().handleFocusLost (event);
   }

   @Override
   public final void mouseWheelMoved (MouseWheelEvent event)
   {
      owner.getController ().handleMouseWheelMoved (event);
   }

   @Override
   public final void keyPressed (KeyEvent event)
   {
      owner.getController ().handleKeyPressed (event);
   }

   /**
    * Typed keys are not forwarded. Only presses and releases reach the controller.
    */
   @Override
   public final void keyTyped (KeyEvent event)
   {
   }

   @Override
   public final void keyReleased (KeyEvent event)
   {
      owner.getController ().handleKeyReleased (event);
   }

   @Override
   public final void mouseClicked (MouseEvent event)
   {
      // Only a click count of exactly 2 is forwarded. Single and triple clicks are dropped.
      if (event.getClickCount () == 2)
      {
         owner.getController ().handleMouseClicked (event);
      }
   }

   @Override
   public final void mousePressed (MouseEvent event)
   {
      // The controller receives a press directly only while the component has focus.
      if (owner.component.hasFocus ())
      {
         owner.getController ().handleMousePressed (event);
      }
      else
      {
         // Request the focus first and dispatch the press later on the
         // event queue
         owner.component.requestFocus ();
         EventQueue.invokeLater (new MouseEventDispatcher (this, event));
      }
   }

   @Override
   public final void mouseEntered (MouseEvent event)
   {
      // During a drag the enter event is swallowed and cancels any deferred exit, so the
      // controller sees neither.
      if (dragged)
      {
         // The mouse came back during the drag; no exit is pending
         pendingExit = false;
      }
      else
      {
         owner.getController ().handleMouseEntered (event);
      }
   }

   /**
    * Handle cases in which the mouse is moved outside the component during a
    * drag.
    */
   @Override
   public final void mouseExited (MouseEvent event)
   {
      // When a drag occurs, exit events generated while the mouse is outside
      // the component are deferred. If the mouse is released without
      // entering the component, the exit is simulated on release.
      if (dragged)
      {
         pendingExit = true;
      }
      else
      {
         // If no drag occurred, proceed normally
         owner.getController ().handleMouseExited (event);
      }
   }

   @Override
   public final void mouseMoved (MouseEvent event)
   {
      owner.getController ().handleMouseMoved (event);
   }

   @Override
   public final void mouseDragged (MouseEvent event)
   {
      owner.getController ().handleMouseDragged (event);
      // Set after forwarding, so the first drag event is sent while dragged is still false.
      dragged = true;
   }

   @Override
   public final void mouseReleased (MouseEvent event)
   {
      owner.getController ().handleMouseReleased (event);

      // Simulate the mouse exit for the drag if necessary
      if (dragged && pendingExit)
      {
         // The synthetic exit comes after the release, so the controller sees release, then exit.
         owner.getController ().handleMouseExited (event);
      }

      // Both flags reset on every release, so drag state never carries over into the next press.
      pendingExit = false;
      dragged = false;
   }
}
