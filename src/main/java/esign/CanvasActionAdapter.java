package esign;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The "show 2D" toggle: shows or hides the shapes over the photo on the canvas.
 */
final class CanvasActionAdapter implements ActionListener {

    private ImageCanvas canvas;

    CanvasActionAdapter(ImageCanvas canvas) {
        this.canvas = canvas;
    }

    final void setCanvas(ImageCanvas canvas) {
        this.canvas = canvas;
    }

    public final void actionPerformed(ActionEvent e) {
        if (canvas != null) {
            canvas.setOverlayVisible(((AbstractButton) e.getSource()).isSelected());
        }
    }
}
