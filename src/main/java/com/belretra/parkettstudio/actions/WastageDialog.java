package com.belretra.parkettstudio.actions;

import com.belretra.util.ApplicationConfig;

import esign.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Wastage calculation results will be shown in this dialog.
 */
public final class WastageDialog extends StandardDialog {

  private JTable table;
  
	/**
	 * Create a new Wastage dialog.
	 * @param frame the parent frame of the dialog
	 * @param table A JTable to show in the dialog.
	 */
	public WastageDialog(Frame frame, JTable table) {
		// The table is only stored here; it is added when the content panel is created.
		super(frame, true);
    this.table = table;
    setTitle(ApplicationConfig.getLocalizedString(
                                  "WastageDialog.title"));
	}
  
  /* (non-Javadoc)
   * @see esign.StandardDialog#createPreferredSize()
   */
  @Override
  protected Dimension createPreferredSize() {
    Dimension d = super.createPreferredSize();
    // The height is fixed at 200 pixels while the width comes from the superclass.
    d.height = 200;
    return d;
  }

  /* (non-Javadoc)
   * @see esign.StandardDialog#createContentPanel()
   */
  @Override
  protected JComponent createContentPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    // Wrapped in a scroll pane so rows beyond the fixed height can be scrolled.
    panel.add(new JScrollPane(table));
    return panel;
  }

  /* (non-Javadoc)
   * @see esign.StandardDialog#createCloseButton()
   */
  @Override
  protected JButton createCloseButton() {
    // The close button's label is localized.
    return new JButton(ApplicationConfig.getLocalizedString("CLOSE"));
  }

  /* (non-Javadoc)
   * @see esign.StandardDialog#createExtraButton()
   */
  @Override
  protected JButton createExtraButton() {
    // We do not need an extra button.
    return null;
  }
}
