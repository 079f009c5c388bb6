package esign;

import java.awt.Container;

import javax.swing.JPanel;

/**
 * One step (card) of a WizardDialog. Showing a step sets the dialog's buttons: Back except on
 * the first step, Next except on the last, Finish only on the last.
 */
public abstract class WizardPanel extends JPanel {

    private WizardDialog wizard;

    /**
     * Attaches the panel to its wizard; the panel takes the wizard's next card name.
     */
    public void setWizard(WizardDialog wizard) {

        this.wizard = wizard;
        setName(wizard.nextPanelName());
    }

    /**
     * @return the wizard, whose properties hold the results of the steps
     */
    protected final WizardDialog getWizard() {

        return wizard;
    }

    /**
     * Called when the step is shown by Next or Back.
     */
    public void activate() {

        Container cards = getParent();
        int index = 0;
        while (cards.getComponent(index) != this) {
            ++index;
        }
        boolean last = index == cards.getComponentCount() - 1;
        wizard.getBackButton().setEnabled(index > 0);
        wizard.getNextButton().setEnabled(!last);
        wizard.getFinishButton().setEnabled(last);
    }

    /**
     * Called when the step is left by Next or Back (see WizardDialog.isForward).
     */
    public void deactivate() {
    }
}
