package esign;

import java.awt.Component;
import java.awt.Container;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * The palette viewer: shows the entries of a PaletteRoot as tool bars of buttons in a panel; a
 * button activates its entry's tool in the edit domain.
 */
public final class ToolController extends ViewHolder {

    public ToolController() {
        addPolicy(new ToolbarButtonNode(null, null));
    }

    @Override
    public final Component createControl(Container parent) {
        JPanel panel = new JPanel();
        parent.add(panel);
        setPanel(panel);
        return panel;
    }

    public final void setPanel(JPanel panel) {
        setControl(panel);
    }

    /**
     * The palette has no parts to drop on.
     */
    @Override
    public final EditPartHost findTargetAt(ControlPoint location, Collection excluded, FeedbackListener condition) {
        return null;
    }

    /**
     * Makes the entry's tool the active tool of the edit domain; only the entry's button shows
     * selected.
     */
    public final void activateItem(AbstractItem item) {
        if (getEditDomain() != null) {
            getEditDomain().setActiveTool(item.createView());
        }
        for (Iterator it = getPartMap().values().iterator(); it.hasNext();) {
            Object part = it.next();
            if (part instanceof ToolbarButtonNode) {
                ((ToolbarButtonNode) part).setButtonSelected(((ToolbarButtonNode) part).getModel() == item);
            }
        }
    }
}
