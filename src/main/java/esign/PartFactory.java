package esign;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Makes the parts of the editor's viewers: palette buttons and tool bars for palette entries,
 * tree parts in a tree, and the views of the scene nodes on the canvas (ShapeNode for shapes).
 */
public class PartFactory {

    /**
     * @throws IllegalArgumentException for a model no part is made for
     */
    public EditPartHost createPart(ViewHolder viewer, Object model) {
        if (model instanceof PaletteComponent) {
            if (model instanceof PaletteGroup) {
                JToolBar toolBar = new JToolBar();
                toolBar.setFloatable(false);
                return new ToolbarButtonNode((PaletteComponent) model, toolBar);
            }
            if (model instanceof SeparatorNode) {
                return new ToolbarButtonNode((PaletteComponent) model, new JToolBar.Separator());
            }
            return new ToolbarButtonNode((PaletteComponent) model, new JToggleButton());
        }
        if (viewer instanceof TreeHolder) {
            return new NodeTreePart(model);
        }
        if (model instanceof DiagramShape) {
            ShapeNode node = new ShapeNode();
            node.setNodeModel(model);
            return node;
        }
        if (model instanceof ContainerModel) {
            ModelBackedView view = new ModelBackedView();
            view.setNodeModel(model);
            return view;
        }
        throw new IllegalArgumentException("no part for " + model);
    }
}
