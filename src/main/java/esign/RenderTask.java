package esign;

import javax.swing.SwingUtilities;

/**
 * Renders the photo editor's floor in the background and then shows the image.
 */
final class RenderTask implements Runnable {

    private final PhotoEditorPanel panel;

    RenderTask(PhotoEditorPanel panel) {
        this.panel = panel;
    }

    public final void run() {
        panel.photoRenderer.refresh();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                panel.showImage(panel.photoRenderer.getImage());
            }
        });
    }
}
