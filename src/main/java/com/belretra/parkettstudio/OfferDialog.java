package com.belretra.parkettstudio;

import com.belretra.generic_client.B3DClient;
import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user choose the offer for the quote. The offers are numbered from 0 and described by
 * the localized strings "OfferDialog.offer&lt;n&gt;.text" (name), ".firstText" and ".lastText"
 * (introduction and closing text of the quote). The offer chosen last is chosen at first the
 * next time.
 */
public final class OfferDialog extends JDialog implements ActionListener {

	private static int defaultOffer = 0;

	private final JList offerList;
	private final JButton okButton;
	private boolean accepted;

	public OfferDialog(final JFrame owner, final B3DClient client) {
		super(owner, ApplicationConfig.getLocalizedString("OfferDialog.title"), true);
		final String[] names = new String[getOfferCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = ApplicationConfig.getLocalizedString("OfferDialog.offer" + i + ".text");
		offerList = new JList(names);
		offerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		okButton = new JButton(ApplicationConfig.getLocalizedString("OK"));
		okButton.addActionListener(this);
		final JButton cancelButton = new JButton(ApplicationConfig.getLocalizedString("CANCEL"));
		cancelButton.addActionListener(this);
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);

		final JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		panel.add(new JLabel(ApplicationConfig.getLocalizedString("OfferDialog.message")), BorderLayout.NORTH);
		panel.add(new JScrollPane(offerList), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Sets the offer chosen at first.
	 */
	public static void setDefaultOffer(final int offer) {
		defaultOffer = offer;
	}

	/**
	 * @return the offer chosen at first, which is the offer chosen last
	 */
	public static int getDefaultOffer() {
		return defaultOffer;
	}

	/**
	 * Shows the dialog until the user closes it.
	 *
	 * @return true if an offer was chosen with OK
	 */
	public final boolean showDialog() {
		final int offer = defaultOffer >= 0 && defaultOffer < offerList.getModel().getSize() ? defaultOffer : 0;
		offerList.setSelectedIndex(offer);
		accepted = false;
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
		if (accepted)
			defaultOffer = getOffer();
		return accepted;
	}

	/**
	 * @return the number of the chosen offer
	 */
	public final int getOffer() {
		return Math.max(offerList.getSelectedIndex(), 0);
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		accepted = e.getSource() == okButton;
		dispose();
	}

	/**
	 * @param part "firstText" or "lastText"
	 * @return the localized text of the offer, null if it has none
	 */
	public static String getOfferText(final int offer, final String part) {
		return ApplicationConfig.getLocalizedString("OfferDialog.offer" + offer + "." + part, true);
	}

	// the offers with a name, at least one
	private static int getOfferCount() {
		int count = 0;
		while (ApplicationConfig.getLocalizedString("OfferDialog.offer" + count + ".text", true) != null)
			count++;
		return Math.max(count, 1);
	}
}
