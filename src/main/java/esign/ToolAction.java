package esign;

import java.awt.Image;

/**
 * A palette entry whose tool creates new scene nodes of a class.
 */
public final class ToolAction extends AbstractItem {

    private final Class modelClass;
    private final ToolFactory factory;

    public ToolAction(String label, String description, Class modelClass, ToolFactory factory, Image icon, Image largeIcon) {
        super(label, description, icon, largeIcon, null);
        this.modelClass = modelClass;
        this.factory = factory;
    }

    /**
     * @return the class of the nodes the tool creates
     */
    public final Class getToolClass() {
        return modelClass;
    }

    @Override
    public final View createView() {
        return new CreationView(factory);
    }
}
