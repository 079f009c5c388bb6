/*
 * Swing action and change listener that refresh the photo editor panel: each event applies the
 * panel's target point and then shows the renderer's current image.
 */
package esign;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ActionChangeListener extends AbstractAction implements ChangeListener {
  private PhotoEditorPanel imagePanel;

  ActionChangeListener( PhotoEditorPanel imagePanel) {
    super();
    this.imagePanel = imagePanel;
  }

  @Override
  public final void actionPerformed( ActionEvent e) {
    imagePanel.applyTargetPoint();
    imagePanel.showImage( imagePanel.photoRenderer.getImage());
  }

  @Override
  public final void stateChanged( ChangeEvent e) {
    // Change events take the same path as actions; the event argument is never read, so null is
    // passed.
    actionPerformed( null);
  }
}
