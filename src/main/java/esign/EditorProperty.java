package esign;

import com.l2fprod.common.propertysheet.DefaultProperty;

import java.beans.PropertyEditor;

/**
 * A property of a scene node (by its id) for the l2fprod property sheet. It shows the node's
 * value and writes an edited value back to the node.
 */
public abstract class EditorProperty extends DefaultProperty {

    private final Object source;

    public EditorProperty(Object source, String propertyName) {
        this.source = source;
        setName(propertyName);
        setDisplayName(propertyName);
        setEditable(true);
        Object value = ((TransformNode) source).getProperty(propertyName);
        if (value != null) {
            setType(value.getClass());
        }
        super.setValue(value);
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
        ((TransformNode) source).setProperty(getName(), value);
    }

    /**
     * @return the editor of the value in the property sheet
     */
    public abstract PropertyEditor createEditor();
}
