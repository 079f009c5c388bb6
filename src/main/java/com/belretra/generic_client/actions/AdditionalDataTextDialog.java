package com.belretra.generic_client.actions;

import com.belretra.license.AdditionalDataDialog;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * <p>Title: AdditionalDataTextDialog</p>
 * <p>Description: Dialog that can display long text.</p>
 */
public final class AdditionalDataTextDialog extends AdditionalDataDialog
{
   /**
    * Creates dialog with long text.
    *
    * @param parent parent dialog
    */
   protected AdditionalDataTextDialog(final JDialog parent)
   {
      // The combo box and text area must exist before initLayout runs.
      super(parent, null);

      comboBox = new JComboBox();
      textArea = new JTextArea();
      // Read-only, unfocusable, transparent and using the label font, so the long text looks like
      // a label.
      textArea.setEditable(false);
      textArea.setFocusable(false);
      textArea.setOpaque(false);
      textArea.setFont(new JLabel().getFont());
      initLayout();
   }

   /**
    * Returns combo box.
    * @return combo box
    */
   protected final JComboBox getComboBox()
   {
      return comboBox;
   }

   /**
    * Returns text area.
    * @return text area
    */
   protected final JTextArea getTextArea()
   {
      return textArea;
   }

   /**
    * Returns line break as value separator.
    * @return line break
    */
   @Override
   protected final String getSeparator()
   {
      // Multiple values are shown one per line.
      return "\n";
   }

}
