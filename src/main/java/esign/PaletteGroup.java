package esign;

import java.util.ArrayList;
import java.util.List;

/**
 * A palette entry holding other entries.
 */
public class PaletteGroup extends PaletteComponent {

    private final List children = new ArrayList();

    public PaletteGroup(String label) {
        super(label);
    }

    public final List getChildren() {
        return children;
    }

    /**
     * @param index the position; -1 (or any index outside the list) appends
     */
    public final void addChild(int index, PaletteComponent child) {
        if (index < 0 || index > children.size()) {
            index = children.size();
        }
        children.add(index, child);
    }

    public final void remove(PaletteComponent child) {
        children.remove(child);
    }
}
