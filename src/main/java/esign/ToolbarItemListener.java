package esign;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The toggles of the photo editor's toolbar: combine photo and floor, always show the grid, show
 * the upright planes. Each renders again.
 */
final class ToolbarItemListener implements ItemListener {

    private final PhotoEditorPanel panel;

    ToolbarItemListener(PhotoEditorPanel panel) {
        this.panel = panel;
    }

    public final void itemStateChanged(ItemEvent e) {
        boolean selected = e.getStateChange() == ItemEvent.SELECTED;
        if (e.getSource() == panel.combineButton) {
            panel.photoRenderer.setCombined(selected);
        } else if (e.getSource() == panel.alwaysShowGridButton) {
            panel.photoRenderer.setGridVisible(selected);
        } else if (e.getSource() == panel.showYPlanesButton) {
            panel.photoRenderer.setYPlanesVisible(selected);
        }
        panel.queueRender();
    }
}
