package esign;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene node holding child nodes (the "Group" tool creates plain ones). Adding and removing a
 * child fire "childAdded" and "childRemoved" with the child as value.
 */
public class ContainerModel extends TransformNode {

    private final List children = new ArrayList();

    public ContainerModel() {
    }

    public final List getChildren() {
        return children;
    }

    /**
     * @param index the position, -1 (or any index outside the list) appends
     */
    public final void addChild(TransformNode child, int index) {
        if (index < 0 || index > children.size()) {
            index = children.size();
        }
        children.add(index, child);
        firePropertyChange("childAdded", null, child);
    }

    /**
     * @return false if the node was not a child
     */
    public final boolean removeChild(TransformNode child) {
        if (!children.remove(child)) {
            return false;
        }
        firePropertyChange("childRemoved", child, null);
        return true;
    }
}
