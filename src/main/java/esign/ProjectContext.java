package esign;

import java.awt.Component;

/**
 * Where a photo project is edited: the component that owns the editor's dialogs.
 */
public final class ProjectContext {

    private final Component owner;

    /**
     * @param owner the owner of dialogs, null for none
     */
    public ProjectContext(Component owner) {
        this.owner = owner;
    }

    public final Component getOwner() {
        return owner;
    }
}
