/*
 * Opens the about dialog as a client action: actionPerformed hands the action itself, the running
 * client's frame and the licensee setting to AboutDialog, which can use createLinkButton to turn
 * its own actions into flat buttons with a hand cursor.
 */
package com.belretra.generic_client.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.license.LicenseManager;
import com.belretra.util.ApplicationConfig;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Shows the about dialog with the licensee.
 */
public final class AboutAction extends BaseAction
{
	static final Logger log = Logger.getLogger("com.belretra.generic_client.actions.AboutAction");

	public AboutAction()
	{
		// The key becomes "AboutAction", the simple class name, for the name, tool tip and icon
		// strings.
		super();
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// B3DClient.instance stays null until a client is constructed, so the dialog then gets no
		// owner frame.
		Frame frame = B3DClient.instance != null ? B3DClient.instance.getFrame() : null;
		// The licensee is null when License.licensee is not set.
		new AboutDialog(this, frame, LicenseManager.getLicensee(ApplicationConfig.current))
				.showDialog();
	}

	/**
	 * Makes a button of the dialog for the action: it looks like a link.
	 */
	JButton createLinkButton(Action action)
	{
		JButton button = new JButton(action);
		// Without border or filled background only the text or icon is painted, as a link is.
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		return button;
	}
}
