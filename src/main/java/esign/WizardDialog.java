/*
 * Modal wizard that stacks WizardPanel steps in a CardLayout and moves between them with Back,
 * Next, Finish and Cancel buttons. Steps are added with addStep under their component name, which
 * nextPanelName can supply as WizardPanel0, WizardPanel1 and so on. Each move deactivates the
 * visible panel, flips the card and activates the new one, and records the direction for
 * isForward. Finish calls onFinish on every Finishable step and then disposes; Cancel clears
 * properties and disposes.
 */
package esign;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public final class WizardDialog extends JDialog implements ActionListener {
    private JButton nextButton;
    private JButton backButton;
    private JButton cancelButton;
    private JButton finishButton;
    public Hashtable properties = new Hashtable();
    private JPanel contentPanel;
    private CardLayout cardLayout;
    private JPanel cardPanel;
    /**
     * Direction of the most recent move. It is set before deactivate is called, so both the old
     * panel and the new one see it.
     */
    private boolean forward = true;
    /**
     * Last number handed out by nextPanelName; starting at -1 makes the first name WizardPanel0.
     */
    private int panelIndex = -1;

    public WizardDialog(Frame frame, String title, boolean modal) {
        // modal is not read; the dialog is always modal.
        super(frame, title, true);
        // Closing the window releases it rather than only hiding it.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.addWindowListener(new WindowCloseListener(this));
        this.contentPanel = new JPanel();
        this.contentPanel.setLayout(new BorderLayout());
        this.cardPanel = new JPanel();
        this.cardLayout = new CardLayout();
        this.cardPanel.setLayout(this.cardLayout);
        this.contentPanel.add(this.cardPanel, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        // One row of four equal cells with 3-pixel gaps, placed at the east of the bottom panel
        // under a separator.
        buttonPanel.setLayout(new GridLayout(1, 4, 3, 3));
        this.backButton = new JButton("Back");
        // Back starts disabled because the first card is shown first; goBack disables it again on
        // reaching the first card.
        this.backButton.setEnabled(false);
        this.backButton.addActionListener(this);
        buttonPanel.add(this.backButton);
        this.nextButton = new JButton("Next");
        this.nextButton.addActionListener(this);
        buttonPanel.add(this.nextButton);
        this.finishButton = new JButton("Finish");
        this.finishButton.addActionListener(this);
        buttonPanel.add(this.finishButton);
        this.cancelButton = new JButton("Cancel");
        this.cancelButton.addActionListener(this);
        buttonPanel.add(this.cancelButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JSeparator jSeparator = new JSeparator();
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(jSeparator, BorderLayout.NORTH);
        bottomPanel.add(buttonPanel, BorderLayout.EAST);
        this.getContentPane().add(this.contentPanel, BorderLayout.CENTER);
        this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * The panel's name becomes its card key, so it should be set before adding. Cards cycle in the
     * order they are added.
     */
    public final void addStep(WizardPanel wizardPanel) {
        wizardPanel.setWizard(this);
        this.cardPanel.add(wizardPanel, wizardPanel.getName());
    }

    public final String nextPanelName() {
        ++this.panelIndex;
        return "WizardPanel" + this.panelIndex;
    }

    public final void goNext() {
        WizardPanel wizardPanel = this.getVisiblePanel();
        this.forward = true;
        wizardPanel.deactivate();
        // CardLayout.next wraps from the last card to the first, so Next on the final step returns
        // to the first one.
        this.cardLayout.next(this.cardPanel);
        wizardPanel = this.getVisiblePanel();
        wizardPanel.activate();
    }

    public final void goBack() {
        WizardPanel wizardPanel = this.getVisiblePanel();
        this.forward = false;
        wizardPanel.deactivate();
        // Going back from the first card wraps to the last one; Back is disabled only when the new
        // card is the first.
        this.cardLayout.previous(this.cardPanel);
        wizardPanel = this.getVisiblePanel();
        wizardPanel.activate();
        if (wizardPanel == this.cardPanel.getComponent(0)) {
            this.backButton.setEnabled(false);
        }
    }

    public final boolean isForward() {
        return this.forward;
    }

    protected final void closeWizard() {
        for (int n = 0; n < this.cardPanel.getComponentCount(); ++n) {
            this.cardPanel.getComponent(n);
        }
        // properties is cleared before dispose, so anything reading it afterwards gets null.
        this.properties = null;
        this.dispose();
    }

    public final JButton getNextButton() {
        return this.nextButton;
    }

    public final JButton getBackButton() {
        return this.backButton;
    }

    public final JButton getFinishButton() {
        return this.finishButton;
    }

    public final JButton getCancelButton() {
        return this.cancelButton;
    }

    /**
     * Returns the first visible card, which CardLayout keeps as the only visible one. With no
     * steps it returns null, and goNext or goBack then throw NullPointerException.
     */
    private WizardPanel getVisiblePanel() {
        int n = 0;
        while (n < this.cardPanel.getComponentCount()) {
            Component component;
            if ((component = this.cardPanel.getComponent(n)).isVisible()) {
                return (WizardPanel)component;
            }
            ++n;
        }
        return null;
    }

    /**
     * One listener serves all four buttons and dispatches on the event source.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (source == this.nextButton) {
            this.goNext();
        } else if (source == this.backButton) {
            this.goBack();
        } else if (source == this.cancelButton) {
            this.closeWizard();
        } else if (source == this.finishButton) {
            // Finish reaches every Finishable card, whether visited or not, in the order added,
            // then disposes without clearing properties.
            int n = 0;
            while (n < this.cardPanel.getComponentCount()) {
                if (this.cardPanel.getComponent(n) instanceof Finishable) ((Finishable)this.cardPanel.getComponent(n)).onFinish();
                ++n;
            }
            this.dispose();
        }
    }
}
