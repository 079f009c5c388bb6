package esign;

/**
 * The root part of a viewer: it holds the part of the viewer's contents and knows the viewer.
 */
public interface PaletteItem {

    /**
     * @return the part of the contents, null for none
     */
    EditPartHost getNodeModel();

    /**
     * @param contents the part of the contents, null for none
     */
    void setNodeModel(EditPartHost contents);

    void setContext(PaletteContext context);

    PaletteContext getContext();

    PaletteItem getRootItem();
}
