/*
 * Builds a panel of three property sections (a shape's location, size and content type) above an
 * auto-alignment check box and a property table. It rebinds them whenever the selection changes.
 * createComponent must run first, because setInput does nothing until the builder exists. For a
 * shape, the sections are bound, attached and refreshed, and the table gets one opaque check-box
 * property. For anything else, the sections are bound to the empty selection and the table is
 * emptied.
 */
package esign;

import com.belretra.util.ApplicationConfig;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorFactory;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyEditor;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The properties of the selected shapes: location and size of the path, the content type, the
 * automatic alignment and, in a property table, whether the shape is opaque.
 */
public final class PropertySheet {

    private SectionPanelBuilder builder;
    private AutoAlignmentAction autoAlignment;
    private PropertySheetPanel table;
    private JPanel component;

    /**
     * Makes the controls.
     */
    public final void createComponent() {
        builder = new SectionPanelBuilder();
        builder.setSections(new PropertySection[] {
                new PointPropertySection(DiagramShape.LOCATION, "X", "Y"),
                new PointPropertySection(DiagramShape.SIZE, "W", "H"),
                new ComboHolder(DiagramShape.CONTENT_TYPE, ApplicationConfig.getLocalizedString("PhotoEditor.contentType"),
                        new Object[] { new Integer(1), new Integer(2) },
                        new Object[] { ApplicationConfig.getLocalizedString("PhotoEditor.installation"),
                                ApplicationConfig.getLocalizedString("PhotoEditor.color") }) });
        autoAlignment = new AutoAlignmentAction();
        table = new PropertySheetPanel();
        table.setToolBarVisible(false);
        table.setDescriptionVisible(false);
        // Only EditorProperty instances supply an editor here, created by the property itself; any
        // other property gets null.
        table.setEditorFactory(new PropertyEditorFactory() {
            public PropertyEditor createPropertyEditor(Property property) {
                return property instanceof EditorProperty ? ((EditorProperty) property).createEditor() : null;
            }
        });
        JPanel top = new JPanel(new BorderLayout());
        top.add(builder.buildPanel(new LayoutContext()), BorderLayout.CENTER);
        top.add(new JCheckBox(autoAlignment), BorderLayout.SOUTH);
        component = new JPanel(new BorderLayout());
        component.add(top, BorderLayout.NORTH);
        component.add(table, BorderLayout.CENTER);
    }

    public final Component getComponent() {
        return component;
    }

    /**
     * Shows the properties of the selected parts when the first one shows a shape; else nothing.
     */
    final void setInput(EditorPart part, Selection selection) {
        if (builder == null) {
            return;
        }
        // The builder is detached before every rebinding and reattached only for a shape, so a
        // non-shape selection leaves it detached.
        builder.detach();
        Object first = selection.getFirst();
        Object model = first instanceof EditPartHost ? ((EditPartHost) first).getModel() : null;
        // Only the first selected part decides: a mixed selection whose first model is a shape
        // still binds the whole selection.
        if (model instanceof DiagramShape) {
            builder.bind(part, selection);
            builder.attach();
            builder.refresh();
            autoAlignment.setShape(model);
            // A new opaque property is made for each shape selection, bound to the first model
            // only.
            BooleanCheckBoxProperty opaque = new BooleanCheckBoxProperty(model, DiagramShape.OPAQUE);
            opaque.setDisplayName(ApplicationConfig.getLocalizedString("PhotoEditor.opaque"));
            table.setProperties(new Property[] { opaque });
        } else {
            builder.bind(part, Selection.EMPTY);
            autoAlignment.setShape(null);
            table.setProperties(new Property[0]);
        }
    }
}
