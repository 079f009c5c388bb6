package esign;

import java.awt.GridBagConstraints;

/**
 * Carries the grid constraints at which the property sections add their controls.
 */
public final class LayoutContext {

    private GridBagConstraints constraints;

    public final GridBagConstraints getConstraints() {
        return constraints;
    }

    /**
     * @param constraints the constraints, null when no section is being laid out
     */
    public final void setConstraints(GridBagConstraints constraints) {
        this.constraints = constraints;
    }
}
