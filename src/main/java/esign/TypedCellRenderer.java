/*
 * Shows list values as readable text: a person as "last, first", contact info as "address2,
 * address", a building project by name.
 */
package esign;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public final class TypedCellRenderer extends DefaultListCellRenderer {

    /**
     * Chooses which part of an Assignment is shown: 1 sales representative, 2 building project, 3
     * customer; other values keep default text.
     */
    private int type = 0;

    /** Creates a new instance of TypedCellRenderer */
    public TypedCellRenderer(final int type) {
        this.type = type;
    }

    public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        // Superclass sets colors and toString text; branches below replace only the text.
        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Null and unrecognised types keep the superclass text.
        if (value != null) {
            if (value instanceof Assignment) {
                Assignment assignment = (Assignment) value;
                if (type == 1) {
                    Individual individual = assignment.getSalesRepresentative();
                    label.setText(individual.getLastName() + ", " + individual.getFirstName());
                } else if (type == 3) {
                    ContactInfo contactinfo = assignment.getCustomer();
                    // Address2 comes first, e.g. address2 "B" and address "A" show "B, A".
                    label.setText(contactinfo.getAddress2() + ", " + contactinfo.getAddress());
                } else if (type == 2) {
                    label.setText(assignment.getBuildingProject().getName());
                }
            } else if (value instanceof Individual) {
                Individual individual = (Individual) value;
                label.setText(individual.getLastName() + ", " + individual.getFirstName());
            } else if (value instanceof ContactInfo) {
                ContactInfo contact = (ContactInfo) value;
                label.setText(contact.getAddress2() + ", " + contact.getAddress());
            } else if (value instanceof BuildingProject) {
                label.setText(((BuildingProject)value).getName());
            }
        }

        return label;
    }

}
