package esign;

/**
 * Shows the selection of an editor's viewers in the property sheet.
 */
public final class Inspector {

    private PropertySheet propertySheet;

    public final void setPropertySheet(PropertySheet propertySheet) {
        this.propertySheet = propertySheet;
    }

    final void show(EditorPart part, Selection selection) {
        if (propertySheet != null) {
            propertySheet.setInput(part, selection);
        }
    }
}
