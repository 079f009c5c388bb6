package com.belretra.generic_client.actions;

import com.belretra.generic_client.B3DClient;

import esign.BaseAboutDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * <p>Title: AboutDialog</p>
 * <p>Description: about dialog for B3DCLient</p>
 */
final class AboutDialog extends BaseAboutDialog
{
   /** about action of B3DClient */
   private AboutAction aboutAction;

   /**
    * Creates AboutDialog.
    * @param aboutAction_ about action of B3DClient
    * @param parent parent <code>Frame</code>
    * @param license text passed to the base dialog
    */
   AboutDialog(final AboutAction aboutAction_, final Frame parent,
      final String license)
   {
      super(parent, license);

      aboutAction = aboutAction_;
   }

   /**
    * Adds a panel with a send-log-files button on the west side of the base dialog's main panel.
    */
   @Override
   protected final JComponent createMainPanel()
   {
      final JComponent mainPanel = super.createMainPanel();

      // One row, two columns with 5 px gaps, though only one button is added.
      final JPanel licensePanel = new JPanel(new GridLayout(1, 2, 5, 5));
      licensePanel
         .setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

      // The button is built through AboutAction from a new SendLogFilesAction labelled with the
      // localized "About.sendLogFiles" text.
      final JButton sendBtn =
         aboutAction.createLinkButton(new SendLogFilesAction(
            B3DClient.getString("About.sendLogFiles")));
      sendBtn.setForeground(new Color(0, 51, 255));
      licensePanel.add(sendBtn);
      mainPanel.add(licensePanel, BorderLayout.WEST);

      return mainPanel;
   }
   
}
