package esign;

import com.l2fprod.common.beans.editor.BooleanAsCheckBoxPropertyEditor;

import java.beans.PropertyEditor;

/**
 * Describes a boolean value displayed as a check box
 */
public final class BooleanCheckBoxProperty extends EditorProperty
{
    // construct and destruct
    
    public BooleanCheckBoxProperty(final Object source, final String propertyName)
    {
        super(source, propertyName);
    }
    
    // methods
    
    @Override
    public final PropertyEditor createEditor()
    {
        // Creates a new editor on every call, so no editor instance is shared between calls.
        final PropertyEditor editor = new BooleanAsCheckBoxPropertyEditor();
        return editor;
    }
}
