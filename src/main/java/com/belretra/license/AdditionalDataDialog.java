package com.belretra.license;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Dialog that shows the additional data of a licence: the combo box chooses an entry, the text
 * area shows its values joined by the separator. A subclass creates the combo box and the text
 * area and then calls initLayout.
 */
public abstract class AdditionalDataDialog extends JDialog {

	protected JComboBox comboBox;

	protected JTextArea textArea;

	/** Entry name to its values (String[]); may be null. */
	private final Map data;

	/**
	 * @param parent
	 *            parent dialog
	 * @param data
	 *            entry name to its values (String[]), or null for none
	 */
	protected AdditionalDataDialog(JDialog parent, Map data) {
		super(parent, true);
		this.data = data;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * Fills the combo box with the entry names, shows the first entry and lays out the dialog.
	 */
	protected void initLayout() {
		if (data != null) {
			for (Iterator it = data.keySet().iterator(); it.hasNext();)
				comboBox.addItem(it.next());
		}
		comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					showValues(e.getItem());
			}
		});
		showValues(comboBox.getSelectedItem());

		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(comboBox, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * @return the text put between two values of one entry
	 */
	protected String getSeparator() {
		return ", ";
	}

	private void showValues(Object key) {
		String[] values = (key == null) ? null : (String[]) data.get(key);
		StringBuffer sb = new StringBuffer();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (i > 0)
					sb.append(getSeparator());
				sb.append(values[i]);
			}
		}
		textArea.setText(sb.toString());
		textArea.setCaretPosition(0);
	}
}
